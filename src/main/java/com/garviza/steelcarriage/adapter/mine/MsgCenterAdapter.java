/*
 * Backs a message-center list: it holds a list of MessageListEntity, inflates one row per item,
 * and binds title, date, content and a new/old flag taken from the isopen value. setData replaces
 * the whole list and refreshes the view, while appendData adds items one at a time at the end
 * through the base adapter's insert. Clicks and long clicks on the row body go to the listener
 * registered with setOnItemClickListener, along with the position the row was bound at. The
 * adapter builds no header view holder.
 */
package com.garviza.steelcarriage.adapter.mine;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.MessageListEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterAdapter extends UltimateViewAdapter<MsgCenterAdapter.ViewHolder> {

    /**
     * setData replaces this list wholesale and may set it to null, so every reader checks for null
     * first.
     */
    private List<MessageListEntity> mData = new ArrayList<>();
    private CustomOnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(CustomOnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * The caller's list is kept by reference, not copied. A null argument shows zero rows, because
     * getAdapterItemCount then returns 0.
     */
    public void setData(List<MessageListEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void appendData(List<MessageListEntity> data) {
        // After setData(null) the appended items start a new list.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        for (MessageListEntity entity : data) {
            // Each item goes in at the current count, so appended items keep their order after the
            // existing ones.
            insert(mData, entity, getAdapterItemCount());
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // With isItem false the holder does no view look-ups, so all of its view fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while the layout
        // params still come from parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_msg_center_item, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        return (mData == null) ? 0 : mData.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns the same id, -1.
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // If getItem returns null for a position outside the list, reading it throws
        // NullPointerException. The catch then ends binding, and the row keeps its old texts and
        // flags, although its click listeners have already been replaced.
        try {
            MessageListEntity data = getItem(position);
            holder.llMsgItemBody.setOnClickListener(new CustomOnClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (mOnItemClickListener != null) {
                        // position is the value captured at bind time, not a position looked up
                        // again at click time.
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            holder.llMsgItemBody.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so no ordinary click is also
                    // delivered for it.
                    return true;
                }
            });

            // An isopen value of 0 shows the new flag; any other value shows the old flag, so
            // exactly one of the two is visible.
            if (data.getIsopen() == 0) {
                holder.ivMsgNewFlag.setVisibility(View.VISIBLE);
                holder.ivMsgOldFlag.setVisibility(View.GONE);
            } else {
                holder.ivMsgNewFlag.setVisibility(View.GONE);
                holder.ivMsgOldFlag.setVisibility(View.VISIBLE);
            }
            holder.tvMsgTitle.setText(data.getTitle());
            holder.tvMsgDate.setText(data.getDatestr());
            holder.tvMsgContent.setText(data.getContent());
        } catch (NullPointerException e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public MessageListEntity getItem(int position) {
        // A null list, a negative position or a position at or past the end gives null instead of
        // throwing.
        return (mData != null && position < mData.size() && position >= 0) ? mData.get(position) : null;
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mRootView;
        public View llMsgItemBody;
        public ImageView ivMsgNewFlag;
        public ImageView ivMsgOldFlag;
        public TextView tvMsgTitle;
        public TextView tvMsgDate;
        public TextView tvMsgContent;

        public ViewHolder(View rootLayout, boolean isItem) {
            super(rootLayout);
            // Only item rows look up their child views; holders built with false keep null fields.
            if (isItem) {
                mRootView = rootLayout;
                llMsgItemBody = rootLayout.findViewById(R.id.ll_msg_item_body);
                ivMsgNewFlag = (ImageView) rootLayout.findViewById(R.id.iv_msg_new_flag);
                ivMsgOldFlag = (ImageView) rootLayout.findViewById(R.id.iv_msg_old_flag);
                tvMsgTitle = (TextView) rootLayout.findViewById(R.id.tv_msg_title);
                tvMsgDate = (TextView) rootLayout.findViewById(R.id.tv_msg_date);
                tvMsgContent = (TextView) rootLayout.findViewById(R.id.tv_msg_content);
            }
        }
    }
}
