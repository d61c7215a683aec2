// Stand-in for the ViewPagerIndicator library of com.shizhefei (not served): only the members this app calls.
package com.shizhefei.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Number of pages kept ready on each side of the current one. */
    public void setPrepareNumber(int prepareNumber) {
        setOffscreenPageLimit(prepareNumber);
    }
}
