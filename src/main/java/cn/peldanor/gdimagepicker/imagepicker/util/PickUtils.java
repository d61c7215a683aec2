/*
 * Holds helpers for the picker. loadMediaStore lists file URIs of the device's external images.
 * getBitmapRotation reads the EXIF rotation of a JPEG. rotateImageFile uses that rotation and
 * Fresco's JpegTranscoder to rewrite the file in place with upright pixels.
 */
package cn.peldanor.gdimagepicker.imagepicker.util;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.facebook.imagepipeline.nativecode.JpegTranscoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PickUtils {

    /**
     * Side length in pixels of the square thumbnail loads used by the grid and the preview page.
     */
    public static final int THUMBNAIL_SIZE = 100;

    public static ArrayList<String> loadMediaStore(Context context) {
        String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION};
        // 查找图片数据库
        Cursor imageCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media._ID);
        ArrayList<String> data = new ArrayList<>();
        // No cursor (e.g. no storage permission) gives an empty list.
        if (imageCursor == null) {
            return data;
        }
        try {
            while (imageCursor.moveToNext()) {
                String imageUri = "file://" + imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                data.add(imageUri);
            }
        } finally {
            // Closed in finally so the cursor is released even if a row read throws.
            imageCursor.close();
        }
        return data;
    }

    /**
     * 获取JPEG旋转角度
     */
    public static int getBitmapRotation(String imageUri) {
        ExifInterface exifInterface = null;
        // If reading fails, exifInterface stays null and the method returns 0.
        try {
            exifInterface = new ExifInterface(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotation = 0;
        if (exifInterface != null) {
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure-rotation tags map to an angle; for example, ROTATE_90 gives 90.
            // Undefined, normal, flipped and transposed orientations all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }
        return rotation;
    }

    /**
     * 旋转修正文件
     */
    public static boolean rotateImageFile(File resource) {
        String filePath = resource.getAbsolutePath();
        int rotation = PickUtils.getBitmapRotation(filePath);
        // A rotation of 0 returns true and leaves the file as it is.
        if (rotation == 0) {
            return true;
        } else {
            // The upright copy is written to a sibling file with ".tmp" appended, which then takes
            // the original's name.
            String tmpPath = filePath + ".tmp";
            File tmpFile = new File(tmpPath);
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(resource);
                outputStream = new FileOutputStream(tmpFile);
                // The scale numerator equals the denominator, so the image keeps its size and is
                // only rotated, at maximum quality.
                JpegTranscoder.transcodeJpeg(inputStream, outputStream, rotation, JpegTranscoder.SCALE_DENOMINATOR, JpegTranscoder.MAX_QUALITY);
                // The original is deleted before the rename, and the rename's result is returned.
                // If the delete fails, the method falls through to false and the ".tmp" file is
                // left on disk.
                if (resource.delete()) {
                    return tmpFile.renameTo(new File(filePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned when the transcode throws or the original cannot be deleted.
        return false;
    }
}
