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
        until(() -> row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120007") != null);
        row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120007").findViewById(R.id.ll_offer_item).performClick();

        OfferDetailActivity d = start(OfferDetailActivity.class, shadowOf(a).getNextStartedActivity());
        until(() -> texts(d.getWindow().getDecorView()).contains("运单号：|HY26120007|"));
        String texts = texts(d.getWindow().getDecorView());
        assertTrue(texts, texts.contains("货运详情|") && texts.contains("浙江省-宁波市-海曙区|→|山东省-济南市-市中区|")
                && texts.contains("总重量：|36.0|") && texts.contains("宁波市海曙区钢材物流园7号库") && texts.contains("13912340007|拨打|"));
    }
}
