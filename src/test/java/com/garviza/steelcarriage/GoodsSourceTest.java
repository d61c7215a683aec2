package com.garviza.steelcarriage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garviza.steelcarriage.activity.account.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

// Helpers for the goods-source tests (issue 4): app time and network, screens, rows, toasts.
public abstract class GoodsSourceTest extends AppTest {

    private static final Map<Activity, Integer> REQUEST_CODES = new HashMap<>();

    // The default EventBus outlives a test in this JVM, holding earlier tests' screens and sticky
    // events: each of these tests starts with a fresh one and leaves a fresh one.
    @Before
    @After
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        REQUEST_CODES.clear();
    }

    /** Runs the main looper until the condition holds (100 ms of app time per step, 20 ms real sleeps). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the app and the network run for n steps. */
    protected static void idle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Creates and shows the activity the app just started (noting its request code if started for a result). */
    protected static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent intent = waitForStart(type);
        ShadowActivity.IntentForResult forResult = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        if (forResult != null) {
            REQUEST_CODES.put(activity, forResult.requestCode);
        }
        return activity;
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected static void returnResult(Activity from, Activity to) {
        ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                ClassParameter.from(int.class, REQUEST_CODES.get(from)),
                ClassParameter.from(int.class, shadowOf(from).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(from).getResultIntent()));
    }

    /** Logs in on the login screen as a user would. */
    protected static void logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tv_login_user_input_text)).setText(phone);
        ((EditText) login.findViewById(R.id.tv_login_password_input_text)).setText(password);
        login.findViewById(R.id.btn_login_ensure).performClick();
        until(login::isFinishing);
    }

    /** Clicks the clickable view that shows the text. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts of every row of the list, scrolling through it. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            ShadowLooper.idleMainLooper();
            rows.add(texts(list.findViewHolderForAdapterPosition(p).itemView));
        }
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        return rows;
    }

    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : texts(toast.getView());
    }
}
