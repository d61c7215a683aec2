/*
 * Decides what happens at launch. It shows an optional crash notice, then asks the server for the
 * latest version and offers an update if one is needed. It then tries a silent login with the
 * cached account and password before opening MainTabActivity. One Handler holds two timers:
 * mLoginRunnable is a 5000 ms fallback that starts login if the version reply is late, and
 * mHideRunnable opens the main screen and finishes this one. Each reply handler cancels the timer
 * it supersedes, and onDestroy clears both.
 */
package com.garviza.steelcarriage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseFullScreenActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.Version;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.account.ToLoginOrSupplementResult;
import com.garviza.steelcarriage.net.data.account.VersionResult;
import com.garviza.steelcarriage.util.GDUtils;
import com.garviza.steelcarriage.view.DialogHelper;

import java.util.HashMap;

//闪屏页
public class SplashActivity extends BaseFullScreenActivity {
    /**
     * Wait before opening the main screen when no credentials are cached; after a login reply the
     * wait is 0 instead.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 2000;
    /**
     * How long checkVersion waits for the version reply before starting login anyway.
     */
    private static final int REQUEST_DELAY_MILLIS = 5000;

    /**
     * Created with the activity on the UI thread, so both runnables run there, and removeCallbacks
     * on this one Handler can cancel either of them.
     */
    private Handler mHideHandler = new Handler();
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            goToMainActivity();
        }
    };

    private Runnable mLoginRunnable = new Runnable() {
        @Override
        public void run() {
            startLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The flag is cleared right after the notice is shown, so the notice appears on one launch
        // only; the version check waits until the user confirms it.
        boolean bCrash = getDataCache().getAppCrash();
        if (bCrash) {
            String message = getContext().getString(R.string.app_name) + "已从一个错误中恢复。我们已记录此问题并会尽快修复。";
            DialogHelper.showNoticeDialog(getContext(), "", message, "确定", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkVersion();
                }
            });
            getDataCache().setAppCrash(false);

        } else {
            checkVersion();
        }
    }

    //检查版本更新
    private void checkVersion() {
        // Removing first keeps a single pending timeout even if checkVersion runs twice, as it can
        // after the crash notice.
        mHideHandler.removeCallbacks(mLoginRunnable);
        mHideHandler.postDelayed(mLoginRunnable, REQUEST_DELAY_MILLIS);
        RequestManager.version(getRequestContext());
    }

    private void startLogin() {
        // Both the timeout and the version reply lead here, so requests still tied to this
        // activity, such as a version check that outlived the 5000 ms timeout, are cancelled
        // before the login request goes out.
        RequestManager.cancelRequestsByActivity(this);
        String account = getDataCache().getUserAccount();
        // The cached password is the double MD5 that LoginActivity stores when auto-login is
        // checked, and it is sent as is; an empty value means auto-login was off.
        String password = getDataCache().getUserPassword();

        //如果账号和密码没有缓存的话，直接跳到主页
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("account", account);
        params.put("pwd", password);
        params.put("typ", 1);
        params.put("appId", getDataCache().getBaiduAppId());
        params.put("userId", getDataCache().getBaiduUserId());
        params.put("channelId", getDataCache().getBaiduChannelId());
        params.put("loginDq", getDataCache().getLoginArea());

        // The reply is handled in onEventBackgroundThread(ToLoginOrSupplementResult); no timer is
        // set on this path, so the main screen opens once that reply comes.
        RequestManager.toLoginOrSupplement(this, params);
    }

    public void onEventBackgroundThread(final ToLoginOrSupplementResult event) {
        // Dropping any pending open-main timer before this reply's own delayedHide(0) keeps a
        // single scheduled start of MainTabActivity.
        mHideHandler.removeCallbacks(mHideRunnable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    LoginEntity loginEntity = event.getSdata();
                    if (loginEntity != null) {
                        getDataCache().setCookieValid(true);
                        getDataCache().saveLoginEntity(loginEntity);
                    }
                } else {
                    // A failed login only clears the cached session; the app still goes on to the
                    // main screen.
                    getDataCache().clearLoginEntity();
                }
                delayedHide(0);
            }
        });
    }

    public void onEventBackgroundThread(final VersionResult result) {
        // The reply has arrived, so the 5000 ms fallback must not start a second login.
        mHideHandler.removeCallbacks(mLoginRunnable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isReturnOk()) {
                    final Version version = result.getSdata();
                    if (version != null) {
                        String newVer = version.getNewversion();
                        // A flag of 0 or more means an update is offered; a flag of 1 makes it
                        // compulsory, turning the cancel button into an exit.
                        int updateflag = GDUtils.shouldUpdate(getContext(), newVer);
                        if (updateflag >= 0) {//需要升级
                            String title = getString(R.string.app_name) + "有更新啦";
                            String content = version.getUpdatemsg();
                            final boolean bExit = updateflag == 1;
                            String cancel = bExit ? "退出" : "稍后";

                            DialogHelper.showConfirmDialog(getContext(), title, content, "去下载", cancel, false, false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String url = version.getDownloadurl();
                                            // An empty download URL falls back to a fixed download
                                            // page.
                                            url = TextUtils.isEmpty(url) ? "http://app.example/download/index.htm" : url;
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            startActivity(intent);
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (bExit) {
                                                finish();
                                            } else {
                                                startLogin();
                                            }
                                        }
                                    }
                            );
                            // Returning here holds login until the dialog's cancel button is
                            // pressed; a failed reply, missing data or a negative flag all fall
                            // through to startLogin below.
                            return;
                        }
                    }
                }
                startLogin();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A splash left early neither logs in nor opens the main screen later.
        mHideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Replaces any pending open-main timer, so the last call decides when MainTabActivity starts.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    final void goToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

}
