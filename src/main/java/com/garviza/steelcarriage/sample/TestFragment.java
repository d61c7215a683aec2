/*
 * Blank placeholder fragment for tab positions that have no page. newInstance stores the tab
 * position in the fragment's arguments Bundle under arg_position, so the value survives when the
 * fragment is re-created.
 */
package com.garviza.steelcarriage.sample;

import android.os.Bundle;

import com.garviza.steelcarriage.base.BaseFragment;

/**
 * 没有对应页面的标签位置使用的空白Fragment
 */
public class TestFragment extends BaseFragment {

    private static final String ARG_POSITION = "arg_position";

    public static TestFragment newInstance(int position) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }
}
