/*
 * Handles Baidu push events; among them, only bind and message do any work. A successful bind
 * stores the app, user and channel ids in the shared data cache and then asks the application to
 * update push. A message first plays the notification sound, limited to one ring per second by a
 * static lock that a Handler releases. It then stops if the app is showing. Otherwise it parses
 * the JSON body into a PushEntity, dispatches a RefreshUnreadEvent and posts a notification.
 * Tapping that notification sends a broadcast to PushMessageHandler carrying pkid and flag01.
 */
package com.garviza.steelcarriage.baidu.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.PushEntity;
import com.garviza.steelcarriage.event.RefreshUnreadEvent;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.util.PushMessageHandler;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class BaiduPushReceiver extends PushMessageReceiver {

    private static final String TAG = BaiduPushReceiver.class.getSimpleName();

    /**
     * what value of the delayed message that releases the sound lock.
     */
    private static final int MSG_NOTICE_UNLOCK = 111;

    /**
     * Static, so every receiver instance shares the one-second limit on rings.
     */
    private static boolean mIsNoticeLocked = false;

    /**
     * The Handler is created on the thread that builds the receiver and uses that thread's Looper.
     */
    private NoticeLockHandler mHandler = new NoticeLockHandler(this);

    @Override
    public void onListTags(Context context, int i, List<String> list, String s) {
    }

    @Override
    public void onUnbind(Context context, int i, String s) {
        // 解绑定时的回调
    }

    @Override
    public void onNotificationArrived(Context context, String s, String s1, String s2) {

    }

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // 接收到百度的绑定信息
        if (errorCode == 0) {
            // Ids are stored only when errorCode is 0, and they are cached before updatePush runs.
            DataCacheHelper cache = CustomApplication.getDataCache();
            cache.setBaiduAppId(appid);
            cache.setBaiduUserId(userId);
            cache.setBaiduChannelId(channelId);
            CustomApplication app = (CustomApplication) context.getApplicationContext();
            app.updatePush();
        }
    }

    @Override
    public void onDelTags(Context context, int i, List<String> list, List<String> list1, String s) {
        // group delete

    }

    @Override
    public void onNotificationClicked(Context context, String s, String s1, String s2) {
        // notification click
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // Baidu推送的接受端
        soundRing(context);
        // The sound has already played by this point, so a message that arrives while the app is
        // showing still rings but shows no notification.
        CustomApplication app;
        try {
            app = (CustomApplication) context.getApplicationContext();
            if (app.isAppShowing()) {
                return;
            }
        } catch (Exception e) {
            // nothing
        }
        // A null or empty message body produces only the sound.
        if (!TextUtils.isEmpty(message)) {
            PushEntity pe = null;
            String title = "";
            String description = "";
            String pkId = "";
            int flag01 = -1;
            // If fromJson throws, pe stays null and nothing is shown. If a later getter throws, pe
            // is set and the notification uses the values gathered so far, such as pkId "" and
            // flag01 -1.
            try {
                Gson gson = new Gson();
                pe = gson.fromJson(message, PushEntity.class);
                title = pe.getTitle();
                // A missing or empty title falls back to the app name.
                if (TextUtils.isEmpty(title)) {
                    title = context.getString(R.string.app_name);
                }
                description = pe.getDescription();
                pkId = pe.getCustom_content().getPkid();
                flag01 = pe.getCustom_content().getFlag01();
            } catch (Exception e) {
                // nothing
            }

            if (pe != null) {
                int icon = R.drawable.app_icon;
                // The unread refresh is sent only when a notification is about to be shown.
                RefreshUnreadEvent event = new RefreshUnreadEvent();
                event.dispatchEvent();
                // 首先获取处理Notification的manager
                NotificationManager mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // 创建 notification builder
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(icon);
                // The ticker shows the description, or the title when the description is empty.
                mBuilder.setTicker(TextUtils.isEmpty(description) ? title : description);
                mBuilder.setAutoCancel(true);
                // A random id is used both as the notification id and as the PendingIntent request
                // code, so a new message usually neither replaces an earlier notification nor
                // overwrites its extras under FLAG_UPDATE_CURRENT.
                int notificationId = new Random().nextInt();
                // The tap is delivered as a broadcast with this action, and pkid and flag01 tell
                // the handler which item was tapped.
                Intent intent = new Intent(context, PushMessageHandler.class);
                intent.setAction("com.garviza.steelcarriage.action.notification.click");
                intent.putExtra("pkid", pkId);
                intent.putExtra("flag01", flag01);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(description);
                mBuilder.setContentIntent(pendingIntent);
                mManager.notify(notificationId, mBuilder.build());
            }
        }
    }

    /**
     * 播放提示音
     * @param context the app context
     */
    private void soundRing(Context context) {
        // Messages that arrive within a second after a ring stay silent. For example, messages at
        // 0 ms, 500 ms and 1200 ms ring only at 0 and at 1200.
        if (!mIsNoticeLocked) {
            mIsNoticeLocked = true;
            // The unlock is scheduled first, so a failed ring does not keep the lock set.
            mHandler.sendEmptyMessageDelayed(MSG_NOTICE_UNLOCK, 1000);
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, notification);
                r.play();
            } catch (Exception e) {
                // 播放失败时忽略
            }
        }
    }

    private static class NoticeLockHandler extends Handler {

        private WeakReference<BaiduPushReceiver> mReceiver;

        public NoticeLockHandler(BaiduPushReceiver receiver) {
            mReceiver = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            // Clears the shared lock so the next message can ring again.
            if (msg.what == MSG_NOTICE_UNLOCK) {
                mIsNoticeLocked = false;
            }
        }
    }

}
