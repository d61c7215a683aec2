package com.garviza.steelcarriage.activity.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garviza.steelcarriage.OfferWaybillTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.fragment.waybill.WaybillListForConductFragment;

import org.junit.Test;

public class WaybillDetailActivityTest extends OfferWaybillTest {

    @Test
    public void waybillShowsItsDetailExpandsItsGoodsAndDials() throws Exception {
        MainTabActivity a = openTab("运单");
        until(() -> row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120002") != null);
        row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120002")
                .findViewById(R.id.ll_waybill_conduct_item).performClick();

        WaybillDetailActivity d = start(WaybillDetailActivity.class, shadowOf(a).getNextStartedActivity());
        until(() -> texts(d.getWindow().getDecorView()).contains("运单号：|HY26120002|"));
        String texts = texts(d.getWindow().getDecorView());
        assertTrue(texts, texts.contains("运单详情|") && texts.contains("货物明细：共|2|条|品牌：|鞍钢|")
                && !texts.contains("沙钢") && texts.contains("付款方式：|线上付款|"));
        tap(d.getWindow().getDecorView(), "更多详情");
        until(() -> texts(d.getWindow().getDecorView()).contains("品牌：|沙钢|"));
        assertTrue(texts(d.getWindow().getDecorView()).contains("收起明细"));

        tap(d.getWindow().getDecorView(), "拨打");
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912340002", dial.getDataString());
    }
}
