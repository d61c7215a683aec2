/*
 * Drives registration from the login screen against the test server. One test registers a fresh
 * phone with the code texted to it, then logs in with that phone. The other enters a code that
 * cannot match and checks that the server's refusal is toasted while the form stays open.
 */
package com.garviza.steelcarriage.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;

import org.junit.Test;

public class RegisterActivityTest extends AppTest {

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        LoginActivity login = start(LoginActivity.class, null);
        String phone = register(login, false);
        // After registering, the login screen's user field holds the new phone.
        assertEquals(phone, text(login, R.id.tv_login_user_input_text));

        logIn(login, phone, PASSWORD);
        assertEquals(phone, CustomApplication.getDataCache().getUserId());
    }

    @Test
    public void wrongCodeShowsServersMessage() {
        RegisterActivity register = openRegister(start(LoginActivity.class, null));
        String code = smsCode("reg", text(register, R.id.tv_login_user_input_text));
        // Whatever code the server sent, the other of two fixed values is typed, so the code is
        // wrong in every run.
        type(register, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register_ensure);
        until(() -> !lastToast().isEmpty());

        assertEquals("验证码错误", lastToast());
        assertFalse(register.isFinishing());
    }
}
