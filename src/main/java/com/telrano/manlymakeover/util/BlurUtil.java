package com.telrano.manlymakeover.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrano.manlymakeover.fragments.BlurFragment;

/**
 * Focus effect of BlurFragment: an overlay in blurLayout draws the blurred photo with the focus
 * area (round, or a straight band) cut clear, so the sharp photo below shows through. Dragging
 * moves the focus and a pinch resizes it.
 */
public class BlurUtil {

    private final BlurFragment fragment;
    private final RelativeLayout blurLayout;
    private FocusView focusView;
    private Bitmap circularBitmap, linearBitmap;
    /**
     * 0 none, 1 linear, 2 circular.
     */
    private int blurType = 2;
    /**
     * Focus centre as fractions of the overlay's width and height; focusSize is the circle's
     * radius, or the band's half height, as a fraction of the overlay's smaller side.
     */
    private float focusX = 0.5f, focusY = 0.5f, focusSize = 0.25f;
    private float lastX, lastY, lastSpan;

    public BlurUtil(BlurFragment fragment, RelativeLayout blurLayout) {
        this.fragment = fragment;
        this.blurLayout = blurLayout;
    }

    /**
     * Takes the newly blurred images; a first blur (no intensity change yet) starts with the
     * focus centred.
     */
    public void setBitmaps(boolean isProgressChanged, Bitmap circularBitmap, Bitmap linearBitmap) {
        this.circularBitmap = circularBitmap;
        this.linearBitmap = linearBitmap;
        if (!isProgressChanged) {
            focusX = focusY = 0.5f;
            focusSize = 0.25f;
        }
    }

    /**
     * Puts the overlay into blurLayout the first time, then only redraws it.
     */
    public void initBlurUtil() {
        if (focusView == null) {
            focusView = new FocusView(fragment.getContext());
            blurLayout.addView(focusView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        focusView.invalidate();
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
        if (focusView != null)
            focusView.invalidate();
    }

    /**
     * One finger moves the focus; two fingers resize it by how far their spread changes.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // Before the first layout the width is 0, and the divisions below would give infinity or
        // NaN. The event is still taken so that the rest of the gesture keeps coming here.
        if (focusView == null || focusView.getWidth() == 0)
            return true;
        // The fingers that stay down: a lifting finger no longer counts.
        int lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] xs = new float[2], ys = new float[2];
        int count = 0;
        // Only the first two remaining fingers count, so a third finger never changes the centre
        // or the spread.
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == lifting)
                continue;
            xs[count] = event.getX(i);
            ys[count] = event.getY(i);
            count++;
        }
        // Lifting one of two fingers makes count 1, so the centre jumps to the remaining finger.
        // lastX is reset below, so the next move does not jump the focus.
        float x = count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
        float y = count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
        float span = count > 1 ? (float) Math.hypot(xs[0] - xs[1], ys[0] - ys[1]) : 0;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                focusX = Math.min(1, Math.max(0, focusX + (x - lastX) / focusView.getWidth()));
                focusY = Math.min(1, Math.max(0, focusY + (y - lastY) / focusView.getHeight()));
                // lastSpan is 0 right after a second finger lands, which skips one resize instead
                // of dividing by 0. For example, a spread growing from 200 to 300 px turns
                // focusSize 0.25 into 0.375, kept within 0.05..1.
                if (count > 1 && lastSpan > 0)
                    focusSize = Math.min(1, Math.max(0.05f, focusSize * span / lastSpan));
                focusView.invalidate();
                break;
        }
        // Every event, including a finger going down or up, restarts the deltas from here.
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    private class FocusView extends View {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        FocusView(Context context) {
            super(context);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Any type but 1 uses the circular image, although type 0 draws nothing.
            Bitmap bitmap = blurType == 1 ? linearBitmap : circularBitmap;
            if (blurType == 0 || bitmap == null || bitmap.isRecycled())
                return;

            // Placed like the photo below it (an ImageView of the same size, fitCenter).
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            // The layer keeps the cut-out to the blurred image. Without it, DST_OUT would also
            // erase the photo drawn below in the same window.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);

            // The focus is cut out fully, fading back to the blur over its outer fifth.
            float cx = focusX * getWidth();
            float cy = focusY * getHeight();
            // For example, a 1080x720 overlay with focusSize 0.25 gives a 180 px radius or half
            // band.
            float size = focusSize * Math.min(getWidth(), getHeight());
            // Opaque black removes the blur completely under DST_OUT; transparent leaves it
            // untouched.
            int[] colors = {Color.BLACK, Color.BLACK, Color.TRANSPARENT};
            if (blurType == 1) {
                // The gradient runs from cy down to cy + size, and MIRROR repeats it upward. With
                // size 100 the band is clear from cy - 80 to cy + 80 and fully blurred again at
                // 100 either side.
                clearPaint.setShader(new LinearGradient(0, cy, 0, cy + size, colors,
                        new float[]{0, 0.8f, 1}, Shader.TileMode.MIRROR));
                canvas.drawRect(0, cy - size, getWidth(), cy + size, clearPaint);
            } else {
                clearPaint.setShader(new RadialGradient(cx, cy, size, colors,
                        new float[]{0, 0.8f, 1}, Shader.TileMode.CLAMP));
                canvas.drawCircle(cx, cy, size, clearPaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
