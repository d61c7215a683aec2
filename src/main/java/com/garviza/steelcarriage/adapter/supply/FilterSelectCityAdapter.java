/*
 * Shows a grid of Area names for choosing a city and highlights at most one checked cell. Tapping
 * a cell records its position as checked and requests a rebind of all cells, so only that cell
 * gets the highlight background; the click listener is called after that. setData ignores null,
 * and item count, binding and getItem all read the list that setData stored. GridSpan gives every
 * position one span.
 */
package com.garviza.steelcarriage.adapter.supply;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.Area;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

public class FilterSelectCityAdapter extends UltimateViewAdapter<FilterSelectCityAdapter.ViewHolder> {
    /**
     * Null until setData receives a non-null list; because setData ignores null, the list never
     * returns to null once set.
     */
    private List<Area> mData;
    /**
     * -1 matches no position, so no cell is highlighted until one is checked.
     */
    private int mCheckedItemPos = -1;
    private CustomOnItemClickListener mListener;

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_city_grid_item, parent, false);
        return new ViewHolder(view, true);
    }

    @Override
    public int getAdapterItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // The same header id, 0, for every position.
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // For a position past the end getItem returns null, and the cell keeps its previous text.
        final Area item = getItem(position);
        if (item != null) {
            holder.mTitle.setText(item.getDqname());
        }

        holder.mTitle.setOnClickListener(new CustomOnClickListener() {
            @Override
            public void onViewClick(View view) {
                // The checked state is updated and a full rebind is requested before the listener
                // runs.
                setCheckedItem(position);
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

        // Every bind sets one of the two backgrounds, so a recycled cell never keeps a stale
        // highlight.
        if (mCheckedItemPos == position) {
            holder.mTitle.setBackgroundResource(R.drawable.filter_select_city_grid_item_hl_bg_selector);
        } else {
            holder.mTitle.setBackgroundResource(R.drawable.filter_select_city_grid_item_bg_selector);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public Area getItem(int position) {
        // Any position at or past the end yields null.
        return (position < mData.size()) ? mData.get(position) : null;
    }

    public void setData(List<Area> data) {
        if (data != null) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * The position is not range-checked, so passing -1 clears the highlight. notifyDataSetChanged
     * rebinds every cell, which removes the old highlight.
     */
    public void setCheckedItem(int position) {
        mCheckedItemPos = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CustomOnItemClickListener l) {
        mListener = l;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        View mContainer;
        TextView mTitle;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                mContainer = itemView;
                mTitle = (TextView) itemView.findViewById(R.id.tv_select_city_grid_item_title);
            }
        }
    }

    /**
     * Each position takes a single span, so cells fill the grid's columns one by one.
     */
    public static class GridSpan extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }
}
