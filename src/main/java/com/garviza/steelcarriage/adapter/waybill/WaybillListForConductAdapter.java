/*
 * Shows waybill order rows in a list and turns taps into callbacks on one
 * CustomOnItemClickListener. Items come in through setData or appendData. onBindViewHolder maps
 * each adapter position to an item through getItem, which allows for an optional custom header.
 * Each row gets its text from the item's fields. Its button is given one of two labels and one of
 * two function codes, chosen by whether the item's weight01 and number01 both parse to positive
 * numbers. A tap on the row reports only the position, while a tap on the button also reports the
 * function code.
 */
package com.garviza.steelcarriage.adapter.waybill;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.OrderListEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds OrderListEntity rows for the library's UltimateViewAdapter and returns null from its
 * header hooks.
 */
public class WaybillListForConductAdapter extends UltimateViewAdapter<WaybillListForConductAdapter.ViewHolder> {

    /**
     * Code sent with a button tap when the item has no positive weight01 and number01 yet, meaning
     * nothing has been uploaded.
     */
    public final static int FUNCTION_UPLOAD_WAYBILL = 1001;
    /**
     * Code sent with a button tap when weight01 and number01 are both above 0.
     */
    public final static int FUNCTION_UPDATE_WAYBILL = 1002;

    /**
     * Can be null after setData(null), so every method that reads it checks for null first.
     */
    private List<OrderListEntity> mData = new ArrayList<>();

    /**
     * Optional; the click handlers do nothing while it is unset.
     */
    private CustomOnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(CustomOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Keeps the given list object itself, not a copy, and redraws every row.
     */
    public void setData(List<OrderListEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Adds the items one at a time at the end of the list, keeping their order.
     */
    public void appendData(List<OrderListEntity> data) {
        // After setData(null) the appended items start a new list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        for (OrderListEntity d : data) {
            // getAdapterItemCount() is read again on each pass because the list grows by one each
            // time, so every item goes after the one before it.
            insert(mData, d, getAdapterItemCount());
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders built here pass false, so no row views are looked up and all of their view
        // fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_waybill_list_conduct_item, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same id, -1.
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 为了适配header view，这里需要添加判断
        if (mData != null && position < getItemCount()) {
            // With a header, positions 1 to size hold items and position 0 is the header. Without
            // one, positions 0 to size-1 hold items. For example, 3 items with a header bind
            // positions 1, 2 and 3.
            if ((customHeaderView != null ? position <= mData.size() : position < mData.size())) {
                // Leaves the header row at position 0 alone.
                if (customHeaderView == null || position > 0) {
                    // A NullPointerException from a missing item is swallowed. The recycled row
                    // then keeps whatever it showed before.
                    try {
                        // 防止因为不同步导致的空引用
                        final OrderListEntity data = this.getItem(position);
                        // 如果weight和number均为正数，则表示已经上传过，调用功能2；否则，调用功能1
                        // A missing weight or number counts as 0: nothing uploaded yet.
                        final Double weight = TextUtils.isEmpty(data.getWeight01()) ? 0 : Double.parseDouble(data.getWeight01());
                        final Double number = TextUtils.isEmpty(data.getNumber01()) ? 0 : Double.parseDouble(data.getNumber01());
                        // Both values must be above 0 for the edit state. For example, weight01
                        // "12.5" with number01 "" becomes 12.5 and 0, so the row gets the confirm
                        // label and later the upload code.
                        if (weight != null && 0 < weight && number != null && 0 < number) {
                            holder.btnArrivalConfirm.setText("\u4fee\u6539");
                        } else {
                            holder.btnArrivalConfirm.setText("\u786e\u8ba4\u5230\u8d27");
                        }
                        // A new listener is set on each bind, replacing the one left by the
                        // holder's earlier item.
                        holder.llWaybillItemPanel.setOnClickListener(new CustomOnClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                if (mOnItemClickListener != null) {
                                    // position is the final parameter captured at bind time, so
                                    // the callback reports the index this row was bound with.
                                    mOnItemClickListener.onItemClick(position);
                                }
                            }
                        });
                        holder.tvArrivalNo.setText(data.getWaybillno());
                        // Joins up to three address parts, adding "-" only between parts that are
                        // not empty. For example, "A", "" and "C" give "A-C", and three empty
                        // parts give "".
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
                        // The destination is built the same way from the three saddr parts.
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
                        // The row shows weight00 and number00, while the button choice depends on
                        // weight01 and number01.
                        holder.tvTonNum.setText(data.getWeight00());
                        holder.tvPieceNum.setText(data.getNumber00());
                        holder.tvFromTime.setText(data.getDate00Str());
                        holder.tvStateDesc.setText(data.getStatusStr());
                        // The code is chosen by the same test as the label, using the weight and
                        // number captured at bind time, so a tapped button always matches its own
                        // text.
                        holder.btnArrivalConfirm.setOnClickListener(new CustomOnClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                if (mOnItemClickListener != null) {
                                    if (weight != null && 0 < weight && number != null && 0 < number) {
                                        mOnItemClickListener.onItemClick(position, FUNCTION_UPDATE_WAYBILL);
                                    } else {
                                        mOnItemClickListener.onItemClick(position, FUNCTION_UPLOAD_WAYBILL);
                                    }
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        // 空引用异常
                    }
                }
            }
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
     * Returns null for a null list or a position outside the data. With a custom header the
     * position is one past the list index.
     */
    public OrderListEntity getItem(int position) {
        // A custom header takes adapter position 0, so position 1 maps to list index 0.
        if (customHeaderView != null) {
            position--;
        }
        // The lower bound rejects the header position, which becomes -1 after the shift.
        if (mData != null && position < mData.size() && position >= 0) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Holds one row's views so they are found once, when the holder is created.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        public View mRootView;

        // Panel
        public View llWaybillItemPanel;

        // 运单号信息面板
        public View llArrivalNo;

        // 运单号
        public TextView tvArrivalNo;

        // 起点
        public TextView tvStartPlace;

        // 终点
        public TextView tvEndPlace;

        // 货物名称
        public TextView tvGoodsName;

        // 吨位
        public TextView tvTonNum;

        // 件数
        public TextView tvPieceNum;

        // 发货时间
        public TextView tvFromTime;

        // 状态信息
        public TextView tvStateDesc;

        // 确认到货按钮
        public Button btnArrivalConfirm;

        /**
         * isItem is true only from onCreateViewHolder. With false, every view field stays null.
         */
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                mRootView = itemView;
                llWaybillItemPanel = itemView.findViewById(R.id.ll_waybill_conduct_item);
                llArrivalNo = itemView.findViewById(R.id.ll_arrival_no);
                tvArrivalNo = (TextView) itemView.findViewById(R.id.tv_arrival_no);
                tvStartPlace = (TextView) itemView.findViewById(R.id.tv_start_palce);
                tvEndPlace = (TextView) itemView.findViewById(R.id.tv_end_place);
                tvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
                tvTonNum = (TextView) itemView.findViewById(R.id.tv_ton_num);
                tvPieceNum = (TextView) itemView.findViewById(R.id.tv_piece_num);
                tvFromTime = (TextView) itemView.findViewById(R.id.tv_from_time);
                tvStateDesc = (TextView) itemView.findViewById(R.id.tv_state_desc);
                btnArrivalConfirm = (Button) itemView.findViewById(R.id.btn_arrival_confirm);
            }
        }
    }
}
