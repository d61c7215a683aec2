package com.garviza.steelcarriage.activity.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.garviza.steelcarriage.GoodsSourceTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.util.GDUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SupplyDetailActivityTest extends GoodsSourceTest {

    private MainTabActivity main;

    /** Logs in as the complete seed user and opens the goods tab. */
    private RecyclerView goodsList() throws InterruptedException {
        logIn("13800000001", "123456");
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = ((UltimateRecyclerView) main.findViewById(R.id.urv_supply_list)).mRecyclerView;
        until(() -> list.getAdapter().getItemCount() > 10);
        return list;
    }

    @Test
    public void rowOpensItsDetailWhoseGoodsRowsExpand() throws Exception {
        goodsList().getChildAt(1).performClick();
        SupplyDetailActivity detail = open(SupplyDetailActivity.class);
        RecyclerView rows = ((UltimateRecyclerView) detail.findViewById(R.id.urv_supply_detail_list)).mRecyclerView;
        until(() -> rows.getAdapter().getItemCount() == 3);
        String texts = String.join("", rows(rows));
        assertTrue(texts, texts.contains("山东省-青岛市-黄岛区") && texts.contains("更多详情"));
        rows.scrollToPosition(2);
        idle(1);
        tap(rows, "更多详情");
        assertEquals(5, rows.getAdapter().getItemCount());
        assertTrue(String.join("", rows(rows)).contains("收起明细"));
    }

    @Test
    public void offerWithPriceIsRecordedAndTheOffersTabOpens() throws Exception {
        goodsList().getChildAt(0).findViewById(R.id.ib_supply_list_item_offer).performClick();
        SupplyDetailActivity detail = open(SupplyDetailActivity.class);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_offer_commit) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("重量：|27.0|吨"));
        ((EditText) offer.findViewById(R.id.et_dialog_offer_price_input)).setText("3580.5");
        offer.findViewById(R.id.rb_dialog_offer_route_fc).performClick();
        offer.findViewById(R.id.btn_dialog_offer_commit).performClick();
        until(detail::isFinishing);
        assertEquals("报价成功|", lastToast());
        idle(3);
        assertTrue(main.findViewById(R.id.tv_main_tab_offer).isSelected());
        String offers = submittedOffers();
        assertTrue(offers, offers.contains("\"waybillno\":\"HY26120040\"") && offers.contains("\"price\":\"3580.5\""));
    }

    @Test
    public void offerDialogRefusesAnEmptyPriceAndTheServerAZeroPrice() throws Exception {
        logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyDetailActivity.class).putExtra(SupplyDetailActivity.EXTRA_ID, "HY26120036");
        SupplyDetailActivity detail = Robolectric.buildActivity(SupplyDetailActivity.class, intent).setup().get();
        RecyclerView rows = ((UltimateRecyclerView) detail.findViewById(R.id.urv_supply_detail_list)).mRecyclerView;
        until(() -> rows.getAdapter().getItemCount() == 3);
        detail.findViewById(R.id.btn_supply_detail_offer).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        EditText price = offer.findViewById(R.id.et_dialog_offer_price_input);
        Button commit = offer.findViewById(R.id.btn_dialog_offer_commit);
        assertFalse(commit.isEnabled());
        price.setText("5");
        price.setText("");
        assertFalse(commit.isEnabled());

        price.setText("0");
        commit.performClick();
        until(() -> "请输入正确的报价|".equals(lastToast()));
        assertFalse(detail.isFinishing());
    }

    /** The seed user's submitted offers as the server lists them. */
    private static String submittedOffers() throws Exception {
        String base = System.getProperty("steelcarriage.server.url");
        HttpURLConnection login = post(base + "/m/login.do", "{\"account\":\"13800000001\",\"typ\":1,\"pwd\":\""
                + GDUtils.getMD5(GDUtils.getMD5("123456")) + "\"}", null);
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        login.getInputStream().close();
        HttpURLConnection list = post(base + "/mobile/carrier/goods/list.do",
                "{\"hydm\":\"CY0001\",\"userid\":\"13800000001\",\"status\":2,\"pageSize\":100}", cookie);
        try (InputStream in = list.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection post(String url, String json, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(("jsonstring=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }
}
