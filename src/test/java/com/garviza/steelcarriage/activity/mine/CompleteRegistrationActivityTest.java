package com.garviza.steelcarriage.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.peldanor.gdimagepicker.imagepicker.ImagePickActivity;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.activity.account.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CompleteRegistrationActivityTest extends AppTest {

    /** Taps the first goods row once the list has loaded. */
    private static void tapGoodsRow(MainTabActivity main) {
        RecyclerView list = list(main, R.id.urv_supply_list);
        until(() -> list.getChildCount() > 0);
        click(list.getChildAt(0));
    }

    /** From the goods list: a fresh phone registered on the login screen a row tap opens, then logged in there. */
    private static void registerAndLogIn(MainTabActivity main, boolean complete) {
        tapGoodsRow(main);
        LoginActivity login = open(LoginActivity.class);
        logIn(login, register(login, complete), PASSWORD);
    }

    /** Starts the form the app starts and waits for its profile to load. */
    private static CompleteRegistrationActivity openForm() {
        CompleteRegistrationActivity form = open(CompleteRegistrationActivity.class);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /** Taps a photo of the form, picks the gallery image at that position and hands the result back. */
    private static void pick(CompleteRegistrationActivity form, int photoId, int position) {
        click(form, photoId);
        ImagePickActivity picker = open(ImagePickActivity.class);
        GridView grid = picker.findViewById(cn.peldanor.gdimagepicker.imagepicker.R.id.gallery_grid);
        shadowOf(grid).performItemClick(position);
        returnResult(picker, form);
    }

    /** Fills the form with the front and back ID photos, name and ID number, and submits it. */
    private static void submit(CompleteRegistrationActivity form, String company, String idNumber) {
        pick(form, R.id.iv_complete_shno1, 0);
        pick(form, R.id.iv_complete_shno2, 1);
        type(form, R.id.et_complete_mbname, "王小明");
        type(form, R.id.et_complete_logname, company);
        type(form, R.id.et_complete_cardno, idNumber);
        click(form, R.id.btn_complete_commit);
    }

    /** Width:height of the photo a form image shows, times ten: which uploaded image came back there. */
    private static int shape(Activity activity, int imageId) {
        ImageView image = activity.findViewById(imageId);
        until(() -> image.getDrawable() != null);
        return Math.round(10f * image.getDrawable().getIntrinsicWidth() / image.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void newUserCompletesProfileWithGalleryPhotosThenIsUnderReview() throws Exception {
        galleryImage("front.jpg", 64, 40);
        galleryImage("back.jpg", 40, 64);
        MainTabActivity main = start(MainTabActivity.class, null);
        registerAndLogIn(main, true);

        CompleteRegistrationActivity form = openForm();
        submit(form, "小明运输", "11010119900307001X");
        until(form::isFinishing);
        assertEquals("提交成功，请等待审核", lastToast());

        // the same session, no new login
        tapGoodsRow(main);
        assertTrue(texts(dialog()).contains("您提交的数据，正在审核中，请耐心等待"));
        ShadowDialog.getLatestDialog().dismiss();

        click(main, R.id.tv_main_tab_mine);
        click(main, R.id.ll_user_detail);
        CompleteRegistrationActivity profile = openForm();
        assertEquals("王小明", text(profile, R.id.et_complete_mbname));
        assertEquals("小明运输", text(profile, R.id.et_complete_logname));
        assertEquals("11010119900307001X", text(profile, R.id.et_complete_cardno));
        assertEquals(16, shape(profile, R.id.iv_complete_shno1));
        assertEquals(6, shape(profile, R.id.iv_complete_shno2));
    }

    @Test
    public void submitRefusedByServerShowsItsMessageAndStays() throws Exception {
        galleryImage("front.jpg", 64, 40);
        galleryImage("back.jpg", 40, 64);
        MainTabActivity main = start(MainTabActivity.class, null);
        registerAndLogIn(main, false);
        tapGoodsRow(main);
        assertTrue(texts(dialog()).contains("您还未进行完善信息，是否去完善？"));
        click(dialog().findViewById(R.id.btn_dialog_confirm_accept));

        CompleteRegistrationActivity form = openForm();
        submit(form, "", "1101011990");
        until(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("身份证号格式错误", lastToast());
        assertFalse(form.isFinishing());
    }
}
