/*
 * Binds the one header row of a detail list from a SupplyInfoEntity: start and end locations,
 * start and end dates, total amount and weight, and the number of detail entries. An extra
 * waybill-number row appears only when the header was created with openFrom 2 and the entity has a
 * non-empty waybill number. setEntity replaces the entity, and the new values appear at the next
 * bind.
 */
package com.garviza.steelcarriage.adapter.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

public class CommonDetailHeader extends DataBinder<CommonDetailHeader.ViewHolder> {
    private SupplyInfoEntity mEntity;
    /**
     * Chosen by the caller. Only the value 2 has an effect; any other value keeps the waybill row
     * hidden.
     */
    private int openFrom = 0;

    /**
     * An openFrom of 2 enables the waybill row.
     */
    public CommonDetailHeader(UltimateDifferentViewTypeAdapter dataBindAdapter, SupplyInfoEntity entity, int openFrom) {
        super(dataBindAdapter);
        mEntity = entity;
        this.openFrom = openFrom;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_detail_header, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // With a null entity nothing is touched, so a reused holder keeps its earlier text and
        // waybill-row visibility.
        if (mEntity != null) {
            // the waybill number row is shown only when opened from the waybill screen (2)
            if (2 == openFrom && !TextUtils.isEmpty(mEntity.getWaybillno())) {
                holder.llWaybillNo.setVisibility(View.VISIBLE);
                holder.tvWaybillNo.setText(mEntity.getWaybillno());
            } else {
                holder.llWaybillNo.setVisibility(View.GONE);
            }

            holder.startLocText.setText(mEntity.getStartLocText());
            holder.endLocText.setText(mEntity.getEndLocText());
            holder.startDateText.setText(mEntity.getStartDateText());
            holder.endDateText.setText(mEntity.getEndDateText());
            // The numbers are converted to text first, because passing an int straight to setText
            // would be read as a string resource id.
            holder.amountSumText.setText(String.valueOf(mEntity.getNumber00()));
            holder.weightSumText.setText(String.valueOf(mEntity.getWeight00()));
            // Counts all detail entries, whatever the expand state; for example, 3 details show
            // "3", and a null list shows "0".
            holder.expandCountText.setText(String.valueOf(mEntity.getResources() != null ? mEntity.getResources().size() : 0));
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    public void setEntity(SupplyInfoEntity entity) {
        mEntity = entity;
    }

    /**
     * Holds the header's views, each looked up once when the holder is created.
     */
    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        View llWaybillNo;
        TextView tvWaybillNo;
        TextView startLocText;
        TextView endLocText;
        TextView startDateText;
        TextView endDateText;
        TextView amountSumText;
        TextView weightSumText;
        TextView expandCountText;

        public ViewHolder(View itemView) {
            super(itemView);
            llWaybillNo = itemView.findViewById(R.id.ll_waybill_no);
            tvWaybillNo = (TextView) itemView.findViewById(R.id.tv_waybill_no);
            startLocText = (TextView) itemView.findViewById(R.id.tv_common_detail_header_start_loc);
            endLocText = (TextView) itemView.findViewById(R.id.tv_common_detail_header_end_loc);
            startDateText = (TextView) itemView.findViewById(R.id.tv_common_detail_header_start_date);
            endDateText = (TextView) itemView.findViewById(R.id.tv_common_detail_header_end_date);
            amountSumText = (TextView) itemView.findViewById(R.id.tv_common_detail_header_amount_sum);
            weightSumText = (TextView) itemView.findViewById(R.id.tv_common_detail_header_weight_sum);
            expandCountText = (TextView) itemView.findViewById(R.id.tv_common_detail_header_expand_count);
        }
    }
}
