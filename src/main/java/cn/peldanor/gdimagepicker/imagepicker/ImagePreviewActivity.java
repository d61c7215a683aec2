/*
 * Shows a list of image URI strings full screen, one GalleryFragment per URI, starting at the page
 * index from the intent. The inner adapter tracks which fragment is the visible page. As the user
 * swipes, it calls onExit on the old page and onEnter on the new one. It also points each new
 * current page's image click at the listener that finishes the activity. Nothing is returned to
 * the caller.
 */
package cn.peldanor.gdimagepicker.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.peldanor.gdimagepicker.imagepicker.preview.GalleryFragment;
import cn.peldanor.gdimagepicker.imagepicker.preview.GalleryViewPager;

import java.util.List;

/**
 * This class is for preview the choosing Image.
 */
public class ImagePreviewActivity extends FragmentActivity {

    private GalleryAdapter mAdapter;

    private final View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_preview);

        Intent intent = getIntent();
        List<String> uris = intent.getStringArrayListExtra("extra_preview_uri_list");
        // Defaults to the first page. It is applied only after setAdapter, since the pager needs
        // the adapter's count to place it.
        int currentPage = intent.getIntExtra("extra_preview_current_page", 0);

        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);

        final GalleryViewPager gallery = (GalleryViewPager) findViewById(R.id.gvp_pick_preview_content);
        mAdapter = new GalleryAdapter(uris);
        gallery.setAdapter(mAdapter);
        gallery.setCurrentItem(currentPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A state pager may destroy off-screen pages and rebuild them later through getItem, so each
     * page is recreated from its URI alone.
     */
    private final class GalleryAdapter extends FragmentStatePagerAdapter {
        private GalleryFragment mCurrFragment;
        private List<String> uris;

        GalleryAdapter(List<String> uris) {
            super(getSupportFragmentManager());
            this.uris = uris;
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public GalleryFragment getItem(int position) {
            return GalleryFragment.newInstance(uris.get(position));
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            GalleryFragment myFragment = (GalleryFragment) object;
            // setPrimaryItem can be called many times for the same page. The identity check makes
            // onExit and onEnter run once per page change, and the isResumed check defers the
            // switch until a later call finds the fragment resumed.
            if (myFragment != null && myFragment.isResumed() && myFragment != mCurrFragment) {
                if (mCurrFragment != null) {
                    mCurrFragment.onExit();
                }
                myFragment.onEnter();
                myFragment.setImageClickListener(mBackBtnClickListener);
                mCurrFragment = myFragment;
            }
            // The superclass call still runs on every invocation so the base adapter keeps its own
            // primary-item bookkeeping.
            super.setPrimaryItem(container, position, object);
        }

        public void setImages(List<String> uris) {
            this.uris = uris;
        }
    }
}
