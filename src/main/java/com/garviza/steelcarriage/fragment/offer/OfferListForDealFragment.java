/*
 * Shows a paged list of offers for the logged-in user in a pull-to-refresh RecyclerView and opens
 * the detail screen on a tap. The first refresh runs with a progress dialog when the view is
 * created lazily; a swipe runs later refreshes without one. Refresh and load-more requests go out
 * through RequestManager with the cached login's hydm and userid, and their result events arrive
 * on a background thread and are applied on the UI thread. Pages hold 10 items, and mMaxPage from
 * the latest refresh together with the adapter's item count decides when another page is requested
 * and whether the footer shows loading or no more.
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
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.offer.OfferListForDealLoadMoreResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForDealRefreshResult;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferListForDealFragment extends BaseFragment implements CustomOnItemClickListener
{

    private UltimateRecyclerView mOfferListView;
    private OfferListAdapter mOfferListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * True while a refresh started with a progress dialog is pending; only then does the refresh
     * handler dismiss the dialog and call onInitFinish, and it clears the flag afterwards.
     */
    private boolean mShouldShowInitDialog = true;
    /**
     * Total page count from the last refresh result that carried a PageEntity; it starts at 0, so
     * load-more never fires before such a result arrives.
     */
    private int mMaxPage;
    /**
     * Footer view handed to the adapter; it switches between a loading state and a no-more state
     * as results come back.
     */
    private LoadingMoreView mLoadingMoreView;

    /**
     * A swipe reloads the first page without a progress dialog, since the swipe spinner already
     * shows progress and is stopped by the result handler.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh()
        {
            requestRefreshDataList(false);
        }
    };



    /**
     * Requests the page after the rows already shown, but only when they fill whole pages. With 20
     * items, page = 20/10 + 1 = 3 and the request goes out if mMaxPage is at least 3; with 25
     * items, 25 % 10 is 5 so nothing is asked; with 0 items page is 1 and the page > 1 test stops
     * it. The itemsCount argument is ignored in favour of the adapter's own count.
     */
    private UltimateRecyclerView.OnLoadMoreListener mOnLoadMoreListener = new UltimateRecyclerView.OnLoadMoreListener() {
        @Override
        public void loadMore(int itemsCount, int maxLastVisiblePosition)
        {
            int count = mOfferListAdapter.getAdapterItemCount();
            int page = count / 10 + 1;
            if (page > 1 && count % 10 == 0 && page <= mMaxPage)
                requestLoadMoreDataList(page);
        }
    };

    /**
     * Needs no arguments; the data request uses the cached login instead.
     */
    public static OfferListForDealFragment newInstance()
    {
        OfferListForDealFragment ret = new OfferListForDealFragment();
        return ret;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState)
    {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_offer_list_all);
        initViews();
        // initViews must run before this first request, because the result handler writes to the
        // list view, adapter and footer it creates.
        requestRefreshDataList(true);
    }

    private void initViews()
    {
        mOfferListView = (UltimateRecyclerView) findViewById(R.id.urv_offer_list);
        mOfferListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mOfferListView.setLayoutManager(mLayoutManager);
        mOfferListAdapter = new OfferListAdapter();
        mOfferListAdapter.setShowNoFlag(true);
        mOfferListAdapter.setOnItemClickListener(this);
        mOfferListView.setAdapter(mOfferListAdapter);

        // Rows fade in and out over 300 ms when the adapter adds or removes them.
        mOfferListView.setItemAnimator(new FadeInAnimator());
        mOfferListView.getItemAnimator().setAddDuration(300);
        mOfferListView.getItemAnimator().setRemoveDuration(300);

        mOfferListView.setDefaultOnRefreshListener(mOnRefreshListener);

        //设置加载更多视图
        mLoadingMoreView = (LoadingMoreView) inflater.inflate(R.layout.loading_more_view, null);
        mOfferListAdapter.setCustomLoadMoreView(mLoadingMoreView);
        // The footer starts in the loading state; the first refresh result switches it to no more
        // when the list is empty or fits in one page.
        mLoadingMoreView.showLoading();

        mOfferListView.setOnLoadMoreListener(mOnLoadMoreListener);
    }

    @Override
    public void onItemClick(int position)
    {
        // Opens the offer detail screen for the tapped row's waybill number; key_offer_detail_from
        // is 2 here, while the overdue list sends 3.
        OfferListEntity entity = mOfferListAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
        intent.putExtra("extra_id", entity.getWaybillno());
        intent.putExtra("key_offer_detail_from", 2);
        startActivity(intent);
    }


    /**
     * Long clicks and function clicks are ignored by this list.
     */
    @Override
    public void onItemLongClick(int position)
    {

    }

    @Override
    public void onItemClick(int position, int function)
    {

    }

    private void requestRefreshDataList(boolean showProgress)
    {
        // With no cached login nothing is requested, the dialog flag keeps its old value and no
        // dialog is shown.
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null)
        {
            mShouldShowInitDialog = showProgress;
            if (showProgress)
                showProgressDialog("");
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            // No pageNo is sent on refresh, unlike load-more, and its result replaces the adapter
            // data rather than appending.
            RequestManager.refreshOfferListForDeal(this, params);
        }
    }

    /**
     * EventBus calls this on a background thread by its onEventBackgroundThread naming rule, so
     * all view work is posted to the UI thread. On success the page count is stored, the footer
     * and load-more state are set from the list size and the list is replaced; on failure the
     * server message is toasted.
     */
    public void onEventBackgroundThread(final OfferListForDealRefreshResult event)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (event.isReturnOk())
                {
                    List<OfferListEntity> list = event.getSdata();

                    PageEntity page = event.getPage();
                    // A result without page info keeps the previous mMaxPage.
                    if (page != null) mMaxPage = page.getTotalPage();

                    //列表为空，清除加载更多视图
                    if (list == null || list.size() == 0)
                    {
                        //没有数据了，禁掉加载功能，不加载，且显示一个没有更多视图
                        mOfferListView.disableLoadmore();
                        mLoadingMoreView.showNoMore();
                    }
                    else
                    {
                        // A full page of 10 of more than one page means more may follow. Any
                        // other page is treated as the last one. Load more is not disabled there, because the listener's
                        // count % 10 check already blocks further requests.
                        if (list.size() >= 10 && mMaxPage > 1)
                        {
                            //如果有数据，并且数据已满一页，才打开加载功能
                            mOfferListView.enableLoadmore();
                            mLoadingMoreView.showLoading();
                        }
                        else
                        {
                            //已经到达最后一页，没有更多了，不再进行加载，显示“没有更多”视图
                            mLoadingMoreView.showNoMore();
                        }
                    }

                    refreshList(list);
                }
                else
                {
                    showToast(event.getErrmsg());
                }
                // Runs after success and failure alike, so the initial progress dialog closes even
                // when the request fails.
                if (mShouldShowInitDialog)
                {
                    onInitFinish();
                    dismissProgressDialog();
                    mShouldShowInitDialog = false;
                }
                // Stops the swipe spinner in every outcome.
                mOfferListView.setRefreshing(false);
            }
        });
    }

    private void refreshList(List<OfferListEntity> list)
    {
        mOfferListAdapter.setData(list);
        // Scrolls back to the top so the refreshed list is seen from its first row.
        mLayoutManager.smoothScrollToPosition(mOfferListView.mRecyclerView, null, 0);
    }

    /**
     * Asks for one numbered page; the page number travels in params and is read back from the
     * result to set the footer state.
     */
    private void requestLoadMoreDataList(int page)
    {
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null)
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            params.put("pageNo", page);
            RequestManager.loadMoreOfferListForDeal(this, params);
        }
    }

    /**
     * Also delivered on a background thread. The requested pageNo is recovered from the echoed
     * params: for pageNo 3 with totalPage 3, 3 >= 3 shows no more; for pageNo 2 with totalPage 3
     * the footer stays in loading. Rows are appended whether or not page info came back.
     */
    public void onEventBackgroundThread(final OfferListForDealLoadMoreResult event)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (event.isReturnOk())
                {
                    PageEntity page = event.getPage();
                    if (page != null)
                    {
                        Map<String, Object> params = event.getParams();
                        // params holds the page as an Object, so it is turned into text and parsed
                        // back to an int.
                        String tmp = "" + params.get("pageNo");
                        int pageNo = Integer.valueOf(tmp);
                        if (pageNo >= page.getTotalPage())
                        {
                            //已经到达最后一页，没有更多了，不再进行加载，显示“没有更多”视图
                            mLoadingMoreView.showNoMore();
                        }
                        else
                        {
                            mLoadingMoreView.showLoading();
                        }
                    }
                    appendList(event.getSdata());
                }
                else
                {
                    showToast(event.getErrmsg());
                }
            }
        });
    }

    /**
     * A null list adds nothing; any non-null list, even an empty one, goes to the adapter.
     */
    private void appendList(List<OfferListEntity> list)
    {
        if (list != null)
        {
            mOfferListAdapter.appendData(list);
        }
    }

}
