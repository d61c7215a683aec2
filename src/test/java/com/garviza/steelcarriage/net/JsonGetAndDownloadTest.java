package com.garviza.steelcarriage.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garviza.steelcarriage.OfferWaybillTest;
import com.garviza.steelcarriage.data.TranOrderEntity;
import com.garviza.steelcarriage.net.data.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The executor's GET and download calls, which no screen uses yet, against the stand-in server.
public class JsonGetAndDownloadTest extends OfferWaybillTest {

    public static class GoodsPage extends Result {
        List<TranOrderEntity> sdata;
    }

    public static class Downloaded extends Result {
    }

    public static class Receiver {
        final BlockingQueue<Result> results = new LinkedBlockingQueue<>();

        public void onEventBackgroundThread(GoodsPage result) {
            results.add(result);
        }

        public void onEventBackgroundThread(Downloaded result) {
            results.add(result);
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void register() {
        EventBus.getDefault().register(receiver);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(receiver);
    }

    private static OkHttpRequestExecutor executor() {
        return OkHttpRequestExecutor.getInstance(new RequestContext() {
            @Override
            public Context getAppContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public Object getRequestTag() {
                return "test";
            }
        });
    }

    @Test
    public void getWithJsonstringInTheQueryIsAnsweredLikeAPost() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("saddr11", "山东省");
        executor().doJsonHttpGet(RequestManager.REQUEST_GOODS_SOURCE_LIST, params, "test", GoodsPage.class, 0);

        GoodsPage page = (GoodsPage) receiver.results.poll(10, TimeUnit.SECONDS);
        assertTrue(page.getErrmsg(), page.isReturnOk());
        assertFalse(page.sdata.isEmpty());
        for (TranOrderEntity row : page.sdata) {
            assertEquals("山东省", row.getSaddr11());
        }
        assertEquals("1", page.getParams().get("pageNo"));
    }

    @Test
    public void downloadPostSavesAStoredPhoto() throws Exception {
        logIn();
        String url = RequestManager.REQUEST_URL + "/upload/seed_arrival_1.jpg";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/bill.jpg");
        executor().downloadFilePost(url, new HashMap<String, Object>(), file.getPath(), "test", Downloaded.class, 0);

        Result result = receiver.results.poll(10, TimeUnit.SECONDS);
        assertTrue(result.getErrmsg(), result.isReturnOk());
        assertEquals(file.getPath(), result.getParams().get(Params.FILE_PATH));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }
}
