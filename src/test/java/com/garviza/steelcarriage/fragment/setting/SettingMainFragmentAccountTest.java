package com.garviza.steelcarriage.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.garviza.steelcarriage.AccountTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.SplashActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdFirstActivity;
import com.garviza.steelcarriage.net.data.account.ToLogoutResult;
import com.garviza.steelcarriage.util.DataCacheHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SettingMainFragmentAccountTest extends AccountTest {

    private MainTabActivity openSettingsTab() {
        MainTabActivity main = start(MainTabActivity.class, null);
        click(main, R.id.tv_main_tab_mine);
        return main;
    }

    @Test
    public void changePasswordFromSettingsThenLogInAgainWithTheNewOne() throws Exception {
        DataCacheHelper cache = CustomApplication.getDataCache();
        String phone = register("old123");
        logIn(phone, "old123", true);
        MainTabActivity main = openSettingsTab();
        click(main, R.id.ll_update_password);
        ResetPwdFirstActivity first = resetPassword(main, waitForStart(ResetPwdFirstActivity.class), phone, "new456");

        assertEquals("修改密码", ((TextView) first.findViewById(R.id.base_action_bar_title)).getText().toString());
        assertEquals(phone, ((TextView) first.findViewById(R.id.et_phone_input_text)).getText().toString());
        assertNull(cache.getLoginEntity());
        // the app starts again and its main screen opens the login screen
        start(SplashActivity.class, waitForStart(SplashActivity.class));
        start(MainTabActivity.class, waitForStart(MainTabActivity.class));
        LoginActivity login = start(LoginActivity.class, waitForStart(LoginActivity.class));
        type(login, R.id.tv_login_password_input_text, "new456");
        click(login, R.id.btn_login_ensure);
        await("login", login::isFinishing);
        assertEquals(phone, cache.getUserId());
    }

    @Test
    public void logOutClearsTheLoginAndStartsTheAppAgainOnce() throws Exception {
        logIn("13800000002", "654321", true);
        MainTabActivity main = openSettingsTab();
        click(main, R.id.btn_quit_app);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗?", ((TextView) confirm.findViewById(R.id.tv_dialog_confirm_message)).getText().toString());
        click(confirm.findViewById(R.id.btn_dialog_confirm_accept));

        assertTrue(awaitResult(ToLogoutResult.class).isReturnOk());
        waitForStart(SplashActivity.class);
        assertNull(CustomApplication.getDataCache().getLoginEntity());
        assertNull(CustomApplication.getDataCache().getUserPassword());
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
