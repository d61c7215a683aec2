/*
 * Turns a list of URI strings into grid cells that each show a thumbnail and, in multi-choice
 * mode, a check mark. setData wraps each string in a ThumbnailItem that starts unselected. getView
 * binds the item at a position to a recycled or newly inflated cell, and the cell's check listener
 * writes the selection back into that item. getData and getSelectedUris turn the items back into
 * strings. setData must run before getData or getSelectedUris, because those loop over mData with
 * no null check.
 */
package cn.peldanor.gdimagepicker.imagepicker.pick;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.peldanor.gdimagepicker.imagepicker.R;
import cn.peldanor.gdimagepicker.imagepicker.util.PickUtils;

import com.bumptech.glide.Glide;
import com.gc.materialdesign.views.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private static final String TAG = "ImageGalleryAdapter";
    private Context mContext;
    private boolean mIsMultiChoiceMode;
    /**
     * Null until setData runs; until then getCount reports 0 and getItem returns null.
     */
    private List<ThumbnailItem> mData;

    public ImageGridAdapter(Context context, boolean isMultiChoiceMode) {
        mContext = context;
        mIsMultiChoiceMode = isMultiChoiceMode;
    }

    @Override
    public int getCount() {
        return (mData != null ? mData.size() : 0);
    }

    @Override
    public ThumbnailItem getItem(int i) {
        return (mData != null ? mData.get(i) : null);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ThumbnailItem thumbnailItem = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_gallery_thumbnail, viewGroup, false);
            holder = new ViewHolder();
            holder.mThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail_image);
            holder.mMark = (CheckBox) convertView.findViewById(R.id.thumbnail_check_mark);
            // The holder is stored in the tag so a recycled cell can skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int markVisibility = (mIsMultiChoiceMode ? View.VISIBLE : View.GONE);
        holder.mMark.setVisibility(markVisibility);
        holder.mMark.setChecked(thumbnailItem.mIsSelected);
        // A new listener is set on every bind and captures the current position, so a recycled
        // cell updates the item it shows now and not the one it showed before.
        holder.mMark.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(CheckBox checkBox, boolean b) {
                // 记录点击的 checkBox 是否选中
                ThumbnailItem item = getItem(position);
                item.mIsSelected = b;
            }
        });

        // 判断view是否需要重载
        if (!String.valueOf(thumbnailItem.mUri).equals(String.valueOf(holder.mUri))) {
            holder.mUri = thumbnailItem.mUri;
            // The application context is used because this adapter only holds a plain Context. The
            // load is cropped to a THUMBNAIL_SIZE square.
            Glide.with(mContext.getApplicationContext())
                    .load(thumbnailItem.mUri)
                    .centerCrop()
                    .crossFade()
                    .override(PickUtils.THUMBNAIL_SIZE, PickUtils.THUMBNAIL_SIZE)
                    .into(holder.mThumbnail);
        }
        return convertView;
    }

    private class ViewHolder {
        CheckBox mMark;
        ImageView mThumbnail;
        Uri mUri;
    }

    public void setData(List<String> uriList) {
        // Replaces the list rather than adding to it, and every item starts unselected. The
        // adapter is not notified here, so the caller must refresh the view.
        mData = new ArrayList<>();
        for (String uri : uriList) {
            mData.add(new ThumbnailItem(Uri.parse(uri)));
        }
    }

    public ArrayList<String> getData() {
        ArrayList<String> uriList = new ArrayList<>();
        for (ThumbnailItem item : mData) {
            // String.valueOf on the parsed Uri gives back its string form, in list order.
            uriList.add(String.valueOf(item.mUri));
        }
        return uriList;
    }

    public ArrayList<String> getSelectedUris() {
        ArrayList<String> uriList = new ArrayList<>();
        for (ThumbnailItem item : mData) {
            // Results come in grid order, not in the order the boxes were checked.
            if (item.mIsSelected) {
                uriList.add(String.valueOf(item.mUri));
            }
        }
        return uriList;
    }
}
