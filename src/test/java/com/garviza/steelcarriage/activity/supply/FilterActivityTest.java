/*
 * Tests the goods-list filter: picking a start province and city through nested selection screens,
 * picking a date, applying the filter and checking that the goods list reloads with only matching
 * rows. openFilter starts the main tab once per test and keeps it, with its list and adapter, in
 * fields. Reopening the filter in the same test therefore acts on the same list and shows whether
 * the filter kept its state. Nested selection screens are answered innermost first, so each parent
 * gets its child's choice before it answers its own parent.
 */
package com.garviza.steelcarriage.activity.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.net.data.supply.SupplyListRefreshResult;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;

import java.util.List;

public class FilterActivityTest extends AppTest {

    /**
     * Null until a test's first openFilter call; later calls reuse it.
     */
    private MainTabActivity main;
    private RecyclerView list;
    private UltimateViewAdapter adapter;

    private FilterActivity openFilter() {
        // Only the first call starts the main tab and waits for its first page of ten goods; later
        // calls just reopen the filter over the same list.
        if (main == null) {
            main = start(MainTabActivity.class, null);
            list = list(main, R.id.urv_supply_list);
            adapter = (UltimateViewAdapter) list.getAdapter();
            until(() -> adapter.getAdapterItemCount() == 10);
        }
        click(view(main), "筛选");
        return open(FilterActivity.class);
    }

    private static void pickDate(FilterActivity filter, int year, int month, int day) {
        click(filter, R.id.tv_filter_time_select_content);
        DatePickerDialog picker = (DatePickerDialog) filter.getFragmentManager().findFragmentByTag("选择日期");
        // The month is zero-based: 2026, 11, 14 shows as 2026-12-14 in the assertion below, and
        // 2027, 0, 10 as 2027-01-10.
        picker.onDayOfMonthSelected(year, month, day);
        // Confirming with the dialog's OK button is what puts the date into the filter's field, as
        // the assertion below checks.
        click(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok));
    }

    /** Taps the start place's row, then the areas in the grids it opens; their results go back. */
    private static void pickStart(FilterActivity filter, int rowId, String... areas) {
        click(filter, rowId);
        // Each area picked opens one more selection screen; they are kept so their results can be
        // returned afterwards.
        FilterSelectCityActivity[] grids = new FilterSelectCityActivity[areas.length];
        for (int i = 0; i < areas.length; i++) {
            FilterSelectCityActivity grid = grids[i] = open(FilterSelectCityActivity.class);
            String area = areas[i];
            // The grid may fill after it opens, so the area is clicked only once it can be found.
            until(() -> find(view(grid), area) != null);
            click(view(grid), area);
        }
        // Deepest first: for the province "江苏省" and city "南京市", grids[1] answers grids[0], then
        // grids[0] answers the filter.
        for (int i = areas.length - 1; i >= 0; i--) {
            returnResult(grids[i], i == 0 ? filter : grids[i - 1]);
        }
    }

    private static String firstRow(RecyclerView list) {
        // Joined texts of the first laid-out row, whose head is the start place.
        return texts(list.getChildAt(0));
    }

    @Test
    public void startProvinceCityAndDateListOnlyMatchingGoods() {
        FilterActivity filter = openFilter();
        pickStart(filter, R.id.tv_filter_start_loc_city, "江苏省", "南京市");
        pickDate(filter, 2026, 11, 14);
        // The area field stays empty because only a province and a city were picked.
        assertEquals("江苏省|南京市||2026-12-14|", texts(filter.findViewById(R.id.tv_filter_start_loc_province))
                + texts(filter.findViewById(R.id.tv_filter_start_loc_city))
                + texts(filter.findViewById(R.id.tv_filter_start_loc_area))
                + texts(filter.findViewById(R.id.tv_filter_time_select_content)));

        click(filter, R.id.btn_filter_done);
        // Three goods match; rows() then also returns the list's footer, asserted below as the
        // fourth row.
        until(() -> adapter.getAdapterItemCount() == 3);
        List<String> rows = rows(list);
        // Matching rows come newest date first: 12.26, 12.25, then 12.14.
        assertTrue(rows.toString(), rows.get(0).startsWith("江苏省-南京市-鼓楼区|") && rows.get(0).contains("2026.12.26"));
        assertTrue(rows.toString(), rows.get(1).startsWith("江苏省-南京市-玄武区|") && rows.get(1).contains("2026.12.25"));
        assertTrue(rows.toString(), rows.get(2).startsWith("江苏省-南京市-鼓楼区|") && rows.get(2).contains("2026.12.14"));
        assertEquals("没有更多了|", rows.get(3));
    }

    @Test
    public void dateWithoutGoodsListsNothingAndClearingListsAllAgain() {
        FilterActivity filter = openFilter();
        // No goods are seeded for 2027-01-10, so the list empties.
        pickDate(filter, 2027, 0, 10);
        click(filter, R.id.btn_filter_done);
        until(() -> adapter.getAdapterItemCount() == 0);

        // Reopening shows the date applied last time, so the filter keeps its state between
        // openings.
        filter = openFilter();
        assertEquals("2027-01-10", text(filter, R.id.tv_filter_time_select_content));
        click(view(filter), "清空");
        assertEquals("", text(filter, R.id.tv_filter_time_select_content));
        click(filter, R.id.btn_filter_done);
        until(() -> adapter.getAdapterItemCount() == 10);
        // With the filter cleared, paging works again and the second page brings the count to
        // twenty.
        scrollUntil(list, 20);
        assertEquals(20, adapter.getAdapterItemCount());
    }

    @Test
    public void backLeavesTheListOnItsFilter() {
        FilterActivity filter = openFilter();
        pickStart(filter, R.id.tv_filter_start_loc_province, "山东省");
        click(filter, R.id.btn_filter_done);
        until(() -> firstRow(list).startsWith("山东省-"));

        filter = openFilter();
        pickStart(filter, R.id.tv_filter_start_loc_province, "浙江省");
        assertEquals("浙江省", text(filter, R.id.tv_filter_start_loc_province));
        // Going back without tapping done must leave the list on its earlier province.
        filter.onBackPressed();
        // Earlier replies are cleared so the wait below can only be met by the refresh's own
        // reply.
        RESULTS.clear();
        pullToRefresh(list);
        awaitResult(SupplyListRefreshResult.class);
        // Rows still start with the first filter's province, not the one chosen before going back.
        assertTrue(firstRow(list), firstRow(list).startsWith("山东省-"));
    }
}
