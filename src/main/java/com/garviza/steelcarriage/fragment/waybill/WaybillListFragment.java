/*
 * Hosts the waybill list tabs: a scrolling indicator bound to a view pager, with tab titles from
 * the waybill_list_tab_titles string array. Pages are created on demand by
 * fragmentInstanceHandler. Positions 0, 1 and 2 map to the pending-execution, pending-arrival and
 * completed list fragments, and any other position gets a TestFragment. The first tab is selected
 * on creation.
 */
package com.garviza.steelcarriage.fragment.waybill;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.IndicatorFragmentAdapter;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.sample.TestFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.viewpager.ViewPager;

public class WaybillListFragment extends BaseFragment {
    private ScrollIndicatorView indicator;
    private ViewPager viewPager;
    private IndicatorViewPager mIndicatorViewPager;

    public static WaybillListFragment newInstance() {
        return new WaybillListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setHideContentWhileLoading(false);
        setContentView(R.layout.fragment_waybill_list_main);

        initViews();
    }

    private void initViews() {
        Resources resources = getResources();
        indicator = (ScrollIndicatorView) findViewById(R.id.siv_waybill_list_indicator);

        viewPager = (ViewPager) findViewById(R.id.vp_waybill_list_pager);
        // With an offscreen limit of 2, pages within two positions of the current one are kept
        // alongside it.
        viewPager.setPrepareNumber(2);
        viewPager.setOffscreenPageLimit(2);// 预加载页数

        mIndicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        IndicatorFragmentAdapter adapter = new IndicatorFragmentAdapter(getActivity(), getChildFragmentManager(),
                indicator, R.dimen.default_fragment_tab_text_size, resources.getStringArray(R.array.waybill_list_tab_titles));
        adapter.setFragmentInstanceHandler(fragmentInstanceHandler);

        mIndicatorViewPager.setAdapter(adapter);

        // Tab 0 is selected on the binding, the indicator and the pager, each with no scroll
        // animation, so all three start in step.
        mIndicatorViewPager.setCurrentItem(0, false);
        indicator.setCurrentItem(0);
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Each call creates a new fragment for the requested position.
     */
    IndicatorFragmentAdapter.FragmentInstanceHandler fragmentInstanceHandler = new IndicatorFragmentAdapter.FragmentInstanceHandler() {
        @Override
        public Fragment getFragmentForPage(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    // 待执行
                    fragment = WaybillListForConductFragment.newInstance();
                    break;
                case 1:
                    // 待到货
                    fragment = WaybillListForArrivalFragment.newInstance();
                    break;
                case 2:
                    // 已完成
                    fragment = WaybillListForCompleteFragment.newInstance();
                    break;
                default:
                    // Fallback for any position beyond 2; the position is passed on to
                    // TestFragment.
                    fragment = TestFragment.newInstance(position);
                    break;
            }

            return fragment;
        }
    };

}
