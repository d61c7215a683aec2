/*
 * Tests the arrival confirmation screen of a waybill: taking a bill photo by camera or from the
 * gallery, the crop step, entering tons and pieces, and the messages for bad amounts. Photos are
 * JPEG files that takePhoto writes where the started intents ask for them before delivering each
 * result back. MediaScanner is registered under the media store authority, and its call answers a
 * path with that file's uri. The first test confirms arrival from the waybill tab, then reopens
 * the waybill in modify mode and compares the stored photo's bytes with the crop.
 */
package com.garviza.steelcarriage.activity.waybill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.MainTabActivity;
import com.garviza.steelcarriage.fragment.waybill.WaybillListForConductFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

@Config(qualifiers = "h2000dp")
public class ArrivalConfirmActivityTest extends AppTest {

    /** The device's media scanner, asked about a camera intent's file:// output (target SDK 23): the file keeps its uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The path passed as arg comes back as a file uri under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful creation, so the provider can be registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // query, getType, insert, delete and update have nothing to serve here and return null
            // or zero.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Takes the bill photo by the list's choice 0 (camera) or 1 (gallery), the crop answered; returns the cropped file. */
    private static File takePhoto(ArrivalConfirmActivity c, int choice) throws Exception {
        // The crop is answered with RESULT_OK, so the cropped file is written and returned.
        return takePhoto(c, choice, Activity.RESULT_OK);
    }

    /** The same with the crop answered by that result; a cancelled crop writes no file (null). */
    private static File takePhoto(ArrivalConfirmActivity c, int choice, int cropResult) throws Exception {
        click(view(c), "上传到货单");
        ListView choices = dialog().findViewById(R.id.lv_dialog_list);
        // Both choices must be laid out before getChildAt(choice) returns a view.
        until(() -> choices.getChildCount() == 2);
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        Intent source = nextStarted();
        File photo;
        Intent picked = null;
        // Camera: the app names the output file in EXTRA_OUTPUT, and a 700×400 JPEG is written at
        // that path as if the camera had taken it.
        if (choice == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
            photo = jpeg(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 700, 400);
        } else {
            assertEquals(Intent.ACTION_PICK, source.getAction());
            // Gallery: a file is written in the cache and goes back as the result's data uri.
            photo = jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/gallery/bill.jpg", 700, 400);
            picked = new Intent().setData(Uri.fromFile(photo));
        }
        // For the camera picked is null, because the photo already sits at the output path.
        deliverResult(c, source, Activity.RESULT_OK, picked);
        Intent crop = nextStarted();
        // Both routes lead to a crop request on the photo's file uri.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // Any result other than OK is delivered without writing the crop's output, and null is
        // returned.
        if (cropResult != Activity.RESULT_OK) {
            deliverResult(c, crop, cropResult, null);
            return null;
        }
        // The cropped file is written at the crop request's own output path before OK is
        // delivered; the bill image then shows it.
        File cropped = jpeg(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 700, 400);
        deliverResult(c, crop, Activity.RESULT_OK, null);
        until(() -> ((ImageView) c.findViewById(R.id.iv_arrival_bill)).getDrawable() != null);
        return cropped;
    }

    private static void amounts(Activity c, String ton, String pieces) {
        // Passing an empty string for one field clears it, as the second test does with pieces.
        type(c, R.id.et_arrival_ton_sum, ton);
        type(c, R.id.et_arrival_piece_sum, pieces);
    }

    private static RecyclerView conduct(MainTabActivity a) {
        return list(a, WaybillListForConductFragment.class, R.id.urv_waybill_list);
    }

    @Test
    public void arrivalWithACameraPhotoIsStoredAndTheRowThenOffersModify() throws Exception {
        // The app's media store call now gets back a file uri for the camera's output path.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        logIn("13800000001", "123456");
        MainTabActivity a = openTab(R.id.tv_main_tab_waybill);
        until(() -> row(conduct(a), "确认到货") != null);
        View row = row(conduct(a), "确认到货");
        // The waybill number finds the same row again after the list reloads.
        String no = texts(row.findViewById(R.id.tv_arrival_no));
        click(row, "确认到货");
        assertTrue(texts(dialog()).contains("确认该笔运单已到货?到货需上传到货单"));
        click(dialog(), "确定");
        // The intent the confirmation starts is launched directly.
        ArrivalConfirmActivity c = start(ArrivalConfirmActivity.class, nextStarted());

        amounts(c, "8.5", "2");
        File photo = takePhoto(c, 0);
        click(view(c), "确认到货");
        until(c::isFinishing);

        // After the confirmation the row's action turns into modify.
        until(() -> texts(row(conduct(a), no)).contains("修改"));
        click(row(conduct(a), no), "修改");
        Intent modify = nextStarted();
        // Modify mode is flagged in the intent, which also carries the stored image url and the
        // amounts shown below.
        assertTrue(modify.getBooleanExtra(ArrivalConfirmActivity.KEY_UPDATE_FLAG, false));
        ArrivalConfirmActivity m = start(ArrivalConfirmActivity.class, modify);
        assertEquals("8.5|2|", texts(m.findViewById(R.id.et_arrival_ton_sum)) + texts(m.findViewById(R.id.et_arrival_piece_sum)));
        String url = modify.getStringExtra(ArrivalConfirmActivity.KEY_IMAGE_PATH);
        // The url serves the uploaded photo, whose bytes must equal the cropped file, so what went
        // up was the crop.
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.readAllBytes());
        }
        until(() -> ((ImageView) m.findViewById(R.id.iv_arrival_bill)).getDrawable() != null);
        click(m, R.id.rl_arrival_bill);
        // Tapping the bill image previews exactly the stored url.
        assertEquals(Collections.singletonList(url), nextStarted().getStringArrayListExtra("extra_preview_uri_list"));

        // a new photo picked but its crop cancelled: the update goes out without a photo
        takePhoto(m, 1, Activity.RESULT_CANCELED);
        // The update changes tons from 8.5 to 9 and still finishes, with the crop cancelled.
        amounts(m, "9", "2");
        click(view(m), "确认到货");
        until(m::isFinishing);
    }

    @Test
    public void zeroOrMalformedAmountsAreRefusedWithTheirMessages() throws Exception {
        // An empty image path means the screen starts without a photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArrivalConfirmActivity.class)
                .putExtra(ArrivalConfirmActivity.KEY_ARRIVAL_NO, "HY26120001").putExtra(ArrivalConfirmActivity.KEY_IMAGE_PATH, "");
        ArrivalConfirmActivity c = start(ArrivalConfirmActivity.class, intent);
        View confirm = c.findViewById(R.id.btn_arrival_confirm);
        amounts(c, "8.5", "2");
        // Amounts alone don't enable confirm; a photo is needed too.
        assertFalse(confirm.isEnabled());
        takePhoto(c, 1);
        amounts(c, "8.5", "");
        // With a photo but an empty pieces field, confirm stays disabled.
        assertFalse(confirm.isEnabled());

        // Each case holds tons, pieces and the expected toast. "5." is accepted as tons, since
        // that case is refused for zero pieces, while "2." as pieces is malformed.
        String[][] cases = {{"0", "2", "到货重量必须大于0吨"}, {"5.", "0", "到货件数必须大于0件"}, {"8.5", "2.", "到货件数格式错误"}};
        for (String[] amountsAndMessage : cases) {
            amounts(c, amountsAndMessage[0], amountsAndMessage[1]);
            click(confirm);
            assertEquals(amountsAndMessage[2], lastToast());
        }
        amounts(c, "5.", "2");
        ((EditText) c.findViewById(R.id.et_arrival_ton_sum)).getText().delete(0, 1); // "." is left
        click(confirm);
        assertEquals("到货重量格式错误", lastToast());
        // After every refusal the screen is still open.
        assertFalse(c.isFinishing());
    }
}
