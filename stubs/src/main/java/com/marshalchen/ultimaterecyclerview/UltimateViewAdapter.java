// Stand-in for the UltimateRecyclerView library (not served): only the members this app calls.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Adapter with an optional header row (customHeaderView, position 0), the data rows, and the
 * load-more view as a footer row while load-more is enabled.
 */
public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    static final int TYPE_ITEM = 0;
    static final int TYPE_HEADER = 1;
    static final int TYPE_FOOTER = 2;

    /** Null means no header row. */
    protected View customHeaderView = null;

    private View customLoadMoreView = null;
    private boolean loadMoreEnabled = true;

    /** Holder for a header or footer row wrapping the given view. */
    public abstract VH getViewHolder(View view);

    /** Holder for a data row. */
    public abstract VH onCreateViewHolder(ViewGroup parent);

    /** Number of data rows, without header and footer. */
    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setCustomLoadMoreView(View view) {
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        customLoadMoreView = view;
        notifyDataSetChanged();
    }

    /** Called by UltimateRecyclerView.enableLoadmore/disableLoadmore. */
    void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled == enabled) {
            return;
        }
        boolean hadFooter = hasFooter();
        loadMoreEnabled = enabled;
        if (hadFooter && !hasFooter()) {
            notifyItemRemoved(getItemCount());
        } else if (!hadFooter && hasFooter()) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private boolean hasFooter() {
        return customLoadMoreView != null && loadMoreEnabled;
    }

    /** Adds item to list at position (a data index) and shows the new row. */
    public <T> void insert(List<T> list, T item, int position) {
        list.add(position, item);
        notifyItemInserted(customHeaderView != null ? position + 1 : position);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return getViewHolder(customHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            // Each footer holder gets a frame of its own (the list may keep an old footer holder
            // while it makes a new one); the one load-more view moves into the frame on screen.
            FrameLayout frame = new FooterFrame(parent);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return getViewHolder(frame);
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        if (holder.itemView instanceof FooterFrame && customLoadMoreView.getParent() != holder.itemView) {
            if (customLoadMoreView.getParent() != null) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            ((ViewGroup) holder.itemView).addView(customLoadMoreView);
        }
    }

    private static class FooterFrame extends FrameLayout {
        FooterFrame(ViewGroup parent) {
            super(parent.getContext());
        }
    }
}
