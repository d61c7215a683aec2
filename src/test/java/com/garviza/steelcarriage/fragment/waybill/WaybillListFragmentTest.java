package com.garviza.steelcarriage.fragment.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.garviza.steelcarriage.OfferWaybillTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.waybill.WaybillDetailActivity;

import cn.peldanor.gdimagepicker.imagepicker.ImagePreviewActivity;
import cn.peldanor.gdimagepicker.imagepicker.preview.TileBitmapDrawable;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WaybillListFragmentTest extends OfferWaybillTest {

    @Test
    public void eachSubTabListsItsWaybillsAndPagesThenARowOpensItsDetail() throws Exception {
        MainTabActivity a = openTab("运单");
        until(() -> row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120001") != null);
        String conduct = texts(row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120001"));
        assertTrue(conduct, conduct.contains("热轧卷板|") && conduct.contains("状态：|"));

        tap(a.getWindow().getDecorView(), "待到货");
        until(() -> row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037") != null);
        String arrival = texts(row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037"));
        assertTrue(arrival, arrival.contains("单价：|3380.00|") && arrival.contains("到货重量：|13.5|吨|到货件数：|3|"));

        // 11 completed waybills, in pages of 10: at the end of the list the 11th and "no more" show
        tap(a.getWindow().getDecorView(), "已完成");
        until(() -> row(list(a, WaybillListForCompleteFragment.class, R.id.urv_waybill_list), "HY26120039") != null);
        RecyclerView complete = list(a, WaybillListForCompleteFragment.class, R.id.urv_waybill_list);
        assertTrue(texts(row(complete, "HY26120039")).contains("运费：|4320.00|"));
        UltimateViewAdapter adapter = (UltimateViewAdapter) complete.getAdapter();
        complete.scrollToPosition(adapter.getItemCount() - 1);
        until(() -> adapter.getAdapterItemCount() > 10);
        complete.scrollToPosition(adapter.getItemCount() - 1);
        until(() -> row(complete, "HY26120041") != null && row(complete, "没有更多了") != null);

        row(complete, "HY26120041").findViewById(R.id.ll_waybill_conduct_item).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WaybillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HY26120041", detail.getStringExtra("extra_id"));
    }

    @Test
    public void billPhotoOfAnArrivalOpensInThePreview() throws Exception {
        MainTabActivity a = openTab("运单");
        tap(a.getWindow().getDecorView(), "待到货");
        until(() -> row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037") != null);
        ImageView bill = (ImageView) row(list(a, WaybillListForArrivalFragment.class, R.id.urv_waybill_list), "HY26120037")
                .findViewById(R.id.iv_arrival_bill);
        until(() -> bill.getDrawable() != null);
        bill.performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringArrayListExtra("extra_preview_uri_list").get(0);
        assertTrue(url, url.startsWith("http://") && url.endsWith("/upload/seed_arrival_1.jpg"));
        ImagePreviewActivity preview = start(ImagePreviewActivity.class, intent);
        ImageView image = (ImageView) preview.findViewById(cn.peldanor.gdimagepicker.imagepicker.R.id.gallery_view_pager_sample_item_image);
        until(() -> image.getDrawable() instanceof TileBitmapDrawable);
        assertEquals(280, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        assertTrue(preview.isFinishing());
    }
}
