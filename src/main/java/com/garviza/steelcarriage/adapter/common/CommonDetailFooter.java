/*
 * Binds the single footer row of a detail list from one SupplyInfoEntity: vehicle type and count,
 * payment type, remark, and the sending and receiving addresses and phone numbers. It also wires
 * an expand button and two dial buttons. None of the clicks act here; each one forwards the bound
 * position and one of the CommonDetailListAdapter function codes to the CustomOnItemClickListener.
 * The expanded flag is set from outside through setExpand, which
 * CommonDetailListAdapter.toggleListExpand calls, and it only shows after the next bind, when the
 * button's label and arrow are chosen from it.
 */
package com.garviza.steelcarriage.adapter.common;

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

public class CommonDetailFooter extends DataBinder<CommonDetailFooter.ViewHolder> {
    private SupplyInfoEntity mEntity;
    /**
     * Mirrors the list's expand state. Only setExpand writes it and only bindViewHolder reads it,
     * so a change needs a rebind to appear.
     */
    private boolean mIsExpand = false;
    /**
     * May be null. Every click handler checks it, so clicks are then silently ignored.
     */
    private CustomOnItemClickListener mListener;

    public CommonDetailFooter(UltimateDifferentViewTypeAdapter dataBindAdapter, SupplyInfoEntity entity, CustomOnItemClickListener listener) {
        super(dataBindAdapter);
        mEntity = entity;
        mListener = listener;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_detail_footer, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final int position) {
        // Expanded shows a collapse label ("收起明细") with an up arrow. Collapsed shows a
        // more-details label ("更多详情") with a down arrow.
        if (mIsExpand) {
            holder.mExpandBtn.setText("收起明细");
            holder.mExpandBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.orange_up_arrow, 0);
        } else {
            holder.mExpandBtn.setText("更多详情");
            holder.mExpandBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.orange_down_arrow, 0);
        }

        // A new listener is set on every bind, replacing the one from an earlier bind of a reused
        // holder. Each listener captures the final position for its callback.
        holder.mExpandBtn.setOnClickListener(new CustomOnClickListener() {
                                                 @Override
                                                 public void onViewClick(View v) {
                                                     if (mListener != null) {
                                                         mListener.onItemClick(position, CommonDetailListAdapter.FUNCTION_EXPAND);
                                                     }
                                                 }
                                             }
        );

        holder.mDialSend.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, CommonDetailListAdapter.FUNCTION_DIAL_SEND);

                }
            }
        });

        holder.mDialReceive.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, CommonDetailListAdapter.FUNCTION_DIAL_RECV);
                }
            }
        });

        // With a null entity the text fields keep whatever the reused holder showed before, but
        // the three click listeners are still attached.
        if (mEntity != null) {
            holder.mVehicleTypeText.setText(mEntity.getCartyp());
            holder.mVehicleCountText.setText(String.valueOf(mEntity.getCarNum()));
            holder.mPayTypeText.setText(mEntity.getPayTypeText());
            holder.mRemarkText.setText(mEntity.getRemark());
            holder.mSendAddrText.setText(mEntity.getFaddr00());
            holder.mSendTelText.setText(mEntity.getFmobile());
            holder.mRecvAddrText.setText(mEntity.getSaddr10());
            holder.mRecvTelText.setText(mEntity.getSmobile());

            List<TransportDetailsEntity> transportDetailsList = mEntity.getResources();
            if (transportDetailsList != null) {
                // The collapsed list already shows the first detail row, so expanding only adds
                // rows when there are at least 2. For example, 1 detail hides the button and 3
                // details show it. A null list leaves the visibility as it was.
                holder.mExpandBtn.setVisibility(transportDetailsList.size() < 2 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one footer row, whether or not there is an entity.
        return 1;
    }

    public void setExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    /**
     * Only swaps the reference; the row shows the new data at the next bind.
     */
    public void setEntity(SupplyInfoEntity entity) {
        mEntity = entity;
    }

    /**
     * Looks up the footer's views once when the holder is created, so binding does no repeated
     * findViewById.
     */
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

        public ViewHolder(View itemView) {
            super(itemView);
            mExpandBtn = (Button) itemView.findViewById(R.id.btn_common_detail_footer_expand);
            mDialSend = itemView.findViewById(R.id.btn_common_detail_footer_dial_send);
            mDialReceive = itemView.findViewById(R.id.btn_common_detail_footer_dial_receive);
            mVehicleTypeText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_vehicle_type);
            mVehicleCountText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_vehicle_count);
            mPayTypeText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_pay_type);
            mRemarkText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_remark);
            mSendAddrText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_send_addr);
            mSendTelText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_send_tel);
            mRecvAddrText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_recv_addr);
            mRecvTelText = (TextView) itemView.findViewById(R.id.tv_common_detail_footer_recv_tel);
        }
    }
}
