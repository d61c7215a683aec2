package com.garviza.steelcarriage.net;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.data.CarType;
import com.garviza.steelcarriage.net.data.setting.CarTypeListResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

public class CarTypeListTest extends AppTest {

    public static class Receiver {
        final BlockingQueue<CarTypeListResult> results = new ArrayBlockingQueue<>(1);

        public void onEventBackgroundThread(CarTypeListResult result) {
            results.offer(result);
        }
    }

    @Test
    public void carTypesComeFromTheServerAsValueAndName() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            RequestManager.getCarTypeList(new RequestContext() {
                public Context getAppContext() {
                    return RuntimeEnvironment.getApplication();
                }

                public Object getRequestTag() {
                    return this;
                }
            });
            CarTypeListResult result = receiver.results.poll(10, TimeUnit.SECONDS);
            assertTrue(result.isReturnOk());
            boolean found = false;
            for (CarType type : result.getSdata()) {
                found |= "2".equals(type.getValue()) && "高栏车".equals(type.getName());
            }
            assertTrue(found);
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
    }
}
