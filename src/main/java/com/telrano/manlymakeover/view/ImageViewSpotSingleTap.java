package com.telrano.manlymakeover.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * Image view for the Cleanser: a single tap asks for a patch of skin, and each patch is drawn over
 * the spot that was tapped.
 */
public class ImageViewSpotSingleTap extends ImageViewTouchBase {

    private OnTapListener onTapListener;
    private int brushSize;
    private ArrayList<Point> points;
    private ArrayList<Bitmap> spots;
    private ArrayList<Integer> sizes;
    private Bitmap before;

    private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (onTapListener != null) {
                float[] point = {e.getX(), e.getY()};
                Matrix inverse = new Matrix();
                // The inverse of the image matrix takes zoom and pan out of the tap, giving bitmap
                // coordinates.
                getImageViewMatrix().invert(inverse);
                inverse.mapPoints(point);
                // The skin one brush size above the tap is the patch source; onDraw puts the patch
                // back that far down, over the tapped spot.
                point[1] -= brushSize;
                onTapListener.onTap(point, getScale());
            }
            return true;
        }
    });

    public ImageViewSpotSingleTap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    /**
     * Shows the patches: the lists are parallel, one entry per tap, and each patch is drawn its own
     * size below its point. The patches are drawn over the image in the final result too.
     */
    public void removeBlemish(boolean isDone, ArrayList<Path> paths, ArrayList<Point> points,
                              ArrayList<Bitmap> spots, ArrayList<Integer> sizes) {
        this.points = points;
        this.spots = spots;
        this.sizes = sizes;
        invalidate();
    }

    /** While show is true the given before-image is drawn instead of the patched one. */
    public void isBeforeAndAfter(boolean show, Bitmap bitmap) {
        before = show ? bitmap : null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always true, so the detector gets the whole gesture. super.onTouchEvent is never called.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // After the concat, drawing uses bitmap coordinates and follows the current zoom and pan.
        canvas.concat(getImageViewMatrix());
        if (before != null) {
            // Drawn over the image that super.onDraw already drew, hiding the patches while before
            // is set.
            canvas.drawBitmap(before, 0, 0, null);
        } else if (spots != null) {
            // spots sets the count, so points and sizes need at least as many entries. The size
            // offset cancels the brushSize shift made on tap when both are equal.
            for (int i = 0; i < spots.size(); i++) {
                canvas.drawBitmap(spots.get(i), points.get(i).x, points.get(i).y + sizes.get(i), null);
            }
        }
        canvas.restore();
    }

    public interface OnTapListener {
        /** point: the patch source in bitmap coordinates; scale: the current zoom. */
        void onTap(float[] point, float scale);
    }
}
