package com.garviza.steelcarriage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.util.GDUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SplashActivityTest extends AppTest {

    @Test
    public void savedAccountLogsInAutomaticallyThenMainTabOpens() throws Exception {
        DataCacheHelper cache = CustomApplication.getDataCache();
        cache.saveUserAccount("13800000001");
        cache.saveUserPassword(GDUtils.getMD5(GDUtils.getMD5("123456")));

        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStart(MainTabActivity.class);

        assertEquals("CY0001", cache.getHydm());
        assertEquals("13800000001", cache.getUserId());
    }

    @Test
    public void newerVersionOnServerAsksToUpdate() throws Exception {
        SERVER.setVersion("3.3.0");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Dialog dialog = null;
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                dialog = ShadowDialog.getLatestDialog();
            }
            String texts = texts(dialog.getWindow().getDecorView());
            assertTrue(texts, texts.contains("有更新啦") && texts.contains("退出"));
        } finally {
            SERVER.setVersion("3.2.2");
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
