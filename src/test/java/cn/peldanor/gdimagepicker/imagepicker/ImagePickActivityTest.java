/*
 * Tests the image picker in multi-choice mode against three JPEGs added to the MediaStore. The
 * picker is opened twice from a bare caller. The second time, the test ticks the first and third
 * cells, taps the second to preview it, and accepts. The picker must return only the ticked
 * images. The helper openShowingSquareCells starts the picker, waits for the thumbnails, and
 * checks that every cell is square and shows a check mark. It then hands the still-open picker
 * back.
 */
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

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class ImagePickActivityTest extends AppTest {

    @Test
    public void multiChoiceShowsGalleryWithCheckMarksAndReturnsCheckedImages() throws Exception {
        // The images are landscape, portrait and square, so the square-cell check covers each
        // aspect.
        File first = galleryImage("first.jpg", 40, 30);
        galleryImage("second.jpg", 30, 40);
        File third = galleryImage("third.jpg", 20, 20);
        // A plain Activity serves only as the caller the picker is started from.
        Activity caller = start(Activity.class, null);
        // the second opening takes the thumbnails from memory at once
        close(openShowingSquareCells(caller));
        ImagePickActivity picker = openShowingSquareCells(caller);
        GridView grid = picker.findViewById(R.id.gallery_grid);

        // Ticking goes through the check-mark views, not the cells. Cells 0 and 2 hold first.jpg
        // and third.jpg.
        grid.getChildAt(0).findViewById(R.id.thumbnail_check_mark).performClick();
        grid.getChildAt(2).findViewById(R.id.thumbnail_check_mark).performClick();
        // Tapping the body of cell 1 opens the preview instead of ticking it, and the picker stays
        // open.
        shadowOf(grid).performItemClick(1);
        Intent preview = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens on the tapped position 1 and gets all three URIs, not only the ticked
        // two.
        assertEquals(1, preview.getIntExtra("extra_preview_current_page", -1));
        assertEquals(3, preview.getStringArrayListExtra("extra_preview_uri_list").size());

        click(picker, R.id.bf_image_picker_accept);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("file://" + first.getAbsolutePath(), "file://" + third.getAbsolutePath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(Picker.EXTRA_PICK_RESULT));
    }

    /**
     * The caller must already have the three gallery images. The helper waits up to 30 s before
     * asserting and returns the picker still open.
     */
    private static ImagePickActivity openShowingSquareCells(Activity caller) {
        Picker.pick().loadMediaStore(caller).multiChoice(true).start(caller);
        ImagePickActivity picker = open(ImagePickActivity.class);
        GridView grid = picker.findViewById(R.id.gallery_grid);
        // Only cell 2's drawable is waited for; the loop then asserts cells 0 and 1 too.
        until(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail_image)).getDrawable() != null);

        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            assertNotNull(((ImageView) cell.findViewById(R.id.thumbnail_image)).getDrawable());
            // Height equals width whatever the image's aspect, and the width must be above zero.
            assertTrue(cell.getWidth() > 0 && cell.getHeight() == cell.getWidth());
            assertEquals(View.VISIBLE, cell.findViewById(R.id.thumbnail_check_mark).getVisibility());
        }
        // a narrower window measures the cells square again
        View cell = grid.getChildAt(0);
        // Example: a cell 100 px wide is measured at exactly 50 px wide with an unspecified
        // height, and must then report a height of 50 px.
        int narrower = cell.getWidth() / 2;
        cell.measure(View.MeasureSpec.makeMeasureSpec(narrower, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(narrower, cell.getMeasuredHeight());
        return picker;
    }
}
