/*
 * Shows one freight supply's details and lets the user submit a price offer for it. onCreate
 * builds the list and the offer button, then requests the goods info. The GoodsInfoResult handler
 * stores the entity in mEntity, fills the adapter, and opens the offer dialog if the launching
 * intent asked for it. The dialog's commit button sends a bid with the typed price, the entity's
 * weight and a route flag taken from the radio group. The DoBiddingResult handler then posts a
 * tab-jump event, closes the dialog and finishes the activity.
 */
package com.garviza.steelcarriage.activity.supply;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.supply.SupplyDetailListAdapter;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.event.MainTabJumpEvent;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.ErrorInfo;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.setting.DoBiddingResult;
import com.garviza.steelcarriage.net.data.supply.GoodsInfoResult;
import com.garviza.steelcarriage.util.DecimalInputFilter;
import com.garviza.steelcarriage.view.DialogHelper;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator;

public class SupplyDetailActivity extends BaseActionBarActivity implements CustomOnItemClickListener {

    /**
     * Goods id read by sendRequest and passed to the goods-info request.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Boolean extra; when true, the offer dialog opens right after a successful load.
     */
    public static final String EXTRA_OFFER = "extra_offer";

    private UltimateRecyclerView mSupplyListView;
    private LinearLayoutManager mSupplyLayoutManager;
    private SupplyDetailListAdapter mSupplyListAdapter;
    /**
     * Null until the first successful GoodsInfoResult; the dial actions and the offer button check
     * it before use.
     */
    private SupplyInfoEntity mEntity;
    // The offer dialog shown last; a successful bid closes it with the screen.
    private Dialog mOfferDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onInitFinish, which is called in the goods-info success handler.
        setHideContentWhileLoading(true);
        setContentView(R.layout.activity_supply_detail);
        setTitleBarText("货运详情");
        setBackButtonEnable(true);
        initList();
        initViews();
        // Runs after initList, so the adapter already exists when the result handler calls
        // setEntity on it.
        sendRequest();
    }

    private void initList() {
        mSupplyListView = (UltimateRecyclerView) findViewById(R.id.urv_supply_detail_list);
        mSupplyListView.setHasFixedSize(true);
        mSupplyLayoutManager = new LinearLayoutManager(getContext());
        mSupplyListView.setLayoutManager(mSupplyLayoutManager);
        // Starts with no entity; setEntity fills it once the request succeeds.
        mSupplyListAdapter = new SupplyDetailListAdapter(null, this);
        mSupplyListView.setAdapter(mSupplyListAdapter);
        mSupplyListView.setItemAnimator(new FadeInAnimator());
        mSupplyListView.getItemAnimator().setAddDuration(300);
        mSupplyListView.getItemAnimator().setRemoveDuration(300);
        mSupplyListView.getItemAnimator().setChangeDuration(0);
    }

    private void initViews() {
        Button offerBtn = (Button) findViewById(R.id.btn_supply_detail_offer);
        offerBtn.setOnClickListener(mOfferOnClickListener);
    }

    private void sendRequest() {
        showProgressDialogCancelable("");
        String userCode = "";
        String userId = "";
        String goodsId = "";
        // If reading the cache or the intent throws, the empty-string defaults (or any values read
        // before the throw) go into the request unchanged.
        try {
            LoginEntity user = getDataCache().getLoginEntity();
            userCode = user.getHydm();
            userId = user.getUserid();
            goodsId = getIntent().getStringExtra(EXTRA_ID);
        } catch (Exception e) {
        }
        // The progress dialog shown above is dismissed in the GoodsInfoResult handler on both
        // success and failure.
        RequestManager.getGoodsInfo(getRequestContext(), userCode, userId, goodsId);
    }

    //item click
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemClick(int position, int function) {
        // Function codes come from the adapter's row controls; any other code is ignored.
        switch (function) {
            // toggle list expansion
            case SupplyDetailListAdapter.FUNCTION_EXPAND:
                mSupplyListAdapter.toggleListExpand();
                break;
            // dial sender
            case SupplyDetailListAdapter.FUNCTION_DIAL_SEND:
                if (mEntity != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Intent dialSend = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + mEntity.getFmobile()));
                    startActivity(dialSend);
                }
                break;
            // dial receiver
            case SupplyDetailListAdapter.FUNCTION_DIAL_RECV:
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

    private void showOfferDialog() {
        // Each call builds a new dialog and overwrites the field, so only the most recently shown
        // dialog is dismissed after a successful bid.
        mOfferDialog = DialogHelper.createSupplyOfferDialog(getContext());
        setupOfferDialog(mOfferDialog);
        mOfferDialog.show();
    }

    private void setupOfferDialog(Dialog dialog) {
        TextView weightText = (TextView) dialog.findViewById(R.id.tv_dialog_offer_weight);
        // Weight and count are display-only copies of the entity's values; the bid later resends
        // the same weight.
        weightText.setText(String.valueOf(mEntity.getWeight00()));
        TextView amountText = (TextView) dialog.findViewById(R.id.tv_dialog_offer_amount);
        amountText.setText(String.valueOf(mEntity.getNumber00()));
        final EditText priceInput = (EditText) dialog.findViewById(R.id.et_dialog_offer_price_input);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_dialog_offer_route_type);
        final Button commitBtn = (Button) dialog.findViewById(R.id.btn_dialog_offer_commit);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commit is enabled only while the price field holds text, so an empty price is
                // never submitted.
                commitBtn.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        priceInput.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        commitBtn.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onViewClick(View v) {
                String weight = String.valueOf(mEntity.getWeight00());
                String price = priceInput.getText().toString();
                String flag04 = "";
                // Maps the chosen route to "0", "1" or "2"; if no button is checked, flag04 stays
                // "".
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_dialog_offer_route_pt:
                        flag04 = "0";
                        break;
                    case R.id.rb_dialog_offer_route_ls:
                        flag04 = "1";
                        break;
                    case R.id.rb_dialog_offer_route_fc:
                        flag04 = "2";
                        break;
                }
                // Dismissed in the DoBiddingResult handler.
                showProgressDialogCancelable("");
                // The bid is keyed by the entity's waybill number, not by the goods id used to
                // load the details.
                RequestManager.doBidding(getRequestContext(), mEntity.getWaybillno(), price, weight, flag04);
            }
        });
    }

    /**
     * Clicks before the details have loaded do nothing, because the dialog setup reads mEntity
     * directly.
     */
    private final CustomOnClickListener mOfferOnClickListener = new CustomOnClickListener() {
        @Override
        public void onViewClick(View v) {
            if (mEntity != null) {
                showOfferDialog();
            }
        }
    };

    /**
     * EventBus-style handler that runs off the main thread, so all view work is posted through
     * runOnUiThread.
     */
    public void onEventBackgroundThread(final GoodsInfoResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isReturnOk()) {
                    mEntity = result.getEntity();
                    mSupplyListAdapter.setEntity(mEntity);
                    mSupplyListAdapter.notifyDataSetChanged();
                    onInitFinish();
                    // Checked only on success, because the dialog needs a loaded mEntity.
                    boolean showOffer = getIntent().getBooleanExtra(EXTRA_OFFER, false);
                    if (showOffer) {
                        showOfferDialog();
                    }
                } else {
                    showToast(ErrorInfo.parseError(result));
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Runs only after a commit press, which can only happen in a dialog created by
     * showOfferDialog, so mOfferDialog is set here.
     */
    public void onEventBackgroundThread(final DoBiddingResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed first, so the progress dialog closes whatever the outcome.
                dismissProgressDialog();
                if (result.isReturnOk()) {
                    showToast("报价成功");
                    // On success, a MainTabJumpEvent carrying the tab values set below is
                    // dispatched before this screen closes.
                    MainTabJumpEvent mainTabJumpEvent = new MainTabJumpEvent();
                    mainTabJumpEvent.setToWhich(1);
                    mainTabJumpEvent.setNext(0);
                    mainTabJumpEvent.dispatchEvent();
                    // The offer dialog is dismissed before finish so no window is left attached to
                    // the finished activity; on failure it stays open for another try.
                    mOfferDialog.dismiss();
                    finish();
                } else {
                    showToast(ErrorInfo.parseError(result));
                }
            }
        });
    }
}
