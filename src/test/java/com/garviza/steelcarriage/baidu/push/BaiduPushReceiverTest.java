/*
 * Tests push handling. A login stored from an earlier run gets bound to the server's channel at
 * startup. A message that arrives while the app is paused raises one notification and the unread
 * count, and tapping the notification leads to that message. A message that arrives while the app
 * is showing raises no notification. deliverPush sends the broadcast the push service sends, and
 * notifications reads what was posted through the shadowed notification manager.
 */
package com.garviza.steelcarriage.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.mine.MessageDetailActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.util.DataCacheHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

public class BaiduPushReceiverTest extends AppTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers a push message as the push service does: a broadcast to the app's push receiver. */
    private static void deliverPush(String message) {
        Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        // The package makes the broadcast explicit, so it reaches this app's receivers.
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("message_string", message);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Running the main looper lets the receiver handle the broadcast before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bindAtStartRegistersThePushChannelOfTheLoggedInUser() {
        // a login kept from an earlier run of the app
        LoginEntity user = new LoginEntity();
        user.setHydm("CY0002");
        user.setUserid("13800000002");
        DataCacheHelper cache = CustomApplication.getDataCache();
        // Once the login is saved, the wait below needs the cache to hold the channel id the
        // server assigned to this user.
        cache.saveLoginEntity(user);

        until(() -> cache.getBaiduChannelId() != null && cache.getBaiduChannelId().equals(SERVER.channelId("13800000002")));
    }

    @Test
    public void pushInBackgroundNotifiesCountsAndItsTapOpensTheMessage() throws Exception {
        // A first message makes the count nonzero before the test reads its baseline.
        SERVER.push("13800000003", 1, "报价通知", "报价已提交");
        logIn("13800000003", "111111");
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);
        until(() -> unread(main) > 0);
        int before = unread(main);
        // Pausing the main tab puts the app in the background, where a push should notify.
        controller(main).pause();

        String push = SERVER.push("13800000003", 2, "运单通知", "运单已到达");
        deliverPush(push);
        // Exactly one notification, whose title and text are those of the pushed message.
        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("运单通知", shadowOf(n).getContentTitle().toString());
        assertEquals("运单已到达", shadowOf(n).getContentText().toString());
        // The count rises by one while the tab is still paused.
        until(() -> unread(main) == before + 1);

        n.contentIntent.send();
        // The notification's intent reaches the main tab as a new intent, and resuming makes it
        // start the message detail.
        controller(main).newIntent(waitForStart(MainTabActivity.class)).resume();
        Intent detail = waitForStart(MessageDetailActivity.class);
        // The detail is started for the pushed message's id.
        assertEquals(pkidOf(push), detail.getStringExtra("msg_pkid"));
        MessageDetailActivity d = start(MessageDetailActivity.class, detail);
        until(() -> "运单已到达".equals(text(d, R.id.activity_message_detail_content_detail_show_textview)));
    }

    @Test
    public void pushWhileTheAppShowsMakesNoNotification() {
        start(MainTabActivity.class, null);
        deliverPush(SERVER.push("13800000001", 1, "报价通知", "报价已成交"));
        // With the main tab in front, the push posts nothing.
        assertEquals(0, notifications().size());
    }
}
