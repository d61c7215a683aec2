/*
 * Builder that gathers a list of image URI strings plus options and then launches either the
 * picking grid or the preview pager, passing everything as intent extras. The constructor is
 * private and only pick() and preview() call it, so a built Picker always has one of those two
 * types. multiChoice only affects pick, and startPage only affects preview. Picks come back to the
 * calling activity's onActivityResult with REQUEST_CODE_PICK_IMAGE, holding a string list under
 * EXTRA_PICK_RESULT.
 */
package cn.peldanor.gdimagepicker.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.peldanor.gdimagepicker.imagepicker.util.PickUtils;

import java.util.ArrayList;

public class Picker {

    public static final int REQUEST_CODE_PICK_IMAGE = 1000;
    public static final String EXTRA_PICK_RESULT = "extra_picker_result_list";

    private Type mType = Type.TYPE_NONE;
    private boolean mIsMultiChoice = false;
    /**
     * Starts empty, so start sends an empty list if nothing was loaded. Null arguments to the load
     * methods keep whatever list is already here.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private int mStartPage = 0;

    private Picker(Type type) {
        this.mType = type;
    }

    public static Picker pick() {
        return new Picker(Type.TYPE_PICK);
    }

    public static Picker preview() {
        return new Picker(Type.TYPE_PREVIEW);
    }

    public Picker loadMediaStore(Context context) {
        if (context != null) {
            mData = PickUtils.loadMediaStore(context);
        }
        return this;
    }

    public Picker loadUris(ArrayList<String> uris) {
        if (uris != null) {
            // The caller's list object itself is stored, so changes made to it before start are
            // sent too.
            mData = uris;
        }
        return this;
    }

    public Picker multiChoice(boolean multiChoice) {
        mIsMultiChoice = multiChoice;
        return this;
    }

    public Picker startPage(int page) {
        mStartPage = page;
        return this;
    }

    public void start(Activity activity) {
        // Pick is started for a result so the chosen URIs return to the caller. Preview uses plain
        // startActivity and returns nothing.
        switch (mType) {
            case TYPE_PICK:
                Intent pick = new Intent(activity, ImagePickActivity.class);
                pick.putStringArrayListExtra("extra_picker_grid_data", mData);
                pick.putExtra("extra_picker_choice_mode", mIsMultiChoice);
                activity.startActivityForResult(pick, REQUEST_CODE_PICK_IMAGE);
                break;
            case TYPE_PREVIEW:
                Intent preview = new Intent(activity, ImagePreviewActivity.class);
                preview.putStringArrayListExtra("extra_preview_uri_list", mData);
                preview.putExtra("extra_preview_current_page", mStartPage);
                activity.startActivity(preview);
                break;
            // Not reachable through the factories, and it launches nothing.
            default:
                break;
        }
    }

    private enum Type {
        TYPE_NONE, TYPE_PICK, TYPE_PREVIEW
    }
}
