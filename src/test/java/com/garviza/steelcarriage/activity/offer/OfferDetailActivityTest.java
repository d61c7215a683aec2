/*
 * Opens an offer from the in-deal offers list and checks that its detail shows the waybill number,
 * route, total weight, address and a dial button for the listed number. The tall screen qualifier
 * gives the detail room to lay out all of its rows at once.
 */
package com.garviza.steelcarriage.activity.offer;

import static org.junit.Assert.assertTrue;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.fragment.offer.OfferListForDealFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class OfferDetailActivityTest extends AppTest {

    @Test
    public void offerInDealShowsItsDetailWithTheWaybillNumber() {
        logIn("13800000001", "123456");
        MainTabActivity a = openTab(R.id.tv_main_tab_offer);
        click(view(a), "待成交");
        until(() -> row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120049") != null);
        click(row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120049").findViewById(R.id.ll_offer_item));

        OfferDetailActivity d = open(OfferDetailActivity.class);
        // The expected strings put a bar after each view's text, so a label and its value are
        // matched as separate pieces.
        until(() -> texts(view(d)).contains("运单号：|HY26120049|"));
        String texts = texts(view(d));
        assertTrue(texts, texts.contains("货运详情|") && texts.contains("浙江省-杭州市-西湖区|→|山东省-济南市-历下区|")
                && texts.contains("总重量：|30.5|") && texts.contains("杭州市西湖区钢材物流园9号库") && texts.contains("13912340049|拨打|"));
    }
}
