/*
 * Feeds a RecyclerView list of completed waybills from the OrderListEntity list in mData, which
 * setData swaps and appendData grows at its end. Binding a row builds dash-joined start and end
 * addresses and sets the goods, loaded and arrived weights and pieces, send date, unit price and
 * fee. When an image URL is present, the row downloads the signed photo through Glide, rotates the
 * file by its Exif orientation and then displays it. The library's custom header view, when
 * present, moves every adapter position one past its list index, and getItem and onBindViewHolder
 * both correct for that. Row and photo taps reach one CustomOnItemClickListener, with photo taps
 * marked by FUNCTION_IMAGE_PREVIEW.
 */
package com.garviza.steelcarriage.adapter.waybill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldanor.gdimagepicker.imagepicker.util.PickUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.OrderListEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WaybillListForCompleteAdapter extends UltimateViewAdapter<WaybillListForCompleteAdapter
        .ViewHolder> {
    /**
     * Extra argument to onItemClick for photo taps; row taps call the one-argument form, so a
     * listener can tell the two apart.
     */
    public static final int FUNCTION_IMAGE_PREVIEW = 200;

    private CustomOnItemClickListener mOnItemClickListener;

    /**
     * Defaults that the constructor replaces with the screen width and a height derived from it.
     */
    private int mTargetWidth = 350;
    private int mTargetHeight = 125;

    private List<OrderListEntity> mData = new ArrayList<>();

    private Context mContext;

    /**
     * Sets the width to the display's pixel width and the height to 8/14 of it: a 720-pixel width
     * gives (int) (720 / 14f * 8) = 411.
     */
    public WaybillListForCompleteAdapter(Context context) {
        this.mContext = context;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        mTargetWidth = metrics.widthPixels;
        mTargetHeight = (int) (mTargetWidth / 14f * 8);
    }


    public void setOnItemClickListener(CustomOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Stores the given list reference as is and rebinds every row; null is accepted and yields an
     * item count of 0.
     */
    public void setData(List<OrderListEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void appendData(List<OrderListEntity> data) {
        // After setData(null) the appended items start a new list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // Inserting at getAdapterItemCount(), which equals the current size, puts each item at the
        // end in input order; a null data list makes the loop throw NullPointerException.
        for (OrderListEntity item : data) {
            insert(mData, item, getAdapterItemCount());
        }
    }

    /**
     * Creates a holder with isItem false, so no child views are looked up and its view fields
     * remain null.
     */
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    /**
     * Inflates the completed-waybill row layout and resolves its child views by passing isItem =
     * true.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .fragment_waybill_list_complete_item, parent, false), true);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the entries of mData, and a null list counts as 0.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets the header id -1.
        return -1;
    }

    /**
     * Only positions that map to a list entry are bound: with a header and two items that is
     * positions 1 and 2; without one, positions 0 and 1.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mData != null && position < getItemCount() && (customHeaderView != null ? position <= mData.size() :
                position < mData.size()) && (customHeaderView == null || position > 0)) {
            try {
                // Within this try block, a NullPointerException from a null entity or a view
                // missing from the layout stops filling this row and is swallowed below.
                final OrderListEntity data = getItem(position);
                // The click reports the position captured when the row was bound, not a fresh one.
                holder.llWaybillItemPanel.setOnClickListener(new CustomOnClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });

                holder.tvArrivalNo.setText(data.getWaybillno());

                // 起运地址
                StringBuilder startPlace = new StringBuilder();

                // Joins the three start-address parts in order, with a dash only between non-empty
                // parts: "", "B" and "C" give "B-C".
                if (!TextUtils.isEmpty(data.getFaddr01())) startPlace.append(data.getFaddr01());
                if (!TextUtils.isEmpty(data.getFaddr02())) {
                    if (!TextUtils.isEmpty(startPlace.toString())) startPlace.append("-");
                    startPlace.append(data.getFaddr02());
                }
                if (!TextUtils.isEmpty(data.getFaddr03())) {
                    if (!TextUtils.isEmpty(startPlace.toString())) startPlace.append("-");
                    startPlace.append(data.getFaddr03());
                }
                holder.tvStartPlace.setText(startPlace.toString());

                // 到货地址
                StringBuilder endPlace = new StringBuilder();

                // The destination parts follow the same rule, so a single non-empty part shows
                // alone without any dash.
                if (!TextUtils.isEmpty(data.getSaddr11())) endPlace.append(data.getSaddr11());
                if (!TextUtils.isEmpty(data.getSaddr12())) {
                    if (!TextUtils.isEmpty(endPlace.toString())) endPlace.append("-");
                    endPlace.append(data.getSaddr12());
                }
                if (!TextUtils.isEmpty(data.getSaddr13())) {
                    if (!TextUtils.isEmpty(endPlace.toString())) endPlace.append("-");
                    endPlace.append(data.getSaddr13());
                }
                holder.tvEndPlace.setText(endPlace.toString());

                // 货名
                holder.tvGoodsName.setText(data.getPmStr());
                // 实装吨数
                holder.tvTonNum.setText(data.getWeight00());
                // 实装件数
                holder.tvPieceNum.setText(data.getNumber00());
                // 发货时间
                holder.tvSendTime.setText(data.getDate00Str());
                // 运费单价
                holder.tvPrice.setText(data.getPrice());
                // 费用
                holder.tvAmount.setText(data.getFee04());
                // 到货吨数
                holder.tvArrivalTonSum.setText(data.getWeight01());
                // 到货件数
                holder.tvArrivalPieceSum.setText(data.getNumber01());
                // 到货签收相片
                if (!TextUtils.isEmpty(data.getImgurl())) {
                    // Restores visibility in case this reused holder was hidden earlier for a row
                    // without a photo.
                    holder.ivArrivalBill.setVisibility(View.VISIBLE);
                    // Downloads the photo to a file; the callback arrives asynchronously, possibly
                    // after the holder has been rebound to another row.
                    Glide.with(mContext)
                            .load(data.getImgurl())
                            .downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File resource, GlideAnimation<? super
                                        File> glideAnimation) {
                                    // A holder rebound to another row meanwhile keeps its new photo.
                                    if (getItem(holder.getAdapterPosition()) != data) {
                                        return;
                                    }
                                    PickUtils.rotateImageFile(resource);//根据照片Exif信息自动旋转
                                    // Displays the rotated file from its local path, so the image
                                    // appears in its corrected orientation.
                                    Glide.with(mContext)
                                            .load(resource.getAbsolutePath())
                                            .into(holder.ivArrivalBill);
                                }
                            });

                    // A photo tap sends the bound position plus FUNCTION_IMAGE_PREVIEW to the same
                    // listener as row taps.
                    holder.ivArrivalBill.setOnClickListener(new CustomOnClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(position, FUNCTION_IMAGE_PREVIEW);
                            }
                        }
                    });
                } else {
                    // Rows without an image URL hide the view, so a reused holder does not keep
                    // showing an earlier row's photo.
                    holder.ivArrivalBill.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                // 忽略绑定时的空指针异常
            }
        }
    }

    /**
     * No header holder is created here; the method always returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Takes an adapter position: with a custom header, position 1 reads index 0. Returns null when
     * the list is null or the index lies outside 0 to size - 1.
     */
    public OrderListEntity getItem(int position) {
        // With a header, position 0 becomes index -1 after this shift and fails the bounds test
        // below, so the header maps to null.
        if (customHeaderView != null) {
            position--;
        }
        if (mData != null && position < mData.size() && position >= 0) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Holds one completed-waybill row's child views, including the fee text; they are resolved
     * only for isItem true and are null otherwise.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mRootView; // 根布局

        public View llWaybillItemPanel; // 单栏item布局
        public View llArrivalNo; // 到货清单编号

        public TextView tvArrivalNo; // 到货清单编号
        public TextView tvStartPlace; // 起运地点
        public TextView tvEndPlace; // 到货地点
        public TextView tvGoodsName; // 货名
        public TextView tvTonNum; // 吨数
        public TextView tvPieceNum; // 件数
        public TextView tvSendTime; // 发货时间
        public TextView tvPrice; // 单价
        public TextView tvAmount; // 费用
        public TextView tvArrivalTonSum; //到货吨数
        public TextView tvArrivalPieceSum; //到货件数

        public ImageView ivArrivalBill; //到货签收相片

        public ViewHolder(View rootLayout, boolean isItem) {
            super(rootLayout);
            if (isItem) {
                mRootView = rootLayout;

                llWaybillItemPanel = rootLayout.findViewById(R.id.ll_waybill_conduct_item);

                llArrivalNo = rootLayout.findViewById(R.id.ll_arrival_no);

                tvArrivalNo = (TextView) rootLayout.findViewById(R.id.tv_arrival_no);
                tvStartPlace = (TextView) rootLayout.findViewById(R.id.tv_start_palce);
                tvEndPlace = (TextView) rootLayout.findViewById(R.id.tv_end_place);
                tvGoodsName = (TextView) rootLayout.findViewById(R.id.tv_goods_name);
                tvTonNum = (TextView) rootLayout.findViewById(R.id.tv_ton_num);
                tvPieceNum = (TextView) rootLayout.findViewById(R.id.tv_piece_num);
                tvSendTime = (TextView) rootLayout.findViewById(R.id.tv_send_time);
                tvPrice = (TextView) rootLayout.findViewById(R.id.tv_price);
                tvAmount = (TextView) rootLayout.findViewById(R.id.tv_amount);
                tvArrivalTonSum = (TextView) rootLayout.findViewById(R.id.tv_arrival_ton_sum);
                tvArrivalPieceSum = (TextView) rootLayout.findViewById(R.id.tv_arrival_piece_sum);

                ivArrivalBill = (ImageView) rootLayout.findViewById(R.id.iv_arrival_bill);
            }
        }
    }
}
