// Stand-in for the ViewPagerIndicator library of com.shizhefei (not served): only the members this app calls.
package com.shizhefei.view.indicator.transition;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/** Colours the text of the selected tab with the selected colour and the other tabs' text with the other. */
public abstract class OnTransitionTextListener {

    private int mSelectColor = 0xFF000000;
    private int mUnSelectColor = 0xFF808080;

    /** The text view inside a tab's view whose colour follows the selection. */
    public abstract TextView getTextView(View tabItemView, int position);

    /** Takes colour resource ids. */
    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        mSelectColor = ContextCompat.getColor(context, selectColorId);
        mUnSelectColor = ContextCompat.getColor(context, unSelectColorId);
        return this;
    }

    /** Called by the indicator for each tab whenever the selection changes. */
    public void onTransition(View tabItemView, int position, boolean selected) {
        TextView textView = getTextView(tabItemView, position);
        if (textView != null) {
            textView.setTextColor(selected ? mSelectColor : mUnSelectColor);
        }
    }
}
