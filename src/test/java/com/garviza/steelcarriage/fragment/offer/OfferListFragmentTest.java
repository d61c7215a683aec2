/*
 * Logs in as a seeded account, opens the offer tab and goes through its three sub-tabs in turn:
 * submitted offers with their 已报价 (quoted) status, expired offers, and the deal list, which is
 * paged to its end. Each list is found by its sub-tab fragment's class and the urv_offer_list id
 * that all three share. The test ends by checking the intent that a click on a deal row starts.
 */
package com.garviza.steelcarriage.fragment.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.offer.OfferDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

// A tall screen shows most of a page of rows at once.
@Config(qualifiers = "h2000dp")
public class OfferListFragmentTest extends AppTest {

    @Test
    public void eachSubTabListsItsOffersAndPagesThenARowOpensItsDetail() {
        logIn("13800000001", "123456");
        MainTabActivity a = openTab(R.id.tv_main_tab_offer);
        until(() -> row(list(a, OfferListForSubmitFragment.class, R.id.urv_offer_list), "3200.00") != null);
        assertTrue(texts(row(list(a, OfferListForSubmitFragment.class, R.id.urv_offer_list), "2850.50")).contains("已报价"));

        click(view(a), "已过期");
        until(() -> row(list(a, OfferListForOverdueFragment.class, R.id.urv_offer_list), "2700.00") != null);
        assertTrue(texts(row(list(a, OfferListForOverdueFragment.class, R.id.urv_offer_list), "3000.00")).contains("已过期"));

        // 11 offers in deal, in pages of 10: at the end of the list the 11th and "no more" show
        click(view(a), "待成交");
        until(() -> row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120049") != null);
        RecyclerView deal = list(a, OfferListForDealFragment.class, R.id.urv_offer_list);
        // 11 offers in pages of 10: the second page adds only the 11th row.
        scrollUntil(deal, 11);
        // getItemCount - 1 is the adapter's last position, which counts the footer as well as the
        // data rows, so scrolling there binds both the last offer and the footer.
        deal.scrollToPosition(deal.getAdapter().getItemCount() - 1);
        until(() -> row(deal, "DH26120006") != null && row(deal, "没有更多了") != null);

        click(row(deal, "DH26120006").findViewById(R.id.ll_offer_item));
        Intent detail = nextStarted();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the HY waybill number behind the offer, not the DH number
        // shown in the row. The default 0 for the "from" value makes a missing extra fail the
        // check against 2.
        assertEquals("HY26120006", detail.getStringExtra("extra_id"));
        assertEquals(2, detail.getIntExtra("key_offer_detail_from", 0));
    }
}
