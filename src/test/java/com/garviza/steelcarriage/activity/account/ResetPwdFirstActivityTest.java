/*
 * Registers a fresh phone and resets its password through the forgotten-password flow on the login
 * screen. The reset is proved by logging in with the new password and comparing the cached user id
 * with the phone.
 */
package com.garviza.steelcarriage.activity.account;

import static org.junit.Assert.assertEquals;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;

import org.junit.Test;

public class ResetPwdFirstActivityTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetThenTheNewOneLogsIn() {
        LoginActivity login = start(LoginActivity.class, null);
        String phone = register(login, false);
        click(login, R.id.tv_login_forget_password);
        resetPassword(login, phone, "new456");

        logIn(login, phone, "new456");
        assertEquals(phone, CustomApplication.getDataCache().getUserId());
    }
}
