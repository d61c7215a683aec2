package com.garviza.steelcarriage.listener;

public interface CustomOnItemClickListener {
    void onItemClick(int position);

    /**
     * Two-level variant: childPosition counts within the group at groupPosition.
     */
    void onItemClick(int groupPosition, int childPosition);

    void onItemLongClick(int position);

}
