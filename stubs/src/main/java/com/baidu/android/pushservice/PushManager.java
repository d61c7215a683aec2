// Stand-in for the Baidu push SDK (not served): only the members this app calls.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * With no push channel here, starting work answers at once with a successful bind broadcast to
 * the app. The user and channel ids are made once per install and kept in the app's preferences.
 */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        Random random = new Random();
        if (!prefs.contains(PushMessageReceiver.EXTRA_USER_ID)) {
            prefs.edit()
                    .putString(PushMessageReceiver.EXTRA_USER_ID, String.valueOf(Math.abs(random.nextLong() % 1000000000000000000L)))
                    .putString(PushMessageReceiver.EXTRA_CHANNEL_ID, String.valueOf(Math.abs(random.nextLong() % 10000000000000000L)))
                    .commit();
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, prefs.getString(PushMessageReceiver.EXTRA_USER_ID, null));
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, prefs.getString(PushMessageReceiver.EXTRA_CHANNEL_ID, null));
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(random.nextInt(Integer.MAX_VALUE)));
        context.sendBroadcast(intent);
    }
}
