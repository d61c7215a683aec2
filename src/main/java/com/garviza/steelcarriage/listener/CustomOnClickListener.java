package com.garviza.steelcarriage.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击的单击监听器, 子类在onViewClick中处理点击
 * <p>
 * A click within MIN_CLICK_DELAY_TIME of the last handled one is ignored, and so is a call to
 * onClick made from inside onViewClick (the super.onClick(v) call some listeners start with).
 */
public abstract class CustomOnClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime = -MIN_CLICK_DELAY_TIME;
    private boolean mIsClicking = false;

    public abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mIsClicking || now - mLastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        mLastClickTime = now;
        mIsClicking = true;
        try {
            onViewClick(v);
        } finally {
            mIsClicking = false;
        }
    }
}
