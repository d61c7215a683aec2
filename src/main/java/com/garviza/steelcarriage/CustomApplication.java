package com.garviza.steelcarriage;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.Address;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.SplashActivity;
import com.garviza.steelcarriage.baidu.geo.LocationHelper;
import com.garviza.steelcarriage.net.RequestContext;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用程序类, 持有唯一的数据缓存工具
 */
public class CustomApplication extends Application {
    private static DataCacheHelper sDataCache;

    /**
     * True while one of the app's activities is resumed (set by BaseActivity).
     */
    private boolean mIsAppShowing = false;

    /**
     * Requests sent by the application itself (updatePush) go out under this context.
     */
    private final RequestContext mRequestContext = new RequestContext() {
        private final Object mRequestTag = new Object();

        @Override
        public Context getAppContext() {
            return getApplicationContext();
        }

        @Override
        public Object getRequestTag() {
            return mRequestTag;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sDataCache = new DataCacheHelper(getApplicationContext());
        Logger.addLogAdapter(new AndroidLogAdapter());

        // 启动百度推送(api_key取自manifest), 绑定结果由BaiduPushReceiver.onBind接收
        try {
            String apiKey = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("api_key");
            PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, apiKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 崩溃时记录标记(闪屏页据此提示), 再交给原来的处理器
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    getDataCache().setAppCrash(true);
                } finally {
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(thread, ex);
                    }
                }
            }
        });

        // 启动时定位一次, 所在城市作为登录地区(登录时的loginDq)
        LocationHelper.getInstance(this).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onGotLocation(Address address) {
                if (address != null && !TextUtils.isEmpty(address.city)) {
                    getDataCache().setLoginArea(address.city);
                }
            }
        });
    }

    public static DataCacheHelper getDataCache() {
        return sDataCache;
    }

    public void setAppShowing(boolean isAppShowing) {
        mIsAppShowing = isAppShowing;
    }

    public boolean isAppShowing() {
        return mIsAppShowing;
    }

    /**
     * 重新启动应用: 清除当前任务, 从闪屏页开始(主页会打开保存的下一个页面)
     */
    public void relaunchApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 回到主页(主页会打开保存的下一个页面), 可在任意线程调用
     */
    public void recreateMain() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CustomApplication.this, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * 用户已登录时, 把百度推送的绑定信息补登录到服务器
     */
    public void updatePush() {
        DataCacheHelper cache = getDataCache();
        String userId = cache.getUserId();
        if (TextUtils.isEmpty(cache.getHydm()) || TextUtils.isEmpty(userId)) {
            return;
        }
        RequestManager.supplement(mRequestContext, userId, cache.getBaiduAppId(),
                cache.getBaiduUserId(), cache.getBaiduChannelId(), cache.getLoginArea());
    }
}
