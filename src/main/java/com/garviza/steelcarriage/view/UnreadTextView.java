/*
 * TextView badge for an unread count: setCount hides it below 1, shows the number at 12sp up to
 * 99, and shows "99+" at a smaller 10sp above that.
 */
package com.garviza.steelcarriage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnreadTextView extends TextView {
    /**
     * Both shorter constructors chain to the three-argument one with defStyle 0.
     */
    public UnreadTextView(Context context) {
        this(context,null);
    }

    public UnreadTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UnreadTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For example, 0 hides the badge and clears it, 5 shows "5", and 150 shows "99+". setTextSize
     * takes sp units.
     */
    public void setCount(int count){
        if (count < 1) {
            setVisibility(GONE);
            setText("");
        }else if (count > 99) {
            setVisibility(VISIBLE);
            setText("99+");
            setTextSize(10);
        }else{
            setVisibility(VISIBLE);
            setText(String.valueOf(count));
            setTextSize(12);
        }
    }
}
