/*
 * Checks the Focus blur tool on TestApp's striped photo by drawing the on-screen square to a
 * bitmap and measuring red contrast along rows: sharp stripes give about 255, blurred ones under
 * 60. The first test checks the round focus, then the linear band, then that Done's saved BLUR png
 * equals the linear drawing and is what the editor shows. The other tests check that the photo
 * view still draws after Done and that a photo which cannot be loaded closes the screen with no
 * dialog left showing.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BlurFragmentTest {

    @Test
    public void focusStaysSharpOutsideIsBlurredLinearMakesABandAndDoneSavesTheLook() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.stripes("focus.png"));
        TestApp.open(editor, R.id.text_focus);
        View screen = editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout).getView();
        View square = screen.findViewById(R.id.blur_layout_photo);
        ViewGroup overlay = screen.findViewById(R.id.layout_blur);
        // Drawing starts only once the overlay has a child view.
        TestApp.waitFor(() -> overlay.getChildCount() > 0);

        // The portrait photo fills the square's height, from s/8 to 7s/8 across; the focus is
        // centred, its radius (or the band's half height) a quarter of the side.
        int s = square.getWidth();
        Bitmap round = draw(square);
        // Row s/2, 30 pixels each side of centre, lies inside the focus circle of radius s/4, so
        // the stripes there must stay sharp.
        assertTrue(contrast(round, s / 2 - 30, s / 2 + 30, s / 2) > 200);
        // Row s/16 is above the circle, whose top is at s/2 - s/4 = s/4, so the centre span on
        // that row must be blurred.
        assertTrue(contrast(round, s * 3 / 8, s * 5 / 8, s / 16) < 60);
        // The strip from s/8 to s/4 on the centre row is left of the circle, whose left side is at
        // s/4, so it is blurred; the 2-pixel margins keep clear of the photo's and the circle's
        // borders.
        assertTrue(contrast(round, s / 8 + 2, s / 4 - 2, s / 2) < 60);

        screen.findViewById(R.id.text_blur_linear).performClick();
        Bitmap linear = draw(square);
        // The linear band spans the full width from s/4 to 3s/4, so the same strip that was
        // blurred under the circle is now sharp.
        assertTrue(contrast(linear, s / 8 + 2, s / 4 - 2, s / 2) > 200);
        assertTrue(contrast(linear, s * 3 / 8, s * 5 / 8, s / 16) < 60);

        screen.findViewById(R.id.img_save_done).performClick();
        TestApp.waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        Bitmap saved = TestApp.saved(AppUtils.BLUR);
        // sameAs compares size, config and every pixel, so the saved png must match the linear
        // drawing exactly.
        assertTrue(saved.sameAs(linear));
        assertTrue(TestApp.shown(editor).sameAs(saved));
    }

    @Test
    public void doneLeavesNoRecycledPhotoOnScreen() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.stripes("done.png"));
        TestApp.open(editor, R.id.text_focus);
        View photo = editor.findViewById(R.id.blur_photo);
        ViewGroup overlay = editor.findViewById(R.id.layout_blur);
        TestApp.waitFor(() -> overlay.getChildCount() > 0);
        TestApp.done(editor, AppUtils.BLUR);
        // No assertion: the test passes if drawing completes, as drawing a recycled bitmap throws.
        draw(photo);
    }

    @Test
    public void aPhotoThatCannotBeLoadedLeavesNoSpinnerShowing() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.stripes("gone.png"));
        // Deleting every file in the temp folder after the editor opens leaves the tool nothing to
        // load.
        for (File file : new File(AppUtils.TEMP_PATH).listFiles()) file.delete();
        TestApp.open(editor, R.id.text_focus);
        TestApp.waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        // Every dialog shown during the test must be closed, not only the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Brightest minus darkest red value on row y from x0 to x1: about 255 on sharp stripes. */
    private static int contrast(Bitmap bitmap, int x0, int x1, int y) {
        // min starts high and max low, so the first pixel sets both; x1 is inclusive.
        int min = 255, max = 0;
        for (int x = x0; x <= x1; x++) {
            int red = Color.red(bitmap.getPixel(x, y));
            min = Math.min(min, red);
            max = Math.max(max, red);
        }
        return max - min;
    }
}
