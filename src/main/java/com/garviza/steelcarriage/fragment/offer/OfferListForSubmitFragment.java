/*
 * Shows the logged-in user's offers as a pull-to-refresh list that pages in ten items at a time,
 * and opens a detail screen when an item is tapped. Creating the view lazily builds the list and
 * footer, then requests page one with a progress dialog. Request results arrive through the two
 * onEventBackgroundThread overloads and are replayed on the UI thread. mMaxPage, written by the
 * refresh result and read by the load-more listener, decides whether more pages are requested. A
 * sticky MainTabJumpEvent with toWhich 1 and next 0 triggers another refresh with the dialog.
 */
package com.garviza.steelcarriage.fragment.offer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.offer.OfferDetailActivity;
import com.garviza.steelcarriage.adapter.offer.OfferListAdapter;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.OfferListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.event.MainTabJumpEvent;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.offer.OfferListForSubmitLoadMoreResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForSubmitRefreshResult;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferListForSubmitFragment extends BaseFragment implements CustomOnItemClickListener {

    /**
     * Records whether the pending refresh opened the progress dialog, so the refresh callback runs
     * onInitFinish and dismisses the dialog once, then clears it.
     */
    private boolean mShouldShowInitDialog = true;

    /**
     * Stays 0 until a refresh result carries a PageEntity, which blocks load-more because the
     * listener needs page <= mMaxPage.
     */
    private int mMaxPage;

    private UltimateRecyclerView mOfferListView;
    private OfferListAdapter mOfferListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private LoadingMoreView mLoadingMoreView;

    private StickyReceiver mStickyReceiver;

    public static OfferListForSubmitFragment newInstance() {
        return new OfferListForSubmitFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // The views must exist before the refresh request, because its callback uses
        // mOfferListView and mLoadingMoreView.
        setContentView(R.layout.fragment_offer_list_all);
        initViews();

        // 刷新并获取最新第一页数据
        requestRefreshDataList(true);

        // 粘性广播接收器
        mStickyReceiver = new StickyReceiver();
    }

    @Override
    protected void onDestroyViewLazy() {
        // 释放粘性广播接收器
        EventBus.getDefault().unregister(mStickyReceiver);

        super.onDestroyViewLazy();
    }

    private void initViews() {
        // 装载列表
        mOfferListView = (UltimateRecyclerView) findViewById(R.id.urv_offer_list);
        mOfferListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mOfferListView.setLayoutManager(mLayoutManager);
        mOfferListAdapter = new OfferListAdapter();
        mOfferListAdapter.setOnItemClickListener(this);
        mOfferListView.setAdapter(mOfferListAdapter);
        mOfferListView.setItemAnimator(new FadeInAnimator());
        // Items fade in and out over 300 ms each.
        mOfferListView.getItemAnimator().setAddDuration(300);
        mOfferListView.getItemAnimator().setRemoveDuration(300);
        mOfferListView.setDefaultOnRefreshListener(mOnRefreshListener);

        // 设置加载更多控件
        mLoadingMoreView = (LoadingMoreView) inflater.inflate(R.layout.loading_more_view, null);
        // The footer starts in the loading state; the refresh callback switches it to no-more when
        // the first page is empty or short.
        mOfferListAdapter.setCustomLoadMoreView(mLoadingMoreView);
        mLoadingMoreView.showLoading();
        // 加载更多数据
        mOfferListView.setOnLoadMoreListener(mOnLoadMoreListener);
    }

    /**
     * RecyclerView Item点击转发
     * <p/>
     * 普通点击
     */
    @Override
    public void onItemClick(int position) {
        // 跳往详情界面
        OfferListEntity entity = mOfferListAdapter.getItem(position);

        // Passes the tapped item's waybill number as "extra_id" and a fixed value of 1 under
        // "key_offer_detail_from".
        Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
        intent.putExtra("extra_id", entity.getWaybillno());
        intent.putExtra("key_offer_detail_from", 1);
        startActivity(intent);
    }

    /**
     * Long clicks and function clicks are ignored on this list.
     */
    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void onItemClick(int position, int function) {

    }

    ////////////////////下拉刷新/////////////////////

    /**
     * 刷新数据
     */
    private void requestRefreshDataList(boolean shouldShowDialog) {
        // With no cached login, nothing is requested, no dialog opens and the flag keeps its
        // earlier value.
        LoginEntity le = getDataCache().getLoginEntity();
        if (le == null) {
            return;
        }

        // A pull-to-refresh passes false, so the callback leaves the dialog and onInitFinish
        // alone.
        mShouldShowInitDialog = shouldShowDialog;
        if (shouldShowDialog) {
            showProgressDialog("");
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("hydm", le.getHydm());
        params.put("userid", le.getUserid());

        // Sends only hydm and userid with no pageNo; the reply is handled by the
        // OfferListForSubmitRefreshResult overload below.
        RequestManager.refreshOfferListForSubmit(this, params);
    }

    /**
     * 刷新数据请求回调
     */
    public void onEventBackgroundThread(final OfferListForSubmitRefreshResult event) {
        // EventBus calls this method off the main thread, so all view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    List<OfferListEntity> list = event.getSdata();

                    PageEntity page = event.getPage();
                    if (page != null) {
                        // If the page info is null, mMaxPage keeps its previous value.
                        mMaxPage = page.getTotalPage();
                    }

                    // The server page size is taken to be 10. An empty list stops load-more. A
                    // full page of 10 keeps it enabled while the server reports more pages. A
                    // shorter page, or the only page, shows no-more.
                    if (list == null || list.size() == 0) {
                        mOfferListView.disableLoadmore();
                        mLoadingMoreView.showNoMore();
                    } else if (list.size() >= 10 && mMaxPage > 1) {
                        mOfferListView.enableLoadmore();
                        mLoadingMoreView.showLoading();
                    } else {
                        // This branch leaves load-more enabled or disabled as it was; the
                        // listener's checks still stop requests, e.g. 7 items gives 7 % 10 != 0.
                        mLoadingMoreView.showNoMore();
                    }

                    // 显示最新列表
                    refreshList(list);
                } else {
                    // On failure the list and footer are left unchanged.
                    showToast(event.getErrmsg());
                }

                // This also runs on the error path, so the dialog closes whether or not the
                // request succeeded.
                if (mShouldShowInitDialog) {
                    onInitFinish();
                    dismissProgressDialog();
                    mShouldShowInitDialog = false;
                }

                // Stops the swipe spinner after every result.
                mOfferListView.setRefreshing(false);
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull gesture reloads page one without the progress dialog.
            requestRefreshDataList(false);
        }
    };

    private void refreshList(List<OfferListEntity> list) {
        mOfferListAdapter.setData(list);
        // Replaces the whole data set and scrolls back to the top.
        mLayoutManager.smoothScrollToPosition(mOfferListView.mRecyclerView, null, 0);
    }

    ////////////////////上拉加载更多/////////////////////

    /**
     * 加载更多数据
     */
    private void requestLoadMoreDataList(int loadPage) {
        LoginEntity le = getDataCache().getLoginEntity();
        if (le == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("hydm", le.getHydm());
        params.put("userid", le.getUserid());
        // The load-more callback reads pageNo back through getParams to compare it with the total
        // page count.
        params.put("pageNo", loadPage);

        RequestManager.loadMoreOfferListForSubmit(this, params);
    }

    /**
     * 加载更多数据请求回调
     */
    public void onEventBackgroundThread(final OfferListForSubmitLoadMoreResult event) {
        // Runs on the UI thread for the same reason as the refresh callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    PageEntity page = event.getPage();
                    if (page != null) {
                        // Example: with 3 total pages, a reply for page 3 gives 3 >= 3, so the
                        // footer shows no-more.
                        Map<String, Object> params = event.getParams();
                        String tmp = params.get("pageNo") + "";
                        int pageNo = Integer.valueOf(tmp);
                        if (pageNo >= page.getTotalPage()) {
                            // Load-more is not disabled here; the listener's page <= mMaxPage
                            // check stops further requests.
                            mLoadingMoreView.showNoMore();
                        } else {
                            mLoadingMoreView.showLoading();
                        }
                    }

                    // 更新列表
                    appendList(event.getSdata());
                } else {
                    // A failed page leaves the list unchanged.
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * 上拉加载更多数据
     */
    private UltimateRecyclerView.OnLoadMoreListener mOnLoadMoreListener = new UltimateRecyclerView.OnLoadMoreListener() {
        @Override
        public void loadMore(int itemsCount, int maxLastVisiblePosition) {
            // 通过当前适配器已有项目总数计算要获取的页码
            int count = mOfferListAdapter.getAdapterItemCount();
            // Example: 20 items gives page 3 and is requested if mMaxPage >= 3; 25 items fails
            // count % 10 == 0; 0 items gives page 1, which page > 1 rejects.
            int page = count / 10 + 1;

            // 仅当已经有数据并且项目数量为10的倍数并且当前要请求的页码不大于总页码的情况下才加载数据
            if (page > 1 && count % 10 == 0 && page <= mMaxPage) {
                requestLoadMoreDataList(page);
            }
        }
    };

    private void appendList(List<OfferListEntity> list) {
        // A null page is ignored; the footer was already updated by the caller.
        if (list != null) {
            mOfferListAdapter.appendData(list);
        }
    }

    /**
     * 粘性广播接收器
     */
    public class StickyReceiver {
        public StickyReceiver() {
            // registerSticky also delivers the most recent sticky MainTabJumpEvent at once, so a
            // jump posted before this view existed still reaches it.
            EventBus.getDefault().registerSticky(this);
        }

        public void onEventBackgroundThread(final MainTabJumpEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int to = event.getToWhich();
                    int next = event.getNext();

                    // next 0 matches this fragment's position in the parent pager; any other
                    // combination is ignored.
                    if (to == 1 && next == 0) {
                        requestRefreshDataList(true);
                    }
                }
            });
        }
    }
}
