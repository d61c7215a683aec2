// Stand-in for the Baidu push SDK (not served): only the members this app calls.
package com.baidu.android.pushservice;

public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}
