package com.garviza.steelcarriage.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.MessageAppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.mine.MessageDetailActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.util.DataCacheHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

public class BaiduPushReceiverTest extends MessageAppTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void bindAtStartRegistersThePushChannelOfTheLoggedInUser() throws Exception {
        // a login kept from an earlier run of the app
        LoginEntity user = new LoginEntity();
        user.setHydm("CY0002");
        user.setUserid("13800000002");
        DataCacheHelper cache = CustomApplication.getDataCache();
        cache.saveLoginEntity(user);

        runUntil("channel registered", () -> cache.getBaiduChannelId() != null
                && cache.getBaiduChannelId().equals(SERVER.channelId("13800000002")));
    }

    @Test
    public void pushInBackgroundNotifiesCountsAndItsTapOpensTheMessage() throws Exception {
        SERVER.push("13800000003", 1, "报价通知", "报价已提交");
        ActivityController<MainTabActivity> main = startLoggedIn("13800000003", "111111");
        openSettings(main);
        runUntil("badge shown", () -> unread(main) > 0);
        int before = unread(main);
        main.pause();

        String push = SERVER.push("13800000003", 2, "运单通知", "运单已到达");
        deliverPush(push);
        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("运单通知", shadowOf(n).getContentTitle().toString());
        assertEquals("运单已到达", shadowOf(n).getContentText().toString());
        runUntil("badge counts it", () -> unread(main) == before + 1);

        n.contentIntent.send();
        main.newIntent(waitForStart(MainTabActivity.class)).resume();
        Intent detail = waitForStart(MessageDetailActivity.class);
        assertEquals(pkidOf(push), detail.getStringExtra("msg_pkid"));
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        runUntil("detail", () -> "运单已到达".contentEquals(((TextView) d.findViewById(
                R.id.activity_message_detail_content_detail_show_textview)).getText()));
    }

    @Test
    public void pushWhileTheAppShowsMakesNoNotification() throws Exception {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        deliverPush(SERVER.push("13800000001", 1, "报价通知", "报价已成交"));
        assertEquals(0, notifications().size());
    }
}
