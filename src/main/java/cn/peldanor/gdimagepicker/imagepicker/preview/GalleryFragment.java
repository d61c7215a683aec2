/*
 * Shows one image on a preview page. A thumbnail-sized Glide load runs when the view is created
 * and when the page is left. A full-resolution, tile-drawn load runs when the page is entered. The
 * two flags stop a load from repeating while the page stays in the same state, and each fetch
 * clears the other's flag, so switching state fetches again. onEnter, onExit and
 * setImageClickListener must come after onCreateView, since image is null until then.
 */
package cn.peldanor.gdimagepicker.imagepicker.preview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.peldanor.gdimagepicker.imagepicker.R;
import cn.peldanor.gdimagepicker.imagepicker.util.PickUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class GalleryFragment extends Fragment {

    /**
     * The URI travels in the arguments Bundle, so it is restored when the fragment is recreated.
     */
    private static final String ARG_IMAGE_URI = "arg_image_uri";
    private TouchImageView image;

    private boolean mIsFullFetched = false;
    private boolean mIsThumbnailFetched = false;

    public static GalleryFragment newInstance(String uri) {
        final GalleryFragment fragment = new GalleryFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_image_preview_page, container, false);
        image = (TouchImageView) v.findViewById(R.id.gallery_view_pager_sample_item_image);

        // getArguments is non-null only when the fragment was built through newInstance.
        String uri = getArguments().getString(ARG_IMAGE_URI);
        fetchThumbnail(uri);
        return v;
    }

    public void onEnter() {
        String uri = getArguments().getString(ARG_IMAGE_URI);
        fetchFull(uri);
    }

    public void onExit() {
        String uri = getArguments().getString(ARG_IMAGE_URI);
        fetchThumbnail(uri);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setImageClickListener(View.OnClickListener listener) {
        image.setOnClickListener(listener);
    }

    private void fetchFull(String imageUri) {
        // The thumbnail flag is cleared before the early return, so a later onExit reloads the
        // thumbnail even if this call does nothing.
        mIsThumbnailFetched = false;
        if (mIsFullFetched || image == null || TextUtils.isEmpty(imageUri)) {
            return;
        }
        mIsFullFetched = true;
        // downloadOnly hands back the cached file rather than a decoded bitmap, so the file can be
        // rotated on disk and then given to the tile drawable by its path.
        Glide.with(getActivity())
                .load(imageUri)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        // A page exited meanwhile keeps its thumbnail.
                        if (!mIsFullFetched) {
                            return;
                        }
                        // The result is ignored, so the file is attached whether or not the
                        // rotation succeeded.
                        PickUtils.rotateImageFile(resource);
                        TileBitmapDrawable.attachTileBitmapDrawable(image, resource.getAbsolutePath(),
                                null, new TileBitmapDrawable.OnInitializeListener() {
                                    @Override
                                    public void onStartInitialization() {
                                    }

                                    @Override
                                    public void onEndInitialization() {
                                    }
                                });
                    }
                });
    }

    private void fetchThumbnail(String imageUri) {
        // Clearing this flag makes an in-flight full download drop its result when it arrives.
        mIsFullFetched = false;
        if (mIsThumbnailFetched || image == null) {
            return;
        }
        mIsThumbnailFetched = true;

        Drawable drawable = image.getDrawable();
        // The tiled drawable from a full load is recycled before the view is cleared. A null
        // drawable fails the instanceof test on its own.
        if (drawable != null && drawable instanceof TileBitmapDrawable) {
            ((TileBitmapDrawable) drawable).recycle();
        }
        image.setImageDrawable(null);

        // An empty URI leaves the page blank once the old drawable is cleared.
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }

        Glide.with(getActivity().getApplicationContext())
                .load(imageUri)
                .override(PickUtils.THUMBNAIL_SIZE, PickUtils.THUMBNAIL_SIZE)
                .into(image);
    }
}
