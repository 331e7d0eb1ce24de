package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustFragmentTest {

    @Test
    public void toolsSetTheBarAndDoneHandsThePhotoToTheEditor() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("adjust.png"));
        Bitmap before = TestApp.shown(editor);
        TestApp.open(editor, R.id.img_edit_category_adjust);
        TestApp.open(editor, R.id.text_adjust);
        AdjustFragment adjust = (AdjustFragment) editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
        SeekBar bar = adjust.getView().findViewById(R.id.adjust_seekbar);

        // Brightness opens active on a 0..50 bar; contrast 0..75, saturation 0..100, vignette
        // 0..50, each with the thumb in the middle.
        assertBar(bar, 50, 25);
        assertActive(adjust, R.id.text_brightness);
        int[][] tools = {{R.id.text_contrast, 75}, {R.id.text_saturation, 100}, {R.id.text_vignette, 50}};
        for (int[] tool : tools) {
            adjust.getView().findViewById(tool[0]).performClick();
            assertBar(bar, tool[1], tool[1] / 2);
            assertActive(adjust, tool[0]);
        }

        adjust.getView().findViewById(R.id.img_save_done).performClick();
        TestApp.waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        Bitmap saved = TestApp.saved(AppUtils.ADJUST);
        // The GPU stand-in passes the image through: the photo comes back as it went in.
        assertTrue(saved.sameAs(before));
        assertNotSame(before, TestApp.shown(editor));
        assertTrue(TestApp.shown(editor).sameAs(saved));
    }

    private static void assertBar(SeekBar bar, int max, int progress) {
        assertEquals(max, bar.getMax());
        assertEquals(progress, bar.getProgress());
    }

    private static void assertActive(AdjustFragment adjust, int id) {
        TextView tool = adjust.getView().findViewById(id);
        assertEquals(adjust.activeColor, tool.getCurrentTextColor());
        TextView hue = adjust.getView().findViewById(R.id.text_hue);
        assertEquals(adjust.textDeactiveColor, hue.getCurrentTextColor());
    }
}
