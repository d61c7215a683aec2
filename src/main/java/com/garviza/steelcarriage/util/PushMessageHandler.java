/*
 * Receives the notification-click broadcast and routes the user to the message detail screen. The
 * target activity name plus the message's "pkid" and "flag01" are stored in the application's data
 * cache as the next activity. Then the app is brought forward through MainTabActivity if a process
 * with the package name is running, or relaunched through the application otherwise.
 */
package com.garviza.steelcarriage.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.mine.MessageDetailActivity;

import java.util.HashMap;
import java.util.List;

public class PushMessageHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action, or a null or empty one, is ignored; the action comparison ignores
        // case.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.garviza.steelcarriage.action.notification.click")) {
            String pkid = intent.getStringExtra("pkid");
            // flag01 is -1 when the extra is absent.
            int flag01 = intent.getIntExtra("flag01", -1);
            String activityName = MessageDetailActivity.class.getName();
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("msg_pkid", pkid);
            extras.put("msg_flag01", flag01);
            // Stored before either branch runs, so both the resume path and the relaunch path see
            // the same pending target.
            CustomApplication.getDataCache().saveNextActivity(activityName, extras, true);
            if (isAppAlive(context)) {
                Intent mainIntent = new Intent(context, MainTabActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // CLEAR_TOP with SINGLE_TOP reuses a running MainTabActivity and removes the
                // activities above it.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // NEW_TASK is required to start an activity from a receiver context.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else {
                CustomApplication app = (CustomApplication) context.getApplicationContext();
                app.relaunchApp();
            }
        }
    }

    private boolean isAppAlive(Context context) {
        String packageName = "com.garviza.steelcarriage";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfoList.size(); i++) {
            // Needs an exact name match, so a process named with a ":" suffix does not count.
            if (processInfoList.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
