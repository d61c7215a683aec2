// Stand-in for the ViewPagerIndicator library of com.shizhefei (not served): only the members this app calls.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * A horizontally scrolling row of the adapter's tab views (sharing the width when they fit), with
 * the scroll bar drawn under the selected tab. Tapping a tab selects it.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final LinearLayout mTabs;
    private ColorBar mScrollBar;
    private OnTransitionTextListener mTransitionListener;
    private OnItemSelectListener mOnItemSelectListener;
    private int mCurrentItem = 0;
    // where the bar is drawn: between tab mBarPosition and the next one, by mBarOffset
    private int mBarPosition = 0;
    private float mBarOffset = 0;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransitionListener = listener;
        updateTabs();
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    /** Replaces the tabs with the adapter's tab views. */
    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        mTabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, null, mTabs);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position, true);
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelected(position);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (mCurrentItem >= adapter.getCount()) {
            mCurrentItem = 0;
        }
        setCurrentItem(mCurrentItem, false);
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean anim) {
        if (item < 0 || item >= mTabs.getChildCount()) {
            return;
        }
        mCurrentItem = item;
        mBarPosition = item;
        mBarOffset = 0;
        updateTabs();
        View tab = mTabs.getChildAt(item);
        // bring the selected tab to the middle when the tabs are wider than the view
        int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        if (anim) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
        invalidate();
    }

    /** Moves the bar with the pager while a page is being dragged. */
    void onPageScrolled(int position, float offset) {
        mBarPosition = position;
        mBarOffset = offset;
        invalidate();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setSelected(i == mCurrentItem);
            if (mTransitionListener != null) {
                mTransitionListener.onTransition(tab, i, i == mCurrentItem);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollBar == null || mBarPosition < 0 || mBarPosition >= mTabs.getChildCount()) {
            return;
        }
        View tab = mTabs.getChildAt(mBarPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mBarOffset > 0 && mBarPosition + 1 < mTabs.getChildCount()) {
            View next = mTabs.getChildAt(mBarPosition + 1);
            left += (next.getLeft() - left) * mBarOffset;
            right += (next.getRight() - right) * mBarOffset;
        }
        mScrollBar.draw(canvas, mTabs.getLeft() + left, mTabs.getLeft() + right, getHeight());
    }
}
