/*
 * Reads a Result's errmsg: an empty message is replaced by a fallback network-failure text, and a
 * message containing a negation word together with a login word counts as an expired session.
 */
package com.garviza.steelcarriage.net;

import android.text.TextUtils;

import com.garviza.steelcarriage.net.data.Result;

public class ErrorInfo {
    public static final String ERROR_CODE_CONNECTION_FAIL = "-1000";
    private static final String NETWORK_FAIL = "哎呀,网络貌似不太给力";

    public static int RESULT_CODE_ERROR = -100;

    public static String parseError(Result result) {
        String msg = result.getErrmsg();
        if (TextUtils.isEmpty(msg)) {
            msg = NETWORK_FAIL;
        }
        return msg;
    }

    /**
     * Expiry is judged from the message text only, never from the code; a null result throws here,
     * which the executor's catch turns into the format-error Result.
     */
    public static boolean isSessionExpired(Result result) {
        String msg = result.getErrmsg();
        if (!TextUtils.isEmpty(msg)) {
            if ((msg.contains("没有") || msg.contains("未"))
                    && (msg.contains("登录") || msg.contains("登陆"))) {
                return true;
            }
        }
        return false;
    }

}
