package com.garviza.steelcarriage.activity.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garviza.steelcarriage.GoodsSourceTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class FilterActivityTest extends GoodsSourceTest {

    private MainTabActivity main;
    private RecyclerView list;
    private UltimateViewAdapter adapter;

    private FilterActivity openFilter() throws InterruptedException {
        if (main == null) {
            main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            list = ((UltimateRecyclerView) main.findViewById(R.id.urv_supply_list)).mRecyclerView;
            adapter = (UltimateViewAdapter) list.getAdapter();
            until(() -> adapter.getAdapterItemCount() == 10);
        }
        tap(main.getWindow().getDecorView(), "筛选");
        return open(FilterActivity.class);
    }

    private static void pickDate(FilterActivity filter, int year, int month, int day) throws InterruptedException {
        filter.findViewById(R.id.tv_filter_time_select_content).performClick();
        idle(2);
        DatePickerDialog picker = (DatePickerDialog) filter.getFragmentManager().findFragmentByTag("选择日期");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle(2);
    }

    /** Opens the area grid the app just started and taps the area. */
    private static FilterSelectCityActivity pickArea(String name) throws InterruptedException {
        FilterSelectCityActivity grid = open(FilterSelectCityActivity.class);
        until(() -> texts(grid.getWindow().getDecorView()).contains(name));
        tap(grid.getWindow().getDecorView(), name);
        return grid;
    }

    @Test
    public void startProvinceCityAndDateListOnlyMatchingGoods() throws Exception {
        FilterActivity filter = openFilter();
        filter.findViewById(R.id.tv_filter_start_loc_city).performClick();
        FilterSelectCityActivity provinces = pickArea("江苏省");
        FilterSelectCityActivity cities = pickArea("南京市");
        returnResult(cities, provinces);
        returnResult(provinces, filter);
        pickDate(filter, 2026, 11, 14);
        assertEquals("江苏省|南京市||2026-12-14|", texts(filter.findViewById(R.id.tv_filter_start_loc_province)) + texts(filter.findViewById(R.id.tv_filter_start_loc_city))
                + texts(filter.findViewById(R.id.tv_filter_start_loc_area)) + texts(filter.findViewById(R.id.tv_filter_time_select_content)));

        filter.findViewById(R.id.btn_filter_done).performClick();
        until(() -> adapter.getAdapterItemCount() == 3);
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.get(0).startsWith("江苏省-南京市-鼓楼区|") && rows.get(0).contains("2026.12.26"));
        assertTrue(rows.toString(), rows.get(1).startsWith("江苏省-南京市-玄武区|") && rows.get(1).contains("2026.12.25"));
        assertTrue(rows.toString(), rows.get(2).startsWith("江苏省-南京市-鼓楼区|") && rows.get(2).contains("2026.12.14"));
        assertEquals("没有更多了|", rows.get(3));
    }

    @Test
    public void dateWithoutGoodsListsNothingAndClearingListsAllAgain() throws Exception {
        FilterActivity filter = openFilter();
        pickDate(filter, 2027, 0, 10);
        filter.findViewById(R.id.btn_filter_done).performClick();
        until(() -> adapter.getAdapterItemCount() == 0);

        filter = openFilter();
        TextView date = filter.findViewById(R.id.tv_filter_time_select_content);
        assertEquals("2027-01-10", date.getText().toString());
        tap(filter.getWindow().getDecorView(), "清空");
        assertEquals("", date.getText().toString());
        filter.findViewById(R.id.btn_filter_done).performClick();
        until(() -> adapter.getAdapterItemCount() == 10);
        idle(5);
        list.scrollToPosition(adapter.getItemCount() - 1);
        until(() -> adapter.getAdapterItemCount() == 20);
    }
}
