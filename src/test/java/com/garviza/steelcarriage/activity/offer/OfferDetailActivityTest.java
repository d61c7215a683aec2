package com.garviza.steelcarriage.activity.offer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garviza.steelcarriage.OfferWaybillTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.fragment.offer.OfferListForDealFragment;

import org.junit.Test;

public class OfferDetailActivityTest extends OfferWaybillTest {

    @Test
    public void offerInDealShowsItsDetailWithTheWaybillNumber() throws Exception {
        MainTabActivity a = openTab("报价");
        tap(a.getWindow().getDecorView(), "待成交");
        until(() -> row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120049") != null);
        row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120049").findViewById(R.id.ll_offer_item).performClick();

        OfferDetailActivity d = start(OfferDetailActivity.class, shadowOf(a).getNextStartedActivity());
        until(() -> texts(d.getWindow().getDecorView()).contains("运单号：|HY26120049|"));
        String texts = texts(d.getWindow().getDecorView());
        assertTrue(texts, texts.contains("货运详情|") && texts.contains("浙江省-杭州市-西湖区|→|山东省-济南市-历下区|")
                && texts.contains("总重量：|30.5|") && texts.contains("杭州市西湖区钢材物流园9号库") && texts.contains("13912340049|拨打|"));
    }
}
