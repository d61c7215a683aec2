/*
 * Loads and shows the details of one waybill in a list, keyed by the waybill number passed in
 * EXTRA_ID. onCreate sets up the list with an empty adapter and sends a request with the user's
 * hydm and userid and that number. The result handler passes the returned entity to the adapter
 * and calls onInitFinish, or shows the parsed error. Item callbacks use the stored entity to
 * expand the list or dial the sender or receiver.
 */
package com.garviza.steelcarriage.activity.waybill;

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
import com.garviza.steelcarriage.net.data.waybill.WaybillDetailResult;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

import java.util.HashMap;

/**
 * 描述：运单详情页面
 */
public class WaybillDetailActivity extends BaseActionBarActivity implements CustomOnItemClickListener {

    /**
     * Extra keys and values for which list opened this detail page.
     */
    public static final String EXTRA_OFFER = "extra_offer";

    // 来自于什么列表的标识
    public static final String KEY_DETAIL_FROM = "KEY_DETAIL_FROM";
    // 来自运单列表
    public static final int VALUE_DETAIL_FROM_OFFER_ARRIVAL = 4;
    // 来自运单列表
    public static final int VALUE_DETAIL_FROM_OFFER_CONDUCT = 2;
    // 来自运单列表
    public static final int VALUE_DETAIL_FROM_OFFER_COMPLETE = 6;

    public static final String EXTRA_ID = "extra_id";

    // 货源列表控件
    private UltimateRecyclerView mSupplyListView;
    // 货源列表布局控制器
    private LinearLayoutManager mSupplyLayoutManager;
    // 货源列表适配器
    private CommonDetailListAdapter mCommonListAdapter;

    /**
     * The loaded waybill; it stays null until a successful response, and the dial actions check
     * for it.
     */
    private SupplyInfoEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideContentWhileLoading(true);
        setContentView(R.layout.activity_common_detail);
        setTitleBarText("运单详情");
        setBackButtonEnable(true);
        initViews();
        sendRequest();
    }

    private void initViews() {
        mSupplyListView = (UltimateRecyclerView) findViewById(R.id.urv_common_detail_list);
        mSupplyListView.setHasFixedSize(true);
        mSupplyLayoutManager = new LinearLayoutManager(getContext());
        mSupplyListView.setLayoutManager(mSupplyLayoutManager);
        // Created with no entity; it is filled by setEntity once the response arrives.
        mCommonListAdapter = new CommonDetailListAdapter(null, this);
        mSupplyListView.setAdapter(mCommonListAdapter);
        mSupplyListView.setItemAnimator(new FadeInAnimator());
        // Added and removed rows fade over 300 ms; changes are not animated.
        mSupplyListView.getItemAnimator().setAddDuration(300);
        mSupplyListView.getItemAnimator().setRemoveDuration(300);
        mSupplyListView.getItemAnimator().setChangeDuration(0);
    }

    private void sendRequest() {
        showProgressDialogCancelable("");
        String hydm = "";
        String userid = "";
        String waybillno = "";
        // If reading the login or extra throws, the values not yet read stay empty strings and the
        // request is still sent.
        try {
            LoginEntity user = getDataCache().getLoginEntity();
            hydm = user.getHydm();
            userid = user.getUserid();
            waybillno = this.getIntent().getStringExtra(EXTRA_ID);
        } catch (Exception e) {
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hydm", hydm);
        params.put("userid", userid);
        params.put("waybillno", waybillno);
        RequestManager.getWaybillDetail(getRequestContext(), params);
    }


    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(int position, int function) {
        // The adapter reports which control in a row was tapped through the function code.
        switch (function) {
            case CommonDetailListAdapter.FUNCTION_EXPAND:
                // 伸缩列表区域
                mCommonListAdapter.toggleListExpand();
                break;
            case CommonDetailListAdapter.FUNCTION_DIAL_SEND:
                // 拨打发货人电话
                if (mEntity != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent dialSend = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEntity.getFmobile()));
                    startActivity(dialSend);
                }
                break;
            case CommonDetailListAdapter.FUNCTION_DIAL_RECV:
                // 拨打收货人电话
                if (mEntity != null) {
                    Intent dialRecv = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEntity.getSmobile()));
                    startActivity(dialRecv);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    /**
     * Called with the detail response on a background thread; the result is handled on the UI
     * thread, and the progress dialog is closed on both the success and the error path.
     */
    public void onEventBackgroundThread(WaybillDetailResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isReturnOk()) {
                    mEntity = result.getSdata();
                    mCommonListAdapter.setEntity(mEntity);
                    mCommonListAdapter.notifyDataSetChanged();
                    onInitFinish();
                } else {
                    showToast(ErrorInfo.parseError(result));
                }
                dismissProgressDialog();
            }
        });
    }

}
