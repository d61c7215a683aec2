/*
 * Hosts the offer list tabs in a ViewPager paired with a scrolling indicator whose titles come
 * from a string array. The adapter asks fragmentInstanceHandler for each page, mapping positions 0
 * to 2 to the three offer lists. A sticky MainTabJumpEvent selects the tab given by getNext on the
 * pager, the indicator and their wrapper, then removes that sticky event.
 */
package com.garviza.steelcarriage.fragment.offer;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.IndicatorFragmentAdapter;
import com.garviza.steelcarriage.base.BaseFragment;
import com.garviza.steelcarriage.event.MainTabJumpEvent;
import com.garviza.steelcarriage.sample.TestFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.viewpager.ViewPager;

import de.greenrobot.event.EventBus;

public class OfferListFragment extends BaseFragment {

    private IndicatorViewPager mIndicatorViewPager;

    private StickyReceiver mStickyReceiver;

    public static OfferListFragment newInstance() {
        return new OfferListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setHideContentWhileLoading(false);
        setContentView(R.layout.fragment_offer_list_main);
        initViews();

        // 粘性广播接收器
        mStickyReceiver = new StickyReceiver();
    }

    @Override
    protected void onDestroyViewLazy() {
        // 释放粘性广播接收器
        EventBus.getDefault().unregister(mStickyReceiver);
        super.onDestroyViewLazy();
    }

    private void initViews() {
        Resources resources = getResources();

        //指示器
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.siv_offer_list_indicator);

        //内容切换
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_offer_list_pager);
        // With an offscreen limit of 2 and three tabs, every tab page stays alive once created,
        // whichever tab is current.
        viewPager.setPrepareNumber(2);
        viewPager.setOffscreenPageLimit(2);
        mIndicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        FragmentManager fragmentManager = getChildFragmentManager();
        IndicatorFragmentAdapter adapter = new IndicatorFragmentAdapter(
                getActivity(),
                fragmentManager,
                indicator,
                R.dimen.default_fragment_tab_text_size,
                resources.getStringArray(R.array.offer_list_tab_titles)
        );
        adapter.setFragmentInstanceHandler(fragmentInstanceHandler);
        mIndicatorViewPager.setAdapter(adapter);

        // The indicator, pager and wrapper are all set to 0 so they agree; the sticky receiver
        // sets the same three.
        indicator.setCurrentItem(0);
        viewPager.setCurrentItem(0, false);
        mIndicatorViewPager.setCurrentItem(0, false);
    }

    //按页码创建对应的fragment
    IndicatorFragmentAdapter.FragmentInstanceHandler fragmentInstanceHandler = new IndicatorFragmentAdapter.FragmentInstanceHandler() {
        @Override
        public Fragment getFragmentForPage(int position) {
            BaseFragment fragment = null;
            // The tab count comes from the title array, so positions past 2 get a TestFragment.
            switch (position) {
                case 0:
                    fragment = OfferListForSubmitFragment.newInstance();
                    break;
                case 1:
                    fragment = OfferListForDealFragment.newInstance();
                    break;
                case 2:
                    fragment = OfferListForOverdueFragment.newInstance();
                    break;
                default:
                    fragment = TestFragment.newInstance(position);
                    break;
            }
            return fragment;
        }
    };

    /**
     * 粘性广播接收器
     */
    public class StickyReceiver {
        public StickyReceiver() {
            // Registering as sticky replays the latest MainTabJumpEvent even if it was posted
            // before this view was created.
            EventBus.getDefault().registerSticky(this);
        }

        public void onEventBackgroundThread(MainTabJumpEvent event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getNext is used directly as the tab index without a range check, and
                    // getToWhich is not read here.
                    int to = event.getNext();
                    mIndicatorViewPager.setCurrentItem(to, false);
                    mIndicatorViewPager.getViewPager().setCurrentItem(to, false);
                    // After the switch the sticky event is removed, so a later sticky registration
                    // does not replay the same jump.
                    mIndicatorViewPager.getIndicatorView().setCurrentItem(to, false);

                    // 取消粘性事件
                    EventBus.getDefault().removeStickyEvent(event);
                }
            });
        }
    }
}
