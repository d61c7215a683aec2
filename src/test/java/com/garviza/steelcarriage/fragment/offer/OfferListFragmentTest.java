package com.garviza.steelcarriage.fragment.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garviza.steelcarriage.OfferWaybillTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.offer.OfferDetailActivity;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OfferListFragmentTest extends OfferWaybillTest {

    @Test
    public void eachSubTabListsItsOffersAndPagesThenARowOpensItsDetail() throws Exception {
        MainTabActivity a = openTab("报价");
        until(() -> row(list(a, OfferListForSubmitFragment.class, R.id.urv_offer_list), "3200.00") != null);
        RecyclerView submit = list(a, OfferListForSubmitFragment.class, R.id.urv_offer_list);
        assertTrue(texts(row(submit, "2850.50")).contains("已报价"));

        tap(a.getWindow().getDecorView(), "已过期");
        until(() -> row(list(a, OfferListForOverdueFragment.class, R.id.urv_offer_list), "2700.00") != null);
        assertTrue(texts(row(list(a, OfferListForOverdueFragment.class, R.id.urv_offer_list), "3000.00")).contains("已过期"));

        // 11 offers in deal, in pages of 10: at the end of the list the 11th and "no more" show
        tap(a.getWindow().getDecorView(), "待成交");
        until(() -> row(list(a, OfferListForDealFragment.class, R.id.urv_offer_list), "DH26120049") != null);
        RecyclerView deal = list(a, OfferListForDealFragment.class, R.id.urv_offer_list);
        UltimateViewAdapter adapter = (UltimateViewAdapter) deal.getAdapter();
        deal.scrollToPosition(adapter.getItemCount() - 1);
        until(() -> adapter.getAdapterItemCount() > 10);
        deal.scrollToPosition(adapter.getItemCount() - 1);
        until(() -> row(deal, "DH26120006") != null && row(deal, "没有更多了") != null);

        row(deal, "DH26120006").findViewById(R.id.ll_offer_item).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HY26120006", detail.getStringExtra("extra_id"));
        assertEquals(2, detail.getIntExtra("key_offer_detail_from", 0));
    }
}
