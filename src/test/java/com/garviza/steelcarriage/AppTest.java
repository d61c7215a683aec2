package com.garviza.steelcarriage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

// The app against the stand-in server, started once on a free port of this machine.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer SERVER = startServer();

    private static StubServer startServer() {
        StubServer server;
        try {
            server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("steelcarriage.server.url", "http://127.0.0.1:" + server.port() + "/tsmobile");
        return server;
    }

    /** Runs the main looper (and real time for the network threads) until the app starts an activity of that type. */
    protected static Intent waitForStart(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            Thread.sleep(20);
        }
        fail(type.getSimpleName() + " was not started");
        return null;
    }
}
