/*
 * Shows a list of waybills in a pull-to-refresh recycler view that extends itself in pages of 10
 * as the user scrolls down. Creating the view lazily sends the first request.
 * requestRefreshDataList and requestLoadMoreDataList build requests from the cached login's hydm
 * and userid and pass them to RequestManager. Responses come back through the two
 * onEventBackgroundThread overloads, which post their work to the UI thread. A refresh replaces
 * the adapter's rows and records the total page count in mMaxPage, which the load-more listener
 * checks before requesting more.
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
import com.garviza.steelcarriage.adapter.waybill.WaybillListForCompleteAdapter;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.OrderListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForCompleteLoadMoreResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForCompleteRefreshResult;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回单录入 -> 运单列表
 */

public class WaybillListForCompleteFragment extends BaseFragment implements CustomOnItemClickListener {

    private RecyclerView.LayoutManager mLayoutManager;//布局管理器
    private UltimateRecyclerView mWaybillListView;//运单列表控件

    private WaybillListForCompleteAdapter mWaybillListForCompleteAdapter;//数据显示列表适配器
    private LoadingMoreView mLoadingMoreView;//加载更多视图

    /**
     * Holds the isInit flag of the refresh being awaited; when true the refresh result handler
     * calls onInitFinish, closes the progress dialog and resets it to false.
     */
    private boolean mShouldShowInitDialog = true;
    /**
     * Zero until a successful refresh with page data sets it; while zero the load-more check page
     * <= mMaxPage can never pass.
     */
    private int mMaxPage;//可加载的最大页数

    public static WaybillListForCompleteFragment newInstance() {
        WaybillListForCompleteFragment fragment = new WaybillListForCompleteFragment();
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
        // The views are set up first because the refresh result handler uses mWaybillListView and
        // mLoadingMoreView.
        initViews();
        requestRefreshDataList(true);
    }

    private void initViews() {
        mWaybillListView = (UltimateRecyclerView) findViewById(R.id.urv_waybill_list);
        mWaybillListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mWaybillListView.setLayoutManager(mLayoutManager);
        mWaybillListForCompleteAdapter = new WaybillListForCompleteAdapter(getActivity());
        mWaybillListForCompleteAdapter.setOnItemClickListener(this);
        mWaybillListView.setAdapter(mWaybillListForCompleteAdapter);
        mWaybillListView.setItemAnimator(new FadeInAnimator());
        mWaybillListView.getItemAnimator().setAddDuration(300);
        mWaybillListView.getItemAnimator().setRemoveDuration(300);
        mWaybillListView.setDefaultOnRefreshListener(mOnRefreshListener);
        // Inflated with no parent and given to the adapter as its footer; it shows the loading
        // state until a response changes it.
        mLoadingMoreView = (LoadingMoreView) inflater.inflate(R.layout.loading_more_view, null);
        mWaybillListForCompleteAdapter.setCustomLoadMoreView(mLoadingMoreView);
        mLoadingMoreView.showLoading();
        mWaybillListView.setOnLoadMoreListener(mOnLoadMoreListener);
    }

    @Override
    public void onItemClick(int position) {
        OrderListEntity entity = mWaybillListForCompleteAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), WaybillDetailActivity.class);
        intent.putExtra("extra_id", entity.getWaybillno());
        // Passes the row's waybill number and a source marker that tells the detail screen which
        // list opened it.
        intent.putExtra(WaybillDetailActivity.KEY_DETAIL_FROM, WaybillDetailActivity.VALUE_DETAIL_FROM_OFFER_COMPLETE);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position, int function) {
        switch (function) {
            case WaybillListForCompleteAdapter.FUNCTION_IMAGE_PREVIEW://运单上传
                OrderListEntity entity = mWaybillListForCompleteAdapter.getItem(position);
                // Preview takes a list, so the single image URL of the tapped row is put in a
                // one-element list.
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
            int count = mWaybillListForCompleteAdapter.getAdapterItemCount(); //得到当前数据列表中的item数
            // Next page is count / 10 + 1: 30 rows give page 4, sent only if mMaxPage is 4 or
            // more; 34 rows fail count % 10 because the last page was partial; under 10 rows give
            // page 1 and fail page > 1.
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
        // Without a cached login the request is skipped entirely and no dialog appears.
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null) {
            // Lets the result handler tell an initial load, which showed the progress dialog, from
            // a pull refresh.
            mShouldShowInitDialog = isInit;
            if (isInit) {
                showProgressDialog("");
            }
            // No pageNo key is added, whereas the load-more request carries one.
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            RequestManager.refreshWaybillListForComplete(this, params);
        }
    }

    public void onEventBackgroundThread(final WaybillListForCompleteRefreshResult event) {
        // The UI changes are run on the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    List<OrderListEntity> list = event.getSdata();
                    PageEntity page = event.getPage();
                    if (page != null) {
                        // A response with no page data keeps the mMaxPage from the last refresh.
                        mMaxPage = page.getTotalPage();
                    }
                    if (list == null || list.size() == 0) {
                        mWaybillListView.disableLoadmore();//禁止加载更多
                        mLoadingMoreView.showNoMore();//不做任何显示
                    } else {
                        // Ten or more rows of more than one page mean another page may exist, so
                        // load-more is switched back on. Otherwise the end marker shows.
                        if (list.size() >= 10 && mMaxPage > 1) {
                            mWaybillListView.enableLoadmore();
                            mLoadingMoreView.showLoading();
                        } else {
                            mLoadingMoreView.showNoMore();
                        }
                    }
                    // setData swaps out the whole list, so any rows added by load-more are
                    // discarded.
                    refreshList(list);
                } else {
                    showToast(event.getErrmsg());
                }
                // Runs on success and on error alike, so the initial progress dialog is always
                // closed once a refresh result arrives.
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
        mWaybillListForCompleteAdapter.setData(list);
        // Returns the list to its top once the new data is set.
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
            RequestManager.loadMoreWaybillListForComplete(this, params);
        }
    }

    public void onEventBackgroundThread(final WaybillListForCompleteLoadMoreResult event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    PageEntity page = event.getPage();
                    if (page != null) {
                        Map<String, Object> params = event.getParams();
                        // The requested page is read from the event's params and turned into text
                        // with "" before parsing, so 2 becomes "2"; at or past the total, for
                        // example page 2 of 2, the footer shows the end marker, otherwise it keeps
                        // loading.
                        String tmp = "" + params.get("pageNo");
                        int pageNo = Integer.valueOf(tmp);
                        if (pageNo >= page.getTotalPage()) {
                            mLoadingMoreView.showNoMore();//不做任何显示
                        } else {
                            mLoadingMoreView.showLoading();
                        }
                    }
                    // Rows are still appended when page data is missing; only the footer update is
                    // skipped then.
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
        // A null list adds nothing to the adapter.
        if (list != null) {
            mWaybillListForCompleteAdapter.appendData(list);
        }
    }

}
