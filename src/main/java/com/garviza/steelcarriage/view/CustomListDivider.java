/*
 * RecyclerView item decoration that draws a drawable between neighbouring rows of a linear list,
 * vertical or horizontal. getItemOffsets reserves a gap after every item except the last, and
 * onDraw paints the drawable into exactly that gap. Both methods must therefore agree on the size
 * from getSize and on skipping the last item. The divider is inset at both ends by a dp amount
 * that is converted to pixels once.
 */
package com.garviza.steelcarriage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 列表分割线: 在相邻两行之间画出给定的drawable
 */
public class CustomListDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    private final int mInset;

    /**
     * @param context
     * @param drawableId 分割线drawable
     * @param orientation 列表方向, LinearLayoutManager.VERTICAL(1)或HORIZONTAL(0)
     * @param insetDp 分割线两端缩进(dp)
     */
    public CustomListDivider(Context context, int drawableId, int orientation, float insetDp) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
        // For example, 16 dp at density 2.0 gives 32 px, and the cast truncates any fraction.
        mInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, insetDp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The thickness is measured along the scroll direction: the drawable's intrinsic height for a
     * vertical list and its width otherwise, so any orientation other than VERTICAL counts as
     * horizontal. Drawables with no intrinsic size, such as a plain colour, report -1, so 1 px is
     * used instead.
     */
    private int getSize() {
        int size = mOrientation == LinearLayoutManager.VERTICAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // 最后一行之后不画
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            // No gap is reserved for the last item (index itemCount - 1, for example 9 of 10) or
            // for a view not yet bound to an adapter position.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, getSize());
        } else {
            outRect.set(0, 0, getSize(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = getSize();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider starts just past the child's bottom margin and follows its
                // translation, so it moves along with an animating row.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft() + mInset, top,
                        parent.getWidth() - parent.getPaddingRight() - mInset, top + size);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop() + mInset,
                        left + size, parent.getHeight() - parent.getPaddingBottom() - mInset);
            }
            mDivider.draw(c);
        }
    }
}
