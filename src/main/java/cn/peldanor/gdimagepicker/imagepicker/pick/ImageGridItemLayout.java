/*
 * Provides a FrameLayout that can force its height to equal its width, or its width to equal its
 * height, so that grid cells come out square. The constructor that takes attributes reads the two
 * flags from XML. onMeasure then rewrites one measure spec to EXACTLY the other side's size before
 * FrameLayout measures the children. Both flags are static, so the last instance inflated with
 * attributes sets them for every instance, including ones built with the Context-only constructor.
 */
package cn.peldanor.gdimagepicker.imagepicker.pick;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.peldanor.gdimagepicker.imagepicker.R;

/**
 * Layout that can match its height to its width, or its width to its height.
 */
public class ImageGridItemLayout extends FrameLayout {

    @SuppressWarnings("unused")
    private static final String TAG = "ImageGalleryItemLayout";
    /**
     * Static, so these are shared by every instance of the class rather than held per view.
     */
    private static boolean mMatchHeightToWidth;
    private static boolean mMatchWidthToHeight;

    public ImageGridItemLayout(Context context) {
        super(context);
    }

    public ImageGridItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ImagePicker, 0, 0);

        try {
            mMatchHeightToWidth = arr.getBoolean(
                    R.styleable.ImagePicker_matchHeightToWidth, false);
            mMatchWidthToHeight = arr.getBoolean(
                    R.styleable.ImagePicker_matchWidthToHeight, false);
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading an
            // attribute throws.
            arr.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides come from this pass's specs.
        int width = Math.max(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumWidth());
        // Each size is raised to the suggested minimum. For example, a spec size of 0 with a
        // minimum of 48 gives 48.
        int height = Math.max(MeasureSpec.getSize(heightMeasureSpec), getSuggestedMinimumHeight());
        // If both flags are set, matching height to width wins.
        if (mMatchHeightToWidth) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            // The height spec becomes EXACTLY the width. For example, width 120 gives 120.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else if (mMatchWidthToHeight) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            // The width spec becomes EXACTLY the height. For example, a height of 200 gives a
            // width of 200.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // FrameLayout measures the children and sets the final measured size from the rewritten
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
