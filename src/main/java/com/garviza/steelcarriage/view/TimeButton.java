/*
 * Button that counts down after a click. The inner listener first lets an optional OnBeforeClick
 * veto the click. Otherwise it disables the button, starts a tick on the main-thread handler, and
 * only then calls the caller's listener. Each tick recomputes the time left until mEndTime and
 * reschedules itself; at zero, reset restores the initial text and re-enables the button. Calls to
 * setOnClickListener are captured, so the inner listener stays installed.
 */
package com.garviza.steelcarriage.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮: 点击后在设定时长内不可用, 显示"N秒后重发", 结束后恢复为初始文字
 */
public class TimeButton extends Button {

    private String mTextBefore = "获取验证码";
    private String mTextAfter = "秒后重发";
    private long mLength = 60 * 1000L;
    private long mEndTime;

    private OnBeforeClick mOnBeforeClick;
    private OnClickListener mOnClickListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                reset();
            } else {
                // The count rounds up so a partial second still shows: 59,001 ms left gives 60,
                // and 1 ms gives 1.
                setText(((left + 999) / 1000) + mTextAfter);
                // The wait is at most one second, or only the remainder when less is left, so the
                // last tick lands on the end time.
                mHandler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    private final OnClickListener mInnerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 返回true表示拦截这次点击
            if (null != mOnBeforeClick && mOnBeforeClick.OnBeforeClick()) {
                return;
            }
            start();
            if (null != mOnClickListener) {
                mOnClickListener.onClick(v);
            }
        }
    };

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This calls super to bypass the override below, which would store the inner listener as
        // the caller's listener and make it call itself.
        super.setOnClickListener(mInnerClickListener);
    }

    /**
     * 在Activity.onCreate中调用; 上一个实例留下的倒计时不再继续
     */
    public void onCreate(Bundle savedInstanceState) {
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
        super.setOnClickListener(mInnerClickListener);
    }

    public void setOnBeforeClick(OnBeforeClick onBeforeClick) {
        mOnBeforeClick = onBeforeClick;
    }

    /**
     * 倒计时中显示在秒数后面的文字
     */
    public TimeButton setTextAfter(String textAfter) {
        mTextAfter = textAfter;
        return this;
    }

    /**
     * 未计时时显示的文字
     */
    public TimeButton setTextBefore(String textBefore) {
        mTextBefore = textBefore;
        return this;
    }

    /**
     * 倒计时时长(毫秒)
     */
    public TimeButton setLength(long length) {
        mLength = length;
        return this;
    }

    private void start() {
        // The count is based on elapsedRealtime, so changing the wall clock neither shortens nor
        // stretches the countdown.
        mEndTime = SystemClock.elapsedRealtime() + mLength;
        setEnabled(false);
        // Drops any tick still queued, so a restart never leaves two tick loops running.
        mHandler.removeCallbacks(mTick);
        mTick.run();
    }

    /**
     * 停止倒计时, 恢复可点击状态
     */
    public void reset() {
        mHandler.removeCallbacks(mTick);
        setText(mTextBefore);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    public interface OnBeforeClick {
        /**
         * @return true 拦截点击(不开始倒计时)
         */
        boolean OnBeforeClick();
    }
}
