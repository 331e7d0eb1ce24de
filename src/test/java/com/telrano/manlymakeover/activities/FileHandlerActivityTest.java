/*
 * Checks getScaledBitamp on a MainActivity built by Robolectric, fed JPEGs made on the fly. The
 * photo's halves make orientation readable from colour: red is on the left before turning and on
 * top after an EXIF 6 turn. The colour checks allow wide margins because JPEG blurs the edge
 * between halves.
 */
package com.telrano.manlymakeover.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** getScaledBitamp, as the editor and every tool load a photo (FileFragment's scaling). */
@RunWith(RobolectricTestRunner.class)
public class FileHandlerActivityTest {

    /** A w x h photo, red on its left half and blue on its right, written as JPEG. */
    private static File jpeg(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x from 0 to w / 2, leaving the right half blue from eraseColor.
        new Canvas(bitmap).drawRect(0, 0, w / 2f, h, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 is lossy, so pixels near the middle edge are mixed and the colour tests
            // sample far from it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static boolean reddish(int c) {
        // A pixel counts as red with red above 200 and blue below 60; bluish is the same test with
        // the channels swapped.
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    private static boolean bluish(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    @Test
    public void scaledToHalfTheWidthOnTheLongestSideKeepingRatio() throws Exception {
        // The method is reached through a MainActivity, since a MainActivity can be assigned to
        // FileHandlerActivity here.
        FileHandlerActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Longest side = width / 2 (the divide factor); the other side keeps the ratio, truncated.
        Bitmap landscape = activity.getScaledBitamp(jpeg("land.jpg", 600, 400).getPath(), 400);
        // The longest side is 600, so it becomes 400 / 2 = 200; the height is 400 * 200 / 600 =
        // 133.33, truncated to 133.
        assertEquals(200, landscape.getWidth());
        assertEquals(133, landscape.getHeight());
        // Row 66 is the middle; x 20 lies in the red half and x 180 in the blue.
        assertTrue(reddish(landscape.getPixel(20, 66)) && bluish(landscape.getPixel(180, 66)));

        // Portrait mirrors the landscape case: height 600 becomes 200 and width 400 * 200 / 600
        // truncates to 133.
        Bitmap portrait = activity.getScaledBitamp(jpeg("port.jpg", 400, 600).getPath(), 400);
        assertEquals(133, portrait.getWidth());
        assertEquals(200, portrait.getHeight());
    }

    @Test
    public void exifOrientation6IsTurnedUpright() throws Exception {
        File file = jpeg("exif.jpg", 600, 400);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Orientation 6 is written into the file's EXIF in place before the photo is loaded.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        FileHandlerActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap upright = activity.getScaledBitamp(file.getPath(), 400);
        // Turned 90 degrees clockwise: portrait, the left (red) half on top.
        assertEquals(133, upright.getWidth());
        // The 200x133 landscape result becomes 133 wide and 200 tall; column 66 is sampled near
        // the top at row 20 and near the bottom at row 180.
        assertEquals(200, upright.getHeight());
        assertTrue(reddish(upright.getPixel(66, 20)) && bluish(upright.getPixel(66, 180)));
    }
}
