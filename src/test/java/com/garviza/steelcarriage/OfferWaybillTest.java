package com.garviza.steelcarriage;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.SplashActivity;
import com.garviza.steelcarriage.util.GDUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

// Issue 5 (offers and waybills): the seeded carrier logged in from the app's start, and view helpers. A tall screen
// shows most of a page of rows at once.
@Config(qualifiers = "h2000dp")
public abstract class OfferWaybillTest extends AppTest {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Creates, starts and resumes the activity; it is destroyed after the test. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Destroys the test's activities, so no screen of it stays subscribed to later tests' results. */
    @After
    public void destroyStarted() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** Auto-login of 13800000001 from the splash screen; returns the main screen's intent. */
    protected static Intent logIn() throws Exception {
        CustomApplication.getDataCache().saveUserAccount("13800000001");
        CustomApplication.getDataCache().saveUserPassword(GDUtils.getMD5(GDUtils.getMD5("123456")));
        start(SplashActivity.class, null);
        return waitForStart(MainTabActivity.class);
    }

    /** Logged in, the main screen with that tab tapped. */
    protected static MainTabActivity openTab(String tab) throws Exception {
        MainTabActivity activity = start(MainTabActivity.class, logIn());
        tap(activity.getWindow().getDecorView(), tab);
        return activity;
    }

    /** Runs the main looper (and real time for the network threads) until the condition holds. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    /** The shown texts under the view, each followed by "|". */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The first shown text view under root with exactly that text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text (or its clickable parent), a second after the previous click. */
    protected static void tap(View root, String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown row of the list whose texts contain the text, or null. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The list of the sub-tab page of that type inside a main tab. */
    protected static RecyclerView list(MainTabActivity activity, Class<?> page, int listId) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null && f.getView().findViewById(listId) != null) {
                    return ((UltimateRecyclerView) f.getView().findViewById(listId)).mRecyclerView;
                }
            }
        }
        return null;
    }
}
