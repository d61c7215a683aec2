/*
 * Shows a list of waybills in a pull-to-refresh recycler view that grows in pages of 10 as the
 * user scrolls. The first request goes out when the view is lazily created. requestRefreshDataList
 * and requestLoadMoreDataList send requests through RequestManager with the cached login's hydm
 * and userid. Results arrive through the two onEventBackgroundThread overloads, which switch to
 * the UI thread before touching views. The refresh handler replaces the adapter data and stores
 * the total page count in mMaxPage, which the load-more listener then checks before asking for
 * another page.
 */
package com.garviza.steelcarriage.fragment.waybill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.peldanor.gdimagepicker.imagepicker.Picker;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.waybill.WaybillDetailActivity;
import com.garviza.steelcarriage.adapter.waybill.WaybillListForArrivalAdapter;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.OrderListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForArrivalRefreshResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForArrivaltLoadMoreResult;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 到货结算 -> 运单列表
 */

public class WaybillListForArrivalFragment extends BaseFragment implements CustomOnItemClickListener {

    private RecyclerView.LayoutManager mLayoutManager;//布局管理器
    private UltimateRecyclerView mWaybillListView;//运单列表控件

    private WaybillListForArrivalAdapter mWaybillListForArrivalAdapter;//数据显示列表适配器
    private LoadingMoreView mLoadingMoreView;//加载更多视图

    /**
     * True only while a refresh started with isInit is pending; the refresh result handler uses it
     * to run onInitFinish and close the progress dialog once, then clears it.
     */
    private boolean mShouldShowInitDialog = true;

    /**
     * Starts at 0 and is set only by a successful refresh that carries page data; until then the
     * check page <= mMaxPage in the load-more listener fails, so no extra page is ever requested.
     */
    private int mMaxPage;//可加载的最大页数

    public static WaybillListForArrivalFragment newInstance() {
        WaybillListForArrivalFragment fragment = new WaybillListForArrivalFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_waybill_list_all);
        // Views must exist before the first request, because the result handler writes to
        // mWaybillListView and mLoadingMoreView.
        initViews();
        requestRefreshDataList(true);
    }

    private void initViews() {
        mWaybillListView = (UltimateRecyclerView) findViewById(R.id.urv_waybill_list);
        mWaybillListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mWaybillListView.setLayoutManager(mLayoutManager);
        mWaybillListForArrivalAdapter = new WaybillListForArrivalAdapter(getActivity());
        mWaybillListForArrivalAdapter.setOnItemClickListener(this);
        mWaybillListView.setAdapter(mWaybillListForArrivalAdapter);
        mWaybillListView.setItemAnimator(new FadeInAnimator());
        mWaybillListView.getItemAnimator().setAddDuration(300);
        mWaybillListView.getItemAnimator().setRemoveDuration(300);
        mWaybillListView.setDefaultOnRefreshListener(mOnRefreshListener);
        // The footer is inflated without a parent and handed to the adapter, which shows it below
        // the rows; it starts in the loading state.
        mLoadingMoreView = (LoadingMoreView) inflater.inflate(R.layout.loading_more_view, null);
        mWaybillListForArrivalAdapter.setCustomLoadMoreView(mLoadingMoreView);
        mLoadingMoreView.showLoading();
        mWaybillListView.setOnLoadMoreListener(mOnLoadMoreListener);
    }

    @Override
    public void onItemClick(int position) {
        OrderListEntity entity = mWaybillListForArrivalAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), WaybillDetailActivity.class);
        // The detail screen gets the row's waybill number plus a marker telling it which list
        // opened it.
        intent.putExtra("extra_id", entity.getWaybillno());
        intent.putExtra(WaybillDetailActivity.KEY_DETAIL_FROM, WaybillDetailActivity.VALUE_DETAIL_FROM_OFFER_ARRIVAL);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position, int function) {
        switch (function) {
            case WaybillListForArrivalAdapter.FUNCTION_IMAGE_PREVIEW://运单上传
                OrderListEntity entity = mWaybillListForArrivalAdapter.getItem(position);
                // The previewer takes a list of URIs, so the row's single image URL is wrapped in
                // a one-element list.
                ArrayList<String> uris = new ArrayList<>();
                uris.add(entity.getImgurl());
                Picker.preview().loadUris(uris).start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestRefreshDataList(false);
        }
    };

    private UltimateRecyclerView.OnLoadMoreListener mOnLoadMoreListener = new UltimateRecyclerView.OnLoadMoreListener() {
        @Override
        public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
            //下拉加载时，只在数量是整数页的情况下才去请求下一页数据
            int count = mWaybillListForArrivalAdapter.getAdapterItemCount(); //得到当前数据列表中的item数
            // Works out the next page from the rows held: 20 rows give page 3, requested only if
            // mMaxPage is at least 3; 25 rows fail count % 10, since a partial last page means
            // nothing follows; 0 to 9 rows give page 1 and fail page > 1.
            int page = count / 10 + 1; //当前数据条数是整页的话，则再取下一页数据
            if (page > 1 && count % 10 == 0 && page <= mMaxPage) {
                requestLoadMoreDataList(page);
            }
        }
    };

    /**
     * 刷新运单列表数据
     */
    private void requestRefreshDataList(boolean isInit) {
        // With no cached login nothing is sent and no dialog is shown.
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null) {
            // Recorded so the result handler knows whether this refresh opened the progress
            // dialog.
            mShouldShowInitDialog = isInit;
            if (isInit) {
                showProgressDialog("");
            }
            // Unlike the load-more request, no pageNo is sent here.
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            RequestManager.refreshWaybillListForArrival(this, params);
        }
    }

    public void onEventBackgroundThread(final WaybillListForArrivalRefreshResult event) {
        // All view and adapter changes below are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    List<OrderListEntity> list = event.getSdata();
                    PageEntity page = event.getPage();
                    if (page != null) {
                        // If the response has no page data, the previous mMaxPage stays in force.
                        mMaxPage = page.getTotalPage();
                    }
                    if (list == null || list.size() == 0) {
                        mWaybillListView.disableLoadmore();//禁止加载更多
                        mLoadingMoreView.showNoMore();//不做任何显示
                    } else {
                        // A full page of 10 of more than one page means more may follow, so
                        // load-more is re-enabled. Otherwise the end marker shows.
                        if (list.size() >= 10 && mMaxPage > 1) {
                            mWaybillListView.enableLoadmore();
                            mLoadingMoreView.showLoading();
                        } else {
                            mLoadingMoreView.showNoMore();
                        }
                    }
                    // The whole adapter list is replaced, not appended to, so rows from earlier
                    // load-more pages are dropped.
                    refreshList(list);
                } else {
                    showToast(event.getErrmsg());
                }
                // Checked after both success and failure, so the first-load dialog is closed even
                // when the server returns an error.
                if (mShouldShowInitDialog) {
                    onInitFinish();
                    dismissProgressDialog();
                    mShouldShowInitDialog = false;
                }
                mWaybillListView.setRefreshing(false);//该方法同时是重置状态的作用。不放在mShouldShowInitDialog判断条件里边，否则刷新时无法进行刷新数据
            }
        });
    }

    /**
     * 刷新订单列表，通知adapter数据更新
     */
    private void refreshList(List<OrderListEntity> list) {
        mWaybillListForArrivalAdapter.setData(list);
        // After the data is replaced the list scrolls back to the first row.
        mLayoutManager.smoothScrollToPosition(mWaybillListView.mRecyclerView, null, 0);
    }

    /**
     * 加载更多订单数据
     */
    private void requestLoadMoreDataList(int page) {
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            params.put("pageNo", page);
            RequestManager.loadMoreWaybillListForArrival(this, params);
        }
    }

    public void onEventBackgroundThread(final WaybillListForArrivaltLoadMoreResult event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    PageEntity page = event.getPage();
                    if (page != null) {
                        Map<String, Object> params = event.getParams();
                        // pageNo is read back from the event's params and joined to "" so the
                        // stored object becomes text before parsing, e.g. 3 becomes "3"; when it
                        // reaches the total, say page 3 of 3, the footer shows the end marker.
                        String tmp = "" + params.get("pageNo");
                        int pageNo = Integer.valueOf(tmp);
                        if (pageNo >= page.getTotalPage()) {
                            mLoadingMoreView.showNoMore();//不做任何显示
                        } else {
                            mLoadingMoreView.showLoading();
                        }
                    }
                    // Rows are appended even when the response has no page data, in which case the
                    // footer state is left as it was.
                    appendList(event.getSdata());
                } else {
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * 加载更多时，服务器返回的list只追加数据到adapter内
     */
    private void appendList(List<OrderListEntity> list) {
        // A null list leaves the adapter untouched.
        if (list != null) {
            mWaybillListForArrivalAdapter.appendData(list);
        }
    }

}
