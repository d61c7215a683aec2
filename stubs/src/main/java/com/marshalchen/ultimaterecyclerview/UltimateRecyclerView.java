// Stand-in for the UltimateRecyclerView library (not served): only the members this app calls.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView inside a pull-to-refresh layout. While load-more is enabled the adapter shows its
 * load-more view as the last row, and the listener is told once each time the list reaches its end.
 */
public class UltimateRecyclerView extends FrameLayout {

    public RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UltimateViewAdapter mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnabled = true;
    // item count at which loadMore was last called (no second call while that page loads), -1 once the data is reset
    private int mLoadMoreCalledAt = -1;

    public UltimateRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
        // no pull-to-refresh until a refresh listener is set
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(getContext());
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        int lastVisible = -1;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            lastVisible = Math.max(lastVisible, mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(i)));
        }
        if (count > 0 && lastVisible == count - 1 && mLoadMoreEnabled && mOnLoadMoreListener != null && mLoadMoreCalledAt != count) {
            mLoadMoreCalledAt = count;
            mOnLoadMoreListener.loadMore(count, lastVisible);
        }
    }

    public void setAdapter(UltimateViewAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setLoadMoreEnabled(mLoadMoreEnabled);
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mLoadMoreCalledAt = -1;
                }
            });
        }
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void enableLoadmore() {
        mLoadMoreEnabled = true;
        mLoadMoreCalledAt = -1;
        if (mAdapter != null) {
            mAdapter.setLoadMoreEnabled(true);
        }
    }

    public void disableLoadmore() {
        mLoadMoreEnabled = false;
        if (mAdapter != null) {
            mAdapter.setLoadMoreEnabled(false);
        }
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(listener);
        mSwipeRefreshLayout.setEnabled(true);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }
}
