/*
 * Logs in as a seeded account, opens the waybill tab and checks its sub-tabs. These are waybills
 * in progress, waybills awaiting arrival with their price and arrival weight and count, and
 * completed ones. The completed list pages to an 11th row and a "no more" footer, and a click on a
 * row opens the waybill detail. A second test follows an arrival row's bill photo into the image
 * picker's preview, which loads the photo from the server. The h2000dp qualifier gives a screen
 * tall enough to lay out a page of rows at once.
 */
package com.garviza.steelcarriage.fragment.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.waybill.WaybillDetailActivity;

import cn.peldanor.gdimagepicker.imagepicker.ImagePreviewActivity;
import cn.peldanor.gdimagepicker.imagepicker.preview.TileBitmapDrawable;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class WaybillListFragmentTest extends AppTest {

    /**
     * Both tests start here: log in with a seeded account, then open the waybill tab.
     */
    private static MainTabActivity openWaybills() {
        logIn("13800000001", "123456");
        return openTab(R.id.tv_main_tab_waybill);
    }

    @Test
    public void eachSubTabListsItsWaybillsAndPagesThenARowOpensItsDetail() {
        MainTabActivity a = openWaybills();
        until(() -> row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120001") != null);
        String conduct = texts(row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120001"));
        // Row texts are joined with |, so 状态：| is the status label followed by the next view's
        // text.
        assertTrue(conduct, conduct.contains("热轧卷板|") && conduct.contains("状态：|"));

        click(view(a), "待到货");
        until(() -> row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037") != null);
        String arrival = texts(row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037"));
        assertTrue(arrival, arrival.contains("单价：|3380.00|") && arrival.contains("到货重量：|13.5|吨|到货件数：|3|"));

        // 11 completed waybills, in pages of 10: at the end of the list the 11th and "no more" show
        click(view(a), "已完成");
        until(() -> row(list(a, WaybillListForCompleteFragment.class, R.id.urv_waybill_list), "HY26120039") != null);
        RecyclerView complete = list(a, WaybillListForCompleteFragment.class, R.id.urv_waybill_list);
        assertTrue(texts(row(complete, "HY26120039")).contains("运费：|4320.00|"));
        // 11 completed waybills in pages of 10: the second page brings only the 11th.
        scrollUntil(complete, 11);
        complete.scrollToPosition(complete.getAdapter().getItemCount() - 1);
        until(() -> row(complete, "HY26120041") != null && row(complete, "没有更多了") != null);

        click(row(complete, "HY26120041").findViewById(R.id.ll_waybill_conduct_item));
        Intent detail = nextStarted();
        assertEquals(WaybillDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Unlike the offer list, the extra here is the row's own waybill number.
        assertEquals("HY26120041", detail.getStringExtra("extra_id"));
    }

    @Test
    public void billPhotoOfAnArrivalOpensInThePreview() {
        MainTabActivity a = openWaybills();
        click(view(a), "待到货");
        until(() -> row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037") != null);
        ImageView bill = row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037")
                .findViewById(R.id.iv_arrival_bill);
        until(() -> bill.getDrawable() != null);
        click(bill);

        Intent intent = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringArrayListExtra("extra_preview_uri_list").get(0);
        // Only the ends of the URL are checked, because the host and port before /upload depend on
        // where the server runs.
        assertTrue(url, url.startsWith("http://") && url.endsWith("/upload/seed_arrival_1.jpg"));
        ImagePreviewActivity preview = start(ImagePreviewActivity.class, intent);
        ImageView image = preview.findViewById(cn.peldanor.gdimagepicker.imagepicker.R.id.gallery_view_pager_sample_item_image);
        until(() -> image.getDrawable() instanceof TileBitmapDrawable);
        // 280 is the width of the 280×160 grey picture that Store makes for a seeded photo name
        // with no upload behind it.
        assertEquals(280, image.getDrawable().getIntrinsicWidth());
        click(image);
        // A tap on the image closes the preview.
        assertTrue(preview.isFinishing());
    }
}
