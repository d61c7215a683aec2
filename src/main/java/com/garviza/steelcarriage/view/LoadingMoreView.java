/*
 * Footer row for a list: a small spinner next to a grey label, centred, with 10 dp padding. The
 * constructor builds both children in code and starts in the loading state. showLoading and
 * showNoMore only toggle the spinner's visibility and the label text.
 */
package com.garviza.steelcarriage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载更多View(布局loading_more_view的根): 加载中 / 没有更多
 */
public class LoadingMoreView extends LinearLayout {

    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingMoreView(Context context) {
        this(context, null);
    }

    public LoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 10 dp in pixels, reused for the outer padding and for the gap between the spinner and
        // the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#888888"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setPadding(padding, 0, 0, 0);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        showLoading();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inflated without a parent, the list gives it wrap_content; it takes the full width so
        // the content stays centred.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // For example, AT_MOST 1080 px becomes EXACTLY 1080 px, while UNSPECIFIED and EXACTLY
            // widths pass through unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText("正在加载...");
    }

    /**
     * 显示没有更多数据
     */
    public void showNoMore() {
        // GONE rather than INVISIBLE, so the label alone is centred without an empty spinner slot
        // beside it.
        mProgressBar.setVisibility(GONE);
        mTextView.setText("没有更多了");
    }
}
