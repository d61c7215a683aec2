/*
 * Tests SplashActivity on its own. A saved account and password log in automatically before the
 * main tab opens. Closing the splash early must launch nothing later. A newer version on the
 * server brings up an update dialog, while an older one does not. SERVER.setVersion changes the
 * version the server reports, and each finally block sets it back to 3.2.2 for later tests.
 */
package com.garviza.steelcarriage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.net.data.account.VersionResult;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.util.GDUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTest {

    @Test
    public void savedAccountLogsInAutomaticallyThenMainTabOpens() throws Exception {
        DataCacheHelper cache = CustomApplication.getDataCache();
        cache.saveUserAccount("13800000001");
        // The password is saved as the MD5 of the MD5 of the plain text, the same form a manual
        // login stores.
        cache.saveUserPassword(GDUtils.getMD5(GDUtils.getMD5("123456")));

        start(SplashActivity.class, null);
        waitForStart(MainTabActivity.class);

        // These values come from the login response, so they show the automatic login ran.
        assertEquals("CY0001", cache.getHydm());
        assertEquals("13800000001", cache.getUserId());
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothingLater() {
        SplashActivity splash = start(SplashActivity.class, null);
        // Waiting for VersionResult makes sure the version check has been handled before the
        // splash is closed.
        awaitResult(VersionResult.class);
        close(splash);
        // Moving the main looper 10 s ahead would fire any launch still pending from the closed
        // splash.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(nextStarted());
    }

    @Test
    public void newerVersionOnServerAsksToUpdate() {
        SERVER.setVersion("3.3.0");
        try {
            start(SplashActivity.class, null);
            // Waits for the update dialog and then requires its exit option, 退出.
            until(() -> texts(dialog()).contains("有更新啦"));
            assertTrue(texts(dialog()).contains("退出"));
        } finally {
            SERVER.setVersion("3.2.2");
        }
    }

    @Test
    public void olderVersionOnServerIsNoUpdate() {
        SERVER.setVersion("3.1.9");
        try {
            start(SplashActivity.class, null);
            waitForStart(MainTabActivity.class);
            // With an older version the main tab opens and no update dialog is shown.
            assertFalse(texts(dialog()).contains("有更新啦"));
        } finally {
            SERVER.setVersion("3.2.2");
        }
    }
}
