/*
 * Binds the goods rows of a supply detail list, one row per TransportDetailsEntity in the entity's
 * resource list. getItemCount decides how many rows exist from the expand flag. bindViewHolder
 * fetches each row's item through getItem and writes its five fields into the ViewHolder's text
 * views. The expand flag and the entity are plain fields, and changing either does not refresh the
 * list by itself.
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

/**
 * 此类用来描述货源详情页面的列表内容.
 */

public class SupplyDetailList extends DataBinder<SupplyDetailList.ViewHolder> {

    private SupplyInfoEntity mEntity;
    /**
     * Collapsed by default, so at most one goods row shows until the flag is set.
     */
    private boolean mIsListExpand = false;

    public SupplyDetailList(UltimateDifferentViewTypeAdapter dataBindAdapter, SupplyInfoEntity entity) {
        super(dataBindAdapter);
        mEntity = entity;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supply_detail_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        TransportDetailsEntity item = getItem(position);
        // A null item, from no entity, no resources or an index past the end, leaves the row's
        // previous text in place.
        if (item != null) {
            holder.pm.setText(item.getPm());
            holder.gg.setText(item.getGg());
            holder.cz.setText(item.getCz());
            holder.sl.setText(String.valueOf(item.getSl1()));
            holder.zl.setText(String.valueOf(item.getSl2()));
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 5 resources the count is 1 when collapsed and 5 when expanded; with an
        // empty list it is 0 either way, as it is for a null entity or resource list.
        return (mEntity == null || mEntity.getResources() == null) ? 0 : (mIsListExpand ? mEntity.getResources().size() : Math.min(1, mEntity.getResources().size()));
    }

    private TransportDetailsEntity getItem(int position) {
        TransportDetailsEntity item = null;
        try {
            // Any exception here, such as a null entity or resource list or an out-of-range
            // position, is swallowed and the method returns null.
            item = mEntity.getResources().get(position);
        } catch (Exception e) {}

        return item;
    }

    public boolean isListExpand() {
        return mIsListExpand;
    }

    public void setListExpand(boolean expand) {
        mIsListExpand = expand;
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    public void setEntity(SupplyInfoEntity entity) {
        mEntity = entity;
    }

    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView pm;
        TextView gg;
        TextView cz;
        TextView sl;
        TextView zl;

        public ViewHolder(View view) {
            super(view);
            pm = (TextView) view.findViewById(R.id.tv_supply_detail_list_pm);
            gg = (TextView) view.findViewById(R.id.tv_supply_detail_list_gg);
            cz = (TextView) view.findViewById(R.id.tv_supply_detail_list_cz);
            sl = (TextView) view.findViewById(R.id.tv_supply_detail_list_sl);
            zl = (TextView) view.findViewById(R.id.tv_supply_detail_list_zl);
        }
    }
}
