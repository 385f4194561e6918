// Stand-in for SimpleCropView (com.isseiaoki): a small replacement written from the app's calls.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {

    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Only SQUARE exists here, unlike the library's many frame modes such as FREE and fixed
     * ratios.
     */
    public enum CropMode { SQUARE }

    private CropMode cropMode = CropMode.SQUARE;
    private Bitmap bitmap;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void startLoad(final Uri uri, final LoadCallback callback) {
        final ContentResolver resolver = getContext().getContentResolver();
        new Thread(() -> {
            final Bitmap decoded = decode(resolver, uri);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (decoded == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                bitmap = decoded;
                setImageBitmap(decoded);
                if (callback != null) {
                    callback.onSuccess();
                }
            });
        }).start();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    /**
     * Crops a fixed centred square of the decoded bitmap, unlike the library, which crops the
     * frame the user sets; a 1200x800 bitmap gives side 800 taken from x = 200, y = 0.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (cropMode != CropMode.SQUARE) {
            return bitmap;
        }
        int side = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }

    /**
     * There is no touch handling, so the frame cannot be moved or resized as it can in the
     * library.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropMode != CropMode.SQUARE) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        RectF image = new RectF(0, 0, w, h);
        RectF square = new RectF((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(square);
        image.offset(getPaddingLeft(), getPaddingTop());
        square.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(image.left, image.top, image.right, square.top, shadePaint);
        canvas.drawRect(image.left, square.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, square.top, square.left, square.bottom, shadePaint);
        canvas.drawRect(square.right, square.top, image.right, square.bottom, shadePaint);
        canvas.drawRect(square, framePaint);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
