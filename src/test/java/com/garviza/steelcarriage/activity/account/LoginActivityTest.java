/*
 * Tests LoginActivity as reached from the app's screens. Tapping a goods row while logged out
 * opens login. A successful login returns RESULT_OK and fills the data cache. Unchecking auto
 * login leaves no saved password, so a later splash start logs nobody in. A wrong password shows
 * the server's message as a toast and keeps the login screen open.
 */
package com.garviza.steelcarriage.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.SplashActivity;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.util.GDUtils;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void goodsRowTapWithoutLoginOpensLoginThatLogsIn() throws Exception {
        DataCacheHelper cache = CustomApplication.getDataCache();
        // the goods list is anonymous: it loads without a login
        RecyclerView goods = list(start(MainTabActivity.class, null), R.id.urv_supply_list);
        // Waits for rows loaded from the server; the list needs no login.
        until(() -> goods.getChildCount() > 0);
        // Tapping a row while logged out starts the login screen.
        click(goods.getChildAt(0));

        LoginActivity login = open(LoginActivity.class);
        logIn(login, "13800000001", "123456");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("CY0001", cache.getHydm());
        // The cache holds the password as a double MD5, not as plain text.
        assertEquals(GDUtils.getMD5(GDUtils.getMD5("123456")), cache.getUserPassword());
        assertTrue(cache.getCookieValid());
        // The login area comes from the device location that AppTest sets up.
        assertEquals("南京市", cache.getLoginArea());
    }

    @Test
    public void loginWithAutoLoginUncheckedForgetsTheSavedPassword() {
        DataCacheHelper cache = CustomApplication.getDataCache();
        // This first login, with auto login at its default, saves the password, so the next login
        // screen shows the box checked.
        logIn("13800000001", "123456");
        LoginActivity login = start(LoginActivity.class, null);
        CheckBox autoLogin = login.findViewById(R.id.cb_login_default_login);
        assertTrue(autoLogin.isChecked());
        autoLogin.setChecked(false);
        logIn(login, "13800000001", "123456");
        // With auto login unchecked, the saved password is emptied after the login.
        assertTrue(TextUtils.isEmpty(cache.getUserPassword()));

        // the next start of the app logs nobody in
        cache.clearLoginEntity();
        // The login entity was just cleared, so only an automatic login could fill it again; with
        // no saved password, none happens.
        start(SplashActivity.class, null);
        waitForStart(MainTabActivity.class);
        assertNull(cache.getLoginEntity());
    }

    @Test
    public void wrongPasswordShowsServersMessage() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.tv_login_user_input_text, "13800000001");
        // This password has one digit more than the one the server accepts.
        type(login, R.id.tv_login_password_input_text, "1234567");
        click(login, R.id.btn_login_ensure);
        until(() -> !lastToast().isEmpty());

        assertEquals("账号或密码错误", lastToast());
        // After the failed login the screen stays open and no login entity is saved.
        assertFalse(login.isFinishing());
        assertNull(CustomApplication.getDataCache().getLoginEntity());
    }
}
