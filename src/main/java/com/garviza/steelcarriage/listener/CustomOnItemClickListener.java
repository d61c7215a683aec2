package com.garviza.steelcarriage.listener;

public interface CustomOnItemClickListener {
    void onItemClick(int position);

    /**
     * Variant for a control of the row at position: function says which one.
     */
    void onItemClick(int position, int function);

    void onItemLongClick(int position);

}
