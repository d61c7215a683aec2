/*
 * Lays out a supply detail screen as three view types backed by one SupplyInfoEntity: a header at
 * position 0, a footer at the last position, and goods rows in between. Each type is drawn by its
 * own DataBinder, registered in the constructor. The LIST binder's expand flag sets the row count
 * both in that binder and in getAdapterItemCount, so the two formulas must stay in step.
 * toggleListExpand and setEntity push changes to the binders so all three see the same state.
 */
package com.garviza.steelcarriage.adapter.supply;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

/**
 * 此类描述货源详情页面的Adapter.
 */

public class SupplyDetailListAdapter extends UltimateDifferentViewTypeAdapter {

    public static final int FUNCTION_EXPAND = 666;
    public static final int FUNCTION_DIAL_SEND = 667;
    public static final int FUNCTION_DIAL_RECV = 668;

    /**
     * getEnumFromOrdinal maps ordinals back through values(), so the order of these constants
     * fixes which view type each ordinal means.
     */
    public enum ItemType {HEADER/* 头部信息条目 */,
        LIST/* 货物信息列表 */,
        FOOTER/* 底部信息条目 */,
    }

    private SupplyInfoEntity mEntity;

    /**
     * The same entity goes to all three binders; only the footer receives the click listener.
     */
    public SupplyDetailListAdapter(SupplyInfoEntity entity, CustomOnItemClickListener listener) {
        this.mEntity = entity;
        putBinder(ItemType.LIST, new SupplyDetailList(this, entity));
        putBinder(ItemType.HEADER, new SupplyDetailHeader(this, entity));
        putBinder(ItemType.FOOTER, new SupplyDetailFooter(this, entity, listener));
    }

    @Override
    public Enum getEnumFromPosition(int position) {

        Enum e;

        if (position == 0) {
            e = ItemType.HEADER;
        } else if (position == getAdapterItemCount() - 1){
            e = ItemType.FOOTER;
        } else {
            e = ItemType.LIST;
        }

        return e;
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        return ItemType.values()[ordinal];
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        SupplyDetailList list = (SupplyDetailList) getDataBinder(ItemType.LIST);
        boolean isExpand = list.isListExpand();
        // Goods rows are counted as in SupplyDetailList.getItemCount, plus 2 for header and
        // footer, so a null entity or list still gives 2 rows.
        return mEntity == null || mEntity.getResources() == null ? 2 : (isExpand ? mEntity.getResources().size() : Math.min(1, mEntity.getResources().size())) + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void toggleListExpand() {
        SupplyDetailList list = (SupplyDetailList) getDataBinder(ItemType.LIST);
        boolean isExpand = list.isListExpand();
        list.setListExpand(!isExpand);
        SupplyDetailFooter footer = (SupplyDetailFooter) getDataBinder(ItemType.FOOTER);
        footer.setExpand(!isExpand);
        // A full refresh is needed because both the row count and the footer change.
        notifyDataSetChanged();
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    public void setEntity(SupplyInfoEntity entity) {
        // Unlike toggleListExpand this does not notify the adapter, so the caller must refresh the
        // list to show the new entity.
        mEntity = entity;
        SupplyDetailList list = (SupplyDetailList) getDataBinder(ItemType.LIST);
        list.setEntity(entity);
        SupplyDetailHeader header = (SupplyDetailHeader) getDataBinder(ItemType.HEADER);
        header.setEntity(entity);
        SupplyDetailFooter footer = (SupplyDetailFooter) getDataBinder(ItemType.FOOTER);
        footer.setEntity(entity);
    }
}
