/*
 * Checks WarpView's modes by dragging on a white photo with a black bar. dragEdge hands the view a
 * fresh photo, sets a mode and drags 11 px right from the bar's edge. darkAt then renders the view
 * and samples one pixel. The test labels mode 2 refine, mode 0 reshape and mode 3 restore. It
 * expects refine to move pixels only under the finger, reshape to move them 10 px away as well,
 * and restore to bring the original back.
 */
package com.telrano.manlymakeover.wrap;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrano.manlymakeover.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarpViewTest {

    /**
     * Built without attributes and reused by every drag in the test.
     */
    private final WarpView view = new WarpView(RuntimeEnvironment.getApplication(), null);

    /** A 100x100 view on a white photo with a black bar over x 40..60; a drag from the bar's edge. */
    private void dragEdge(int mode) {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // A default Paint fills in opaque black, so the bar covers columns 40..59.
        new Canvas(photo).drawRect(40, 0, 60, 100, new Paint());
        view.setWarpBitmap(photo);
        // Without a parent, this gives the view its 100x100 bounds, matching the photo.
        view.layout(0, 0, 100, 100);
        view.setMode(mode);
        // Starts on column 59, the bar's last dark column, and ends at 70 on the same row.
        TestApp.drag(view, 59, 50, 70, 50);
    }

    /**
     * Renders the whole view into a new bitmap. The bar's red is 0 and the white's is 255, so red
     * below 128 means dark.
     */
    private boolean darkAt(int x, int y) {
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return Color.red(shown.getPixel(x, y)) < 128;
    }

    @Test
    public void reshapeMovesWideRefineNarrowRestoreBack() {
        dragEdge(2);
        // Column 64 lies between the drag's start and end, so a moved bar darkens it.
        assertTrue("refine moves under the finger", darkAt(64, 50));
        // (63, 60) is 10 px below the drag line.
        assertTrue("refine leaves pixels 10 px away", !darkAt(63, 60));

        dragEdge(0);
        assertTrue("reshape moves under the finger", darkAt(64, 50));
        assertTrue("reshape moves pixels 10 px away", darkAt(63, 60));

        // Mode 3 runs over the reshaped photo without a fresh one, so it must undo the earlier
        // drag.
        view.setMode(3);
        TestApp.drag(view, 59, 50, 70, 50);
        assertTrue("restore brings the white back", !darkAt(64, 50));
    }
}
