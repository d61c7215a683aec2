/*
 * Registration by mobile number. The user requests a verification code through a countdown button,
 * then sends number, password and code to the server. Text changes in the three fields enable the
 * register button once all are filled and valid; a click still re-checks them. On success the
 * number is cached and RegisterSuccessActivity opens for a result. Its key_registor_back_from flag
 * is passed back to LoginActivity together with RESULT_OK.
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

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForRegResult;
import com.garviza.steelcarriage.net.data.account.ToRegisterResult;
import com.garviza.steelcarriage.util.GDUtils;
import com.garviza.steelcarriage.view.TimeButton;

import java.util.HashMap;

public class RegisterActivity extends BaseActionBarActivity {
    /**
     * Request code for RegisterSuccessActivity; its RESULT_OK return finishes this screen.
     */
    private static final int GO_REGISTER_SUCCESS = 10;
    private EditText edUserAccount;
    private EditText edUserPassword;
    private EditText edVerifyCode;
    private TimeButton tbVerifyCode;
    private Button btnRegisterEnsure;

    /**
     * 获取验证码按钮单击前监听器(匿名内部类)
     */
    private TimeButton.OnBeforeClick mOnBeforeClickListener = new TimeButton.OnBeforeClick() {
        @Override
        public boolean OnBeforeClick() {
            // Returns true, after a toast, only when the number fails isMobileNO; a valid number
            // returns false.
            if (!GDUtils.isMobileNO(edUserAccount.getText().toString())) {
                showToast("手机号格式错误，请重新输入");
                return true;
            }
            return false;
        }
    };

    /**
     * TimeButton单击监听器(匿名内部类)
     */
    public CustomOnClickListener tbVerifyCodeClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            // The same format check guards the request, so no code is asked for an invalid number
            // even if the countdown starts.
            if (GDUtils.isMobileNO(edUserAccount.getText().toString()))
                getMobileCode();
        }
    };
    /**
     * 注册按钮单击监听器(匿名内部类)
     */
    public CustomOnClickListener btnRegisterEnsureClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            if (checkInput()) {
                toRegister();
            }
        }
    };
    /**
     * 登录输入框监听器,账号输入框和密码输入框,验证码输入框任一变化都进行状态检查
     */
    private TextWatcher loginTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //更新状态
            String userAccount = edUserAccount.getText().toString();
            String userPassword = edUserPassword.getText().toString();
            String verifyCode = edVerifyCode.getText().toString();
            boolean bStatus = false;
            // Enabled only when the number is valid, the password has 6 or more characters and
            // some code was typed.
            if (!TextUtils.isEmpty(userAccount) && GDUtils.isMobileNO(userAccount) && !TextUtils.isEmpty(userPassword) && 6 <= userPassword.length() && !TextUtils.isEmpty(verifyCode)) {
                bStatus = true;
            }
            if (bStatus) {//首个参数表示View是否可用
                btnRegisterEnsure.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置activity纵向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//纵向
        setContentView(R.layout.activity_register);

        setTitleBarText("注册");
        setBackButtonEnable(true);
        initViews();

        // The saved state goes to TimeButton before it is configured and reset.
        tbVerifyCode.onCreate(savedInstanceState);
        // The countdown length passed is 60 * 1000, that is 60000, with the before and after texts
        // shown around it.
        tbVerifyCode.setTextAfter("秒后重发").setTextBefore("获取验证码").setLength(60 * 1000);
        tbVerifyCode.setOnBeforeClick(mOnBeforeClickListener);
        tbVerifyCode.reset();
        // The click listener is attached last, after the before-click check and reset are in
        // place.
        tbVerifyCode.setOnClickListener(tbVerifyCodeClickListener);
    }

    private void initViews() {
        edUserAccount = (EditText) findViewById(R.id.tv_login_user_input_text);
        // Prefills the device's number when one can be read; the watcher is added later, so this
        // setText does not trigger it.
        String phoneNum = GDUtils.getLocalPhoneNum(this);
        if (!TextUtils.isEmpty(phoneNum)) {
            edUserAccount.setText(phoneNum);
        }
        edUserPassword = (EditText) findViewById(R.id.tv_login_password_input_text);
        edVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        tbVerifyCode = (TimeButton) findViewById(R.id.tv_user_bind_phone_get_identify_code);

        btnRegisterEnsure = (Button) findViewById(R.id.btn_register_ensure);
        btnRegisterEnsure.setOnClickListener(btnRegisterEnsureClickListener);

        edUserAccount.addTextChangedListener(loginTextWatcher);
        edUserPassword.addTextChangedListener(loginTextWatcher);
        edVerifyCode.addTextChangedListener(loginTextWatcher);
    }

    /**
     * 获取手机验证码操作
     */
    private void getMobileCode() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", edUserAccount.getText().toString());
        RequestManager.getVerifyCodeForRegister(this, params);
        // Unlike the register request, this dialog can be cancelled, so the user can back out of a
        // slow code request.
        showProgressDialogCancelable("");
    }

    /**
     * 获取手机验证码响应
     *
     * @param event
     */
    public void onEventBackgroundThread(final GetVerifyCodeForRegResult event) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {//请求成功
                    // A successful send clears any earlier code so only the new one gets typed.
                    edVerifyCode.setText("");
                } else {
                    //重新激活验证码按钮
                    tbVerifyCode.reset();
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * 检查输入
     *
     * @return
     */
    private boolean checkInput() {
        boolean bSucc = false;
        String userAccount = edUserAccount.getText().toString();
        String userPassword = edUserPassword.getText().toString();
        String sVerifyCode = edVerifyCode.getText().toString();

        // Checks run in order number, format, empty password, length, code, and only the first
        // failure is toasted with the cursor moved to the end of that field.
        if (TextUtils.isEmpty(userAccount)) {//无输入
            showToast("请输入11位手机号");
            edUserAccount.setSelection(userAccount.length());
        } else if (!GDUtils.isMobileNO(userAccount)) {
            showToast("请输入11位手机号");
            edUserAccount.setSelection(userAccount.length());
        } else if (TextUtils.isEmpty(userPassword)) {
            showToast("请输入密码");
            edUserPassword.setSelection(userPassword.length());
        } else if (userPassword.length() < 6) {
            showToast("请输入6-16位密码");
            edUserPassword.setSelection(userPassword.length());
        } else if (TextUtils.isEmpty(sVerifyCode)) {
            showToast("请输入验证码");
            edVerifyCode.setSelection(sVerifyCode.length());
        } else {
            bSucc = true;
        }
        return bSucc;
    }

    /**
     * 注册操作
     */
    private void toRegister() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String userAccount = edUserAccount.getText().toString();
        String password = getUserPassword();
        params.put("mobile", userAccount);
        // The password is sent as typed, with no hashing, under the key pass.
        params.put("pass", password);
        params.put("mobileCode", edVerifyCode.getText().toString());
        RequestManager.toRegister(this, params);
        showProgressDialog("");
    }

    /**
     * 注册响应
     *
     * @param event
     */
    public void onEventBackgroundThread(final ToRegisterResult event) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {//请求成功
                    // LoginActivity reads this cached account to refill its number field when
                    // registration returns.
                    getDataCache().saveUserAccount(edUserAccount.getText().toString());// 保存账号
                    Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                    startActivityForResult(intent, GO_REGISTER_SUCCESS);
                } else {
                    showToast(event.getErrmsg());
                }
            }
        });
    }


    /**
     * 获得用户密码
     *
     * @return
     */
    public String getUserPassword() {
        return edUserPassword.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent;
            boolean bCompleteFlag;
            switch (requestCode) {
                case GO_REGISTER_SUCCESS:
                    intent = new Intent();
                    // 返回标记按钮单击,返回到登录页面
                    bCompleteFlag = data.getBooleanExtra("key_registor_back_from", false);
                    intent.putExtra("key_registor_back_from", bCompleteFlag);
                    setResult(RESULT_OK, intent);
                    // Finishing hands control back to LoginActivity with RESULT_OK and the flag.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
