/*
 * Supplies the single footer row of a supply detail list built on a multi-view-type adapter. From
 * a SupplyInfoEntity it fills vehicle type, vehicle count, pay type, remark, and sender and
 * receiver address and phone. Its expand button switches between a collapse text with an up arrow
 * and a more-details text with a down arrow. Taps on the expand button and the two dial buttons do
 * nothing here: each is passed to the listener with the footer position and a function code from
 * SupplyDetailListAdapter. setExpand and setEntity only store values, so they show up on the next
 * bind, which the caller must trigger.
 */
package com.garviza.steelcarriage.adapter.supply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.data.TransportDetailsEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.List;

/**
 * <p>Description: 货源详情页那个footer</p>
 */
public class SupplyDetailFooter extends DataBinder<SupplyDetailFooter.ViewHolder> {
    /**
     * Chooses the expand button's label and arrow at bind time; only setExpand changes it.
     */
    private boolean mIsExpand = false;
    private SupplyInfoEntity mEntity;
    private CustomOnItemClickListener mListener;

    /**
     * The entity may be null, in which case binding fills no text fields.
     */
    public SupplyDetailFooter(UltimateDifferentViewTypeAdapter dataBindAdapter,
                              SupplyInfoEntity entity,
                              CustomOnItemClickListener listener) {
        super(dataBindAdapter);
        mEntity = entity;
        mListener = listener;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supply_detail_footer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final int position) {
        // The expanded state shows the collapse text with an up arrow; the collapsed state shows
        // the more-details text with a down arrow.
        if (mIsExpand) {
            holder.mExpandBtn.setText("收起明细");
            holder.mExpandBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.orange_up_arrow, 0);
        } else {
            holder.mExpandBtn.setText("更多详情");
            holder.mExpandBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.orange_down_arrow, 0);
        }

        holder.mExpandBtn.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onViewClick(View view) {
                if (mListener != null) {
                    // The function code lets a single listener tell the three buttons apart:
                    // expand here, then the send and receive dial buttons below.
                    mListener.onItemClick(position, SupplyDetailListAdapter.FUNCTION_EXPAND);
                }
            }
        });

        holder.mDialSend.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onViewClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position, SupplyDetailListAdapter.FUNCTION_DIAL_SEND);
                }
            }
        });

        holder.mDialReceive.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onViewClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position, SupplyDetailListAdapter.FUNCTION_DIAL_RECV);
                }
            }
        });

        // With a null entity the text views and the expand button's visibility stay as they were
        // laid out or last bound.
        if (mEntity != null) {
            holder.mVehicleTypeText.setText(mEntity.getCartyp());
            // The count is converted to a String first, so it is shown as text.
            holder.mVehicleCountText.setText(String.valueOf(mEntity.getCarNum()));
            holder.mPayTypeText.setText(mEntity.getPayTypeText());
            holder.mRemarkText.setText(mEntity.getRemark());
            holder.mSendAddrText.setText(mEntity.getFaddr00());
            holder.mSendTelText.setText(mEntity.getFmobile());
            holder.mRecvAddrText.setText(mEntity.getSaddr10());
            holder.mRecvTelText.setText(mEntity.getSmobile());

            List<TransportDetailsEntity> list = mEntity.getResources();
            // A null resource list leaves the visibility unchanged. Sizes 0 and 1 hide the button
            // and 2 or more show it, so a single resource entry offers nothing to expand.
            if (list != null) {
                holder.mExpandBtn.setVisibility((list.size() < 2) ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one footer row.
        return 1;
    }

    public void setExpand(boolean isExpand) {
        // Stores the state only; the label and arrow change when the footer is bound again.
        mIsExpand = isExpand;
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    public void setEntity(SupplyInfoEntity entity) {
        // The new entity appears only after the footer is rebound.
        mEntity = entity;
    }

    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        Button mExpandBtn;
        View mDialSend;
        View mDialReceive;
        TextView mVehicleTypeText;
        TextView mVehicleCountText;
        TextView mPayTypeText;
        TextView mRemarkText;
        TextView mSendAddrText;
        TextView mSendTelText;
        TextView mRecvAddrText;
        TextView mRecvTelText;

        /**
         * Every child view is looked up when the footer is created; there is no non-item mode as
         * in the list adapters.
         */
        public ViewHolder(View view) {
            super(view);
            mExpandBtn = (Button) view.findViewById(R.id.btn_supply_detail_footer_expand);
            mDialSend = view.findViewById(R.id.btn_supply_detail_footer_dial_send);
            mDialReceive = view.findViewById(R.id.btn_supply_detail_footer_dial_receive);
            mVehicleTypeText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_vehicle_type);
            mVehicleCountText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_vehicle_count);
            mPayTypeText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_pay_type);
            mRemarkText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_remark);
            mSendAddrText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_send_addr);
            mSendTelText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_send_tel);
            mRecvAddrText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_recv_addr);
            mRecvTelText = (TextView) view.findViewById(R.id.tv_supply_detail_footer_recv_tel);
        }
    }
}
