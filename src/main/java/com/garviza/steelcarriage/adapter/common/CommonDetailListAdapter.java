/*
 * Lays out the detail screen for one SupplyInfoEntity as a single RecyclerView list of three row
 * kinds. The header is at position 0, the footer at the last position, and detail rows sit in
 * between, each kind drawn by its own DataBinder registered in the constructor. toggleListExpand
 * flips the expand flag in CommonDetailList, mirrors it into CommonDetailFooter and refreshes the
 * whole list. setEntity pushes a new entity into the adapter and all three binders so that the
 * counts and the bound data describe the same object.
 */
package com.garviza.steelcarriage.adapter.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

public class CommonDetailListAdapter extends UltimateDifferentViewTypeAdapter {
    /**
     * Codes the footer passes to the listener, so that one callback can tell expand, dial sender
     * and dial receiver apart.
     */
    public static final int FUNCTION_EXPAND = 666;
    public static final int FUNCTION_DIAL_SEND = 667;
    public static final int FUNCTION_DIAL_RECV = 668;

    /**
     * getEnumFromOrdinal maps a view-type number back through values(), so each row's view type is
     * its constant's ordinal.
     */
    public enum ItemType {
        HEADER,
        LIST,
        FOOTER
    }

    private SupplyInfoEntity mEntity;

    public CommonDetailListAdapter(SupplyInfoEntity entity, CustomOnItemClickListener listener, int openFrom) {
        mEntity = entity;
        putBinder(ItemType.LIST, new CommonDetailList(this, entity));
        putBinder(ItemType.HEADER, new CommonDetailHeader(this, entity, openFrom));
        putBinder(ItemType.FOOTER, new CommonDetailFooter(this, entity, listener));
    }

    /**
     * Same as the three-argument constructor with openFrom 2, so the header may show the waybill
     * row.
     */
    public CommonDetailListAdapter(SupplyInfoEntity entity, CustomOnItemClickListener listener) {
        mEntity = entity;
        putBinder(ItemType.LIST, new CommonDetailList(this, entity));
        putBinder(ItemType.HEADER, new CommonDetailHeader(this, entity, 2));
        putBinder(ItemType.FOOTER, new CommonDetailFooter(this, entity, listener));
    }

    @Override
    public Enum getEnumFromPosition(int position) {
        Enum type;
        // Position 0 is checked first, so with the minimum count of 2, row 0 is the header and row
        // 1 the footer. For example, 3 details expanded give a count of 5: 0 is the header, 1 to 3
        // are detail rows, and 4 is the footer.
        if (position == 0) {
            type = ItemType.HEADER;
        } else if (position == getAdapterItemCount() - 1) {
            type= ItemType.FOOTER;
        } else {
            type = ItemType.LIST;
        }
        return type;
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
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    // header + list rows + footer; the collapsed list shows a single row
    @Override
    public int getAdapterItemCount() {
        // Reads the expand flag from the list binder, so this count follows the same state as
        // CommonDetailList.getItemCount.
        CommonDetailList list = (CommonDetailList) getDataBinder(ItemType.LIST);
        boolean isListExpand = list.isListExpand();

        if (mEntity != null && mEntity.getResources() != null) {
            // Must match CommonDetailList.getItemCount plus 2. Example: 4 details give 6 rows
            // expanded and 3 collapsed; an empty list gives 2.
            return isListExpand ? (mEntity.getResources().size() + 2) : Math.min(1, mEntity.getResources().size()) + 2;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Reads the flag once and writes the negated value to both the list and the footer to keep
     * them in step. notifyDataSetChanged rebinds every row, because both the row count and the
     * footer's label and arrow change.
     */
    public void toggleListExpand() {
        CommonDetailList list = (CommonDetailList) getDataBinder(ItemType.LIST);
        boolean isListExpand = list.isListExpand();
        list.setListExpand(!isListExpand);

        CommonDetailFooter footer = (CommonDetailFooter) getDataBinder(ItemType.FOOTER);
        footer.setExpand(!isListExpand);

        notifyDataSetChanged();
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    /**
     * Does not refresh anything itself. The caller has to notify the RecyclerView before the new
     * data is shown.
     */
    public void setEntity(SupplyInfoEntity entity) {
        mEntity = entity;

        CommonDetailList list = (CommonDetailList) getDataBinder(ItemType.LIST);
        list.setEntity(entity);

        CommonDetailHeader header = (CommonDetailHeader) getDataBinder(ItemType.HEADER);
        header.setEntity(entity);

        CommonDetailFooter footer = (CommonDetailFooter) getDataBinder(ItemType.FOOTER);
        footer.setEntity(entity);
    }
}
