/*
 * Runs the second step of password reset: the user types a new password twice and submits it with
 * the hydm and userid values that ResetPwdFirstActivity passed in as extras. The request goes
 * through RequestManager, the reply arrives in onEventBackgroundThread, and success opens
 * ResetPwdSuccessActivity. When that screen returns RESULT_OK, this activity also finishes with
 * RESULT_OK, which lets the first step complete.
 */
package com.garviza.steelcarriage.activity.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.account.ResetPwdSecondResult;

import java.util.HashMap;

/**
 * 找回密码第二步，重置密码
 * 
 */
public class ResetPwdSecondActivity extends BaseActionBarActivity
{
	// -------------------------- const --------------------------
	// 跳转重置成功界面的请求码
	private static final int GO_RESET_PWD_SUCCESS = 10;

	// -------------------------- var --------------------------
	// 确认修改密码按钮
	private Button mBtnResetPwdEnsure;
	// 第一次输入密码
	private EditText mPwd1Input;
	// 第二次输入密码
	private EditText mPwd2Input;
	// 错误标示
	private View mErrorMark;
	// 错误标示内容
	private TextView mErrorMarkMsg;
	/**
	 * Taken from the key_hydm extra and sent back unchanged as the hydm request parameter; it is
	 * null if the extra is missing.
	 */
	private String hydm;
	// 用户ID
	private String userid;

	private View.OnClickListener mBtnResetPwdEnsureListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (inputCheck())
			{
				toResetPassword();
			}

		}
	};

	private TextWatcher inputTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String firstPwd = mPwd1Input.getText().toString();
			String secondPwd = mPwd2Input.getText().toString();
			boolean canEnable = false;
			// Enables the button once both fields hold at least 6 characters. It never disables
			// the button, so inputCheck still decides on each click.
			if (!TextUtils.isEmpty(firstPwd) && 6 <= firstPwd.length()
					&& !TextUtils.isEmpty(secondPwd)
					&& 6 <= secondPwd.length())
			{
				canEnable = true;
			}
			if (canEnable)
				mBtnResetPwdEnsure.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_reset_pwd_second);
		setTitleBarText("密码重置");
		setBackButtonEnable(true);
		// Both extras are read here, before any request, because toResetPassword sends them.
		hydm = getIntent().getStringExtra("key_hydm");
		userid = getIntent().getStringExtra("key_userid");
		initViews();
	}

	private void initViews()
	{
		mBtnResetPwdEnsure = (Button) findViewById(R.id.reset_pwd_ensure);
		mPwd1Input = (EditText) findViewById(R.id.reset_new_pwd1_input_text);
		mPwd2Input = (EditText) findViewById(R.id.reset_new_pwd2_input_text);
		mPwd1Input.addTextChangedListener(inputTextWatcher);
		mPwd2Input.addTextChangedListener(inputTextWatcher);
		mErrorMark = findViewById(R.id.reset_error_mark);
		mErrorMarkMsg = (TextView) findViewById(R.id.reset_error_mark_msg);
		mBtnResetPwdEnsure.setOnClickListener(mBtnResetPwdEnsureListener);
	}

	/**
	 * 输入验证
	 */
	private boolean inputCheck()
	{
		boolean result = false;
		String pwd1, pwd2;
		pwd1 = mPwd1Input.getText().toString();
		pwd2 = mPwd2Input.getText().toString();

		// Only the first password's length is checked, from 6 to 18 inclusive: 5 or 19 characters
		// fail, while 6 and 18 pass. The second password must then equal it exactly.
		if (pwd1.length() < 6 || pwd1.length() > 18)
		{
			showToast("请输入6-18位新密码");
			mErrorMarkMsg.setText("请输入6-18位新密码");
		} else if (!pwd1.equals(pwd2))
		{
			showToast("两次密码不一致,请重新输入");
			// The mismatch branch also makes the error mark visible.
			mErrorMark.setVisibility(View.VISIBLE);
			mErrorMarkMsg.setText("两次密码不一致,请重新输入");
		} else
			result = true;

		return result;
	}

	/**
	 * 重置密码
	 */
	private void toResetPassword()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("hydm", hydm);
		params.put("userid", userid);
		// Only the first field is sent, because inputCheck has already required the second to
		// match it.
		params.put("pass", mPwd1Input.getText().toString());
		RequestManager.toResetPwdSecond(this, params);
		showProgressDialogCancelable("");
	}

	/**
	 * 重置密码结果
	 *
	 * @param event
	 */
	public void onEventBackgroundThread(final ResetPwdSecondResult event)
	{
		dismissProgressDialog();
		// View changes are posted to the UI thread with runOnUiThread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (event.isReturnOk())
				{
					Intent mIntent = new Intent(ResetPwdSecondActivity.this,
							ResetPwdSuccessActivity.class);
					// The request code is GO_RESET_PWD_SUCCESS, which onActivityResult handles.
					startActivityForResult(mIntent, GO_RESET_PWD_SUCCESS);
				}
				else
				{
					showToast(event.getErrmsg());
					mErrorMarkMsg.setText(event.getErrmsg());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case GO_RESET_PWD_SUCCESS:
				// Passing RESULT_OK up lets ResetPwdFirstActivity run its own success branch.
				// Other request codes or result codes leave this screen open.
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	}

}
