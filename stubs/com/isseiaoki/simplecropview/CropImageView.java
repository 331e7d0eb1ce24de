/*
 * Replacement for CropImageView of SimpleCropView (com.isseiaoki.simplecropview), a library no
 * registry serves: an image with a crop frame of a mode's or a custom ratio, loaded from a uri and
 * cut to the frame. Dragging inside the frame moves it; dragging a corner resizes it, keeping the
 * ratio. Only the members this project calls.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    /** Frame ratios (width, height); FIT_IMAGE takes the image's own ratio. */
    public enum CropMode {
        FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private static final String TAG = "SimpleCropView";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float mDensity;

    private Bitmap mBitmap;
    private Uri mSourceUri;
    // The frame in image pixels.
    private RectF mFrame;
    // SQUARE, the library's default mode; 0:0 stands for the image's own ratio.
    private float mRatioX = 1;
    private float mRatioY = 1;
    private boolean mIsDebug;

    // Image pixels to view pixels: view = offset + image * scale.
    private float mScale = 1;
    private float mOffsetX;
    private float mOffsetY;
    // Touched corner (bit 1: right, bit 2: bottom), or -1.
    private int mCorner = -1;
    private boolean mMoving;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setCropMode(CropMode mode) {
        setRatio(mode.ratioX, mode.ratioY);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        setRatio(ratioX, ratioY);
    }

    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    /** The crop frame in image pixels, or null before an image is loaded. */
    public RectF getActualCropRect() {
        return mFrame == null ? null : new RectF(mFrame);
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        // The argument is ignored here, and the cut always comes from the bitmap that load
        // decoded; the library crops from the given uri.
        return new CropRequest();
    }

    public class LoadRequest {
        private final Uri mUri;
        private RectF mInitialFrameRect;

        LoadRequest(Uri uri) {
            mUri = uri;
        }

        /** The frame to start with, in image pixels; null for the mode's largest centred frame. */
        public LoadRequest initialFrameRect(RectF initialFrameRect) {
            mInitialFrameRect = initialFrameRect;
            return this;
        }

        /** The image is decoded once at full size, which serves as its own thumbnail. */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            return this;
        }

        /** Decodes the uri, shows it with the frame, then tells the callback on the UI thread. */
        public void execute(LoadCallback callback) {
            // Decoding runs here on the calling thread; the library loads on a background executor
            // and only posts the callback to the UI thread.
            mSourceUri = mUri;
            Bitmap bitmap;
            try (InputStream in = getContext().getContentResolver().openInputStream(mUri)) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("Cannot decode " + mUri);
            } catch (Exception e) {
                mHandler.post(() -> callback.onError(e));
                return;
            }
            mBitmap = bitmap;
            if (mInitialFrameRect != null) {
                mFrame = new RectF(mInitialFrameRect);
            } else {
                resetFrame();
            }
            if (mIsDebug) Log.d(TAG, "loaded " + mUri + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + " frame " + mFrame);
            invalidate();
            mHandler.post(callback::onSuccess);
        }
    }

    public class CropRequest {
        /** Cuts the loaded image (the full decode of the source uri) to the frame, on the UI thread. */
        public void execute(CropCallback callback) {
            // Cropping runs on the calling thread here; the library crops in the background.
            try {
                int left = Math.round(mFrame.left);
                int top = Math.round(mFrame.top);
                Bitmap cropped = Bitmap.createBitmap(Math.round(mFrame.right) - left,
                        Math.round(mFrame.bottom) - top, Bitmap.Config.ARGB_8888);
                new Canvas(cropped).drawBitmap(mBitmap, -left, -top, null);
                mHandler.post(() -> callback.onSuccess(cropped));
            } catch (Exception e) {
                mHandler.post(() -> callback.onError(e));
            }
        }
    }

    private void setRatio(float ratioX, float ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        resetFrame();
    }

    private float ratio() {
        return mRatioX > 0 ? mRatioX / mRatioY : (float) mBitmap.getWidth() / mBitmap.getHeight();
    }

    /** The largest frame of the ratio that fits the image, centred. */
    private void resetFrame() {
        if (mBitmap == null) return;
        float imageW = mBitmap.getWidth();
        float imageH = mBitmap.getHeight();
        float w = imageW;
        float h = w / ratio();
        if (h > imageH) {
            h = imageH;
            w = h * ratio();
        }
        mFrame = new RectF((imageW - w) / 2, (imageH - h) / 2, (imageW + w) / 2, (imageH + h) / 2);
        invalidate();
    }

    /** Fits the image in the view, inset so that the corner handles stay reachable. */
    private void fitImage() {
        float inset = 16 * mDensity;
        mScale = Math.min((getWidth() - 2 * inset) / mBitmap.getWidth(), (getHeight() - 2 * inset) / mBitmap.getHeight());
        mOffsetX = (getWidth() - mBitmap.getWidth() * mScale) / 2;
        mOffsetY = (getHeight() - mBitmap.getHeight() * mScale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mFrame == null) return;
        fitImage();
        canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        canvas.scale(mScale, mScale);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        canvas.restore();

        float imageR = mOffsetX + mBitmap.getWidth() * mScale;
        float imageB = mOffsetY + mBitmap.getHeight() * mScale;
        float l = mOffsetX + mFrame.left * mScale;
        float t = mOffsetY + mFrame.top * mScale;
        float r = mOffsetX + mFrame.right * mScale;
        float b = mOffsetY + mFrame.bottom * mScale;
        // Dim the image outside the frame.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA1C1C1C);
        canvas.drawRect(mOffsetX, mOffsetY, imageR, t, mPaint);
        canvas.drawRect(mOffsetX, b, imageR, imageB, mPaint);
        canvas.drawRect(mOffsetX, t, l, b, mPaint);
        canvas.drawRect(r, t, imageR, b, mPaint);
        // The frame and its corner handles.
        mPaint.setColor(0xFFFFFFFF);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle((i & 1) != 0 ? r : l, (i & 2) != 0 ? b : t, 7 * mDensity, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        canvas.drawRect(l, t, r, b, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mFrame == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) fitImage();
        // The touch in image pixels.
        float x = (event.getX() - mOffsetX) / mScale;
        float y = (event.getY() - mOffsetY) / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCorner = -1;
                float nearest = 24 * mDensity / mScale;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(x - ((i & 1) != 0 ? mFrame.right : mFrame.left),
                            y - ((i & 2) != 0 ? mFrame.bottom : mFrame.top));
                    if (d <= nearest) {
                        nearest = d;
                        mCorner = i;
                    }
                }
                mMoving = mCorner < 0 && mFrame.contains(x, y);
                if (mCorner < 0 && !mMoving) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoving) {
                    mFrame.offset(Math.max(-mFrame.left, Math.min(x - mLastX, mBitmap.getWidth() - mFrame.right)),
                            Math.max(-mFrame.top, Math.min(y - mLastY, mBitmap.getHeight() - mFrame.bottom)));
                } else if (mCorner >= 0) {
                    resizeFrame(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCorner = -1;
                mMoving = false;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /** Moves the touched corner towards (x, y), the opposite corner fixed, keeping the ratio. */
    private void resizeFrame(float x, float y) {
        boolean right = (mCorner & 1) != 0;
        boolean bottom = (mCorner & 2) != 0;
        float anchorX = right ? mFrame.left : mFrame.right;
        float anchorY = bottom ? mFrame.top : mFrame.bottom;
        float ratio = ratio();
        float minSide = 50 * mDensity / mScale;
        // As in the library, the corner follows the finger across and the height follows the ratio.
        float w = Math.max(right ? x - anchorX : anchorX - x, Math.max(minSide, minSide * ratio));
        w = Math.min(w, Math.min(right ? mBitmap.getWidth() - anchorX : anchorX,
                (bottom ? mBitmap.getHeight() - anchorY : anchorY) * ratio));
        float h = w / ratio;
        mFrame.set(right ? anchorX : anchorX - w, bottom ? anchorY : anchorY - h,
                right ? anchorX + w : anchorX, bottom ? anchorY + h : anchorY);
    }
}
