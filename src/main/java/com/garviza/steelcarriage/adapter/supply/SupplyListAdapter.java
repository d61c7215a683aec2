/*
 * Shows a list of transport orders, one card per TranOrderEntity, optionally preceded by the
 * library's custom header view. onCreateViewHolder inflates item cards, while getViewHolder wraps
 * other views without looking up their children. onBindViewHolder checks that the position maps to
 * a data item, wires the card and the offer button to the shared item listener, and fills in the
 * texts. getItem turns an adapter position into a data index by skipping the header. setData and
 * addData replace or extend the backing list.
 */
package com.garviza.steelcarriage.adapter.supply;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.TranOrderEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述货源列表页面的适配器
 */

public class SupplyListAdapter extends UltimateViewAdapter<SupplyListAdapter.ViewHolder> {

    /**
     * Passed as the second argument of onItemClick when the offer button, rather than the card, is
     * tapped.
     */
    public static final int FUNCTION_OFFER = 123;

    /**
     * Held by reference, not copied, and can become null through setData(null);
     * getAdapterItemCount then reports 0.
     */
    private List<TranOrderEntity> mData = new ArrayList<>();
    private CustomOnItemClickListener mOnItemClickListener;

    @Override
    public ViewHolder getViewHolder(View view) {
        // Used for views that are not item cards, so isItem is false and all view fields stay
        // null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.supply_list_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v, true);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With a custom header, position 0 is the header and data rows sit at 1..size; without one
        // they sit at 0..size-1. Example: 3 items plus a header accept positions 1, 2 and 3 only.
        if (mData != null && position < getItemCount() && (customHeaderView != null ? position <= mData.size() : position < mData.size()) && (customHeaderView == null || position > 0)) {
            final TranOrderEntity item = getItem(position);

            // Listeners are set again on every bind because holders are recycled; the captured
            // position is the adapter position with the header included, so a receiver that passes
            // it to getItem gets the matching entity.
            holder.mContainer.setOnClickListener(new CustomOnClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }});

            holder.mOfferBtn.setOnClickListener(new CustomOnClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, FUNCTION_OFFER);
                    }
                }
            });
            holder.mStartLocText.setText(item.getStartLocText());
            holder.mEndLocText.setText(item.getEndLocText());
            holder.mGoodsNameText.setText(item.getPmStr());
            holder.mGoodsWeightText.setText(String.valueOf(item.getWeight00()));
            holder.mGoodsAmountText.setText(String.valueOf(item.getNumber00()));
            holder.mDateText.setText(item.getFormattedDateText());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Example: with a header, position 3 reads mData index 2.
     */
    public TranOrderEntity getItem(int position) {
        if (customHeaderView != null) {
            position--;
        }

        // Positions past the end give null instead of throwing.
        return position < mData.size() ? mData.get(position) : null;
    }

    public void setData(List<TranOrderEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<TranOrderEntity> data) {
        // After setData(null) the appended items start a new list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // Each entity is inserted at the current item count, which appends it after the existing
        // items and keeps the order of the incoming list.
        for (TranOrderEntity entity : data) {
            insert(mData, entity, getAdapterItemCount());
        }
    }

    public void setOnItemClickListener(CustomOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        View mContainer;
        TextView mStartLocText;
        TextView mEndLocText;
        TextView mDateText;
        TextView mGoodsNameText;
        TextView mGoodsWeightText;
        TextView mGoodsAmountText;
        ImageButton mOfferBtn;

        public ViewHolder(View v, boolean isItem) {
            super(v);

            // Only inflated item cards have these children; other views skip the lookups.
            if (isItem) {
                mContainer = v;
                mStartLocText = (TextView) v.findViewById(R.id.tv_supply_list_item_start_loc);
                mEndLocText = (TextView) v.findViewById(R.id.tv_supply_list_item_end_loc);
                mGoodsNameText = (TextView) v.findViewById(R.id.tv_supply_list_item_goods_name);
                mGoodsWeightText = (TextView) v.findViewById(R.id.tv_supply_list_item_weight);
                mGoodsAmountText = (TextView) v.findViewById(R.id.tv_supply_list_item_amount);
                mDateText = (TextView) v.findViewById(R.id.tv_supply_list_item_date);
                mOfferBtn = (ImageButton) v.findViewById(R.id.ib_supply_list_item_offer);
            }
        }
    }
}
