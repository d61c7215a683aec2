/*
 * Shows the logged-in user's pending-execution waybills as a paged list with pull-to-refresh and
 * load-more, and opens the detail or arrival-confirm screen for a row. The first page is requested
 * when the lazy view is created. Refresh and load-more responses arrive through the
 * onEventBackgroundThread handlers, which post their work to the UI thread. There they update
 * mMaxPage, the footer view and the adapter data. A page size of 10 is assumed both in the refresh
 * footer decision and in the load-more page calculation, so the two must change together. An
 * ArrivalComfirmSuccessEvent triggers a refresh without the progress dialog.
 */
package com.garviza.steelcarriage.fragment.waybill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.waybill.ArrivalConfirmActivity;
import com.garviza.steelcarriage.activity.waybill.WaybillDetailActivity;
import com.garviza.steelcarriage.adapter.waybill.WaybillListForConductAdapter;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.OrderListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.event.ArrivalComfirmSuccessEvent;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForConductLoadMoreResult;
import com.garviza.steelcarriage.net.data.waybill.WaybillListForConductRefreshResult;
import com.garviza.steelcarriage.view.DialogHelper;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运输单列表_待执行Fragment
 */
public class WaybillListForConductFragment extends BaseFragment implements CustomOnItemClickListener {
    /** 跳转到到货确认页 */
    private static final int TO_ARRIVAL_COMFIRM_PAGE = 10;

    private UltimateRecyclerView mWaybillListView;
    private RecyclerView.LayoutManager mLayoutManager;
    private WaybillListForConductAdapter mWaybillListForConductAdapter;

    /**
     * Footer that the adapter shows at the end of the list; the refresh and load-more handlers
     * switch it between its loading and no-more states.
     */
    private LoadingMoreView mLoadingMoreView;

    /**
     * Set only from a refresh response that carries page info, and stays 0 until then; while it is
     * 0 or 1 the load-more listener never requests a page.
     */
    private int mMaxPage; // 最大页码数

    /** 是否需要显示初始化的等待框，首次调用时显示 */
    private boolean mShouldShowInitDialog = true;

    public static WaybillListForConductFragment newInstance() {
        return new WaybillListForConductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_waybill_list_all);

        initViews();

        // The initial load shows the progress dialog; the refresh handler dismisses it and calls
        // onInitFinish when the first response arrives.
        requestRefreshDataList(true);
    }

    private void initViews() {
        mWaybillListView = (UltimateRecyclerView) findViewById(R.id.urv_waybill_list);
        mWaybillListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mWaybillListView.setLayoutManager(mLayoutManager);

        mWaybillListForConductAdapter = new WaybillListForConductAdapter();
        mWaybillListForConductAdapter.setOnItemClickListener(this);
        mWaybillListView.setAdapter(mWaybillListForConductAdapter);
        mWaybillListView.setItemAnimator(new FadeInAnimator());
        mWaybillListView.getItemAnimator().setAddDuration(300);
        mWaybillListView.getItemAnimator().setRemoveDuration(300);

        mWaybillListView.setDefaultOnRefreshListener(mOnRefreshListener);

        // Inflated with no parent and handed to the adapter as its load-more footer; it starts in
        // the loading state until a response decides otherwise.
        mLoadingMoreView = (LoadingMoreView) inflater.inflate(R.layout.loading_more_view, null);
        mWaybillListForConductAdapter.setCustomLoadMoreView(mLoadingMoreView);
        mLoadingMoreView.showLoading();
        mWaybillListView.setOnLoadMoreListener(mOnLoadMoreListener);


    }

    @Override
    public void onItemClick(int position) {
        // The detail page gets only the waybill number and a marker naming this pending-execution
        // list as the caller.
        OrderListEntity entity = mWaybillListForConductAdapter.getItem(position);

        // 跳转到详情页
        Intent intent = new Intent(getActivity(), WaybillDetailActivity.class);
        intent.putExtra("extra_id", entity.getWaybillno());
        intent.putExtra(WaybillDetailActivity.KEY_DETAIL_FROM, WaybillDetailActivity.VALUE_DETAIL_FROM_OFFER_CONDUCT);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(int position) {

    }

    /**
     * FUNCTION_UPLOAD_WAYBILL asks the user to confirm before opening the arrival page.
     * FUNCTION_UPDATE_WAYBILL opens it directly.
     */
    @Override
    public void onItemClick(final int position, int function) {
        switch (function) {
            case WaybillListForConductAdapter.FUNCTION_UPLOAD_WAYBILL:
                // The cancel button gets no listener, so only the confirm button leads to
                // waybillToConduct; position is final so the inner listener can use it.
                DialogHelper.showConfirmDialog(getActivity(), "", "确认该笔运单已到货?到货需上传到货单",
                        "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到到货确认页面
                        waybillToConduct(position);
                    }
                }, null);
                break;
            case WaybillListForConductAdapter.FUNCTION_UPDATE_WAYBILL:
                // 跳转到到货确认页面
                waybillToConduct(position);
                break;
        }
    }

    /**
     * Opens the arrival-confirm page for one item with the waybill number, joined start and end
     * places, cargo figures, price, image URL and an update flag, using request code
     * TO_ARRIVAL_COMFIRM_PAGE; the list reloads afterwards through ArrivalComfirmSuccessEvent.
     */
    private void waybillToConduct(int position) {
        OrderListEntity entity = mWaybillListForConductAdapter.getItem(position);

        // 跳转到到货确认页面
        Intent intent = new Intent(getActivity(), ArrivalConfirmActivity.class);
        intent.putExtra("key_arrival_no", entity.getWaybillno());

        // Joins the non-empty faddr01..03 with "-", adding the separator only once something is
        // already appended; e.g. faddr01 empty, faddr02 "A", faddr03 "B" gives "A-B", and all
        // three empty give an empty string.
        StringBuilder placeStart = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getFaddr01())) {
            placeStart.append(entity.getFaddr01());
        }
        if (!TextUtils.isEmpty(entity.getFaddr02())) {
            if (!TextUtils.isEmpty(placeStart.toString())) {
                placeStart.append("-");
            }
            placeStart.append(entity.getFaddr02());
        }
        if (!TextUtils.isEmpty(entity.getFaddr03())) {
            if (!TextUtils.isEmpty(placeStart.toString())) {
                placeStart.append("-");
            }
            placeStart.append(entity.getFaddr03());
        }
        intent.putExtra("key_start_palce", placeStart.toString());

        // The end place is built the same way from saddr11..13.
        StringBuilder placeEnd = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getSaddr11())) {
            placeEnd.append(entity.getSaddr11());
        }
        if (!TextUtils.isEmpty(entity.getSaddr12())) {
            if (!TextUtils.isEmpty(placeEnd.toString())) {
                placeEnd.append("-");
            }
            placeEnd.append(entity.getSaddr12());
        }
        if (!TextUtils.isEmpty(entity.getSaddr13())) {
            if (!TextUtils.isEmpty(placeEnd.toString())) {
                placeEnd.append("-");
            }
            placeEnd.append(entity.getSaddr13());
        }
        intent.putExtra("key_end_place", placeEnd.toString());
        intent.putExtra("key_goods_name", entity.getPmStr());
        intent.putExtra("key_ton_num", entity.getWeight00());
        intent.putExtra("key_piece_num", entity.getNumber00());
        intent.putExtra("key_send_time", entity.getDate00Str());
        intent.putExtra("KEY_PRICE", entity.getPrice());
        // weight01 and number01 must be numeric text: Double.parseDouble throws
        // NumberFormatException on non-numeric text and NullPointerException on null.
        Double weight = Double.parseDouble(entity.getWeight01());
        Double number = Double.parseDouble(entity.getNumber01());
        intent.putExtra("key_arrival_ton_sum", weight);
        intent.putExtra("key_arrival_piece_sum", number);
        intent.putExtra("key_image_path", entity.getImgurl());
        boolean isUpdateFlag = false;
        // The flag is true only when both parsed values are above zero; e.g. weight 12.5 with
        // number 0 gives false.
        if (weight != null && 0 < weight && number != null && 0 < number) {
            isUpdateFlag = true;
        }
        intent.putExtra("key_update_flag", isUpdateFlag);

        startActivityForResult(intent, TO_ARRIVAL_COMFIRM_PAGE);
    }

    /**
     * Requests the first page (no pageNo) with the cached hydm and userid, and does nothing when
     * no login is cached. showProgress overwrites mShouldShowInitDialog, so the response handler
     * dismisses the dialog and calls onInitFinish only after a request made with showProgress
     * true.
     */
    private void requestRefreshDataList(boolean showProgress) {
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null) {
            mShouldShowInitDialog = showProgress;
            if (showProgress) {
                showProgressDialog("");
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            RequestManager.refreshWaybillListForConduct(this, params);
        }
    }

    /**
     * On failure the current list is kept and the error is toasted, but the dialog and the refresh
     * spinner are still cleared.
     */
    public void onEventBackgroundThread(final WaybillListForConductRefreshResult event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    List<OrderListEntity> list = event.getSdata();
                    PageEntity page = event.getPage();
                    if (page != null) {
                        mMaxPage = page.getTotalPage();
                    }
                    // The paging UI is decided from the first page, with 10 as the page size. An
                    // empty list disables load-more. Ten or more items enable it while the server
                    // reports more than one page. Otherwise "no more" shows.
                    if (list == null || list.size() == 0) {
                        mWaybillListView.disableLoadmore();
                        mLoadingMoreView.showNoMore();
                    } else {
                        if (list.size() >= 10 && mMaxPage > 1) {
                            mWaybillListView.enableLoadmore();
                            mLoadingMoreView.showLoading();
                        } else {
                            // Load-more keeps whatever enabled state it had; the listener's own
                            // count check stops further requests, e.g. 7 items give count % 10 =
                            // 7.
                            mLoadingMoreView.showNoMore();
                        }
                    }
                    refreshList(list);
                } else {
                    showToast(event.getErrmsg());
                }
                // Runs on success and failure alike, so the initial dialog never stays open once a
                // response arrives.
                if (mShouldShowInitDialog) {
                    onInitFinish();
                    dismissProgressDialog();
                    mShouldShowInitDialog = false;
                }
                mWaybillListView.setRefreshing(false);
            }
        });
    }

    private void refreshList(List<OrderListEntity> list) {
        mWaybillListForConductAdapter.setData(list);
        // Scrolls back to the top after the data is replaced, so a refresh always shows the list
        // from its first item.
        mLayoutManager.smoothScrollToPosition(mWaybillListView.mRecyclerView, null, 0);
    }


    /**
     * Sends the same parameters as refresh plus pageNo; the response handler reads pageNo back
     * from the echoed params.
     */
    private void requestLoadMoreDataList(int page) {
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            params.put("pageNo", page);
            RequestManager.loadMoreWaybillListForConduct(this, params);
        }
    }

    /**
     * Sets the footer from the requested page number, not the item count: page 3 of totalPage 3
     * shows no more, and page 2 of 3 keeps loading. Without page info the footer is left as is,
     * and mMaxPage is not updated here. Data is appended either way.
     */
    public void onEventBackgroundThread(final WaybillListForConductLoadMoreResult event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.isReturnOk()) {
                    PageEntity page = event.getPage();
                    if (page != null) {
                        Map<String, Object> params = event.getParams();
                        // pageNo is read back as text and parsed; a missing key becomes the text
                        // "null", and Integer.valueOf then throws.
                        String tmp = "" + params.get("pageNo");
                        int pageNo = Integer.valueOf(tmp);
                        if (pageNo >= page.getTotalPage()) {
                            mLoadingMoreView.showNoMore();
                        } else {
                            mLoadingMoreView.showLoading();
                        }
                    }
                    appendList(event.getSdata());
                } else {
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * A confirmed arrival reloads from the first page without the progress dialog, which also
     * resets the paging state.
     */
    public void onEventBackgroundThread(final ArrivalComfirmSuccessEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestRefreshDataList(false);
            }
        });
    }

    /**
     * A null page is ignored, and the list stays unchanged.
     */
    private void appendList(List<OrderListEntity> list) {
        if (list != null) {
            mWaybillListForConductAdapter.appendData(list);
        }
    }

    private UltimateRecyclerView.OnLoadMoreListener mOnLoadMoreListener = new UltimateRecyclerView.OnLoadMoreListener() {
        @Override
        public void loadMore(int itemsCount, int maxLastVisiblePosition) {
            // Derives the next page from the adapter's item count with a page size of 10. For
            // example, 20 items give page 3, which is requested only when mMaxPage is at least 3.
            // Fewer than 10 items (page 1), or a count not divisible by 10 such as 25, means the
            // last page was partial, so nothing is requested. The library's itemsCount and
            // position arguments are not used.
            int count = mWaybillListForConductAdapter.getAdapterItemCount();
            int page = count / 10 + 1;
            if (page <= 1 || count % 10 != 0) {
                // 加载数量不是pageSize的倍数，则不能加载数据了
                return;
            }

            if (page > mMaxPage) {
                // 大于最大页，直接返回
                return;
            }
            requestLoadMoreDataList(page);
        }
    };

    /**
     * Pull-to-refresh reloads the first page without the progress dialog; the refresh handler
     * stops the spinner with setRefreshing(false).
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestRefreshDataList(false);
        }
    };



}
