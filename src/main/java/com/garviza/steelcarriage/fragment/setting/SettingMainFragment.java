/*
 * Runs a settings screen whose rows open the message center, profile completion, password reset
 * and about page, and which also clears the disk cache, checks for a new version and logs out.
 * Layout and listeners are bound once when the lazy view is created; every later start recomputes
 * the cache size on a worker thread and asks the server for the unread message count. Server
 * replies arrive through the event methods, which move to the UI thread to update the unread badge
 * or show update dialogs. Logout sends its request and then starts a one-second timer that clears
 * the stored login and relaunches the app.
 */
package com.garviza.steelcarriage.fragment.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.account.ResetPwdFirstActivity;
import com.garviza.steelcarriage.activity.mine.CompleteRegistrationActivity;
import com.garviza.steelcarriage.activity.mine.MsgCenterActivity;
import com.garviza.steelcarriage.activity.mine.WebActivity;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.Version;
import com.garviza.steelcarriage.event.RefreshUnreadEvent;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.net.ErrorInfo;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.account.VersionResult;
import com.garviza.steelcarriage.net.data.setting.UnreadMsgCountResult;
import com.garviza.steelcarriage.util.GDUtils;
import com.garviza.steelcarriage.view.DialogHelper;
import com.garviza.steelcarriage.view.UnreadTextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SettingMainFragment extends BaseFragment {

    private View llMsg;
    private View llUserDetail;
    private View llUpdatePassword;
    private View llAbout;
    private View llClear;
    private View rlVersion;

    /**
     * Badge showing the unread count; written only through refreshView.
     */
    private UnreadTextView mUnreadCount;

    /**
     * Request code used when the password reset screen is started for a result.
     */
    private static final int TO_RESET_PASSWORD = 100;

    /**
     * Last unread count parsed from the server reply, 0 when the reply is empty.
     */
    private int unMsgCount = 0;
    private TextView cacheSizeText;
    private Button btnQuitApp;
    /**
     * Timer and task for the logout countdown; initTimer replaces both each time it runs.
     */
    private Timer t;
    private TimerTask tt;
    /**
     * Milliseconds left in the logout countdown, reset to 2000 by initTimer and reduced by 1000 on
     * each tick.
     */
    private long time;


    /**
     * Factory with no arguments; the fragment carries no bundle state.
     */
    public static SettingMainFragment newInstance() {
        SettingMainFragment settingMainFragment = new SettingMainFragment();
        return settingMainFragment;
    }

    private CustomOnClickListener llMsgCenterClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            Intent intent = new Intent(getActivity(), MsgCenterActivity.class);
            startActivity(intent);
        }
    };
    private CustomOnClickListener llUserDetailCenterClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            Intent intent = new Intent(getActivity(), CompleteRegistrationActivity.class);
            startActivity(intent);
        }
    };
    private CustomOnClickListener llUpdatePasswordClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            Intent intent = new Intent(getActivity(), ResetPwdFirstActivity.class);
            intent.putExtra("key_reset_password_from", 2);
            // Started for a result under TO_RESET_PASSWORD, and the extra tells the reset screen
            // which entry point opened it.
            startActivityForResult(intent, TO_RESET_PASSWORD);
        }
    };
    private CustomOnClickListener llAboutCenterClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("key_title", "关于");
            intent.putExtra("key_contents", "http://mobile.company.example/tsmobile/assets/about.html");
            startActivity(intent);
        }
    };
    private CustomOnClickListener llClearCenterClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            // The progress dialog is shown before the worker thread starts and is dismissed only
            // in the UI runnable after the deletion has finished.
            showProgressDialog("");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Deletion runs off the main thread; an IOException is only printed, and
                        // the success dialog below still appears.
                        GDUtils.deleteFolderFile(GDUtils.getDiskCacheDir(getActivity()).getAbsolutePath(), false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The size label is blanked rather than set to a zero size, which
                            // matches refreshCacheSize leaving the label alone when it measures 0.
                            cacheSizeText.setText("");
                            dismissProgressDialog();
                            DialogHelper.showNoticeDialog(getActivity(), "", "清理成功", "确定", true, null);
                        }
                    });
                }
            }).start();
        }
    };
    private CustomOnClickListener rlVersionCenterClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            showProgressDialog("");
            // The reply comes back as a VersionResult event, whose handler dismisses this progress
            // dialog.
            RequestManager.version(SettingMainFragment.this);
        }
    };
    private CustomOnClickListener btnQuitAppClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View view) {
            super.onClick(view);
            // Confirming runs toLogout and then initTimer right away, so the countdown starts
            // without waiting for the logout reply. The login is cleared about one second later
            // even when toLogout sent nothing.
            DialogHelper.showConfirmDialog(getActivity(), "", "确定要退出吗?", "确定", "取消", v -> {
                toLogout();
                initTimer();
            }, null);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = 2000;
            if ((time -= 1000) <= 0) {
                getDataCache().removeLoginInfo();
                ((CustomApplication) getApplicationContext()).relaunchApp();
            }

        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // setContentView has to run before initViews, because every findViewById there looks up
        // views in this layout.
        super.onCreateViewLazy(savedInstanceState);
        setHideContentWhileLoading(false);
        setContentView(R.layout.fragment_setting_main);
        initViews();
    }

    @Override
    protected void onFragmentStartLazy() {
        // Runs on each start, so the cache size and unread count are fetched again whenever the
        // screen comes back.
        super.onFragmentStartLazy();
        refreshCacheSize();
        requestData();
    }


    private void initViews() {
        llMsg = findViewById(R.id.ll_msg);
        llUserDetail = findViewById(R.id.ll_user_detail);
        llUpdatePassword = findViewById(R.id.ll_update_password);
        llAbout = findViewById(R.id.ll_about);
        llClear = findViewById(R.id.ll_clear);
        rlVersion = findViewById(R.id.rl_version);

        mUnreadCount = (UnreadTextView) findViewById(R.id.tv_msg_num);

        llMsg.setOnClickListener(llMsgCenterClickListener);
        llUserDetail.setOnClickListener(llUserDetailCenterClickListener);
        llUpdatePassword.setOnClickListener(llUpdatePasswordClickListener);
        llAbout.setOnClickListener(llAboutCenterClickListener);
        llClear.setOnClickListener(llClearCenterClickListener);
        rlVersion.setOnClickListener(rlVersionCenterClickListener);

        btnQuitApp = (Button) findViewById(R.id.btn_quit_app);
        btnQuitApp.setOnClickListener(btnQuitAppClickListener);

        cacheSizeText = (TextView) findViewById(R.id.tv_clear_cache_size);
        View versionIcon = findViewById(R.id.iv_version_icon);
        // A long press on the version icon, not a tap, shows the build label; a tap on the version
        // row runs the update check.
        versionIcon.setOnLongClickListener(mVersionOnLongClickListener);
    }

    private View.OnLongClickListener mVersionOnLongClickListener = (view) -> {
        DialogHelper.showNoticeDialog(getActivity(), "", "当前版本 Build286", "确定", true, null);
        return true;
    };

    /**
     * Public so other code can set the badge; the count reply also comes through here.
     */
    public void refreshView(int count) {
        mUnreadCount.setCount(count);
    }

    /**
     * The request is sent only when a login exists with a non-empty hydm and userid and a nonzero
     * getFlag00(); in any other case nothing is sent and the badge keeps its old value.
     */
    private void requestData() {
        HashMap<String, Object> params = new HashMap<>();
        LoginEntity loginUser = getDataCache().getLoginEntity();
        if (loginUser != null) {
            if (!TextUtils.isEmpty(loginUser.getHydm()) && !TextUtils.isEmpty(loginUser.getUserid()) && loginUser.getFlag00() != 0) {
                params.put("hydm", loginUser.getHydm());
                params.put("userid", loginUser.getUserid());
                RequestManager.getUnreadMsgCount(this, params);
            }
        }
    }

    // 收到推送消息后重新请求未读数
    public void onEventBackgroundThread(RefreshUnreadEvent event) {
        // Re-sends the same unread count request as the start path, so a push message refreshes
        // the badge without restarting the fragment.
        requestData();
    }

    public void onEventBackgroundThread(UnreadMsgCountResult event) {
        // All handling is wrapped in runOnUiThread so that the badge update runs on the main
        // thread, whatever thread delivers the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    String num = event.getSdata();
                    if (TextUtils.isEmpty(num)) {
                        unMsgCount = 0;
                    } else {
                        // The server sends the count as a string; for example "3" becomes 3 and
                        // the badge shows 3.
                        unMsgCount = Integer.parseInt(num);
                    }
                    refreshView(unMsgCount);
                }
            }
        });
    }

    public void onEventBackgroundThread(VersionResult result) {
        // Dismissing the dialog first means a failed reply also clears the spinner started by the
        // version row.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (result.isReturnOk()) {
                    final Version version = result.getSdata();
                    if (version != null) {
                        String newVer = version.getNewversion();
                        // The flag picks the case: below 0 means no update, 1 means a forced
                        // update, and any other value of 0 or more means an optional update.
                        int updateFlag = GDUtils.shouldUpdate(getActivity(), newVer);
                        if (updateFlag < 0) {//没有新版本
                            showToast("已是最新版本");
                            return;
                        } else {//有新版本
                            String title = getString(R.string.app_name) + "有更新啦";
                            String content = version.getUpdatemsg();

                            // For example, flag 1 gives a "退出" button that finishes the activity,
                            // while flag 0 gives "稍后", whose listener does nothing.
                            final boolean forceUpdate = (updateFlag == 1);
                            String s = forceUpdate ? "退出" : "稍后";
                            DialogHelper.showConfirmDialog(getActivity(), title, content,
                                    "去下载", s, forceUpdate, forceUpdate,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String downloadUrl = version.getDownloadurl();
                                            if (TextUtils.isEmpty(downloadUrl)) {
                                                // Used when the reply has no download address, so
                                                // the download button always opens something in the
                                                // browser.
                                                downloadUrl = "http://download.company.example/app/index.htm";
                                            }
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                                            startActivity(intent);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (forceUpdate) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // A successful reply with no version data is treated the same as being up
                        // to date.
                        showToast("已是最新版本");
                    }
                } else {
                    // A failed reply shows the message that ErrorInfo builds from the result, not
                    // a fixed text.
                    showToast(ErrorInfo.parseError(result));
                }
            }
        });
    }

    final void toLogout() {
        HashMap<String, Object> params = new HashMap<>();
        LoginEntity loginUser = getDataCache().getLoginEntity();
        // The request is skipped when no login exists or its userid is empty; in that case no
        // progress dialog is shown either.
        if (loginUser != null && !TextUtils.isEmpty(loginUser.getUserid())) {
            params.put("hydm", loginUser.getHydm());
            params.put("userid", loginUser.getUserid());
            showProgressDialog("");
            RequestManager.toLogout(this, params);
        }
    }

    // Ticks once a second; after the countdown runs out the login is cleared and the app relaunched
    final void initTimer() {
        // With a 2000 ms start and 1000 ms ticks beginning at once, the first tick leaves 1000 and
        // the second reaches 0, so the relaunch comes about one second after confirmation.
        time = 2000;
        // A Handler built with no Looper argument uses the calling thread's Looper. Because this
        // runs from a click, the timer thread's messages are handled on the main thread, where the
        // views and app relaunch can be touched.
        Handler han = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if ((time -= 1000) <= 0) {
                    // The timer is cancelled before the relaunch so that no further ticks arrive
                    // during or after it.
                    t.cancel();
                    getDataCache().removeLoginInfo();
                    ((CustomApplication) getApplicationContext()).relaunchApp();
                }

            }
        };

        // A fresh Timer is made on each call, since a cancelled java.util.Timer cannot schedule
        // again.
        t = new Timer();
        tt = new TimerTask() {
            public void run() {
                han.sendEmptyMessage(1);
            }
        };
        t.schedule(tt, 0, 1000);
    }

    private void refreshCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The size stays 0 if measuring throws, and the exception is only printed.
                float size = 0;
                try {
                    size = GDUtils.getFolderSize(GDUtils.getDiskCacheDir(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final float sizeFinal = size;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label changes only for a positive size; an empty or unreadable cache
                        // keeps whatever text it had, such as the blank set after clearing.
                        if (sizeFinal > 0) {
                            cacheSizeText.setText(GDUtils.formatFileSizeText(sizeFinal));
                        }
                    }
                });
            }
        }).start();
    }

}
