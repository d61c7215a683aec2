package com.garviza.steelcarriage.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.garviza.steelcarriage.MessageAppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.mine.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class SettingMainFragmentTest extends MessageAppTest {

    @Test
    public void badgeShowsTheUnreadCountFromTheServerOnEachStart() throws Exception {
        SERVER.push("13800000003", 1, "报价通知", "一");
        ActivityController<MainTabActivity> main = startLoggedIn("13800000003", "111111");
        openSettings(main);
        runUntil("badge shown", () -> unread(main) > 0);
        int before = unread(main);

        SERVER.push("13800000003", 2, "运单通知", "二");
        SERVER.push("13800000003", 3, "系统公告", "三");
        main.pause().resume();
        runUntil("badge " + (before + 2), () -> unread(main) == before + 2);
    }

    @Test
    public void badgeShows99PlusAboveNinetyNine() throws Exception {
        for (int i = 0; i < 100; i++) {
            SERVER.push("13800000001", 3, "系统公告", "公告 " + i);
        }
        ActivityController<MainTabActivity> main = startLoggedIn("13800000001", "123456");
        openSettings(main);
        runUntil("badge 99+", () -> "99+".equals(badge(main)));
    }

    @Test
    public void aboutOpensTheAboutPage() throws Exception {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        openSettings(main);
        main.get().findViewById(R.id.ll_about).performClick();
        Intent about = waitForStart(WebActivity.class);

        WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
        assertEquals("关于", ((TextView) web.findViewById(R.id.base_action_bar_title)).getText().toString());
        assertEquals("http://mobile.company.example/tsmobile/assets/about.html",
                shadowOf((WebView) web.findViewById(R.id.wv_web_content)).getLastLoadedUrl());
    }

    @Test
    public void clearCacheEmptiesTheAppFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "SteelV/crop");
        folder.mkdirs();
        Files.write(new File(folder, "gd_tmp_1.jpg").toPath(), new byte[1536]);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        openSettings(main);
        TextView size = main.get().findViewById(R.id.tv_clear_cache_size);
        runUntil("size shown", () -> "1.50KB".contentEquals(size.getText()));

        main.get().findViewById(R.id.ll_clear).performClick();
        runUntil("notice", () -> dialogTexts().contains("清理成功"));
        assertEquals(0, folder.getParentFile().list().length);
        assertEquals("", size.getText().toString());
    }

    @Test
    public void versionRowSaysLatestOrOffersTheUpdate() throws Exception {
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        openSettings(main);
        main.get().findViewById(R.id.rl_version).performClick();
        runUntil("latest", () -> toast().contains("已是最新版本"));

        SERVER.setVersion("3.3.0");
        try {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            main.get().findViewById(R.id.rl_version).performClick();
            runUntil("update dialog", () -> dialogTexts().contains("有更新啦"));
            assertTrue(dialogTexts(), dialogTexts().contains("新版本 3.3.0") && dialogTexts().contains("退出"));
        } finally {
            SERVER.setVersion("3.2.2");
        }
    }
}
