/*
 * Opens the adjust tool from the editor's adjust category and checks each tool's bar range and
 * thumb, which tool's text takes the active colour, Done handing a png to the editor, and the
 * clear, failed-save and no-source exits. held reads the private mFilter by reflection, to compare
 * the strength a tool opens with against the one the bar sets.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdjustFragmentTest {

    @Test
    public void toolsSetTheBarAndDoneHandsThePhotoToTheEditor() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("adjust.png"));
        Bitmap before = TestApp.shown(editor);
        TestApp.open(editor, R.id.img_edit_category_adjust);
        TestApp.open(editor, R.id.text_adjust);
        // The tool is the fragment in edit_fragment_layout, cast so its colour fields can be read.
        AdjustFragment adjust = (AdjustFragment) editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
        SeekBar bar = adjust.getView().findViewById(R.id.adjust_seekbar);

        // Brightness opens active on a 0..50 bar; contrast 0..75, saturation 0..100, vignette
        // 0..50, each with the thumb in the middle.
        assertBar(bar, 50, 25);
        assertActive(adjust, R.id.text_brightness);
        // Each row pairs a tool's text id with its bar max; the thumb is expected at max / 2 in
        // integer division, so contrast's 75 gives 37.
        int[][] tools = {{R.id.text_contrast, 75}, {R.id.text_saturation, 100}, {R.id.text_vignette, 50}};
        for (int[] tool : tools) {
            adjust.getView().findViewById(tool[0]).performClick();
            assertBar(bar, tool[1], tool[1] / 2);
            assertActive(adjust, tool[0]);
        }

        // Done removes the fragment before the png under the ADJUST name is read back.
        adjust.getView().findViewById(R.id.img_save_done).performClick();
        TestApp.waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        Bitmap saved = TestApp.saved(AppUtils.ADJUST);
        // The GPU stand-in passes the image through: the photo comes back as it went in.
        assertTrue(saved.sameAs(before));
        // The editor shows a new bitmap object decoded from the png, though its pixels equal the
        // original ones.
        assertNotSame(before, TestApp.shown(editor));
        assertTrue(TestApp.shown(editor).sameAs(saved));
    }

    @Test
    public void theClearBesideTheBarClosesAdjustAsACancel() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("adjust_clear.png"));
        TestApp.open(editor, R.id.img_edit_category_adjust);
        TestApp.open(editor, R.id.text_adjust);
        // The clear button removes the fragment and hides its container, the same end as a cancel.
        fragment(editor).getView().findViewById(R.id.img_clear).performClick();
        TestApp.idle();
        assertNull(fragment(editor));
        assertEquals(View.GONE, editor.findViewById(R.id.edit_fragment_layout).getVisibility());
    }

    @Test
    public void aToolOpensAtTheStrengthItsThumbShows() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("adjust_thumb.png"));
        TestApp.open(editor, R.id.img_edit_category_adjust);
        TestApp.open(editor, R.id.text_adjust);
        AdjustFragment adjust = (AdjustFragment) fragment(editor);
        SeekBar bar = adjust.getView().findViewById(R.id.adjust_seekbar);
        // Saturation, sharpen and contrast are each opened, and held reads the strength right
        // after opening.
        for (int id : new int[]{R.id.text_saturation, R.id.text_sharpen, R.id.text_contrast}) {
            adjust.getView().findViewById(id).performClick();
            float opened = held(adjust);
            // Moving the thumb off and back gives the strength the bar itself sets there.
            int thumb = bar.getProgress();
            // One step away and back makes the bar's listener set the strength for that thumb,
            // which must equal the opening value within 0.0001.
            bar.setProgress(thumb + 1);
            bar.setProgress(thumb);
            assertEquals(held(adjust), opened, 0.0001f);
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenClosesAdjustWithoutTheSpinner() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("adjust_fail.png"));
        // A directory where the adjust png goes: the file cannot be written.
        File blocked = new File(AppUtils.TEMP_PATH + AppUtils.ADJUST + ".png");
        // An old png file is deleted first, because mkdirs cannot create a directory where a file
        // stands.
        blocked.delete();
        File inside = new File(blocked, "x");
        assertTrue(blocked.mkdirs() && inside.createNewFile());
        try {
            TestApp.open(editor, R.id.img_edit_category_adjust);
            TestApp.open(editor, R.id.text_adjust);
            // img_done applies the tool and shows a spinner dialog, taken as the latest dialog
            // right after the click.
            fragment(editor).getView().findViewById(R.id.img_done).performClick();
            Dialog spinner = ShadowDialog.getLatestDialog();
            TestApp.waitFor(() -> !spinner.isShowing());
            // If adjust is still open after the failed save, its Done closes it; either way the
            // spinner must be hidden and the container GONE.
            if (fragment(editor) != null) {
                fragment(editor).getView().findViewById(R.id.img_save_done).performClick();
                TestApp.waitFor(() -> fragment(editor) == null);
            }
            assertFalse(spinner.isShowing());
            assertEquals(View.GONE, editor.findViewById(R.id.edit_fragment_layout).getVisibility());
        } finally {
            inside.delete();
            // x is deleted first, since a directory must be empty to be deleted.
            blocked.delete();
        }
    }

    @Test
    public void withoutASourceAdjustClosesAsACancel() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("adjust_none.png"));
        // Created with only the listener and no source photo, the fragment removes itself as soon
        // as the commit runs.
        AdjustFragment adjust = new AdjustFragment();
        adjust.setOnEfectClickListner(editor);
        editor.getSupportFragmentManager().beginTransaction().replace(R.id.edit_fragment_layout, adjust).commit();
        TestApp.idle();
        assertNull(fragment(editor));
    }

    private static Fragment fragment(EditorActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
    }

    /** The one value the current filter of the stand-in holds. */
    private static float held(AdjustFragment adjust) throws Exception {
        // mFilter is private, so it is read with ReflectionHelpers, and the filter's first
        // declared field is made accessible and read as a float.
        Object filter = ReflectionHelpers.getField(adjust, "mFilter");
        Field value = filter.getClass().getDeclaredFields()[0];
        value.setAccessible(true);
        return value.getFloat(filter);
    }

    private static void assertBar(SeekBar bar, int max, int progress) {
        assertEquals(max, bar.getMax());
        assertEquals(progress, bar.getProgress());
    }

    private static void assertActive(AdjustFragment adjust, int id) {
        TextView tool = adjust.getView().findViewById(id);
        // The clicked tool takes activeColor; hue is never clicked, so its textDeactiveColor shows
        // the other tools are set back.
        assertEquals(adjust.activeColor, tool.getCurrentTextColor());
        TextView hue = adjust.getView().findViewById(R.id.text_hue);
        assertEquals(adjust.textDeactiveColor, hue.getCurrentTextColor());
    }
}
