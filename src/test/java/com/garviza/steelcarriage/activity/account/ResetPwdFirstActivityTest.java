package com.garviza.steelcarriage.activity.account;

import static org.junit.Assert.assertEquals;

import com.garviza.steelcarriage.AccountTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;

import org.junit.Test;

public class ResetPwdFirstActivityTest extends AccountTest {

    @Test
    public void forgottenPasswordIsResetThenTheNewOneLogsIn() throws Exception {
        String phone = register("old123");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_login_forget_password);
        resetPassword(login, waitForStart(ResetPwdFirstActivity.class), phone, "new456");

        type(login, R.id.tv_login_user_input_text, phone);
        type(login, R.id.tv_login_password_input_text, "new456");
        click(login, R.id.btn_login_ensure);
        await("login", login::isFinishing);
        assertEquals(phone, CustomApplication.getDataCache().getUserId());
    }
}
