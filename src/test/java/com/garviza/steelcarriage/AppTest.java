package com.garviza.steelcarriage;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.account.RegisterActivity;
import com.garviza.steelcarriage.activity.account.RegisterSuccessActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdFirstActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdSecondActivity;
import com.garviza.steelcarriage.activity.account.ResetPwdSuccessActivity;
import com.garviza.steelcarriage.net.RequestContext;
import com.garviza.steelcarriage.net.data.Result;
import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForRegResult;
import com.garviza.steelcarriage.net.data.account.GetVerifyCodeForResetPwdResult;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/**
 * The app against the stand-in server (started once on a free port of this machine), used as a user would. Each test
 * has its own EventBus; the activities it starts are destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer SERVER;
    /** The password of the users the tests register. */
    protected static final String PASSWORD = "abc123";
    /** Every Result the app dispatched during the test, in order; awaitResult takes them. */
    protected static final List<Result> RESULTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> SMS = Collections.synchronizedList(new ArrayList<>());
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /** Request codes by the started intents and the activities made from them. */
    private static final Map<Object, Integer> REQUEST_CODES = new IdentityHashMap<>();

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("steelcarriage.server.url", "http://127.0.0.1:" + SERVER.port() + "/tsmobile");
        // the device's location, read by the Baidu location stand-in
        System.setProperty("baidu.location.address", "江苏省,南京市,鼓楼区");
        // the SMS codes the server prints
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

    @Before
    public void setUpApp() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        RESULTS.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDownApp() {
        List<ActivityController<?>> started = new ArrayList<>(STARTED);
        STARTED.clear();
        REQUEST_CODES.clear();
        Collections.reverse(started);
        started.forEach(ActivityController::close);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    public void onEventBackgroundThread(Result result) {
        RESULTS.add(result);
    }

    /** Runs the app until the condition holds, for up to 30 s; the app's clock follows real time, as the network does. */
    protected static void until(BooleanSupplier condition) {
        long start = System.nanoTime();
        for (long last = start, now; !condition.getAsBoolean(); last = now) {
            if (System.nanoTime() - start > 30_000_000_000L) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            now = System.nanoTime();
            ShadowLooper.idleMainLooper(Math.max(10, Math.min(100, (now - last) / 1_000_000)), TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the app run for that long. */
    protected static void idle(long millis) {
        long end = System.nanoTime() + millis * 1_000_000;
        until(() -> System.nanoTime() > end);
    }

    /** Waits for the next result of that type the app dispatches and takes it; the screens have handled it then. */
    protected static <T extends Result> T awaitResult(Class<T> type) {
        Object[] found = new Object[1];
        until(() -> {
            synchronized (RESULTS) {
                RESULTS.stream().filter(type::isInstance).findFirst().ifPresent(r -> found[0] = r);
                return RESULTS.remove(found[0]);
            }
        });
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return type.cast(found[0]);
    }

    /** The next activity the app started, or null; its request code is kept for results. */
    protected static Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        IntentForResult next = app.getNextStartedActivityForResult();
        if (next == null) {
            return null;
        }
        app.getNextStartedActivity();
        REQUEST_CODES.put(next.intent, next.requestCode);
        return next.intent;
    }

    /** Waits until the app starts an activity of that type (passing over others); returns its intent. */
    protected static Intent waitForStart(Class<?> type) {
        Intent[] next = new Intent[1];
        until(() -> {
            while ((next[0] = nextStarted()) != null) {
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName())) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Creates, starts and resumes the activity. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(c);
        if (REQUEST_CODES.containsKey(intent)) {
            REQUEST_CODES.put(c.get(), REQUEST_CODES.get(intent));
        }
        return c.get();
    }

    /** Starts the activity of that type that the app starts. */
    protected static <T extends Activity> T open(Class<T> type) {
        return start(type, waitForStart(type));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) STARTED.stream().filter(c -> c.get() == activity).findFirst().get();
    }

    protected static void close(Activity activity) {
        ActivityController<?> c = controller(activity);
        STARTED.remove(c);
        c.close();
    }

    /** Answers the activity's request (a started intent, or the activity started with it). */
    protected static void deliverResult(Activity to, Object request, int resultCode, Intent data) {
        shadowOf(to).callOnActivityResult(REQUEST_CODES.get(request), resultCode, data);
    }

    /** Hands the finished activity's result back to the one that started it, and closes it. */
    protected static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        deliverResult(to, from, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        close(from);
    }

    protected static View view(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The latest dialog's view, or null. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The texts of the visible text views under the view, each followed by "|". */
    protected static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first visible text view under the view showing exactly that text, or null. */
    protected static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Lets more than the app's 500 ms double-click guard pass, then clicks. */
    protected static void click(View view) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view under root showing the text, or its parent that listens to clicks. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The latest toast's text, "" if none. */
    protected static String lastToast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    protected static RecyclerView list(Activity activity, int id) {
        return ((UltimateRecyclerView) activity.findViewById(id)).mRecyclerView;
    }

    /** The list of the created sub-tab page of that type inside a main tab, or null. */
    protected static RecyclerView list(Activity main, Class<?> page, int id) {
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null && f.getView().findViewById(id) != null) {
                    return ((UltimateRecyclerView) f.getView().findViewById(id)).mRecyclerView;
                }
            }
        }
        return null;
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

    /** The texts of every row of the list, scrolling through it. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int p = 0, n = list.getAdapter().getItemCount(); p < n; p++) {
            list.scrollToPosition(p);
            ShadowLooper.idleMainLooper();
            rows.add(texts(list.findViewHolderForAdapterPosition(p).itemView));
        }
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        return rows;
    }

    /** Scrolls to the list's end until it holds at least n rows (its load-more row not counted). */
    protected static void scrollUntil(RecyclerView list, int n) {
        UltimateViewAdapter adapter = (UltimateViewAdapter) list.getAdapter();
        until(() -> {
            if (adapter.getAdapterItemCount() >= n) {
                return true;
            }
            list.scrollToPosition(adapter.getItemCount() - 1);
            return false;
        });
    }

    /** Pulls the list down at its top; the pull's listener is called as the end of the spinner's animation would (the host can't run it). */
    protected static void pullToRefresh(RecyclerView list) {
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
    }

    /** Logs in on a new login screen ("auto login" stays checked: the password is saved). */
    protected static void logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, phone, password);
        close(login);
    }

    protected static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.tv_login_user_input_text, phone);
        type(login, R.id.tv_login_password_input_text, password);
        click(login, R.id.btn_login_ensure);
        until(login::isFinishing);
    }

    /** The main screen with that tab tapped. */
    protected static MainTabActivity openTab(int tabId) {
        MainTabActivity main = start(MainTabActivity.class, null);
        click(main, tabId);
        return main;
    }

    /** The latest SMS code of that kind ("reg", "reset") the server sent to the phone. */
    protected static String smsCode(String kind, String phone) {
        String prefix = "[stub sms] " + kind + ": code for " + phone + ": ";
        String[] code = new String[1];
        until(() -> {
            synchronized (SMS) {
                SMS.stream().filter(l -> l.startsWith(prefix)).forEach(l -> code[0] = l.substring(prefix.length()));
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Opens registration by the login screen's link, types a fresh phone and PASSWORD, and has the code sent. */
    protected static RegisterActivity openRegister(LoginActivity login) {
        click(login, R.id.tv_register);
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.tv_login_user_input_text, String.format("139%08d", new Random().nextInt(100_000_000)));
        type(register, R.id.tv_login_password_input_text, PASSWORD);
        click(register, R.id.tv_user_bind_phone_get_identify_code);
        awaitResult(GetVerifyCodeForRegResult.class);
        return register;
    }

    /** Registers a fresh phone from the login screen and goes back to it by "complete the profile" or "back"; returns the phone. */
    protected static String register(LoginActivity login, boolean complete) {
        RegisterActivity register = openRegister(login);
        String phone = text(register, R.id.tv_login_user_input_text);
        type(register, R.id.et_verify_code, smsCode("reg", phone));
        click(register, R.id.btn_register_ensure);
        RegisterSuccessActivity success = open(RegisterSuccessActivity.class);
        click(success, complete ? R.id.btn_complete_registration : R.id.btn_go_back);
        returnResult(success, register);
        returnResult(register, login);
        return phone;
    }

    /**
     * The three reset steps from the first one the parent starts (the phone typed where it can be): SMS code, the
     * new password twice, the success screen; each step's result goes back to the one before.
     */
    protected static ResetPwdFirstActivity resetPassword(Activity parent, String phone, String password) {
        ResetPwdFirstActivity first = open(ResetPwdFirstActivity.class);
        if (first.findViewById(R.id.et_phone_input_text).isEnabled()) {
            type(first, R.id.et_phone_input_text, phone);
        }
        click(first, R.id.tb_get_identify_code);
        awaitResult(GetVerifyCodeForResetPwdResult.class);
        type(first, R.id.et_verify_code_input_text, smsCode("reset", phone));
        click(first, R.id.btn_pwd_ensure);
        ResetPwdSecondActivity second = open(ResetPwdSecondActivity.class);
        type(second, R.id.reset_new_pwd1_input_text, password);
        type(second, R.id.reset_new_pwd2_input_text, password);
        click(second, R.id.reset_pwd_ensure);
        ResetPwdSuccessActivity success = open(ResetPwdSuccessActivity.class);
        click(success, R.id.reset_pwd_success_back);
        returnResult(success, second);
        returnResult(second, first);
        if (first.isFinishing()) {
            returnResult(first, parent);
        }
        return first;
    }

    /** The unread badge of the settings tab, "" while hidden. */
    protected static String badge(Activity main) {
        TextView badge = main.findViewById(R.id.tv_msg_num);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The badge as a number: 0 while hidden, 100 for "99+". */
    protected static int unread(Activity main) {
        String badge = badge(main);
        return badge.isEmpty() ? 0 : "99+".equals(badge) ? 100 : Integer.parseInt(badge);
    }

    /** The pkid a push message names. */
    protected static String pkidOf(String push) {
        return push.replaceAll(".*\"pkid\":\"([^\"]+)\".*", "$1");
    }

    /** A context for the app's requests outside any screen. */
    protected static RequestContext requestContext() {
        return new RequestContext() {
            public Context getAppContext() {
                return RuntimeEnvironment.getApplication();
            }

            public Object getRequestTag() {
                return this;
            }
        };
    }

    /** Writes a black w x h JPEG (no EXIF rotation) at the path. */
    protected static File jpeg(String path, int w, int h) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Adds a JPEG to the device's MediaStore (Robolectric's), as a camera app would; returns its file. */
    protected static File galleryImage(String name, int w, int h) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try (Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return jpeg(c.getString(0), w, h);
        }
    }
}
