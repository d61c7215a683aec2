// Stand-in for the UltimateRecyclerView library (not served): only the members this app calls.
package com.marshalchen.ultimaterecyclerview.multiViewTypes;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;

/** Creates and binds the rows of one view type of an UltimateDifferentViewTypeAdapter. */
public abstract class DataBinder<T extends RecyclerView.ViewHolder> {

    /** The binder is registered with the adapter by the adapter's putBinder. */
    public DataBinder(UltimateDifferentViewTypeAdapter dataBindAdapter) {
    }

    public abstract T newViewHolder(ViewGroup parent);

    /** position counts only this binder's rows, starting at 0. */
    public abstract void bindViewHolder(T holder, int position);

    public abstract int getItemCount();
}
