/*
 * Checks the Smooth tool on TestApp's striped photo. Auto must soften the sharpest edge of the
 * centre row by more than a quarter while keeping the left edge's red within 2, and Done must save
 * exactly what the compare view showed. Manual must soften only along a drag across the middle,
 * leaving rows near the top and bottom untouched. A working copy deleted from disk must close the
 * screen with no spinner showing. Helpers open the screen and wait for Auto to show the active
 * colour, read the compare view with and without the compare button held, and measure edges with
 * step.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmoothFragmentTest {

    @Test
    public void autoShowsAndSavesTheWholePhotoSmoothed() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.stripes("auto.png"));
        View screen = open(editor);
        screen.findViewById(R.id.text_smooth_auto).performClick();
        // What Auto shows: softer edges than the original, flat areas (the left edge) kept.
        Bitmap shown = compared(screen);
        Bitmap original = original(screen);

        int y = original.getHeight() / 2;
        // For example, a row whose sharpest step is 255 must drop below 191, that is 255 * 3 / 4
        // in integer arithmetic.
        assertTrue(step(shown, y) < step(original, y) * 3 / 4);
        // A delta of 2 allows for rounding at the flat left edge.
        assertEquals(Color.red(original.getPixel(0, y)), Color.red(shown.getPixel(0, y)), 2);

        Bitmap saved = done(editor, screen);
        // Done must write exactly the image Auto previewed.
        assertTrue(saved.sameAs(shown));
        assertTrue(TestApp.shown(editor).sameAs(saved));
        // The screen's images still draw after the save: none shows a freed bitmap.
        for (int id : new int[]{R.id.smooth_imageview_compare, R.id.smooth_imageview_foreground, R.id.smooth_imageview_background}) {
            View view = screen.findViewById(id);
            view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void manualSmoothsOnlyAlongTheDrag() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.stripes("manual.png"));
        View screen = open(editor);
        screen.findViewById(R.id.text_smooth_manual).performClick();
        Bitmap original = original(screen);

        // A drag across the middle of the photo.
        View photo = screen.findViewById(R.id.smooth_imageview_foreground);
        float y = photo.getHeight() / 2f;
        // DOWN, then a MOVE every 10 pixels across the full width at half height, each with an
        // event time equal to its x, then UP at 1000 ms.
        for (int x = 0; x <= photo.getWidth(); x += 10) {
            int action = x == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            photo.dispatchTouchEvent(MotionEvent.obtain(0, x, action, x, y, 0));
        }
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, photo.getWidth(), y, 0));

        Bitmap saved = done(editor, screen);
        int h = original.getHeight();
        // The drag row's sharpest edge must be softer by more than a quarter.
        assertTrue(step(saved, h / 2) < step(original, h / 2) * 3 / 4);
        // Rows 5 and h - 5 lie far from the drag, so they must match the original pixel for pixel.
        for (int row : new int[]{5, h - 5}) {
            assertTrue(Bitmap.createBitmap(saved, 0, row, saved.getWidth(), 1)
                    .sameAs(Bitmap.createBitmap(original, 0, row, original.getWidth(), 1)));
        }
        assertTrue(TestApp.shown(editor).sameAs(saved));
    }

    @Test
    public void aWorkingCopyGoneFromDiskClosesWithoutAStuckSpinner() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("gone.png"));
        // The editor works on its copy in the app's temp folder; that copy is gone.
        for (java.io.File copy : new java.io.File(AppUtils.TEMP_PATH).listFiles((d, n) -> n.matches("\\d+\\.png"))) {
            assertTrue(copy.delete());
        }
        TestApp.open(editor, R.id.text_smooth);
        TestApp.waitFor(() -> fragment(editor) == null);
        // The editor's tools are back and no "Please wait" spinner is left over them.
        assertEquals(View.GONE, editor.findViewById(R.id.edit_fragment_layout).getVisibility());
        // Passes if no dialog was ever shown or the latest one is closed.
        android.app.Dialog hud = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(hud == null || !hud.isShowing());
    }

    /** Opens Smooth and waits for the smoothing to be ready (Auto turns active). */
    private static View open(EditorActivity editor) throws Exception {
        TestApp.open(editor, R.id.text_smooth);
        FileFragment smooth = fragment(editor);
        TextView auto = smooth.getView().findViewById(R.id.text_smooth_auto);
        // The test treats Auto's text colour matching the fragment's activeColor as the sign that
        // smoothing is ready.
        TestApp.waitFor(() -> auto.getCurrentTextColor() == smooth.activeColor);
        return smooth.getView();
    }

    /** The unsmoothed photo, which the compare button shows while held. */
    private static Bitmap original(View screen) {
        View compare = screen.findViewById(R.id.compare_smooth);
        // The compare view is read between DOWN and UP, while the button is held, and UP releases
        // the button before the test goes on.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Bitmap original = compared(screen);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        return original;
    }

    private static Bitmap done(EditorActivity editor, View screen) throws Exception {
        screen.findViewById(R.id.img_save_done).performClick();
        TestApp.waitFor(() -> fragment(editor) == null);
        return TestApp.saved(AppUtils.SMOOTH);
    }

    private static FileFragment fragment(EditorActivity editor) {
        // The cast fails if another kind of fragment is in the slot; null passes through.
        return (FileFragment) editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
    }

    private static Bitmap compared(View screen) {
        ImageView view = screen.findViewById(R.id.smooth_imageview_compare);
        // A copy, so later changes to or recycling of the view's bitmap cannot affect the returned
        // image.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The largest jump in red between neighbours on row y: the sharpest edge of that row. */
    private static int step(Bitmap bitmap, int y) {
        // Starts at x = 1, so each pixel is compared with its left neighbour.
        int step = 0;
        for (int x = 1; x < bitmap.getWidth(); x++) {
            step = Math.max(step, Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x - 1, y))));
        }
        return step;
    }
}
