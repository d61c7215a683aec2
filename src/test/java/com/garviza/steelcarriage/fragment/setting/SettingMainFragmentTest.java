/*
 * Drives the settings (mine) tab of the main screen through its rows: the unread badge, the about
 * page, clearing the image cache, the version check, changing the password and logging out. The
 * tests prepare state through SERVER or the DataCacheHelper before acting. Several of them check
 * which activity the app starts next, not only what it shows.
 */
package com.garviza.steelcarriage.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.SplashActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdFirstActivity;
import com.garviza.steelcarriage.activity.mine.WebActivity;
import com.garviza.steelcarriage.net.data.account.ToLogoutResult;
import com.garviza.steelcarriage.util.DataCacheHelper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SettingMainFragmentTest extends AppTest {

    @Test
    public void badgeShows99PlusAboveNinetyNine() {
        // 100 notices, one past 99, so the badge must switch to its capped text instead of showing
        // the count.
        for (int i = 0; i < 100; i++) {
            SERVER.push("13800000001", 3, "系统公告", "公告 " + i);
        }
        logIn("13800000001", "123456");
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);
        until(() -> "99+".equals(badge(main)));
    }

    @Test
    public void aboutOpensTheAboutPage() {
        click(openTab(R.id.tv_main_tab_mine), R.id.ll_about);

        WebActivity web = open(WebActivity.class);
        assertEquals("关于", text(web, R.id.base_action_bar_title));
        assertEquals("http://mobile.company.example/tsmobile/assets/about.html",
                shadowOf((WebView) web.findViewById(R.id.wv_web_content)).getLastLoadedUrl());
    }

    @Test
    public void clearCacheEmptiesTheAppFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "SteelV/crop");
        folder.mkdirs();
        // 1536 bytes is 1.5 × 1024, which the size row is expected to show with two decimals as
        // 1.50KB.
        Files.write(new File(folder, "gd_tmp_1.jpg").toPath(), new byte[1536]);
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);
        TextView size = main.findViewById(R.id.tv_clear_cache_size);
        until(() -> "1.50KB".contentEquals(size.getText()));

        click(main, R.id.ll_clear);
        until(() -> texts(dialog()).contains("清理成功"));
        // The SteelV folder itself is listed, so clearing must remove the crop subfolder as well,
        // not just the file inside it.
        assertEquals(0, folder.getParentFile().list().length);
        assertEquals("", size.getText().toString());
    }

    @Test
    public void versionRowSaysLatestOrOffersTheUpdate() {
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);
        click(main, R.id.rl_version);
        // With the server at 3.2.2, the version restored below, the row only toasts 已是最新版本
        // (already the latest version).
        until(() -> lastToast().contains("已是最新版本"));

        SERVER.setVersion("3.3.0");
        try {
            click(main, R.id.rl_version);
            until(() -> texts(dialog()).contains("有更新啦"));
            assertTrue(texts(dialog()), texts(dialog()).contains("新版本 3.3.0") && texts(dialog()).contains("退出"));
        } finally {
            // This is put back in finally so that a failing assertion does not leave the newer
            // version for the tests that follow.
            SERVER.setVersion("3.2.2");
        }
    }

    @Test
    public void changePasswordFromSettingsThenLogInAgainWithTheNewOne() {
        DataCacheHelper cache = CustomApplication.getDataCache();
        LoginActivity first = start(LoginActivity.class, null);
        // A newly registered phone is used, so the password change leaves the seeded accounts that
        // other tests log in with unchanged.
        String phone = register(first, false);
        logIn(first, phone, PASSWORD);
        close(first);
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);
        click(main, R.id.ll_update_password);
        ResetPwdFirstActivity reset = resetPassword(main, phone, "new456");

        assertEquals("修改密码", text(reset, R.id.base_action_bar_title));
        assertEquals(phone, text(reset, R.id.et_phone_input_text));
        // The change clears the saved login. The steps below follow the screens the app then
        // starts, in order: splash, main, login.
        assertNull(cache.getLoginEntity());
        // the app starts again and its main screen opens the login screen
        open(SplashActivity.class);
        open(MainTabActivity.class);
        LoginActivity login = open(LoginActivity.class);
        // Only the password is typed. The check on getUserId below needs the phone field to be
        // filled already, from the earlier login.
        type(login, R.id.tv_login_password_input_text, "new456");
        click(login, R.id.btn_login_ensure);
        until(login::isFinishing);
        assertEquals(phone, cache.getUserId());
    }

    @Test
    public void logOutClearsTheLoginAndStartsTheAppAgainOnce() {
        logIn("13800000002", "654321");
        click(openTab(R.id.tv_main_tab_mine), R.id.btn_quit_app);
        // The dialog asks whether the user is sure they want to quit.
        assertEquals("确定要退出吗?", ((TextView) dialog().findViewById(R.id.tv_dialog_confirm_message)).getText().toString());
        click(dialog().findViewById(R.id.btn_dialog_confirm_accept));

        assertTrue(awaitResult(ToLogoutResult.class).isReturnOk());
        waitForStart(SplashActivity.class);
        assertNull(CustomApplication.getDataCache().getLoginEntity());
        assertNull(CustomApplication.getDataCache().getUserPassword());
        // This gives any second restart 1.5 seconds to appear. None may follow the single splash
        // start checked above.
        idle(1500);
        assertNull(nextStarted());
    }
}
