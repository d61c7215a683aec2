/*
 * Lists the logged-in user's overdue offers in a pull-to-refresh RecyclerView with paged loading,
 * and opens the detail screen when a row is tapped. Creating the view lazily starts the first
 * refresh behind a progress dialog, while swipe refreshes run without one. Requests go through
 * RequestManager carrying the cached login's hydm and userid; result events come back on a
 * background thread and are handled on the UI thread. With 10 items per page, mMaxPage from the
 * last refresh and the adapter's item count decide whether another page is fetched and whether the
 * footer shows loading or no more.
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
import com.garviza.steelcarriage.net.data.offer.OfferListForOverdueLoadMoreResult;
import com.garviza.steelcarriage.net.data.offer.OfferListForOverdueRefreshResult;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferListForOverdueFragment extends BaseFragment implements CustomOnItemClickListener
{
    private UltimateRecyclerView mOfferListView;
    private OfferListAdapter mOfferListAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set from the showProgress argument of each refresh; when true the result handler dismisses
     * the dialog, calls onInitFinish once and resets it to false.
     */
    private boolean mShouldShowInitDialog = true;

    /**
     * Footer given to the adapter, toggled between loading and no more by both result handlers.
     */
    private LoadingMoreView mLoadingMoreView;
    /**
     * Last total page count reported by a refresh; it stays 0 until a refresh carries page info,
     * which keeps the page <= mMaxPage test from passing.
     */
    private int mMaxPage;

    /**
     * Swipe-triggered refresh of the first page; no dialog is shown because the swipe spinner
     * already indicates progress.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    requestRefreshDataList(false);
                }
            };

    /**
     * Computes the next page from the rows already loaded and asks only when they make whole
     * pages. For 30 items, page = 30/10 + 1 = 4, requested only if mMaxPage is at least 4; 37
     * items fail the % 10 test; 0 items give page 1, which page > 1 rejects. itemsCount is not
     * used.
     */
    private UltimateRecyclerView.OnLoadMoreListener mOnLoadMoreListener =
            new UltimateRecyclerView.OnLoadMoreListener()
            {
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
     * No arguments are needed; the request reads the login from the data cache.
     */
    public static OfferListForOverdueFragment newInstance()
    {
        return new OfferListForOverdueFragment();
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
        // Depends on initViews having run first, because the refresh handler uses the list view,
        // adapter and footer it sets up.
        requestRefreshDataList(true);
    }

    private void initViews()
    {
        mOfferListView = (UltimateRecyclerView) findViewById(R.id.urv_offer_list);
        mOfferListView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mOfferListView.setLayoutManager(mLayoutManager);
        mOfferListAdapter = new OfferListAdapter();
        mOfferListAdapter.setOnItemClickListener(this);
        mOfferListView.setAdapter(mOfferListAdapter);

        // Added and removed rows fade over 300 ms.
        mOfferListView.setItemAnimator(new FadeInAnimator());
        mOfferListView.getItemAnimator().setAddDuration(300);
        mOfferListView.getItemAnimator().setRemoveDuration(300);

        mOfferListView.setDefaultOnRefreshListener(mOnRefreshListener);

        //设置加载更多视图
        mLoadingMoreView = (LoadingMoreView) inflater.inflate(R.layout.loading_more_view, null);
        mOfferListAdapter.setCustomLoadMoreView(mLoadingMoreView);
        // Shown as loading until the first refresh result sets the real state.
        mLoadingMoreView.showLoading();

        mOfferListView.setOnLoadMoreListener(mOnLoadMoreListener);
    }

    @Override
    public void onItemClick(int position)
    {
        // Opens the offer detail for the tapped row's waybill number, passing 3 as
        // key_offer_detail_from where the deal list passes 2.
        OfferListEntity entity = mOfferListAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
        intent.putExtra("extra_id", entity.getWaybillno());
        intent.putExtra("key_offer_detail_from", 3);
        startActivity(intent);
    }


    /**
     * Long clicks and function clicks do nothing in this list.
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
        // Without a cached login the method returns silently: no request, no dialog, flag
        // unchanged.
        LoginEntity le = getDataCache().getLoginEntity();
        if (le != null)
        {
            mShouldShowInitDialog = showProgress;
            if (showProgress)
                showProgressDialog("");
            HashMap<String, Object> params = new HashMap<>();
            params.put("hydm", le.getHydm());
            params.put("userid", le.getUserid());
            // The refresh carries no pageNo, and its result replaces the list instead of appending
            // to it.
            RequestManager.refreshOfferListForOverdue(this, params);
        }
    }

    /**
     * Delivered on a background thread by EventBus's onEventBackgroundThread convention, so the
     * work is moved to the UI thread. On success it records the page count, sets load-more and the
     * footer from the list size and replaces the list; on failure it toasts the server message.
     */
    public void onEventBackgroundThread(final OfferListForOverdueRefreshResult event)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (event.isReturnOk())
                {
                    List<OfferListEntity> list = event.getSdata();
                    PageEntity page = event.getPage();
                    // When the result has no page info, mMaxPage keeps its previous value.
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
                        // A full page of 10 of more than one page means another page may exist.
                        // Any other page counts as the end. Load more stays enabled, but the listener's count % 10 check
                        // stops further requests.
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
                // Reached after both success and failure, so the first progress dialog never stays
                // open after a failed request.
                if (mShouldShowInitDialog)
                {
                    onInitFinish();
                    dismissProgressDialog();
                    mShouldShowInitDialog = false;
                }
                // The swipe spinner is stopped whatever the outcome.
                mOfferListView.setRefreshing(false);
            }
        });
    }

    private void refreshList(List<OfferListEntity> list)
    {
        mOfferListAdapter.setData(list);
        // Returns to the top so the new list is seen from its first row.
        mLayoutManager.smoothScrollToPosition(mOfferListView.mRecyclerView, null, 0);
    }

    /**
     * Sends the page number in params; the result echoes those params, which is how the handler
     * learns which page came back.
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
            RequestManager.loadMoreOfferListForOverdue(this, params);
        }
    }

    /**
     * Runs on a background thread too. The page number comes from the echoed params: pageNo 4 with
     * totalPage 4 gives 4 >= 4 and shows no more; pageNo 2 with totalPage 4 keeps the footer
     * loading. Rows are appended even when no page info is present.
     */
    public void onEventBackgroundThread(final OfferListForOverdueLoadMoreResult event)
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
                        // The page is stored as an Object, so it is converted to text and parsed
                        // back into an int.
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
     * Null adds nothing; any non-null list, empty or not, is passed to the adapter.
     */
    private void appendList(List<OfferListEntity> list)
    {
        if (list != null)
        {
            mOfferListAdapter.appendData(list);
        }
    }
}
