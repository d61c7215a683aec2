package cn.peldanor.gdimagepicker.imagepicker.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drawable for a full-size image: the file is decoded off the main thread (sampled down to at
 * most MAX_SIZE px per side) and the bitmap is drawn scaled to the bounds.
 */
public class TileBitmapDrawable extends Drawable {

    private static final int MAX_SIZE = 2048;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;

    /**
     * Loads the image at filePath (a path, or a file:// or content:// uri) and sets it on the
     * view when decoded. The placeholder, if any, is shown meanwhile.
     */
    public static void attachTileBitmapDrawable(final ImageView imageView, final String filePath,
                                                Drawable placeholder, final OnInitializeListener listener) {
        final TileBitmapDrawable drawable = new TileBitmapDrawable();
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        if (listener != null) {
            listener.onStartInitialization();
        }
        final Context context = imageView.getContext().getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, filePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            drawable.mBitmap = bitmap;
                            imageView.setImageDrawable(drawable);
                        }
                        if (listener != null) {
                            listener.onEndInitialization();
                        }
                    }
                });
            }
        }).start();
    }

    private static InputStream open(Context context, String filePath) throws IOException {
        if (filePath.startsWith("content:") || filePath.startsWith("file:")) {
            return context.getContentResolver().openInputStream(Uri.parse(filePath));
        }
        return new FileInputStream(filePath);
    }

    private static Bitmap decode(Context context, String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(context, filePath);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sample = 1;
            while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = open(context, filePath);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Frees the bitmap; the drawable draws nothing afterwards.
     */
    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap != null ? mBitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap != null ? mBitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface OnInitializeListener {
        void onStartInitialization();

        void onEndInitialization();
    }
}
