/*
 * Checks the Slim tool's reshape mode on a white photo with a black vertical bar from x 240 to
 * 360. It finds the bar's right edge in the drawn warp view and drags from just inside that edge
 * 27 pixels to the right. The saved SLIM png must then be dark where it was white, both on the
 * drag row and 35 pixels below it.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlimFragmentTest {

    @Test
    public void reshapeDragMovesTheBarEdgeInTheSavedImage() throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // new Paint() draws black by default.
        new Canvas(photo).drawRect(240, 0, 360, 800, new Paint());
        EditorActivity editor = TestApp.editor(TestApp.save(photo, "bar.png"));
        TestApp.open(editor, R.id.text_slim);
        // The screen hands the photo to the warp view one second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.text_slim_reshape).performClick();

        View warp = editor.findViewById(R.id.signature_canvas);
        Bitmap before = Bitmap.createBitmap(warp.getWidth(), warp.getHeight(), Bitmap.Config.ARGB_8888);
        warp.draw(new Canvas(before));
        int y = warp.getHeight() / 2;
        int edge = warp.getWidth() / 2;
        while (Color.red(before.getPixel(edge + 1, y)) < 128) edge++;
        // Ten pixels past the edge must still be white before the drag.
        assertTrue(Color.red(before.getPixel(edge + 10, y)) > 200);

        // Drags along the row from 2 pixels inside the edge to 25 pixels past it.
        TestApp.drag(warp, edge - 2, y, edge + 25, y);
        Bitmap saved = TestApp.done(editor, AppUtils.SLIM);
        assertTrue("edge pulled right", Color.red(saved.getPixel(edge + 10, y)) < 100);
        assertTrue("over reshape's wide radius", Color.red(saved.getPixel(edge + 5, y + 35)) < 100);
    }
}
