package com.garviza.steelcarriage;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.SplashActivity;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.util.GDUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

// Steps shared by the message, push and settings tests (issue 6).
public abstract class MessageAppTest extends AppTest {

    /** Starts the app logged in as the user, the way the app does it: saved account and password, splash auto-login. */
    protected static ActivityController<MainTabActivity> startLoggedIn(String phone, String password) throws Exception {
        DataCacheHelper cache = CustomApplication.getDataCache();
        cache.saveUserAccount(phone);
        cache.saveUserPassword(GDUtils.getMD5(GDUtils.getMD5(password)));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = waitForStart(MainTabActivity.class);
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(MainTabActivity.class, main).setup();
    }

    /** Opens the settings tab ("我的") of the main screen. */
    protected static void openSettings(ActivityController<MainTabActivity> main) {
        main.get().findViewById(R.id.tv_main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The unread badge of the settings tab, "" while hidden. */
    protected static String badge(ActivityController<MainTabActivity> main) {
        TextView badge = main.get().findViewById(R.id.tv_msg_num);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The badge as a number: 0 while hidden, 100 for "99+". */
    protected static int unread(ActivityController<MainTabActivity> main) {
        String badge = badge(main);
        return badge.isEmpty() ? 0 : "99+".equals(badge) ? 100 : Integer.parseInt(badge);
    }

    /** The pkid a push message names. */
    protected static String pkidOf(String push) {
        return push.replaceAll(".*\"pkid\":\"([^\"]+)\".*", "$1");
    }

    /** Runs the app (main looper, and real time for the network threads) until the condition holds. */
    protected static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Delivers a push message as the push service does: a broadcast to the app's push receiver. */
    protected static void deliverPush(String message) {
        Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("message_string", message);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the latest dialog, "|" after each. */
    protected static String dialogTexts() {
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view showing this text in the latest dialog. */
    protected static void clickInDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        ShadowLooper.idleMainLooper();
    }

    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : texts(toast.getView());
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
