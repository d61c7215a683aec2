/*
 * A RecyclerView subclass from UltimateRecyclerView that init configures. It sets a vertical
 * linear layout and fade animations, gives the adapter a footer that shows loading, and installs
 * load-more and pull-to-refresh listeners. Call init once with the list's adapter.
 */
package com.garviza.steelcarriage.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

public class BaseRecyclerListView extends UltimateRecyclerView {

	private LoadingMoreView mLoadingMoreView;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Starts true and gates the load-more check in init.
	 */
	private boolean mHasMoreItems = true;  // 是否还有更多列表item

	public BaseRecyclerListView(Context context) {
		super(context);
	}

	public BaseRecyclerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRecyclerListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void init(final Context context, final BaseListAdapter adapter) {

		mLayoutManager = new LinearLayoutManager(context);
		this.setLayoutManager(mLayoutManager);
		this.setItemAnimator(new FadeInAnimator());
		// Adds and removes fade over 300 ms, and a change duration of 0 redraws changed rows
		// without animating.
		this.getItemAnimator().setAddDuration(300);
		this.getItemAnimator().setRemoveDuration(300);
		this.getItemAnimator().setChangeDuration(0);

		// The footer is inflated with no parent and put in the loading state before the adapter
		// gets it.
		mLoadingMoreView = (LoadingMoreView) LayoutInflater.from(context).inflate(R.layout.loading_more_view, null);
		mLoadingMoreView.showLoading();
		adapter.setCustomLoadMoreView(mLoadingMoreView);

		this.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
		  @Override
		  public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

				int count = adapter.getAdapterItemCount();
				// 满页且还有更多时才需要加载下一页，目前不做任何处理
				if ( (count/10 + 1) > 1 && (count % 10 == 0) && mHasMoreItems ) {
				}
		  }
		});

		this.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}
		});
	}
}
