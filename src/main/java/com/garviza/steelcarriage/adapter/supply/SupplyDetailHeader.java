/*
 * Shows the single summary row at the top of a supply detail list. newViewHolder inflates the
 * header layout, and the ViewHolder finds its seven text views once. bindViewHolder then copies
 * the entity's start and end places, dates, number and weight totals and resource count into those
 * views. The entity is kept by reference and can be replaced through setEntity, but nothing here
 * asks the list to redraw, so a new entity shows only when the row is bound again.
 */
package com.garviza.steelcarriage.adapter.supply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.data.TransportDetailsEntity;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.List;

/**
 * 此类用来描述货源详情页面的头布局内容.
 */

public class SupplyDetailHeader extends DataBinder<SupplyDetailHeader.ViewHolder> {

    /**
     * May be null; bindViewHolder then leaves every view with the text it already had.
     */
    private SupplyInfoEntity mEntity;

    public SupplyDetailHeader(UltimateDifferentViewTypeAdapter dataBindAdapter, SupplyInfoEntity entity) {
        super(dataBindAdapter);
        mEntity = entity;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supply_detail_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        if (mEntity != null) {
            holder.startLocText.setText(mEntity.getStartLocText());
            holder.endLocText.setText(mEntity.getEndLocText());
            holder.startDateText.setText(mEntity.getStartDateText());
            holder.endDateText.setText(mEntity.getEndDateText());
            // String.valueOf matters here because TextView.setText(int) would treat a bare int as
            // a string resource id instead of printing the number.
            holder.amountSumText.setText(String.valueOf(mEntity.getNumber00()));
            holder.weightSumText.setText(String.valueOf(mEntity.getWeight00()));

            List<TransportDetailsEntity> list = mEntity.getResources();
            // With a null resource list the count view is not touched, so a recycled holder can
            // keep a count from an earlier bind.
            if (list != null) {
                holder.expandCountText.setText(String.valueOf(list.size()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one header row, whatever the entity or its resources hold.
        return 1;
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    public void setEntity(SupplyInfoEntity entity) {
        mEntity = entity;
    }

    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView startLocText;
        TextView endLocText;
        TextView startDateText;
        TextView endDateText;
        TextView amountSumText;
        TextView weightSumText;
        TextView expandCountText;

        public ViewHolder(View view) {
            super(view);
            startLocText = (TextView) view.findViewById(R.id.tv_supply_detail_header_start_loc);
            endLocText = (TextView) view.findViewById(R.id.tv_supply_detail_header_end_loc);
            startDateText = (TextView) view.findViewById(R.id.tv_supply_detail_header_start_date);
            endDateText = (TextView) view.findViewById(R.id.tv_supply_detail_header_end_date);
            amountSumText = (TextView) view.findViewById(R.id.tv_supply_detail_header_amount_sum);
            weightSumText = (TextView) view.findViewById(R.id.tv_supply_detail_header_weight_sum);
            expandCountText = (TextView) view.findViewById(R.id.tv_supply_detail_header_expand_count);
        }
    }
}
