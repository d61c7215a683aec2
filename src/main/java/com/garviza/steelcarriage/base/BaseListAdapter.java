package com.garviza.steelcarriage.base;

import android.support.v7.widget.RecyclerView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

/**
 * 所有列表adapter的基类
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends UltimateViewAdapter {


}
