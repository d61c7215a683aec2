/*
 * Tests what MainTabActivity does on start and on its tab taps. An activity saved in
 * DataCacheHelper as the next one is launched with its extras, and the saved entry is then
 * cleared. If the entry is marked as needing login, LoginActivity is started first instead. The
 * offer and waybill tabs ask for login before showing any list. After logging in, they show rows
 * the server has for that user. Each test starts a fresh main screen, and AppTest closes it after
 * the test.
 */
package com.garviza.steelcarriage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.mine.MessageDetailActivity;
import com.garviza.steelcarriage.fragment.offer.OfferListForSubmitFragment;
import com.garviza.steelcarriage.fragment.waybill.WaybillListForConductFragment;
import com.garviza.steelcarriage.util.DataCacheHelper;

import org.junit.Test;

import java.util.HashMap;

public class MainTabActivityTest extends AppTest {

    /**
     * Extras of two types, a string and an int, so the test checks that both reach the started
     * intent.
     */
    private static HashMap<String, Object> messageExtras() {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("msg_pkid", "M1");
        extras.put("msg_flag01", 2);
        return extras;
    }

    @Test
    public void savedNextActivityOpensWithItsExtrasThenIsCleared() {
        DataCacheHelper cache = CustomApplication.getDataCache();
        // The last argument is false here and true in the next test, and that choice decides
        // whether login is asked first.
        cache.saveNextActivity(MessageDetailActivity.class.getName(), messageExtras(), false);

        start(MainTabActivity.class, null);

        // The first activity the main screen starts must be the saved one.
        Intent next = nextStarted();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1", next.getStringExtra("msg_pkid"));
        assertEquals(2, next.getIntExtra("msg_flag01", -1));
        // The saved entry is removed once used, so a later start does not open it again.
        assertNull(cache.getSavedNextActivity());
    }

    @Test
    public void nextActivityNeedingLoginAsksForLoginFirst() {
        CustomApplication.getDataCache().saveNextActivity(MessageDetailActivity.class.getName(), messageExtras(), true);

        start(MainTabActivity.class, null);

        // Because the entry needs login, the first started activity is LoginActivity, not the
        // message detail.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offersAndWaybillsTabsAskForLoginFirstThenShowTheUsersRows() {
        MainTabActivity main = start(MainTabActivity.class, null);
        click(main, R.id.tv_main_tab_waybill);
        LoginActivity login = open(LoginActivity.class);
        // Backing out of login without logging in leaves the waybill tab with no created list, so
        // list returns null.
        login.onBackPressed();
        returnResult(login, main);
        assertNull(list(main, WaybillListForConductFragment.class, R.id.urv_waybill_list));

        click(main, R.id.tv_main_tab_offer);
        login = open(LoginActivity.class);
        // These are the credentials the server accepts; the other tests use them too.
        logIn(login, "13800000001", "123456");
        returnResult(login, main);
        // Each until waits up to 30 s for a row whose texts contain the value from this user's
        // data.
        until(() -> row(list(main, OfferListForSubmitFragment.class, R.id.urv_offer_list), "4100.00") != null);

        // Once logged in, tapping the waybill tab starts no login screen.
        click(main, R.id.tv_main_tab_waybill);
        until(() -> row(list(main, WaybillListForConductFragment.class, R.id.urv_waybill_list), "HY26120001") != null);
    }
}
