/*
 * Opens waybill HY26120002 from the in-progress list and checks its detail: the header, the goods
 * count with only the first brand until the expander shows the second, and the payment way. The
 * dial button must start ACTION_DIAL with the listed number as a tel: uri.
 */
package com.garviza.steelcarriage.activity.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.fragment.waybill.WaybillListForConductFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class WaybillDetailActivityTest extends AppTest {

    @Test
    public void waybillShowsItsDetailExpandsItsGoodsAndDials() {
        logIn("13800000001", "123456");
        MainTabActivity a = openTab(R.id.tv_main_tab_waybill);
        until(() -> row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120002") != null);
        click(row(list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120002")
                .findViewById(R.id.ll_waybill_conduct_item));

        WaybillDetailActivity d = open(WaybillDetailActivity.class);
        until(() -> texts(view(d)).contains("运单号：|HY26120002|"));
        String texts = texts(view(d));
        // Before expanding, only the first of the two goods rows is shown, so the second brand
        // must be absent.
        assertTrue(texts, texts.contains("运单详情|") && texts.contains("货物明细：共|2|条|品牌：|鞍钢|")
                && !texts.contains("沙钢") && texts.contains("付款方式：|线上付款|"));
        click(view(d), "更多详情");
        // The expander loads the remaining goods row and changes its label to the collapse text.
        until(() -> texts(view(d)).contains("品牌：|沙钢|"));
        assertTrue(texts(view(d)).contains("收起明细"));

        click(view(d), "拨打");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912340002", dial.getDataString());
    }
}
