/*
 * Binds the middle rows of a detail list, one per TransportDetailsEntity in the entity's resources
 * list, each showing five fields. When collapsed it shows at most the first entry; when expanded
 * it shows all of them. Its row count has to agree with
 * CommonDetailListAdapter.getAdapterItemCount, which reads isListExpand and the same list to place
 * the header and footer around these rows.
 */
package com.garviza.steelcarriage.adapter.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.data.TransportDetailsEntity;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

public class CommonDetailList extends DataBinder<CommonDetailList.ViewHolder> {
    private SupplyInfoEntity mEntity;
    /**
     * Starts collapsed. CommonDetailListAdapter.toggleListExpand flips it.
     */
    private boolean mIsListExpand = false;

    public CommonDetailList(UltimateDifferentViewTypeAdapter dataBindAdapter, SupplyInfoEntity entity) {
        super(dataBindAdapter);
        mEntity = entity;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_detail_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final int position) {
        // getItem gives null for any position it cannot resolve, and the holder then keeps its
        // previous text instead of throwing.
        final TransportDetailsEntity entity = getItem(position);

        if (entity != null) {
            holder.pm.setText(entity.getPm());
            holder.gg.setText(entity.getGg());
            holder.cz.setText(entity.getCz());
            // The two quantities are turned into strings so setText does not treat them as
            // resource ids.
            holder.sl.setText(String.valueOf(entity.getSl1()));
            holder.zl.setText(String.valueOf(entity.getSl2()));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 details give 1 row collapsed and 5 expanded; an empty list, a null entity or
        // list gives 0.
        if (mEntity != null && mEntity.getResources() != null) {
            if (mIsListExpand) {
                return mEntity.getResources().size();
            } else {
                return Math.min(1, mEntity.getResources().size());
            }
        } else {
            return 0;
        }
    }

    /**
     * A null entity, a null list or an index out of range all end in the catch and return null,
     * which bindViewHolder treats as "nothing to show".
     */
    private TransportDetailsEntity getItem(int index) {
        TransportDetailsEntity entity = null;

        try {
            entity = mEntity.getResources().get(index);
        } catch (Exception e) {
            // missing entity, list or index yields null
        }

        return entity;
    }

    public boolean isListExpand() {
        return mIsListExpand;
    }

    /**
     * Only sets the flag. The adapter's toggleListExpand then refreshes the RecyclerView so the
     * new row count is picked up.
     */
    public void setListExpand(boolean expand) {
        this.mIsListExpand = expand;
    }

    public SupplyInfoEntity getEntity() {
        return mEntity;
    }

    /**
     * Replaces the source of the rows; the count and the rows change at the next refresh.
     */
    public void setEntity(SupplyInfoEntity entity) {
        mEntity = entity;
    }

    static class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView pm;
        TextView gg;
        TextView cz;
        TextView sl;
        TextView zl;

        public ViewHolder(View itemView) {
            super(itemView);
            pm = (TextView) itemView.findViewById(R.id.tv_common_detail_list_pm);
            gg = (TextView) itemView.findViewById(R.id.tv_common_detail_list_gg);
            cz = (TextView) itemView.findViewById(R.id.tv_common_detail_list_cz);
            sl = (TextView) itemView.findViewById(R.id.tv_common_detail_list_sl);
            zl = (TextView) itemView.findViewById(R.id.tv_common_detail_list_zl);
        }
    }
}
