/*
 * Pairs an image URI with whether its grid cell is checked; every item starts unchecked.
 */
package cn.peldanor.gdimagepicker.imagepicker.pick;

import android.net.Uri;

public class ThumbnailItem {
    public Uri mUri;
    public boolean mIsSelected;

    public ThumbnailItem(Uri uri) {
        mUri = uri;
        mIsSelected = false;
    }
}
