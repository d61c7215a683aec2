// Stand-in for the MaterialDesign views library of com.gc (not served): only the members this app calls.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A square check box: an outlined square when unchecked, a filled square with a tick when
 * checked. A tap toggles it and tells the listener; setChecked does not.
 */
public class CheckBox extends View {

    public interface OnCheckListener {
        void onCheck(CheckBox view, boolean check);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mCheck = false;
    private OnCheckListener mOnCheckListener;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean check) {
        mCheck = check;
        invalidate();
    }

    public void setOncheckListener(OnCheckListener listener) {
        mOnCheckListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mCheck);
        if (mOnCheckListener != null) {
            mOnCheckListener.onCheck(this, mCheck);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float stroke = side / 12;
        float l = (getWidth() - side) / 2 + side / 6;
        float t = (getHeight() - side) / 2 + side / 6;
        float s = side * 2 / 3;
        mPaint.setStrokeWidth(stroke);
        if (mCheck) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFF4CAF50);
            canvas.drawRect(l, t, l + s, t + s, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawLine(l + s * 0.2f, t + s * 0.5f, l + s * 0.42f, t + s * 0.72f, mPaint);
            canvas.drawLine(l + s * 0.42f, t + s * 0.72f, l + s * 0.8f, t + s * 0.28f, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x55000000);
            canvas.drawRect(l, t, l + s, t + s, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawRect(l, t, l + s, t + s, mPaint);
        }
    }
}
