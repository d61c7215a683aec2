/*
 * Calls OkHttpRequestExecutor both through screens and directly, then waits for the parsed result
 * of the class it was given. The session tests end the account's sessions on the server. They then
 * check whether the executor logs in again with the saved password or sends the app to the login
 * screen. One test runs a local HttpServer that always answers "not logged in" and counts how
 * often the request is sent. The two small Result subclasses give the direct calls a type to parse
 * into.
 */
package com.garviza.steelcarriage.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.data.CarType;
import com.garviza.steelcarriage.data.TranOrderEntity;
import com.garviza.steelcarriage.event.CookieExpireEvent;
import com.garviza.steelcarriage.net.data.Result;
import com.garviza.steelcarriage.net.data.setting.CarTypeListResult;
import com.garviza.steelcarriage.net.data.setting.UnreadMsgCountResult;
import com.garviza.steelcarriage.util.DataCacheHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// The executor against the stand-in server: session expiry (the settings tab asks for the unread count, a call
// that needs the session), its GET and download calls, which no screen uses yet, and the car types.
public class OkHttpRequestExecutorTest extends AppTest {
    // submitted, waiting for review: the settings tab asks for its unread count
    private static final String PHONE = "13800000003";

    public static class GoodsPage extends Result {
        List<TranOrderEntity> sdata;
    }

    public static class Downloaded extends Result {
    }

    @Test
    public void droppedSessionLogsInAgainSilentlyWithTheSavedPassword() {
        DataCacheHelper cache = CustomApplication.getDataCache();
        logIn(PHONE, "111111");
        // The server forgets the session before the tab's unread-count call, so that call can only
        // succeed if the executor recovers.
        SERVER.endSessions(PHONE);
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);
        assertTrue(awaitResult(UnreadMsgCountResult.class).isReturnOk());

        // once the cookie-valid mark has run out, the executor logs in before sending and marks it again
        cache.setCookieValid(false);
        SERVER.endSessions(PHONE);
        // Switching away and back makes the mine tab ask for its unread count again.
        click(main, R.id.tv_main_tab_supply);
        click(main, R.id.tv_main_tab_mine);
        assertTrue(awaitResult(UnreadMsgCountResult.class).isReturnOk());
        assertTrue(cache.getCookieValid());
        assertNotNull(cache.getLoginEntity());
        // No activity may have been started, so the login screen must not have appeared.
        assertNull(nextStarted());
    }

    @Test
    public void withoutSavedPasswordAnExpiredSessionLeadsToLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.cb_login_default_login)).setChecked(false);
        logIn(login, PHONE, "111111");
        SERVER.endSessions(PHONE);
        MainTabActivity main = openTab(R.id.tv_main_tab_mine);

        // The expired session restarts MainTabActivity. Its intent is handed to the running
        // instance through newIntent, after which the test waits for LoginActivity to start.
        controller(main).newIntent(waitForStart(MainTabActivity.class));
        waitForStart(LoginActivity.class);
        assertNull(CustomApplication.getDataCache().getLoginEntity());
        // The main screen stays open underneath the login screen.
        assertFalse(main.isFinishing());
    }

    /**
     * JUnit makes a new test instance for each test, so this count starts at 0 every time. It is
     * atomic because the event arrives on a background thread.
     */
    private final AtomicInteger cookieExpired = new AtomicInteger();

    /**
     * Under the EventBus 2 naming rule, a registered subscriber's onEventBackgroundThread runs on
     * a background thread when a CookieExpireEvent is posted.
     */
    public void onEventBackgroundThread(CookieExpireEvent event) {
        cookieExpired.incrementAndGet();
    }

    @Test
    public void requestStillExpiredAfterASilentLoginIsSentOnceMore() throws Exception {
        logIn(PHONE, "111111");
        // a server that finds no session however often the app logs in
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back below. Backlog 0 takes the
        // system default.
        HttpServer expiring = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        expiring.createContext("/", ex -> {
            asked.incrementAndGet();
            // The reply carries code "0" with errmsg 用户未登录 (user not logged in), which the test
            // expects the executor to treat as an expired session.
            byte[] body = "{\"code\":\"0\",\"errmsg\":\"用户未登录\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        expiring.start();
        try {
            OkHttpRequestExecutor.getInstance(requestContext()).doJsonHttpGet("http://127.0.0.1:"
                    + expiring.getAddress().getPort() + "/count.do", new HashMap<>(), "test", Downloaded.class, 0);
            // The event shows that the executor has given up. The idle then gives any further
            // retry time to arrive before counting.
            until(() -> cookieExpired.get() > 0);
            idle(500);
            // Two requests: the first one, and one more after the silent login. A third would mean
            // the executor had retried again.
            assertEquals(2, asked.get());
        } finally {
            expiring.stop(0);
        }
    }

    @Test
    public void getWithJsonstringInTheQueryIsAnsweredLikeAPost() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("saddr11", "山东省");
        // A GET to the goods list, expected to be answered with a page of rows filtered by
        // saddr11, as the list's POST is.
        OkHttpRequestExecutor.getInstance(requestContext())
                .doJsonHttpGet(RequestManager.REQUEST_GOODS_SOURCE_LIST, params, "test", GoodsPage.class, 0);

        GoodsPage page = awaitResult(GoodsPage.class);
        assertTrue(page.getErrmsg(), page.isReturnOk());
        assertFalse(page.sdata.isEmpty());
        // Every row must match the 山东省 (Shandong) start-province filter.
        for (TranOrderEntity row : page.sdata) {
            assertEquals("山东省", row.getSaddr11());
        }
        // The result carries back the params the call was made with.
        assertEquals("1", page.getParams().get("pageNo"));
    }

    @Test
    public void downloadPostSavesAStoredPhoto() throws Exception {
        logIn("13800000001", "123456");
        String url = RequestManager.REQUEST_URL + "/upload/seed_arrival_1.jpg";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/bill.jpg");
        OkHttpRequestExecutor.getInstance(requestContext())
                .downloadFilePost(url, new HashMap<String, Object>(), file.getPath(), "test", Downloaded.class, 0);

        Result result = awaitResult(Downloaded.class);
        assertTrue(result.getErrmsg(), result.isReturnOk());
        assertEquals(file.getPath(), result.getParams().get(Params.FILE_PATH));
        // The saved file must match the server's bytes exactly, read here straight from the same
        // URL.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }

        // a photo the server doesn't have: its error page is not saved as the photo
        File missing = new File(file.getParentFile(), "missing.jpg");
        OkHttpRequestExecutor.getInstance(requestContext()).downloadFilePost(RequestManager.REQUEST_URL
                + "/upload/missing.jpg", new HashMap<String, Object>(), missing.getPath(), "test", Downloaded.class, 0);
        assertFalse(awaitResult(Downloaded.class).isReturnOk());
        // A failed download must leave no file at the target path.
        assertFalse(missing.exists());
    }

    @Test
    public void carTypesComeFromTheServerAsValueAndName() {
        RequestManager.getCarTypeList(requestContext());
        CarTypeListResult result = awaitResult(CarTypeListResult.class);
        assertTrue(result.isReturnOk());
        boolean found = false;
        for (CarType type : result.getSdata()) {
            // |= keeps found true once any entry has value 2 with name 高栏车 (high-sided truck),
            // wherever that entry sits in the list.
            found |= "2".equals(type.getValue()) && "高栏车".equals(type.getName());
        }
        assertTrue(found);
    }
}
