/*
 * Covers the goods detail screen reached from the goods tab. It checks that goods rows expand,
 * that a price offer is recorded and switches the main screen to its offers tab, and that the
 * offer dialog handles empty and zero prices. goodsList logs in as a seed user before starting the
 * main tab and keeps the tab in main. Later steps can then check which tab is selected after the
 * detail finishes.
 */
package com.garviza.steelcarriage.activity.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.fragment.offer.OfferListForSubmitFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SupplyDetailActivityTest extends AppTest {

    /**
     * Set by goodsList and read by the offer test after the detail screen finishes.
     */
    private MainTabActivity main;

    /** Logs in as the complete seed user and opens the goods tab. */
    private RecyclerView goodsList() {
        logIn("13800000001", "123456");
        main = start(MainTabActivity.class, null);
        RecyclerView list = list(main, R.id.urv_supply_list);
        until(() -> list.getAdapter().getItemCount() > 10);
        return list;
    }

    @Test
    public void rowOpensItsDetailWhoseGoodsRowsExpand() {
        click(goodsList().getChildAt(1));
        SupplyDetailActivity detail = open(SupplyDetailActivity.class);
        RecyclerView rows = list(detail, R.id.urv_supply_detail_list);
        // Three rows before expanding; tapping the expander below brings the count to five and
        // changes its label to the collapse text.
        until(() -> rows.getAdapter().getItemCount() == 3);
        String texts = String.join("", rows(rows));
        assertTrue(texts, texts.contains("山东省-青岛市-黄岛区") && texts.contains("更多详情"));
        // Scrolling first lays out the expander row so it can be found and clicked.
        rows.scrollToPosition(2);
        until(() -> find(rows, "更多详情") != null);
        click(rows, "更多详情");
        assertEquals(5, rows.getAdapter().getItemCount());
        assertTrue(String.join("", rows(rows)).contains("收起明细"));
    }

    @Test
    public void offerWithPriceIsRecordedAndTheOffersTabOpens() {
        // The row's offer button opens the detail with the offer dialog showing, which the next
        // line waits for.
        click(goodsList().getChildAt(0).findViewById(R.id.ib_supply_list_item_offer));
        SupplyDetailActivity detail = open(SupplyDetailActivity.class);
        until(() -> dialog() != null && dialog().findViewById(R.id.btn_dialog_offer_commit) != null);
        View offer = dialog();
        assertTrue(texts(offer).contains("重量：|27.0|吨"));
        ((EditText) offer.findViewById(R.id.et_dialog_offer_price_input)).setText("3580.5");
        offer.findViewById(R.id.rb_dialog_offer_route_fc).performClick();
        click(offer.findViewById(R.id.btn_dialog_offer_commit));
        until(detail::isFinishing);
        assertEquals("报价成功", lastToast());
        // Once the detail finishes, the main screen selects its offers tab.
        until(() -> main.findViewById(R.id.tv_main_tab_offer).isSelected());
        // the submitted offers, newest first, as the server lists them
        until(() -> row(list(main, OfferListForSubmitFragment.class, R.id.urv_offer_list), "3580.5") != null);
        click(row(list(main, OfferListForSubmitFragment.class, R.id.urv_offer_list), "3580.5").findViewById(R.id.ll_offer_item));
        // The row of the new offer opens the goods it was made for.
        assertEquals("HY26120040", nextStarted().getStringExtra("extra_id"));
    }

    @Test
    public void offerDialogRefusesAnEmptyPriceAndTheServerAZeroPrice() {
        logIn("13800000001", "123456");
        // Starting the detail directly on a known goods id skips the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyDetailActivity.class).putExtra(SupplyDetailActivity.EXTRA_ID, "HY26120036");
        SupplyDetailActivity detail = start(SupplyDetailActivity.class, intent);
        RecyclerView rows = list(detail, R.id.urv_supply_detail_list);
        until(() -> rows.getAdapter().getItemCount() == 3);
        click(detail, R.id.btn_supply_detail_offer);
        EditText price = dialog().findViewById(R.id.et_dialog_offer_price_input);
        Button commit = dialog().findViewById(R.id.btn_dialog_offer_commit);
        assertFalse(commit.isEnabled());
        // Typing and then clearing checks that the commit button turns off again when the field
        // empties, not only that it starts off.
        price.setText("5");
        price.setText("");
        assertFalse(commit.isEnabled());

        // Zero gets past the dialog's empty check; the refusal toasted below comes from the
        // server.
        price.setText("0");
        click(commit);
        until(() -> "请输入正确的报价".equals(lastToast()));
        // A refused offer leaves the detail screen open.
        assertFalse(detail.isFinishing());
    }
}
