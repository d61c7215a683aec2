/*
 * Shows a filterable, paged list of transport orders and opens a detail screen when a row or its
 * offer action is tapped. When the view is first built lazily, it sets up the list, asks
 * RequestManager for the first page while showing a progress dialog, and creates a sticky receiver
 * for filter changes. Refresh and load-more results come back through the onEventBackgroundThread
 * handlers, which switch to the UI thread before touching views. The filter fields (start areas,
 * end areas, date) are shared by both request builders, and mMaxPage and mShouldShowInitDialog are
 * set by requests and read when their results arrive.
 */
package com.garviza.steelcarriage.fragment.supply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.supply.SupplyDetailActivity;
import com.garviza.steelcarriage.adapter.supply.SupplyListAdapter;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.data.Area;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.data.TranOrderEntity;
import com.garviza.steelcarriage.event.FilterChangeEvent;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.supply.SupplyListLoadMoreResult;
import com.garviza.steelcarriage.net.data.supply.SupplyListRefreshResult;
import com.garviza.steelcarriage.view.CustomListDivider;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 货源的fragment
 */
public class SupplyFragment extends BaseFragment implements CustomOnItemClickListener {

    //列表内容
    private UltimateRecyclerView mSupplyListView;
    private LinearLayoutManager mSupplyLayoutManager;
    private SupplyListAdapter mSupplyListAdapter;
    //加载更多View
    private LoadingMoreView mSupplyLoadingMoreView;
    //最大页数
    private int mMaxPage;

    /**
     * True only while a refresh that opened the progress dialog is still waiting, so its result
     * knows to close the dialog and call onInitFinish once.
     */
    private boolean mShouldShowInitDialog = true;

    //start
    private Area[] mStartAreas = new Area[3];
    //end
    private Area[] mEndAreas = new Area[3];
    //selected date
    private Calendar mSelectDate;

    /**
     * Receives FilterChangeEvent. It is created in onCreateViewLazy and unregistered in
     * onDestroyViewLazy.
     */
    private StickyReceiver mStickyReceiver;

    //create a fragment instance
    public static SupplyFragment newInstance() {
        SupplyFragment fragment = new SupplyFragment();

        return fragment;
    }

    public SupplyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_supply);
        // The list and adapter must exist before any request is sent, because the result handlers
        // write into them.
        initList();
        //初始化发送网络数据请求 获取数据
        sendRefreshRequest(true);
        // registerSticky makes EventBus deliver the latest FilterChangeEvent posted before this
        // point, so a filter chosen earlier triggers another refresh with that filter.
        // onDestroyViewLazy unregisters it.
        mStickyReceiver = new StickyReceiver();
    }

    @Override
    protected void onDestroyViewLazy() {
        // Unregistering here keeps a filter event that arrives later from refreshing a list whose
        // views are gone.
        EventBus.getDefault().unregister(mStickyReceiver);
        super.onDestroyViewLazy();
    }

    //init list data
    private void initList() {
        mSupplyListView = (UltimateRecyclerView) findViewById(R.id.urv_supply_list);
        //设置数据是否是定长的 (onChange不需要重新计算view layout)
        mSupplyListView.setHasFixedSize(true);

        //init and setup a layoutManager
        mSupplyLayoutManager = new LinearLayoutManager(getActivity());
        mSupplyListView.setLayoutManager(mSupplyLayoutManager);

        //init and set adapter
        mSupplyListAdapter = new SupplyListAdapter();
        mSupplyListAdapter.setOnItemClickListener(this);
        mSupplyListView.setAdapter(mSupplyListAdapter);

        //列表项增加/删除动画
        mSupplyListView.setItemAnimator(new FadeInAnimator());
        // Adds and removes fade over 300 ms. Change animation is 0 so rows updated in place do not
        // flash.
        mSupplyListView.getItemAnimator().setAddDuration(300);
        mSupplyListView.getItemAnimator().setRemoveDuration(300);
        mSupplyListView.getItemAnimator().setChangeDuration(0);

        //add list item divider
        CustomListDivider customListDivider = new CustomListDivider(getActivity(), R.drawable.supply_list_divider, 1, 0.0F);
        mSupplyListView.addItemDecoration(customListDivider);

        //setup loading more view
        mSupplyLoadingMoreView = (LoadingMoreView) LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_view, null);
        // The footer starts in its loading state. The result handlers later switch it between
        // loading and no-more.
        mSupplyLoadingMoreView.showLoading();
        mSupplyListAdapter.setCustomLoadMoreView(mSupplyLoadingMoreView);

        //setup on load more listener to get more data
        mSupplyListView.setOnLoadMoreListener((itemsCount, maxLastVisiblePosition) -> {
            //发送获取更多数据请求
            int count = mSupplyListAdapter.getAdapterItemCount();
            // With 10 rows per page, count 20 gives nextPage 3. A count that is not a multiple of
            // 10, such as 23, means the last page was partial, so no request is sent. Count 0
            // gives page 1, which is refused here because page 1 comes only from refresh.
            int nextPage = count / 10 + 1;
            // Example: count 10 and mMaxPage 1 gives nextPage 2, which is more than mMaxPage, so
            // nothing is requested.
            if (nextPage > 1 && count % 10 == 0 && nextPage <= mMaxPage) {
                sendLoadMoreRequest(nextPage);
            }
        });
        //setup on load refresh listener to refresh data
        mSupplyListView.setDefaultOnRefreshListener(() -> {
            // Pull-to-refresh passes false so no progress dialog appears. The pull spinner is
            // stopped by the refresh result handler instead.
            sendRefreshRequest(false);
        });
    }

    //发送刷新请求
    private void sendRefreshRequest(boolean shouldShowDialog) {
        // Read back when the result arrives to decide whether to dismiss the dialog and call
        // onInitFinish.
        mShouldShowInitDialog = shouldShowDialog;

        String startProvince = "";
        String startCity = "";
        String startArea = "";
        String endProvince = "";
        String endCity = "";
        String endArea = "";
        String selectedDate = "";

        // Index 0, 1 and 2 give province, city and district. A null slot sends an empty string. If
        // the array is null or its length is not 3, all three stay empty.
        if (mStartAreas != null && mStartAreas.length == 3) {
            if (mStartAreas[0] != null) {
                startProvince = mStartAreas[0].getDqname();
            }
            if (mStartAreas[1] != null) {
                startCity = mStartAreas[1].getDqname();
            }
            if (mStartAreas[2] != null) {
                startArea = mStartAreas[2].getDqname();
            }
        }

        if (mEndAreas != null && mEndAreas.length == 3) {
            if (mEndAreas[0] != null) {
                endProvince = mEndAreas[0].getDqname();
            }
            if (mEndAreas[1] != null) {
                endCity = mEndAreas[1].getDqname();
            }
            if (mEndAreas[2] != null) {
                endArea = mEndAreas[2].getDqname();
            }

        }

        if (mSelectDate != null) {
            // Month and day are zero-padded to two digits. With no date selected, an empty string
            // is sent.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            selectedDate = format.format(mSelectDate.getTime());
        }

        if (shouldShowDialog) {
            showProgressDialog("");
        }
        // Refresh always asks for 10 rows with no page number. The load-more arithmetic assumes
        // the same page size of 10.
        RequestManager.getGoodsSourceListRefresh(this, 10, startProvince, startCity, startArea, endProvince, endCity, endArea, selectedDate);
    }

    //发送加载更多请求
    private void sendLoadMoreRequest(int page) {
        // Builds the same filter strings as sendRefreshRequest from the current fields, so a page
        // fetched later uses whatever filter is active at that moment.
        String startProvince = "";
        String startCity = "";
        String startArea = "";
        String endProvince = "";
        String endCity = "";
        String endArea = "";
        String selectedDate = "";

        if (mStartAreas != null && mStartAreas.length == 3) {
            if (mStartAreas[0] != null) {
                startProvince = mStartAreas[0].getDqname();
            }
            if (mStartAreas[1] != null) {
                startCity = mStartAreas[1].getDqname();
            }
            if (mStartAreas[2] != null) {
                startArea = mStartAreas[2].getDqname();
            }
        }

        if (mEndAreas != null && mEndAreas.length == 3) {
            if (mEndAreas[0] != null) {
                endProvince = mEndAreas[0].getDqname();
            }
            if (mEndAreas[1] != null) {
                endCity = mEndAreas[1].getDqname();
            }
            if (mEndAreas[2] != null) {
                endArea = mEndAreas[2].getDqname();
            }

        }

        if (mSelectDate != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            selectedDate = format.format(mSelectDate.getTime());
        }

        // The page number comes from the load-more listener's count arithmetic. The page size of
        // 10 must match the refresh request.
        RequestManager.getGoodsSourceListLoadMore(this, page, 10, startProvince, startCity, startArea, endProvince, endCity, endArea, selectedDate);
    }

    private void refreshList(List<TranOrderEntity> list) {
        mSupplyListAdapter.setData(list);
        // Replaces all rows and scrolls back to the top, so a new filter's results are shown from
        // the first item.
        mSupplyLayoutManager.smoothScrollToPosition(mSupplyListView.mRecyclerView, null, 0);
    }

    private void appendList(List<TranOrderEntity> list) {
        // A null page is ignored, leaving the existing rows unchanged.
        if (list != null) {
            mSupplyListAdapter.addData(list);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The click is dropped if startLoginIfNecessary returns true, and also if isUserValid
        // returns false.
        if (startLoginIfNecessary()) {
            return;
        }
        if (!isUserValid()) {
            return;
        }
        TranOrderEntity tranOrderEntity = mSupplyListAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), SupplyDetailActivity.class);
        // The detail screen receives the waybill number under "extra_id".
        intent.putExtra("extra_id", tranOrderEntity.getWaybillno());
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position, int function) {
        // Only FUNCTION_OFFER opens the detail with the offer flag. Any other code is ignored.
        if (function != SupplyListAdapter.FUNCTION_OFFER) {
            return;
        }
        if (startLoginIfNecessary()) {
            return;
        }
        if (!isUserValid()) {
            return;
        }
        TranOrderEntity tranOrderEntity = mSupplyListAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), SupplyDetailActivity.class);
        intent.putExtra("extra_id", tranOrderEntity.getWaybillno());
        // Same launch as a plain row tap, plus the "extra_offer" flag set to true.
        intent.putExtra("extra_offer", true);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(int position) {
    }

    /**
     * 处理发送刷新结果的通知
     */
    public void onEventBackgroundThread(SupplyListRefreshResult event) {
        runOnUiThread(() -> {
            // On failure, the server message is shown in a toast and the list and footer are left
            // unchanged.
            if (event.isReturnOk()) {
                List<TranOrderEntity> list = event.getSdata();
                PageEntity page = event.getPage();
                if (page != null) {
                    // mMaxPage keeps its old value when the page info is missing. The load-more
                    // listener compares against it.
                    mMaxPage = page.getTotalPage();
                }
                // An empty first page turns load-more off. A full page of 10 or more turns it on
                // while the server reports more than one page. Otherwise the footer shows no more.
                if (list == null || list.size() == 0) {
                    mSupplyListView.disableLoadmore();
                    mSupplyLoadingMoreView.showNoMore();
                } else if (list.size() >= 10 && mMaxPage > 1) {
                    mSupplyListView.enableLoadmore();
                    mSupplyLoadingMoreView.showLoading();
                } else {
                    mSupplyLoadingMoreView.showNoMore();
                }
                // Runs even for an empty or null list, so the adapter is given the new result in
                // every success case.
                refreshList(list);
            } else {
                showToast(event.getErrmsg());
            }
            // Only a refresh that showed a dialog reaches this. Resetting the flag stops later
            // pull refreshes from calling onInitFinish again.
            if (mShouldShowInitDialog) {
                onInitFinish();
                dismissProgressDialog();
                mShouldShowInitDialog = false;
            }
            // Runs on success and on failure, so the pull spinner always stops.
            mSupplyListView.setRefreshing(false);
        });
    }

    /**
     * 处理发送加载更多结果的通知
     */
    public void onEventBackgroundThread(SupplyListLoadMoreResult event) {
        runOnUiThread(() -> {
            if (event.isReturnOk()) {
                PageEntity page = event.getPage();
                if (page != null) {
                    // The page number is read back from the parameters of the request this result
                    // answers. Example: pageNo "3" with totalPage 3 switches the footer to
                    // no-more.
                    String pageStr = (String) event.getParams().get("pageNo");
                    int pageNo = Integer.valueOf(pageStr);
                    if (pageNo >= page.getTotalPage()) {
                        mSupplyLoadingMoreView.showNoMore();
                    } else {
                        mSupplyLoadingMoreView.showLoading();
                    }
                }
                // Rows are appended even when the page info is missing. In that case the footer
                // keeps its current state.
                List<TranOrderEntity> list = event.getSdata();
                appendList(list);
            } else {
                showToast(event.getErrmsg());
            }
        });
    }

    public class StickyReceiver {
        public StickyReceiver() {
            // Registers as soon as the receiver is built. Because the registration is sticky, an
            // event posted earlier is delivered right away.
            EventBus.getDefault().registerSticky(this);
        }

        public void onEventBackgroundThread(FilterChangeEvent event) {
            // Fields and views are only changed on the UI thread, the same thread the list
            // listeners run on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The arrays are replaced with whatever the event holds. The request builders
                    // guard against null or a length other than 3.
                    mStartAreas = event.getStartAreas();
                    mEndAreas = event.getEndAreas();
                    mSelectDate = event.getSelectDate();

                    // A filter change always shows the progress dialog and reloads from the first
                    // page.
                    sendRefreshRequest(true);
                }
            });
        }
    }

}
