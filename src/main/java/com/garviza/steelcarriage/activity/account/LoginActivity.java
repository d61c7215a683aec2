/*
 * Phone-number login screen. The user types a mobile number and a password of at least 6
 * characters; the password is hashed twice with MD5 and sent with the push ids and login area held
 * in getDataCache(). A successful reply saves the session. When the auto-login box is checked, it
 * also saves the account and hashed password that SplashActivity reuses for silent login.
 * Registration and password reset open for a result; coming back from registration refills the
 * number and may set isCompleteFlag, which sends the next successful login on to
 * CompleteRegistrationActivity.
 */
package com.garviza.steelcarriage.activity.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.mine.CompleteRegistrationActivity;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.account.ToLoginOrSupplementResult;
import com.garviza.steelcarriage.util.GDUtils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginActivity extends BaseActionBarActivity {
    /**
     * Request codes for onActivityResult; only a RESULT_OK return from registration changes any
     * state here.
     */
    private static final int TO_FIND_PWD_PAGE = 10;
    private static final int TO_REGISTOR_PAGE = 20;
    private EditText edUserAccount;
    private EditText edUserPassword;
    private CheckBox cbDefaultLogin;
    private TextView tvForgetPassword;
    private TextView tvToRegister;
    private Button btnLoginEnsure;
    /**
     * Set from RegisterActivity's result; true makes the next successful login also open
     * CompleteRegistrationActivity.
     */
    private boolean isCompleteFlag = false;
    /**
     * 忘记密码按钮单击监听器(匿名内部类)
     */
    private CustomOnClickListener tvForgetPasswordClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            super.onClick(v);
            Intent intent = new Intent(LoginActivity.this, ResetPwdFirstActivity.class);
            //标记来源为登录页
            intent.putExtra("key_reset_password_from", 1);
            // Opened for a result, but a TO_FIND_PWD_PAGE return leaves this screen unchanged.
            startActivityForResult(intent, TO_FIND_PWD_PAGE);
        }
    };
    /**
     * 注册按钮单击监听器(匿名内部类)
     */
    private CustomOnClickListener tvToRegisterClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            super.onClick(v);
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivityForResult(intent, TO_REGISTOR_PAGE);
        }
    };
    /**
     * 登录按钮单击监听器(匿名内部类)
     */
    private CustomOnClickListener btnLoginEnsureClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            super.onClick(v);
            //检查输入
            if (checkInput()) {
                toLogin();
            }

        }
    };
    /**
     * 登录输入框监听器,账号输入框和密码输入框任一变化都进行状态检查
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
            boolean bStatus = false;
            // Same rule as checkInput: a valid mobile number and a password of 6 or more
            // characters; the watcher only ever enables the button.
            if (!TextUtils.isEmpty(userAccount) && GDUtils.isMobileNO(userAccount) && !TextUtils.isEmpty(userPassword) && 6 <= userPassword.length()) {
                bStatus = true;
            }
            if (bStatus) {//首个参数表示View是否可用
                btnLoginEnsure.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置activity纵向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//纵向
        setContentView(R.layout.activity_login);

        setTitleBarText("登录");
        initViews();
    }

    private void initViews() {
        edUserAccount = (EditText) findViewById(R.id.tv_login_user_input_text);
        setEdUserAccountValue();

        edUserPassword = (EditText) findViewById(R.id.tv_login_password_input_text);
        //设置监听
        edUserAccount.addTextChangedListener(loginTextWatcher);
        edUserPassword.addTextChangedListener(loginTextWatcher);
        cbDefaultLogin = (CheckBox) findViewById(R.id.cb_login_default_login);
        //设置默认登录
        Integer autoLoginFlag = getDataCache().getAutoLoginFlag();
        // A missing flag counts as on, so the auto-login box starts checked on first use.
        if (autoLoginFlag == null || 1 == autoLoginFlag) {
            cbDefaultLogin.setChecked(true);
        } else {
            cbDefaultLogin.setChecked(false);
        }
        tvForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
        tvForgetPassword.setOnClickListener(tvForgetPasswordClickListener);
        btnLoginEnsure = (Button) findViewById(R.id.btn_login_ensure);
        btnLoginEnsure.setOnClickListener(btnLoginEnsureClickListener);
        tvToRegister = (TextView) findViewById(R.id.tv_register);
        //修改注册字符大小，实现方法
        SpannableString s = new SpannableString(tvToRegister.getText());
        // The label's last two characters get the back size and the rest the front size; for a
        // six-character label the split falls at index 4, giving spans 0 to 4 and 4 to 6.
        s.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.activity_login_register_text_front)), 0, s.toString().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.activity_login_register_text_back)), s.toString().length() - 2, s.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvToRegister.setText(s);
        tvToRegister.setOnClickListener(tvToRegisterClickListener);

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
        // Checks run in order number, format, empty password, length, and only the first failure
        // is toasted; setSelection puts the cursor at the end of the field at fault.
        if (TextUtils.isEmpty(userAccount)) {//无输入
            showToast("请输入手机号");
            edUserAccount.setSelection(userAccount.length());
        } else if (!GDUtils.isMobileNO(userAccount)) {
            showToast("手机号码格式错误");
            edUserAccount.setSelection(userAccount.length());
        } else if (TextUtils.isEmpty(userPassword)) {
            showToast("请输入密码");
            edUserPassword.setSelection(userPassword.length());
        } else if (userPassword.length() < 6) {
            showToast("请输入6-18位密码");
            edUserPassword.setSelection(userPassword.length());
        } else {
            bSucc = true;
        }
        return bSucc;
    }

    /**
     * 登录操作
     */
    private void toLogin() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String userAccount = edUserAccount.getText().toString();
        // Double MD5 of the typed text, the same value later cached for auto-login.
        String passwordMD5 = getUserPassword();//md5加密
        params.put("account", userAccount);
        params.put("pwd", passwordMD5);
        // These keys and values match what SplashActivity sends, so manual and silent login make
        // the same request.
        params.put("typ", 1);
        params.put("appId", getDataCache().getBaiduAppId());
        params.put("userId", getDataCache().getBaiduUserId());
        params.put("channelId", getDataCache().getBaiduChannelId());
        params.put("loginDq", getDataCache().getLoginArea());
        RequestManager.toLoginOrSupplement(this, params);
        // The dialog is dismissed when the reply handler runs.
        showProgressDialog("");
    }

    /**
     * 登录响应
     *
     * @param event
     */
    public void onEventBackgroundThread(final ToLoginOrSupplementResult event) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful reply with no session data saves nothing and leaves the page open.
                if (event.isReturnOk()) {//请求成功
                    LoginEntity loginEntity = event.getSdata();
                    if (loginEntity != null) {
                        getDataCache().setCookieValid(true);
                        getDataCache().saveLoginEntity(loginEntity);
                        // The account is always saved on success; the password is kept only with
                        // auto-login, and the empty string stored otherwise makes SplashActivity
                        // skip the silent login.
                        getDataCache().saveUserAccount(edUserAccount.getText().toString());
                        if (cbDefaultLogin.isChecked()) {
                            getDataCache().saveAutoLoginFlag(1);
                            getDataCache().saveUserPassword(getUserPassword());
                        } else {
                            getDataCache().saveAutoLoginFlag(0);
                            getDataCache().saveUserPassword("");
                        }
                        if (isCompleteFlag) {
                            Intent intent = new Intent(getContext(), CompleteRegistrationActivity.class);
                            startActivity(intent);
                        }
                        // RESULT_OK tells the caller that login went through.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * 获取用户账号
     *
     * @return
     */
    public String getUserAccount() {
        // Falls back to the device's own number when no account is cached; the result is empty if
        // neither exists, and then the field is left as it was.
        String phoneNum = getDataCache().getUserAccount();
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = GDUtils.getLocalPhoneNum(this);
        }
        return phoneNum;
    }

    /**
     * 设置用户账号
     */

    public void setEdUserAccountValue() {
        String phoneNum = getUserAccount();
        if (!TextUtils.isEmpty(phoneNum)) {
            edUserAccount.setText(phoneNum);
        }
    }

    /**
     * 获得用户密码
     *
     * @return
     */
    public String getUserPassword() {
        String sPassword = null;
        try {
            sPassword = edUserPassword.getText().toString();
            // Hashed twice, as MD5(MD5(text)); if MD5 is unavailable the exception is printed and
            // the unhashed text is returned.
            sPassword = GDUtils.getMD5(GDUtils.getMD5(sPassword));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sPassword;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_FIND_PWD_PAGE:

                    break;
                case TO_REGISTOR_PAGE:
                    // RegisterActivity cached the new number before returning, so this refills the
                    // field with it.
                    setEdUserAccountValue();
                    // data is the intent RegisterActivity passes with RESULT_OK, carrying the flag
                    // from RegisterSuccessActivity.
                    isCompleteFlag = data.getBooleanExtra("key_registor_back_from", false);
                    break;
                default:
                    break;
            }
        }
    }
}
