package com.garviza.steelcarriage.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.garviza.steelcarriage.AccountTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForRegResult;

import org.junit.Test;

public class RegisterActivityTest extends AccountTest {
    private Intent registerIntent;

    /** From the login screen's link: type the phone and password, then ask for an SMS code. */
    private RegisterActivity openWithCode(LoginActivity login, String phone) throws Exception {
        click(login, R.id.tv_register);
        registerIntent = waitForStart(RegisterActivity.class);
        RegisterActivity register = start(RegisterActivity.class, registerIntent);
        type(register, R.id.tv_login_user_input_text, phone);
        type(register, R.id.tv_login_password_input_text, "abc123");
        click(register, R.id.tv_user_bind_phone_get_identify_code);
        awaitResult(GetVerifyCodeForRegResult.class);
        return register;
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        String phone = freshPhone();
        RegisterActivity register = openWithCode(login, phone);
        type(register, R.id.et_verify_code, smsCode("reg", phone));
        click(register, R.id.btn_register_ensure);

        Intent successIntent = waitForStart(RegisterSuccessActivity.class);
        RegisterSuccessActivity success = start(RegisterSuccessActivity.class, successIntent);
        click(success, R.id.btn_go_back);
        returnResult(success, register, successIntent);
        returnResult(register, login, registerIntent);
        assertEquals(phone, ((TextView) login.findViewById(R.id.tv_login_user_input_text)).getText().toString());

        type(login, R.id.tv_login_password_input_text, "abc123");
        click(login, R.id.btn_login_ensure);
        await("login", login::isFinishing);
        assertEquals(phone, CustomApplication.getDataCache().getUserId());
    }

    @Test
    public void wrongCodeShowsServersMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        String phone = freshPhone();
        RegisterActivity register = openWithCode(login, phone);
        type(register, R.id.et_verify_code, smsCode("reg", phone).equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register_ensure);
        await("toast", () -> lastToast() != null);

        assertEquals("验证码错误", lastToast());
        assertFalse(register.isFinishing());
    }
}
