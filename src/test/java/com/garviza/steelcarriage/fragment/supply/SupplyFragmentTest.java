package com.garviza.steelcarriage.fragment.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.garviza.steelcarriage.GoodsSourceTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class SupplyFragmentTest extends GoodsSourceTest {

    @Test
    public void goodsTabPagesUntilNoMoreAndPullingDownRefreshes() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        UltimateRecyclerView urv = main.findViewById(R.id.urv_supply_list);
        RecyclerView list = urv.mRecyclerView;
        UltimateViewAdapter adapter = (UltimateViewAdapter) list.getAdapter();
        until(() -> adapter.getAdapterItemCount() == 10);
        assertTrue(rows(list).get(0).startsWith("江苏省-苏州市-姑苏区|→|浙江省-宁波市-海曙区|货物：|镀锌板|重量：|27.0|"));
        for (int pages = 2; pages <= 4; pages++) {
            int expected = Math.min(pages * 10, 35);
            list.scrollToPosition(adapter.getItemCount() - 1);
            until(() -> adapter.getAdapterItemCount() == expected);
        }
        list.scrollToPosition(adapter.getItemCount() - 1);
        idle(10);
        assertEquals(35, adapter.getAdapterItemCount());
        assertTrue(texts(list).endsWith("没有更多了|"));

        // The host can't run the spinner's view animation whose end reports a pull, so the pull's
        // listener is called as that animation's end would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(urv.getChildAt(0))).onRefresh();
        until(() -> adapter.getAdapterItemCount() == 10);
    }

    @Test
    public void rowTapAsksForLoginThenForAnIncompleteProfile() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = ((UltimateRecyclerView) main.findViewById(R.id.urv_supply_list)).mRecyclerView;
        until(() -> list.getAdapter().getItemCount() > 10);
        list.getChildAt(0).performClick();
        waitForStart(LoginActivity.class);

        logIn("13800000002", "654321");
        idle(6);
        list.getChildAt(0).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未进行完善信息，是否去完善？"));
    }
}
