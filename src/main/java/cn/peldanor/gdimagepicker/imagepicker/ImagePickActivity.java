/*
 * Shows a grid of image URI strings passed in the launching intent and hands the user's choice
 * back to the caller through setResult. In single-choice mode, tapping a cell returns that one URI
 * at once and the accept button is hidden. In multi-choice mode, a tap opens the preview screen at
 * that position, and the accept button returns whatever the adapter reports as selected. Both
 * modes put a string list under Picker.EXTRA_PICK_RESULT with RESULT_OK, while cancel returns
 * RESULT_CANCELED with no data. Every listener reads mGalleryAdapter, so onCreate must build it
 * before the grid or buttons can fire.
 */
package cn.peldanor.gdimagepicker.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.peldanor.gdimagepicker.imagepicker.pick.ImageGridAdapter;
import cn.peldanor.gdimagepicker.imagepicker.pick.ThumbnailItem;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.ButtonFlat;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrap Grid into an Activity.
 */
public class ImagePickActivity extends Activity {

    private ImageGridAdapter mGalleryAdapter;
    /**
     * Set once in onCreate from the intent. It decides the adapter's mode, what a grid tap does
     * and whether the accept button is shown.
     */
    private boolean mIsMultiChoice = false;

    private final AdapterView.OnItemClickListener mOnGridItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap in multi-choice mode does not return anything. It opens the preview
                    // over the adapter's getData list at the tapped position, and this activity
                    // stays open underneath because preview is started without a result.
                    if (mIsMultiChoice) {
                        // do preview
                        Picker
                                .preview()
                                .startPage(position)
                                .loadUris(mGalleryAdapter.getData())
                                .start(ImagePickActivity.this);
                    } else {
                        Intent data = new Intent();
                        ArrayList<String> result = new ArrayList<>();
                        ThumbnailItem item = mGalleryAdapter.getItem(position);
                        // String.valueOf turns a null mUri into the text "null" instead of
                        // throwing.
                        String uri = String.valueOf(item.mUri);
                        result.add(uri);
                        // Even a single pick is wrapped in a list, so callers read both modes
                        // through the same key.
                        data.putStringArrayListExtra(Picker.EXTRA_PICK_RESULT, result);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            };

    private final View.OnClickListener mAcceptBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> result = getSelectedUris();
            Intent data = new Intent();
            data.putStringArrayListExtra(Picker.EXTRA_PICK_RESULT, result);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    private final View.OnClickListener mCancelBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        Intent intent = getIntent();
        // These keys must match the ones Picker.start writes. A missing grid list comes back as
        // null and is passed to setData unchanged.
        List<String> data = intent.getStringArrayListExtra("extra_picker_grid_data");
        mIsMultiChoice = intent.getBooleanExtra("extra_picker_choice_mode", false);

        GridView galleryGridView = (GridView) findViewById(R.id.gallery_grid);
        mGalleryAdapter = new ImageGridAdapter(this, mIsMultiChoice);
        mGalleryAdapter.setData(data);
        galleryGridView.setAdapter(mGalleryAdapter);
        galleryGridView.setOnItemClickListener(mOnGridItemClickListener);

        ButtonFlat acceptBtn = (ButtonFlat) findViewById(R.id.bf_image_picker_accept);
        if (mIsMultiChoice) {
            acceptBtn.setOnClickListener(mAcceptBtnClickListener);
        } else {
            // Single-choice mode finishes on the first tap, so it has no accept step.
            acceptBtn.setVisibility(View.GONE);
        }
        ButtonFlat cancelBtn = (ButtonFlat) findViewById(R.id.bf_image_picker_cancel);
        cancelBtn.setOnClickListener(mCancelBtnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears Glide's memory cache each time the activity leaves the foreground. This includes
        // when the multi-choice preview opens on top, so thumbnails are decoded again on return.
        Glide.get(this).clearMemory();
    }

    private ArrayList<String> getSelectedUris() {
        return mGalleryAdapter.getSelectedUris();
    }
}
