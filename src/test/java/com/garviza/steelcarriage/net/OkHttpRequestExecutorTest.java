package com.garviza.steelcarriage.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garviza.steelcarriage.AccountTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.net.data.setting.UnreadMsgCountResult;
import com.garviza.steelcarriage.util.DataCacheHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// Session expiry (J29): the settings tab asks for the unread count, a call that needs the session.
public class OkHttpRequestExecutorTest extends AccountTest {
    // submitted, waiting for review: the settings tab asks for its unread count
    private static final String PHONE = "13800000003";

    @Test
    public void droppedSessionLogsInAgainSilentlyWithTheSavedPassword() throws Exception {
        DataCacheHelper cache = CustomApplication.getDataCache();
        logIn(PHONE, "111111", true);
        SERVER.endSessions(PHONE);
        MainTabActivity main = start(MainTabActivity.class, null);
        click(main, R.id.tv_main_tab_mine);
        assertTrue(awaitResult(UnreadMsgCountResult.class).isReturnOk());

        // once the cookie-valid mark has run out, the executor logs in before sending and marks it again
        cache.setCookieValid(false);
        SERVER.endSessions(PHONE);
        click(main, R.id.tv_main_tab_supply);
        click(main, R.id.tv_main_tab_mine);
        assertTrue(awaitResult(UnreadMsgCountResult.class).isReturnOk());
        assertTrue(cache.getCookieValid());
        assertNotNull(cache.getLoginEntity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutSavedPasswordAnExpiredSessionLeadsToLogin() throws Exception {
        logIn(PHONE, "111111", false);
        SERVER.endSessions(PHONE);
        MainTabActivity main = start(MainTabActivity.class, null);
        click(main, R.id.tv_main_tab_mine);

        controller(main).newIntent(waitForStart(MainTabActivity.class));
        waitForStart(LoginActivity.class);
        assertNull(CustomApplication.getDataCache().getLoginEntity());
        assertFalse(main.isFinishing());
    }
}
