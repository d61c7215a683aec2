package com.garviza.steelcarriage.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldanor.gdimagepicker.imagepicker.ImagePickActivity;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.GalleryImages;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.SplashActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.account.RegisterActivity;
import com.garviza.steelcarriage.activity.account.RegisterSuccessActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class CompleteRegistrationActivityTest extends AppTest {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Activities left alive would receive the next tests' results. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> c : STARTED) {
            c.pause().stop().destroy();
        }
        STARTED.clear();
    }

    @Test
    public void newUserCompletesProfileWithGalleryPhotosThenIsUnderReview() throws Exception {
        GalleryImages.add("front.jpg", 64, 40);
        GalleryImages.add("back.jpg", 40, 64);
        LoginActivity login = loginFromGoodsTap(start(MainTabActivity.class, null));
        register(login, true);
        logIn(login);

        CompleteRegistrationActivity form = open(waitForStart(CompleteRegistrationActivity.class));
        pick(form, R.id.iv_complete_shno1, 0);
        pick(form, R.id.iv_complete_shno2, 1);
        type(form, R.id.et_complete_mbname, "王小明");
        type(form, R.id.et_complete_logname, "小明运输");
        type(form, R.id.et_complete_cardno, "11010119900307001X");
        form.findViewById(R.id.btn_complete_commit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("提交成功，请等待审核", texts(ShadowToast.getLatestToast().getView()));

        start(SplashActivity.class, null);
        waitForStart(MainTabActivity.class);
        MainTabActivity main = start(MainTabActivity.class, null);
        tapGoodsRow(main);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您提交的数据，正在审核中，请耐心等待"));
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.tv_main_tab_mine).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.ll_user_detail).performClick();
        CompleteRegistrationActivity profile = open(waitForStart(CompleteRegistrationActivity.class));
        assertEquals("王小明", text(profile, R.id.et_complete_mbname));
        assertEquals("小明运输", text(profile, R.id.et_complete_logname));
        assertEquals("11010119900307001X", text(profile, R.id.et_complete_cardno));
        assertEquals(16, shape(profile, R.id.iv_complete_shno1));
        assertEquals(6, shape(profile, R.id.iv_complete_shno2));
    }

    @Test
    public void submitRefusedByServerShowsItsMessageAndStays() throws Exception {
        GalleryImages.add("front.jpg", 64, 40);
        GalleryImages.add("back.jpg", 40, 64);
        MainTabActivity main = start(MainTabActivity.class, null);
        LoginActivity login = loginFromGoodsTap(main);
        register(login, false);
        logIn(login);
        tapGoodsRow(main);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您还未进行完善信息，是否去完善？"));
        dialog.findViewById(R.id.btn_dialog_confirm_accept).performClick();

        CompleteRegistrationActivity form = open(waitForStart(CompleteRegistrationActivity.class));
        pick(form, R.id.iv_complete_shno1, 0);
        pick(form, R.id.iv_complete_shno2, 1);
        type(form, R.id.et_complete_mbname, "王小明");
        type(form, R.id.et_complete_cardno, "1101011990");
        form.findViewById(R.id.btn_complete_commit).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("身份证号格式错误", texts(ShadowToast.getLatestToast().getView()));
        assertFalse(form.isFinishing());
    }

    // ---------------------------------------------------------------- steps

    /** Taps the first goods row once the list has loaded. */
    private static void tapGoodsRow(MainTabActivity main) throws Exception {
        RecyclerView list = ((UltimateRecyclerView) main.findViewById(R.id.urv_supply_list)).mRecyclerView;
        waitUntil(() -> list.getChildCount() > 0);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static LoginActivity loginFromGoodsTap(MainTabActivity main) throws Exception {
        tapGoodsRow(main);
        return start(LoginActivity.class, waitForStart(LoginActivity.class));
    }

    /** Registers a new phone from the login screen's link; the SMS code is read from the server's log. */
    private static void register(LoginActivity login, boolean complete) throws Exception {
        String phone = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
        login.findViewById(R.id.tv_register).performClick();
        Intent toRegister = waitForStart(RegisterActivity.class);
        RegisterActivity register = start(RegisterActivity.class, toRegister);
        type(register, R.id.tv_login_user_input_text, phone);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            register.findViewById(R.id.tv_user_bind_phone_get_identify_code).performClick();
            waitUntil(() -> log.toString().contains(phone + ": "));
        } finally {
            System.setOut(out);
        }
        type(register, R.id.et_verify_code, log.toString().replaceAll("(?s).*" + phone + ": (\\d+).*", "$1"));
        type(register, R.id.tv_login_password_input_text, "abc123");
        register.findViewById(R.id.btn_register_ensure).performClick();
        Intent toSuccess = waitForStart(RegisterSuccessActivity.class);
        Activity success = start(RegisterSuccessActivity.class, toSuccess);
        success.findViewById(complete ? R.id.btn_complete_registration : R.id.btn_go_back).performClick();
        shadowOf(register).receiveResult(toSuccess, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
    }

    private static void logIn(LoginActivity login) throws Exception {
        type(login, R.id.tv_login_password_input_text, "abc123");
        login.findViewById(R.id.btn_login_ensure).performClick();
        waitUntil(login::isFinishing);
    }

    /** Starts the form and waits for its profile to load. */
    private static CompleteRegistrationActivity open(Intent intent) throws Exception {
        CompleteRegistrationActivity form = start(CompleteRegistrationActivity.class, intent);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /** Taps a photo of the form, picks the gallery image at that position and hands the result back. */
    private static void pick(CompleteRegistrationActivity form, int photoId, int position) throws Exception {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        form.findViewById(photoId).performClick();
        Intent toPicker = waitForStart(ImagePickActivity.class);
        Activity picker = start(ImagePickActivity.class, toPicker);
        GridView grid = picker.findViewById(cn.peldanor.gdimagepicker.imagepicker.R.id.gallery_grid);
        shadowOf(grid).performItemClick(position);
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Width:height of the photo a form image shows, times ten: which uploaded image came back there. */
    private static int shape(Activity activity, int imageId) throws Exception {
        ImageView image = activity.findViewById(imageId);
        waitUntil(() -> image.getDrawable() != null);
        return Math.round(10f * image.getDrawable().getIntrinsicWidth() / image.getDrawable().getIntrinsicHeight());
    }

    // ---------------------------------------------------------------- host

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(c);
        return c.get();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
