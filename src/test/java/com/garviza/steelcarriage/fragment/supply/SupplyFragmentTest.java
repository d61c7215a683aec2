/*
 * Checks the goods list on the supply tab of the main screen, opened without logging in. It covers
 * the list's paging, its end footer and pull-to-refresh. It also checks that the tab stops
 * listening for filter changes once the main screen is closed. Row counts come from
 * UltimateViewAdapter.getAdapterItemCount, which counts data rows only.
 */
package com.garviza.steelcarriage.fragment.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.event.FilterChangeEvent;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.Test;

import de.greenrobot.event.EventBus;

public class SupplyFragmentTest extends AppTest {

    @Test
    public void goodsTabPagesUntilNoMoreAndPullingDownRefreshes() {
        RecyclerView list = list(start(MainTabActivity.class, null), R.id.urv_supply_list);
        UltimateViewAdapter adapter = (UltimateViewAdapter) list.getAdapter();
        until(() -> adapter.getAdapterItemCount() == 10);
        assertTrue(texts(list.getChildAt(0)).startsWith("江苏省-苏州市-姑苏区|→|浙江省-宁波市-海曙区|货物：|镀锌板|重量：|27.0|"));
        // 35 goods in pages of 10
        for (int rows : new int[]{20, 30, 35}) {
            scrollUntil(list, rows);
            assertEquals(rows, adapter.getAdapterItemCount());
        }
        list.scrollToPosition(adapter.getItemCount() - 1);
        // A second after reaching the end the count must still be 35, so no further page may have
        // been added.
        idle(1000);
        assertEquals(35, adapter.getAdapterItemCount());
        assertTrue(texts(list).endsWith("没有更多了|"));

        pullToRefresh(list);
        // Refreshing replaces the list with the first page, so the count falls back from 35 to 10.
        until(() -> adapter.getAdapterItemCount() == 10);
    }

    @Test
    public void closedGoodsTabNoLongerListensForTheFilter() {
        MainTabActivity main = start(MainTabActivity.class, null);
        RecyclerView list = list(main, R.id.urv_supply_list);
        until(() -> ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() > 0);
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(FilterChangeEvent.class));
        close(main);
        // Closing the main screen must unregister the subscriber, so no FilterChangeEvent reaches
        // a tab that is gone.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(FilterChangeEvent.class));
    }
}
