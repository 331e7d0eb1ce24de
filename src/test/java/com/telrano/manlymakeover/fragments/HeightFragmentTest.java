/*
 * Checks the Height tool, which stretches a horizontal band of the photo by the seek bar's value
 * in pixels. The photo is eight 100-row stripes of different hues, so each row can be told apart.
 * Tests compare whole pixel rows of the saved HEIGHT png with rows of source, the compare image
 * copied when the screen opens. They also check that repeated drags add up, that Done leaves
 * drawable image views, and that a cancelled compare press shows the edit again.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeightFragmentTest {

    private EditorActivity editor;
    /**
     * A copy of the compare image's bitmap taken when the screen opens, so later edits cannot
     * change it.
     */
    private Bitmap source;

    /** Opens Height on eight horizontal stripes of different colours; source is the image it stretches. */
    private void openOnStripes() throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < 8; i++) {
            // Hues 0, 45, ... 315 degrees at full saturation and value give eight distinct
            // colours, one for each 100-row stripe.
            paint.setColor(Color.HSVToColor(new float[]{i * 45, 1, 1}));
            new Canvas(photo).drawRect(0, i * 100, 600, i * 100 + 100, paint);
        }
        editor = TestApp.editor(TestApp.save(photo, "stripes.png"));
        TestApp.open(editor, R.id.text_scale);
        ImageView compare = editor.findViewById(R.id.height_increment_compare_img);
        source = ((BitmapDrawable) compare.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Drags the bar's thumb to value. */
    private void slide(int value) {
        SeekBar bar = editor.findViewById(R.id.height_adjust_seekbar);
        // Thumb x is the left padding plus the track width times value/max; for example, a
        // 1000-wide bar with 20 padding on each side and max 100 puts value 40 at 20 + 960 * 0.4 =
        // 404.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / (float) bar.getMax();
        TestApp.drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    private static int[] row(Bitmap bitmap, int y) {
        int[] pixels = new int[bitmap.getWidth()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, y, bitmap.getWidth(), 1);
        return pixels;
    }

    @Test
    public void barStretchesOnlyTheBandByItsValue() throws Exception {
        openOnStripes();
        slide(40);
        Bitmap saved = TestApp.done(editor, AppUtils.HEIGHT);
        int h = source.getHeight();
        assertEquals(source.getWidth(), saved.getWidth());
        // Value 40 adds exactly 40 rows.
        assertEquals(h + 40, saved.getHeight());
        // The band starts at a third of the height and ends at a half.
        assertArrayEquals(row(source, h / 4), row(saved, h / 4));
        // Rows below the band move down by the 40 added rows.
        assertArrayEquals(row(source, h * 3 / 4), row(saved, h * 3 / 4 + 40));
        // The last source row becomes row h + 39, the last of the h + 40 rows.
        assertArrayEquals(row(source, h - 1), row(saved, h + 39));
    }

    @Test
    public void secondDragKeepsTheBottomRows() throws Exception {
        openOnStripes();
        // Releasing the bar unmoved, before and after a stretch, neither crashes nor stretches.
        slide(1);
        slide(40);
        slide(40);
        slide(50);
        Bitmap saved = TestApp.done(editor, AppUtils.HEIGHT);
        // 90 = 40 + 50: slide(1) and the repeated slide(40) add no rows, and the two real
        // stretches add up.
        assertEquals(source.getHeight() + 90, saved.getHeight());
        // The bottom row must survive both stretches.
        assertArrayEquals(row(source, source.getHeight() - 1), row(saved, saved.getHeight() - 1));
    }

    @Test
    public void doneLeavesNoRecycledImageOnScreen() throws Exception {
        openOnStripes();
        ImageView shown = editor.findViewById(R.id.height_increment_stretch_img);
        editor.findViewById(R.id.img_save_done).performClick();
        TestApp.waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        // The view shown before Done must still draw after it, since drawing a recycled bitmap
        // throws.
        shown.draw(new Canvas(Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888)));
        // A second round on a freshly opened screen repeats the check after a stretch.
        openOnStripes();
        slide(40);
        ImageView stretched = editor.findViewById(R.id.height_increment_stretch_img);
        TestApp.done(editor, AppUtils.HEIGHT);
        stretched.draw(new Canvas(Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aCancelledCompareShowsTheEditAgain() throws Exception {
        openOnStripes();
        View compare = editor.findViewById(R.id.compare_height);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // DOWN then CANCEL, with no UP, must still leave the stretched image visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.height_increment_stretch_img).getVisibility());
    }
}
