package cn.peldanor.gdimagepicker.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garviza.steelcarriage.AppTest;
import com.garviza.steelcarriage.GalleryImages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ImagePickActivityTest extends AppTest {

    @Test
    public void multiChoiceShowsGalleryWithCheckMarksAndReturnsCheckedImages() throws Exception {
        File first = GalleryImages.add("first.jpg", 40, 30);
        GalleryImages.add("second.jpg", 30, 40);
        File third = GalleryImages.add("third.jpg", 20, 20);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        Picker.pick().loadMediaStore(caller).multiChoice(true).start(caller);
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gallery_grid);
        for (int i = 0; i < 100 && ((ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail_image)).getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            assertNotNull(((ImageView) cell.findViewById(R.id.thumbnail_image)).getDrawable());
            assertTrue(cell.getWidth() > 0 && cell.getHeight() == cell.getWidth());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.thumbnail_check_mark).getVisibility());
        }
        grid.getChildAt(0).findViewById(R.id.thumbnail_check_mark).performClick();
        grid.getChildAt(2).findViewById(R.id.thumbnail_check_mark).performClick();
        shadowOf(grid).performItemClick(1);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("extra_preview_current_page", -1));
        assertEquals(3, preview.getStringArrayListExtra("extra_preview_uri_list").size());

        picker.findViewById(R.id.bf_image_picker_accept).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("file://" + first.getAbsolutePath(), "file://" + third.getAbsolutePath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(Picker.EXTRA_PICK_RESULT));
    }
}
