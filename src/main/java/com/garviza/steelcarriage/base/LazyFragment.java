package com.garviza.steelcarriage.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 延迟加载的Fragment
 * <p>
 * onCreateView returns an empty container; onCreateViewLazy fills it (through setContentView)
 * only once the fragment is visible to the user, i.e. right away outside a pager and when its page
 * is first shown inside one. onFragmentStartLazy/onFragmentStopLazy follow "view created, visible
 * and resumed"; onDestroyViewLazy runs with onDestroyView if the lazy view was created.
 */
public class LazyFragment extends Fragment {
    /**
     * The inflater handed to onCreateView, set before onCreateViewLazy runs.
     */
    protected LayoutInflater inflater;

    private Context mAppContext;
    private FrameLayout mRootLayout;
    private View mContentView;
    private Bundle mSavedInstanceState;
    private boolean mIsInit = false;
    private boolean mIsResumed = false;
    private boolean mIsStart = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAppContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mSavedInstanceState = savedInstanceState;
        mRootLayout = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            mIsInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return mRootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mIsInit && mRootLayout != null) {
            mIsInit = true;
            onCreateViewLazy(mSavedInstanceState);
        }
        updateStartState();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;
        updateStartState();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumed = false;
        updateStartState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsResumed = false;
        updateStartState();
        if (mIsInit) {
            mIsInit = false;
            onDestroyViewLazy();
        }
        mRootLayout = null;
        mContentView = null;
    }

    private void updateStartState() {
        boolean start = mIsInit && mIsResumed && getUserVisibleHint();
        if (start != mIsStart) {
            mIsStart = start;
            if (start) {
                onFragmentStartLazy();
            } else {
                onFragmentStopLazy();
            }
        }
    }

    /**
     * 设置Fragment的内容布局, 在onCreateViewLazy中调用
     */
    public void setContentView(int layoutResID) {
        mContentView = inflater.inflate(layoutResID, mRootLayout, false);
        mRootLayout.removeAllViews();
        mRootLayout.addView(mContentView);
    }

    /**
     * 在setContentView设置的布局中查找View, 未设置时返回null
     */
    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    protected Context getApplicationContext() {
        return mAppContext;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onDestroyViewLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }
}
