/*
 * Lists the logged-in user's messages in pages of ten. The list is reloaded on create, on
 * swipe-to-refresh, after a delete and when the detail screen returns RESULT_OK. Scrolling to the
 * end asks for the next page, which is worked out from the item count and capped by the total page
 * count saved from the last refresh. A tap marks the row as opened and opens the detail screen for
 * a result, and a long press offers deletion, which is sent as an update with typ 1. Replies
 * arrive in the onEventBackgroundThread handlers, which post to the UI thread.
 * mShouldShowInitDialog tells a handler whether its request opened a progress dialog that it must
 * close.
 */
package com.garviza.steelcarriage.activity.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.mine.MsgCenterAdapter;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.MessageListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.setting.MessageListLoadMoreResult;
import com.garviza.steelcarriage.net.data.setting.MessageListRefreshResult;
import com.garviza.steelcarriage.net.data.setting.MessageUpdateResult;
import com.garviza.steelcarriage.view.DialogHelper;
import com.garviza.steelcarriage.view.LoadingMoreView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterActivity extends BaseActionBarActivity implements
		CustomOnItemClickListener {

	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private static final int GO_MSG_DETAIL = 100;
	private UltimateRecyclerView mMsgListView;
	private MsgCenterAdapter mMsgListViewAdaptor;
	private RecyclerView.LayoutManager mLayoutManager;
	private LayoutInflater mInflater;
	private boolean mShouldShowInitDialog = true; // 是否显示等待对话框, 结果返回后关闭
	private LoadingMoreView mLoadingMoreView;
	/**
	 * Total pages from the latest refresh reply. It keeps its old value when a reply has no page
	 * info, and it is 0 before the first reply, which blocks every load-more request.
	 */
	private int mMaxPage;
	private int mDelPostion;
	private int mUpdatePosition;
	private int mDelOrUpdateTyp;
	private ArrayList<String> mMenuList = new ArrayList<String>();
	private UltimateRecyclerView.OnLoadMoreListener mOnLoadMoreListener = new UltimateRecyclerView.OnLoadMoreListener() {
		@Override
		public void loadMore(int itemsCount, int maxLastVisiblePosition) {
			// Same page arithmetic as the listener installed in initViews.
			int count = mMsgListViewAdaptor.getAdapterItemCount();
			int page = (count / 10) + 1;
			if (page > 1 && count % 10 == 0) {
				if (page <= mMaxPage) {
					requestLoadMoreDataList(page);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_msg_center);
		mInflater = getLayoutInflater();
		setBackButtonEnable(true);
		setTitleBarText("消息中心");
		initViews();

		requestRefreshDataList(true);
	}

	private void initViews() {
		mMsgListView =  (UltimateRecyclerView) findViewById(R.id.urv_message_list_view);
		mMsgListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mMsgListView.setLayoutManager(mLayoutManager);
		mMsgListViewAdaptor = new MsgCenterAdapter();
		mMsgListViewAdaptor.setOnItemClickListener(this);
		mMsgListView.setAdapter(mMsgListViewAdaptor);
		mMsgListView.setItemAnimator(new FadeInAnimator());
		mMsgListView.getItemAnimator().setAddDuration(300);
		mMsgListView.getItemAnimator().setRemoveDuration(300);

		/** 设置 刷新布局 */
		mMsgListView
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						requestRefreshDataList(false);
					}
				});

		/** 设置 底部加载更多View */
		mLoadingMoreView = (LoadingMoreView) mInflater.inflate(
				R.layout.loading_more_view, null);
		// The footer starts in its loading state. The reply handlers switch it to no-more once the
		// last page is known.
		mLoadingMoreView.showLoading();
		mMsgListViewAdaptor.setCustomLoadMoreView(mLoadingMoreView);
		mMsgListView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				// The next page number comes from the item count at ten per page, and a request is
				// made only when every loaded page was full. For example, 20 items gives page 3,
				// which is requested only if mMaxPage is at least 3. With 25 items the last page
				// was partial, so nothing is requested. With 0 items the page would be 1, which is
				// left to refresh.
				int count = mMsgListViewAdaptor.getAdapterItemCount();
				int page = (count / 10) + 1;
				if (page > 1 && count % 10 == 0) {
					if (page <= mMaxPage) {
						requestLoadMoreDataList(page);
					}
				}
			}
		});
		// This is the long-press dialog's only entry, so the chosen index is never checked.
		mMenuList.add("删除");
	}

	@Override
	public void onItemClick(int position, int function) {
	}

	@Override
	public void onItemClick(int position) {
		MessageListEntity entity = mMsgListViewAdaptor.getItem(position);
		// The row is marked as opened locally at once, and the detail screen sends the matching
		// read mark to the server.
		entity.setIsopen(1);
		mMsgListViewAdaptor.notifyDataSetChanged();
		
		Intent intent = new Intent(getContext(), MessageDetailActivity.class);
		intent.putExtra(MessageDetailActivity.KEY_PKID, entity.getPkid());
		// The entity's lx value becomes the detail screen's flag01, which it sends back in its
		// requests.
		intent.putExtra(MessageDetailActivity.KEY_FLAG01, entity.getLx());
		startActivityForResult(intent, GO_MSG_DETAIL);
	}

	@Override
	public void onItemLongClick(final int position) {
		DialogHelper.showListDialog(getContext(), mMenuList,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The row is looked up by the long-pressed position captured from the
						// outer call, not by the dialog's pos.
						final MessageListEntity entity = mMsgListViewAdaptor
								.getItem(position);
						DialogHelper.showConfirmDialog(MsgCenterActivity.this,
								"", "删除当前消息?", "确定", "取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										requestUpdateMessage(true,
												entity.getPkid(), 1,
												entity.getLx());
									}
								}, null);
					}
				});
	}

	private void requestRefreshDataList(boolean showProgress) {
		LoginEntity le = getDataCache().getLoginEntity();
		if (le != null) {
			// The assignment records whether this request opened a dialog, so the reply handler
			// knows whether to close it. No pageNo is sent here, unlike load-more.
			if ((mShouldShowInitDialog = showProgress)) {
				showProgressDialog("");
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			String hydm = getDataCache().getLoginEntity().getHydm();
			String userid = getDataCache().getLoginEntity().getUserid();
			params.put("hydm", hydm);
			params.put("userid", userid);
			RequestManager.refreshMessageList(this, params);
		}
	}

	public void onEventBackgroundThread(final MessageListRefreshResult event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event.isReturnOk()) {
					List<MessageListEntity> list = event.getSdata();

					PageEntity page = event.getPage();
					if (page != null) {
						mMaxPage = page.getTotalPage();
					}

					// A first page of 10 or more, of more than one page, may have further pages, so
					// load-more is enabled. Any other page is the whole list. An empty list turns load-more off.
					if (list != null && list.size() != 0) {
						if (list.size() >= 10 && mMaxPage > 1) {
							mMsgListView.enableLoadmore();
							mLoadingMoreView.showLoading();
						} else {
							mLoadingMoreView.showNoMore();
						}
					} else {
						mMsgListView.disableLoadmore();
						mLoadingMoreView.showNoMore();
					}
					refreshList(list);
				} else {
					showToast(event.getErrmsg());
				}
				// The flag is cleared once the dialog is closed. The swipe spinner is stopped on
				// every reply, whether it succeeded or failed.
				if (mShouldShowInitDialog) {
					onInitFinish();
					dismissProgressDialog();
					mShouldShowInitDialog = false;
				}
				mMsgListView.setRefreshing(false);
			}
		});
	}

	private void refreshList(List<MessageListEntity> list) {
		mMsgListViewAdaptor.setData(list);
		// New data puts the list back at the top.
		mLayoutManager.smoothScrollToPosition(mMsgListView.mRecyclerView, null, 0);
	}

	private void requestLoadMoreDataList(int page) {
		LoginEntity le = getDataCache().getLoginEntity();
		if (le != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("hydm", le.getHydm());
			params.put("userid", le.getUserid());
			params.put("pageNo", page);
			RequestManager.loadMoreMessageList(this, params);
		}
	}

	public void onEventBackgroundThread(final MessageListLoadMoreResult event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event.isReturnOk()) {
					PageEntity page = event.getPage();
					if (page != null) {
						Map<String, Object> params = event.getParams();
						// pageNo is read from the request params carried back in the reply.
						// Joining it to a string lets Integer.valueOf parse it. For example,
						// pageNo 3 with totalPage 3 switches the footer to no-more.
						String tmp = "" + params.get("pageNo");
						int pageNo = Integer.valueOf(tmp);
						if (pageNo >= page.getTotalPage()) {
							mLoadingMoreView.showNoMore();
						} else {
							mLoadingMoreView.showLoading();
						}
					}

					// Rows are appended even when no page info came back. A null list is skipped.
					appendList(event.getSdata());
				} else {
					showToast(event.getErrmsg());
				}
			}
		});
	}

	private void appendList(List<MessageListEntity> list) {
		if (list != null) {
			mMsgListViewAdaptor.appendData(list);
		}
	}

	/**
	 * 更新消息接口
	 * 
	 * typ 1：删除；2：标记已读
	 */
	private void requestUpdateMessage(boolean showProgress, String pkid,
			int typ, int flag01) {
		LoginEntity le = getDataCache().getLoginEntity();
		if (le != null) {
			// Deleting from the list passes true, so the update handler closes this dialog.
			if ((mShouldShowInitDialog = showProgress)) {
				showProgressDialog("");
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("hydm", le.getHydm());
			params.put("userid", le.getUserid());
			params.put("pkid", pkid);
			params.put("typ", typ);
			params.put("flag01", flag01);
			RequestManager.updateMessage(this, params);
		}
	}

	public void onEventBackgroundThread(final MessageUpdateResult event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mShouldShowInitDialog) {
					onInitFinish();
					dismissProgressDialog();
					mShouldShowInitDialog = false;
				}
				if (event.isReturnOk()) {
					// On success, the whole list is fetched again without a dialog instead of
					// removing the row from the adapter.
					requestRefreshDataList(false);
				} else {
					showToast(event.getErrmsg());
				}
			}
		});
	}

	/**
	 * 详情页删除消息后返回 RESULT_OK, 此时刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GO_MSG_DETAIL:
				// Reloads with a progress dialog, which the refresh handler closes.
				requestRefreshDataList(true);
				break;
			}
		}
	}

}
