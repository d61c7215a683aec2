/*
 * Binds a list of OfferListEntity to offer rows that show start and end places, goods, weight,
 * piece count, date, price and a status text. setData replaces the list, and appendData inserts
 * items one by one at the end through the base adapter's insert. A custom header view, when the
 * base class holds one, sits at adapter position 0 and shifts every item one position later; both
 * the bind guard and getItem allow for this. Row clicks go to the registered listener with the
 * bound position. The status text is enabled only when the hydm in CustomApplication's data cache
 * matches the offer's hzdm.
 */
package com.garviza.steelcarriage.adapter.offer;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.OfferListEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价单列表Adapter
 */
public class OfferListAdapter extends UltimateViewAdapter<OfferListAdapter.ViewHolder> {

    /**
     * Read during each bind, and setShowNoFlag does not refresh, so a change reaches only rows
     * bound after it unless the caller notifies the adapter.
     */
    private boolean showNoFlag = false;
    /**
     * May become null through setData; readers check for null.
     */
    private List<OfferListEntity> mData = new ArrayList<>();
    private CustomOnItemClickListener mOnItemClickListener;

    public OfferListAdapter() {
    }

    public void setShowNoFlag(boolean flag) {
        showNoFlag = flag;
    }

    public void setOnItemClickListener(CustomOnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public void setData(List<OfferListEntity> data) {
        // The caller's list is kept by reference; null yields zero rows.
        mData = data;
        notifyDataSetChanged();
    }

    public void appendData(List<OfferListEntity> data) {
        // After setData(null) the appended items start a new list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        for (OfferListEntity offerListEntity : data) {
            // Inserting at the current count keeps the appended items in order at the end.
            insert(mData, offerListEntity, getAdapterItemCount());
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // isItem false skips the view look-ups, leaving every view field null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_offer_list_all_item, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // The same header id, -1, for every position.
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Guard on positions: without a custom header only 0 to size-1 bind. With one, only 1 to
        // size bind, because position 0 is the header. For example, with a header and 3 offers,
        // positions 1, 2 and 3 bind offers 0, 1 and 2 through getItem, and position 0 is skipped.
        if (mData != null && position < getItemCount() && (customHeaderView != null ? position <= mData.size() : position < mData.size()) && (customHeaderView == null || position > 0)) {
            // A NullPointerException anywhere in the binding is caught, and the rest of this row's
            // fields are left as they were.
            try {
                OfferListEntity data = getItem(position);
                holder.llOfferItemPanel.setOnClickListener(new CustomOnClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });

                // With the flag on, the str02 number line replaces the top spacer; with it off,
                // the spacer shows and the number line is hidden.
                if (showNoFlag) {
                    holder.llArrivalNo.setVisibility(View.VISIBLE);
                    holder.tvArrivalNo.setText(data.getStr02());
                    holder.vToTopSpace.setVisibility(View.GONE);
                } else {
                    holder.llArrivalNo.setVisibility(View.GONE);
                    holder.vToTopSpace.setVisibility(View.VISIBLE);
                }

                // Each non-empty address part is appended, with "-" placed only after text that is
                // already there. Parts "A", empty and "C" give "A-C", and three empty parts give
                // an empty string.
                StringBuilder placeStart = new StringBuilder();
                if (!TextUtils.isEmpty(data.getFaddr01())) {
                    placeStart.append(data.getFaddr01());
                }
                if (!TextUtils.isEmpty(data.getFaddr02())) {
                    if (!TextUtils.isEmpty(placeStart.toString())) {
                        placeStart.append("-");
                    }
                    placeStart.append(data.getFaddr02());
                }
                if (!TextUtils.isEmpty(data.getFaddr03())) {
                    if (!TextUtils.isEmpty(placeStart.toString())) {
                        placeStart.append("-");
                    }
                    placeStart.append(data.getFaddr03());
                }
                holder.tvStartPlace.setText(placeStart.toString());

                // The destination uses the same joining rule over saddr11, saddr12 and saddr13.
                StringBuilder placeEnd = new StringBuilder();
                if (!TextUtils.isEmpty(data.getSaddr11())) {
                    placeEnd.append(data.getSaddr11());
                }
                if (!TextUtils.isEmpty(data.getSaddr12())) {
                    if (!TextUtils.isEmpty(placeEnd.toString())) {
                        placeEnd.append("-");
                    }
                    placeEnd.append(data.getSaddr12());
                }
                if (!TextUtils.isEmpty(data.getSaddr13())) {
                    if (!TextUtils.isEmpty(placeEnd.toString())) {
                        placeEnd.append("-");
                    }
                    placeEnd.append(data.getSaddr13());
                }
                holder.tvEndPlace.setText(placeEnd.toString());

                holder.tvGoodsName.setText(data.getPmStr());
                holder.tvTonNum.setText(data.getWeight00());
                holder.tvPieceNum.setText(data.getNumber00());
                holder.tvFromTime.setText(data.getDate00Str());
                holder.tvPrice.setText(data.getPrice());

                holder.tvStateDesc.setText(data.getStatusStr());

                // The state text is enabled only when the cached hydm matches this offer's hzdm,
                // ignoring case. A null hydm or hzdm never matches.
                String hydm = CustomApplication.getDataCache().getHydm();
                boolean offerSuccess = hydm != null && hydm.equalsIgnoreCase(data.getHzdm());
                holder.tvStateDesc.setEnabled(offerSuccess);
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public OfferListEntity getItem(int position) {
        // With a custom header, the adapter position is one past the list index.
        if (customHeaderView != null) {
            position--;
        }
        // Once shifted, the header position 0 becomes -1 and so yields null, like any index
        // outside the list.
        return (mData != null && position < mData.size() && position >= 0) ? mData.get(position) : null;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mRootView;
        public View llOfferItemPanel;
        public View vToTopSpace;
        public View llArrivalNo;
        public TextView tvArrivalNo;
        public TextView tvStartPlace;
        public TextView tvEndPlace;
        public TextView tvGoodsName;
        public TextView tvTonNum;
        public TextView tvPieceNum;
        public TextView tvFromTime;
        public TextView tvPrice;
        public TextView tvStateDesc;

        public ViewHolder(View rootLayout, boolean isItem) {
            super(rootLayout);
            // Only holders built from inflated rows look up their child views.
            if (isItem) {
                mRootView = rootLayout;
                llOfferItemPanel = rootLayout.findViewById(R.id.ll_offer_item);
                vToTopSpace = rootLayout.findViewById(R.id.v_to_top_space);
                llArrivalNo = rootLayout.findViewById(R.id.ll_arrival_no);
                tvArrivalNo = (TextView) rootLayout.findViewById(R.id.tv_arrival_no);
                tvStartPlace = (TextView) rootLayout.findViewById(R.id.tv_start_palce);
                tvEndPlace = (TextView) rootLayout.findViewById(R.id.tv_end_place);
                tvGoodsName = (TextView) rootLayout.findViewById(R.id.tv_goods_name);
                tvTonNum = (TextView) rootLayout.findViewById(R.id.tv_ton_num);
                tvPieceNum = (TextView) rootLayout.findViewById(R.id.tv_piece_num);
                tvFromTime = (TextView) rootLayout.findViewById(R.id.tv_from_time);
                tvPrice = (TextView) rootLayout.findViewById(R.id.tv_price);
                tvStateDesc = (TextView) rootLayout.findViewById(R.id.tv_state_desc);
            }
        }
    }
}
