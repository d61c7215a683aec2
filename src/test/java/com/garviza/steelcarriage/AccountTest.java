package com.garviza.steelcarriage;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdFirstActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdSecondActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdSuccessActivity;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.Result;
import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForResetPwdResult;
import com.garviza.steelcarriage.net.data.account.ToRegisterResult;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

// Steps shared by the account and session tests (issue 3): SMS codes read from the server's log, typing and
// clicking as a user, passing results back, and the results the app dispatches.
public abstract class AccountTest extends AppTest {
    private static final List<String> SMS = Collections.synchronizedList(new ArrayList<>());

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[stub sms] ")) {
                    SMS.add(line);
                }
                super.println(line);
            }
        });
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** Every Result the app dispatches during the test. */
    protected final Results results = new Results();

    public static class Results {
        final List<Result> got = Collections.synchronizedList(new ArrayList<>());

        public void onEventBackgroundThread(Result result) {
            got.add(result);
        }
    }

    @Before
    public void registerResults() {
        EventBus.getDefault().register(results);
    }

    /** Activities left alive would keep receiving the next tests' results. */
    @After
    public void closeActivities() {
        EventBus.getDefault().unregister(results);
        while (!controllers.isEmpty()) {
            close(controllers.get(0).get());
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    protected ActivityController<?> controller(Activity activity) {
        return controllers.stream().filter(c -> c.get() == activity).findFirst().get();
    }

    protected void close(Activity activity) {
        ActivityController<?> c = controller(activity);
        controllers.remove(c);
        c.pause().stop().destroy();
    }

    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no " + what);
    }

    protected static String smsCode(String kind, String mobile) throws InterruptedException {
        String prefix = "[stub sms] " + kind + ": code for " + mobile + ": ";
        String[] code = new String[1];
        await("sms code", () -> {
            synchronized (SMS) {
                for (String line : SMS) {
                    if (line.startsWith(prefix)) {
                        code[0] = line.substring(prefix.length());
                    }
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    protected static String freshPhone() {
        return String.format("139%08d", new Random().nextInt(100_000_000));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Lets more than the app's 500 ms double-click guard pass, then clicks. */
    protected static void click(View v) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /** Hands the finished child's result to the parent that started it with startedIntent. */
    protected void returnResult(Activity child, Activity parent, Intent startedIntent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(startedIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        close(child);
    }

    /** Logs in on the login screen; autoLogin leaves the "auto login" box checked (password saved). */
    protected void logIn(String phone, String password, boolean autoLogin) throws InterruptedException {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.tv_login_user_input_text, phone);
        type(login, R.id.tv_login_password_input_text, password);
        ((CheckBox) login.findViewById(R.id.cb_login_default_login)).setChecked(autoLogin);
        click(login, R.id.btn_login_ensure);
        await("login", login::isFinishing);
        close(login);
        // screens other tests left open may have reacted to the login
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * The three reset steps from a first step the parent opened with firstIntent (the phone is typed
     * where it can be): SMS code, the new password twice, the success screen; each step's result goes
     * back to the one before.
     */
    protected ResetPwdFirstActivity resetPassword(Activity parent, Intent firstIntent, String phone, String password)
            throws Exception {
        ResetPwdFirstActivity first = start(ResetPwdFirstActivity.class, firstIntent);
        if (first.findViewById(R.id.et_phone_input_text).isEnabled()) {
            type(first, R.id.et_phone_input_text, phone);
        }
        click(first, R.id.tb_get_identify_code);
        awaitResult(GetVerifyCodeForResetPwdResult.class);
        type(first, R.id.et_verify_code_input_text, smsCode("reset", phone));
        click(first, R.id.btn_pwd_ensure);

        Intent secondIntent = waitForStart(ResetPwdSecondActivity.class);
        ResetPwdSecondActivity second = start(ResetPwdSecondActivity.class, secondIntent);
        type(second, R.id.reset_new_pwd1_input_text, password);
        type(second, R.id.reset_new_pwd2_input_text, password);
        click(second, R.id.reset_pwd_ensure);

        Intent successIntent = waitForStart(ResetPwdSuccessActivity.class);
        ResetPwdSuccessActivity success = start(ResetPwdSuccessActivity.class, successIntent);
        click(success, R.id.reset_pwd_success_back);
        returnResult(success, second, successIntent);
        returnResult(second, first, secondIntent);
        if (first.isFinishing()) {
            returnResult(first, parent, firstIntent);
        }
        return first;
    }

    /** Registers a fresh phone through the app's own requests and returns it. */
    protected String register(String password) throws InterruptedException {
        String phone = freshPhone();
        LoginActivity ctx = start(LoginActivity.class, null);
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        RequestManager.getVerifyCodeForRegister(ctx, params);
        params = new HashMap<>();
        params.put("mobile", phone);
        params.put("pass", password);
        params.put("mobileCode", smsCode("reg", phone));
        RequestManager.toRegister(ctx, params);
        assertTrue(awaitResult(ToRegisterResult.class).isReturnOk());
        close(ctx);
        return phone;
    }

    /**
     * Waits for the next result of that type and takes it; the screens' own handlers have run by then
     * (EventBus reaches the exact type's subscribers first) and what they posted to the UI is done.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Result> T awaitResult(Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        await(type.getSimpleName(), () -> {
            synchronized (results.got) {
                for (Result r : results.got) {
                    if (type.isInstance(r)) {
                        results.got.remove(r);
                        found[0] = r;
                        return true;
                    }
                }
            }
            return false;
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (T) found[0];
    }
}
