// Stand-in for the UltimateRecyclerView library (not served): only the members this app calls.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter whose rows come from one DataBinder per view type; the view type of a row is the
 * ordinal of getEnumFromPosition, and each binder sees positions counted within its own rows.
 */
public abstract class UltimateDifferentViewTypeAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private final Map<Enum, DataBinder> mBinders = new HashMap<>();

    public abstract Enum getEnumFromPosition(int position);

    public abstract Enum getEnumFromOrdinal(int ordinal);

    public void putBinder(Enum e, DataBinder binder) {
        mBinders.put(e, binder);
    }

    @SuppressWarnings("unchecked")
    public <T extends DataBinder> T getDataBinder(Enum e) {
        return (T) mBinders.get(e);
    }

    @Override
    public int getItemViewType(int position) {
        return getEnumFromPosition(position).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDataBinder(getEnumFromOrdinal(viewType)).newViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UltimateRecyclerviewViewHolder) {
            onBindViewHolder((UltimateRecyclerviewViewHolder) holder, position);
        } else {
            bind(holder, position);
        }
    }

    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
        bind(holder, position);
    }

    @SuppressWarnings("unchecked")
    private void bind(RecyclerView.ViewHolder holder, int position) {
        Enum type = getEnumFromPosition(position);
        // the row's index among the rows of its own type
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (getEnumFromPosition(i) == type) {
                index++;
            }
        }
        getDataBinder(type).bindViewHolder(holder, index);
    }
}
