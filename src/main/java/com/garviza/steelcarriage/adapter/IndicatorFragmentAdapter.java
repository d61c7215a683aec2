/*
 * Feeds a scrolling tab strip and its view pager, with one tab per entry in the label array given
 * at construction. Each tab is an inflated layout whose title gets that label and a text size in
 * pixels. The page for each position comes from an outside FragmentInstanceHandler. The
 * constructor styles the indicator straight away with a colored scroll bar and a listener that
 * blends tab titles between the selected and unselected colors. setFragmentInstanceHandler has to
 * be called before the pager asks for any page, because getFragmentForPage calls the handler
 * without checking it.
 */
package com.garviza.steelcarriage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class IndicatorFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context mContext;
    // 选项卡的标签
    private String[] mTabNames;
    private ScrollIndicatorView indicator;
    private int textSizeResourceId;
    private LayoutInflater mInflater;
    private FragmentInstanceHandler fragmentInstanceHandler;
    /**
     * The listener finds each tab's title by the same id that getViewForTab fills in, so the color
     * transition acts on the label text.
     */
    private OnTransitionTextListener mTabItemTitleTransitionTextListener = new OnTransitionTextListener() {
        @Override
        public TextView getTextView(View tabItemView, int position) {
            return (TextView) tabItemView.findViewById(R.id.tv_tab_text);
        }
    };

    public IndicatorFragmentAdapter(Context context,
                                    FragmentManager fragmentManager,
                                    ScrollIndicatorView indicator,
                                    int textSizeResourceId,
                                    String[] tabNames) {
        super(fragmentManager);
        this.mContext = context;
        this.indicator = indicator;
        this.mTabNames = tabNames;
        this.textSizeResourceId = textSizeResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initIndicator runs last because it reads mContext and indicator, which are assigned just
        // above.
        initIndicator();
    }

    public void setFragmentInstanceHandler(FragmentInstanceHandler fragmentInstanceHandler) {
        this.fragmentInstanceHandler = fragmentInstanceHandler;
    }

    @Override
    public int getCount() {
        // The tab count and the page count both follow the label array length, so every page has a
        // title at the same index.
        return mTabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused as is. Otherwise a new one is inflated without being
        // attached, and the indicator adds it itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.indicator_fragment_tab, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_tab_text);
        // A resource id of 0 selects the default tab text dimension. getDimension already returns
        // pixels, so COMPLEX_UNIT_PX keeps the size from being scaled a second time.
        if (textSizeResourceId == 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.default_fragment_tab_text_size));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(textSizeResourceId));
        }
        textView.setText(mTabNames[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragmentInstanceHandler.getFragmentForPage(position);
    }

    private void initIndicator() {
        final Resources res = mContext.getResources();
        int bgColor = res.getColor(R.color.indicator_scroll_bar_color);
        // Bar thickness in whole pixels, taken from a dimension resource so it follows screen
        // density.
        int height = res.getDimensionPixelSize(R.dimen.indicator_scroll_bar_height);
        ColorBar scrollBar = new ColorBar(mContext, bgColor, height);
        indicator.setScrollBar(scrollBar);

        int selectColorId = R.color.fragment_tab_selected_text_color;
        int unSelectColorId = R.color.fragment_tab_not_selected_text_color;
        // Colors are passed as resource ids together with the context, and the listener resolves
        // them itself.
        mTabItemTitleTransitionTextListener.setColorId(mContext, selectColorId, unSelectColorId);
        indicator.setOnTransitionListener(mTabItemTitleTransitionTextListener);
    }

    public interface FragmentInstanceHandler {
        Fragment getFragmentForPage(int position);
    }

}
