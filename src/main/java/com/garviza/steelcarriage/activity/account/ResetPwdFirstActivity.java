/*
 * Runs the first step of password recovery or password change. The user enters a phone number,
 * requests an SMS code through a countdown button, then submits the number and the code. Requests
 * go out through RequestManager, and their results arrive in the two onEventBackgroundThread
 * handlers, which post their view work to the UI thread. A successful check opens
 * ResetPwdSecondActivity with the hydm and userid values returned by the server. When that step
 * reports RESULT_OK, onActivityResult either returns to the caller or clears login data and
 * relaunches the app, depending on resetPwdFrom.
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

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.ForgotPasswordEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForResetPwdResult;
import com.garviza.steelcarriage.net.data.account.ResetPwdFirstResult;
import com.garviza.steelcarriage.util.GDUtils;
import com.garviza.steelcarriage.view.TimeButton;

import java.util.HashMap;

/**
 * 密码找回第一步界面
 *
 */
public class ResetPwdFirstActivity extends BaseActionBarActivity
{
    // -------------------------- const --------------------------
    private static final int GO_RESET_PWD_SECOND = 10;
    // -------------------------- var --------------------------
    // 确定按钮
    private Button mBtnResetPwdEnsure;
    // 电话输入框
    private EditText etPhone;
    // 验证码输入框
    private EditText etVerifyCode;
    // 错误标示
    private View mErrorMark;
    // 错误标示内容
    private TextView tvErrorMsg;
    // 验证码按钮
    private TimeButton tbVerifyCode;
    // 忘记密码还是修改密码
    private int resetPwdFrom = 1;

    /**
     * Runs before the countdown button acts and returns true when the number fails the format
     * check, showing a toast in that case; the value goes to TimeButton as it is.
     */
    private TimeButton.OnBeforeClick mOnBeforeClickListener = new TimeButton.OnBeforeClick()
    {
        @Override
        public boolean OnBeforeClick()
        {
            boolean isError = false;
            // 手机号格式验证
            if (!GDUtils.isMobileNO(etPhone.getText().toString()))
            {
                isError = true;
                showToast("手机号格式错误，请重新输入");
            }
            return isError;
        }
    };
    // 获取验证码的获取事件
    public CustomOnClickListener tbVerifyCodeClickListener = new CustomOnClickListener()
    {
        @Override
        public void onViewClick(View v)
        {
            // The format is checked again here, so a request is sent only for a number that
            // GDUtils.isMobileNO accepts.
            if (GDUtils.isMobileNO(etPhone.getText().toString()))
            {
                getMobileCode();
            }
        }
    };

    private View.OnClickListener mBtnResetPwdEnsureListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The full check runs on every click, and toResetPassword is reached only when
            // inputCheck returns true.
            if (inputCheck())
            {
                toResetPassword();
            }

        }
    };

    private TextWatcher inputTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Both fields are read whichever one changed, because the same watcher is attached to
            // each.
            String phone = etPhone.getText().toString();
            String verifyCode = etVerifyCode.getText().toString();
            boolean canEnable = false;
            if (!TextUtils.isEmpty(phone) && GDUtils.isMobileNO(phone) && !TextUtils.isEmpty(verifyCode))
            {
                canEnable = true;
            }
            // Only enables the button; once enabled it stays enabled even if a field is later
            // cleared, which is why inputCheck still runs on click.
            if (canEnable)
            {
                mBtnResetPwdEnsure.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_reset_pwd_first);
        setBackButtonEnable(true);
        // 1 means forgot password and is the default when the extra is absent; 2 selects the
        // change-password title. It must be read before initViews, because SetUserPhone inside it
        // branches on this value.
        resetPwdFrom = getIntent().getIntExtra("key_reset_password_from", 1);
        if (2 == resetPwdFrom)
            setTitleBarText("修改密码");
        else
            setTitleBarText("找回密码");
        initViews();
        // tbVerifyCode exists only after initViews, and the saved state is passed on to it here.
        tbVerifyCode.onCreate(savedInstanceState);
        // 设置按钮的文字和可用时间
        tbVerifyCode.setTextAfter("秒后重发").setTextBefore("获取验证码").setLength(60 * 1000L);
        tbVerifyCode.setOnBeforeClick(mOnBeforeClickListener);
        tbVerifyCode.reset();
        tbVerifyCode.setOnClickListener(tbVerifyCodeClickListener);

    }

    private void initViews()
    {
        mBtnResetPwdEnsure = (Button) findViewById(R.id.btn_pwd_ensure);
        etPhone = (EditText) findViewById(R.id.et_phone_input_text);
        // SetUserPhone runs before etVerifyCode is found and before the watchers are attached.
        // Filling the phone field therefore does not fire inputTextWatcher, which would read a
        // still-null etVerifyCode.
        SetUserPhone();
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code_input_text);
        etPhone.addTextChangedListener(inputTextWatcher);
        etVerifyCode.addTextChangedListener(inputTextWatcher);
        mErrorMark = findViewById(R.id.reset_pwd_error);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        tbVerifyCode = (TimeButton) findViewById(R.id.tb_get_identify_code);
        mBtnResetPwdEnsure.setOnClickListener(mBtnResetPwdEnsureListener);
    }

    /**
     * 请求获取验证码
     */
    private void getMobileCode()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", etPhone.getText().toString());
        // The progress dialog shown next is dismissed by the matching onEventBackgroundThread
        // handler, whatever the outcome.
        RequestManager.getVerifyCodeForResetPwd(this, params);
        showProgressDialogCancelable("");
    }

    /**
     * 获取移动验证码结果
     *
     * @param event
     */
    public void onEventBackgroundThread(final GetVerifyCodeForResetPwdResult event)
    {
        dismissProgressDialog();
        // Widgets may only be changed on the UI thread, so view updates are posted with
        // runOnUiThread.
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (event.isReturnOk()) // 获取验证码成功
                {
                    // Clears any earlier code so the user types the newly sent one.
                    etVerifyCode.setText("");
                } else
                {
                    // On failure the countdown is reset so the user can request again at once, and
                    // the server message is shown.
                    tbVerifyCode.reset();
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * 输入验证
     */
    private boolean inputCheck()
    {
        boolean result = false;
        String phone = etPhone.getText().toString();
        String verifyCode = etVerifyCode.getText().toString();
        // Checks run in order: empty number, bad format, empty code. The first failure shows a
        // toast, puts the cursor at the end of that field and leaves result false. Example: phone
        // 12345 with a code entered stops at the format branch.
        if (TextUtils.isEmpty(phone))
        {
            showToast("请输入11位手机号");
            etPhone.setSelection(phone.length());
        } else if (!GDUtils.isMobileNO(phone))
        {
            showToast("请输入11位手机号");
            etPhone.setSelection(phone.length());
        } else if (TextUtils.isEmpty(verifyCode))
        {
            showToast("请输入验证码");
            etVerifyCode.setSelection(verifyCode.length());
        } else
            result = true;

        return result;
    }

    /**
     * 设置用户手机号码：找回密码时取已保存的账号，为空则取本机号码；修改密码时取已保存的账号且不可编辑
     */
    public void SetUserPhone()
    {
        // Starts from the saved account. For resetPwdFrom 1, an empty saved account falls back to
        // the device's own number from GDUtils.getLocalPhoneNum. Any other value shows the saved
        // account in a disabled field, so it cannot be edited.
        String phoneNum = getDataCache().getUserAccount();
        if (1 == resetPwdFrom)
        {
            if (TextUtils.isEmpty(phoneNum))
                phoneNum = GDUtils.getLocalPhoneNum(ResetPwdFirstActivity.this);
            etPhone.setText(phoneNum);
        } else
        {
            etPhone.setText(phoneNum);
            etPhone.setEnabled(false);
        }
    }

    /**
     * 重置密码
     */
    private void toResetPassword()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", etPhone.getText().toString());
        params.put("mobileCode", etVerifyCode.getText().toString());
        // The reply arrives as ResetPwdFirstResult in the handler below.
        RequestManager.toResetPwdFirst(this, params);
        showProgressDialogCancelable("");
    }

    /**
     * 重置密码第一步结果
     *
     * @param event
     */
    public void onEventBackgroundThread(final ResetPwdFirstResult event)
    {
        dismissProgressDialog();
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (event.isReturnOk())
                {
                    // hydm and userid from the server reply are passed to the second step, which
                    // sends them back with the new password.
                    ForgotPasswordEntity fpe = event.getSdata();
                    Intent mIntent = new Intent(ResetPwdFirstActivity.this, ResetPwdSecondActivity.class);
                    mIntent.putExtra("key_hydm", fpe.getHydm());
                    mIntent.putExtra("key_userid", fpe.getUserid());
                    startActivityForResult(mIntent, GO_RESET_PWD_SECOND);
                } else
                {
                    showToast(event.getErrmsg());
                    // The server message goes into tvErrorMsg as well as the toast.
                    tvErrorMsg.setText(event.getErrmsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the second step acts; any other result leaves this screen open for
        // another try.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case GO_RESET_PWD_SECOND:
                    // The phone number is saved as the account before either branch, so later
                    // reads of getUserAccount return it.
                    getDataCache().saveUserAccount(etPhone.getText().toString());
                    // The forgot-password flow returns RESULT_OK to its caller. Any other value
                    // clears login data, records LoginActivity by class name with empty parameters
                    // as the next activity, and relaunches the app through CustomApplication.
                    if (1 == resetPwdFrom)
                    {
                        setResult(RESULT_OK);
                        finish();
                    } else
                    {
                        getDataCache().removeLoginInfo();
                        getDataCache().saveNextActivity(LoginActivity.class.getName(), new HashMap<String, Object>(), false);
                        ((CustomApplication) getApplicationContext()).relaunchApp();
                    }
                    break;
            }
        }
    }

}
