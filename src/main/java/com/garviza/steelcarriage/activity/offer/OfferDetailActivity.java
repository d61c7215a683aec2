/*
 * Shows one waybill offer as an expandable detail list and lets the user dial the sender or
 * receiver. onCreate builds the list with an adapter that has no data yet, then sends a detail
 * request keyed by the cached login's hydm and userid and the waybill id from the intent. The
 * reply arrives in onEventBackgroundThread, which moves to the UI thread, stores the entity and
 * hands it to the adapter. Click callbacks from the adapter use the stored entity, so the dial
 * actions do nothing until a successful reply has arrived.
 */
package com.garviza.steelcarriage.activity.offer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.common.CommonDetailListAdapter;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.ErrorInfo;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.offer.OfferDetailResult;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.HashMap;

public class OfferDetailActivity extends BaseActionBarActivity implements CustomOnItemClickListener {

	public static final String EXTRA_ID = "extra_id";
	public static final String EXTRA_OFFER = "extra_offer";
	public static final String KEY_DETAIL_FROM = "KEY_DETAIL_FROM";

	private UltimateRecyclerView mSupplyListView;
	private LinearLayoutManager mSupplyLayoutManager;

	private CommonDetailListAdapter mCommonListAdapter;

	private SupplyInfoEntity mEntity;
	public int openFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHideContentWhileLoading(true);
		setContentView(R.layout.activity_common_detail);
		setTitleBarText("货运详情");
		setBackButtonEnable(true);
		initViews();

		sendRequest();
	}

	private void initViews() {
		// When the extra is absent the flag is 0, and the adapter receives it as-is at
		// construction.
		openFlag = getIntent().getIntExtra("key_offer_detail_from", 0);
		mSupplyListView = (UltimateRecyclerView) findViewById(R.id.urv_common_detail_list);
		mSupplyListView.setHasFixedSize(true);
		mSupplyLayoutManager = new LinearLayoutManager(getContext());
		mSupplyListView.setLayoutManager(mSupplyLayoutManager);
		// The adapter starts with a null entity and is filled only by setEntity once the request
		// succeeds.
		mCommonListAdapter = new CommonDetailListAdapter(null, this , openFlag);
		mSupplyListView.setAdapter(mCommonListAdapter);

		mSupplyListView.setItemAnimator(new FadeInAnimator());
		mSupplyListView.getItemAnimator().setAddDuration(300);
		mSupplyListView.getItemAnimator().setRemoveDuration(300);
		// Added and removed rows fade over 300 ms, while a change animation of 0 makes the
		// notifyDataSetChanged refresh appear at once.
		mSupplyListView.getItemAnimator().setChangeDuration(0);
	}

	private void sendRequest() {
		showProgressDialogCancelable("");
		String hydm = "";
		String userid = "";
		String waybillno = "";
		try {
			LoginEntity user = getDataCache().getLoginEntity();
			hydm = user.getHydm();
			userid = user.getUserid();
			waybillno = getIntent().getStringExtra(EXTRA_ID);
		} catch (Exception e) {
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("hydm", hydm);
		params.put("userid", userid);
		params.put("waybillno", waybillno);
		RequestManager.getOfferDetail(getRequestContext(), params);
		
	}

	@Override
	public void onItemClick(int position) {

	}

	@Override
	public void onItemClick(int position, int function) {
		switch (function) {
		case CommonDetailListAdapter.FUNCTION_EXPAND:
			mCommonListAdapter.toggleListExpand();
			break;
		case CommonDetailListAdapter.FUNCTION_DIAL_SEND:
			// mEntity is null until a successful reply arrives, so an early tap is ignored.
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			if (mEntity != null) {
				Intent dialSend = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + mEntity.getFmobile()));
				startActivity(dialSend);
			}
			break;
		case CommonDetailListAdapter.FUNCTION_DIAL_RECV:
			if (mEntity != null) {
				Intent dialRecv = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + mEntity.getSmobile()));
				startActivity(dialRecv);
			}
			break;
		}
	}

	@Override
	public void onItemLongClick(int position) {

	}

	/**
	 * The handler is invoked off the main thread, so all view and adapter work runs through
	 * runOnUiThread. The progress dialog is dismissed on both success and error, and onInitFinish
	 * is called only on success.
	 */
	public void onEventBackgroundThread(OfferDetailResult result) {
		runOnUiThread(() -> {
			if (result.isReturnOk()) {
				mEntity = result.getSdata();
				mCommonListAdapter.setEntity(mEntity);
				mCommonListAdapter.notifyDataSetChanged();
				onInitFinish();
			} else {
				showToast(ErrorInfo.parseError(result));
			}
			dismissProgressDialog();
		});
	}

}
