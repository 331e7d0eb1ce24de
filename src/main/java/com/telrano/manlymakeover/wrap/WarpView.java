/*
 * Keeps two grids of bitmap-space points: orig, set once per bitmap, and verts, which drags bend
 * and onDraw hands to drawBitmapMesh. onDraw also rebuilds the fit matrix that onTouchEvent
 * inverts, so finger positions and mesh points share one coordinate system. Until setWarpBitmap is
 * called, nothing is drawn and touches return false.
 */
package com.telrano.manlymakeover.wrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slim view: draws the bitmap, fitted and centred, through a mesh. A drag moves the mesh points
 * near the finger, less with distance: mode 0 (reshape) along with the finger over a wide radius,
 * mode 2 (refine) the same over a small one, mode 3 (restore) back toward their original places.
 */
public class WarpView extends View {

    /**
     * This is the number of cells per side, giving 41 points per row and column and 41*41*2 = 3362
     * floats, stored x then y, row by row.
     */
    private static final int MESH = 40;
    private final float[] verts = new float[(MESH + 1) * (MESH + 1) * 2];
    private final float[] orig = new float[verts.length];
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private Bitmap bitmap;
    private int mode;
    private boolean compare;
    private float lastX, lastY;

    public WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWarpBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        int k = 0;
        for (int y = 0; y <= MESH; y++) {
            for (int x = 0; x <= MESH; x++) {
                orig[k++] = bitmap.getWidth() * x / (float) MESH;
                orig[k++] = bitmap.getHeight() * y / (float) MESH;
            }
        }
        System.arraycopy(orig, 0, verts, 0, verts.length);
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Compare: while true the original bitmap is drawn without the warp. */
    public void setCompare(boolean compare) {
        this.compare = compare;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        // For example, a 1000x800 bitmap in a 500x500 view gets scale min(0.5, 0.625) = 0.5,
        // leaving 50 pixels above and below.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.concat(matrix);
        if (compare) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] p = {event.getX(), event.getY()};
        // Uses the matrix from the last onDraw. Before any draw it is still the identity.
        matrix.invert(inverse);
        inverse.mapPoints(p);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // For a 1000x800 bitmap the radius is 1000/12 ≈ 83 in mode 2 and 1000/5 = 200
            // otherwise.
            float radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) / (mode == 2 ? 12f : 5f);
            for (int i = 0; i < verts.length; i += 2) {
                float dx = verts[i] - lastX, dy = verts[i + 1] - lastY;
                // The weight falls from 1 at the previous finger point to 0 at the radius. A point
                // 100 away with radius 200 gets 1 - 10000/40000 = 0.75.
                float w = 1 - (dx * dx + dy * dy) / (radius * radius);
                if (w <= 0) continue;
                if (mode == 3) {
                    verts[i] += (orig[i] - verts[i]) * w;
                    verts[i + 1] += (orig[i + 1] - verts[i + 1]) * w;
                } else {
                    // The squared weight softens the drag: at 0.75, a 10-pixel move shifts the
                    // point about 5.6.
                    verts[i] += (p[0] - lastX) * w * w;
                    verts[i + 1] += (p[1] - lastY) * w * w;
                }
            }
            invalidate();
        }
        // These are stored on every event, including the down, so each move is measured from the
        // previous event and the first move starts where the finger landed.
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
