/*
 * Checks the Cleanser tool on a made-up skin-coloured photo with one dark dot. A tap on the dot
 * must hide it, and undo must bring the dot back. A tap near the right edge must not throw later
 * taps off, and a cancelled compare press must not drop the patch from what Done saves. Each test
 * builds a fresh editor through openOnDot, taps at fractions of the image mapped to view pixels,
 * and judges the result by red alone, since the skin's red is 225 and the dot's is 60.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;
import com.telrano.manlymakeover.view.ImageViewSpotSingleTap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlemishFragmentTest {

    /**
     * Set by openOnDot; every test calls it first, because tap and doneAndRedAt read both fields.
     */
    private EditorActivity editor;
    private ImageViewSpotSingleTap view;

    /** Opens Cleanser on skin with a dark dot at (1/2, 5/8) of the photo. */
    private void openOnDot() throws Exception {
        // 600x800 photo: the dot of radius 20 centred at (300, 500) sits at fractions 300/600 =
        // 0.5 and 500/800 = 0.625, which the tests tap.
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(225, 170, 140));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 30, 20));
        new Canvas(photo).drawCircle(300, 500, 20, paint);
        editor = TestApp.editor(TestApp.save(photo, "dot.png"));
        TestApp.open(editor, R.id.text_cleanser);
        view = editor.findViewById(R.id.blemish_removal_view);
    }

    /** Taps the view at a point given as fractions of the image. */
    private float[] tap(float fx, float fy) {
        // Fractions are scaled by the drawable's intrinsic size to image pixels, and the image
        // matrix then maps them to view pixels, so the tap lands on the same photo spot however
        // the image is fitted.
        float[] p = {fx * view.getDrawable().getIntrinsicWidth(), fy * view.getDrawable().getIntrinsicHeight()};
        view.getImageViewMatrix().mapPoints(p);
        // Start and end are the same point, so the drag carries no movement.
        TestApp.drag(view, p[0], p[1], p[0], p[1]);
        return p;
    }

    /** Done, then the red of the saved ACNE png (the editor shows it) at p. */
    private int doneAndRedAt(float[] p) throws Exception {
        return Color.red(TestApp.done(editor, AppUtils.ACNE).getPixel((int) p[0], (int) p[1]));
    }

    @Test
    public void tapCoversTheDotAndUndoTakesThePatchAway() throws Exception {
        openOnDot();
        float[] dot = tap(0.5f, 0.625f);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Above 190 means the view shows skin-like red (225) at the dot, not the dot's 60.
        assertTrue("patch covers the dot", Color.red(shown.getPixel((int) dot[0], (int) dot[1])) > 190);
        editor.findViewById(R.id.undo_blemish).performClick();
        // Below 130 means the saved photo still has the dot's dark red once the patch is undone.
        assertTrue("undone patch left the dot dark", doneAndRedAt(dot) < 130);
    }

    @Test
    public void aDroppedTapAtTheRightEdgeKeepsTheListsInStep() throws Exception {
        openOnDot();
        // Fraction 0.99 puts this tap at the right edge; the following tap on the dot must still
        // get its patch.
        tap(0.99f, 0.625f);
        float[] dot = tap(0.5f, 0.625f);
        assertTrue("patch drawn at the dot", doneAndRedAt(dot) > 190);
    }

    @Test
    public void aCancelledCompareKeepsThePatchInTheSavedPhoto() throws Exception {
        openOnDot();
        float[] dot = tap(0.5f, 0.625f);
        View compare = editor.findViewById(R.id.compare_blemish);
        // DOWN then CANCEL, with no UP, on the compare button.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertTrue("patch saved", doneAndRedAt(dot) > 190);
    }
}
