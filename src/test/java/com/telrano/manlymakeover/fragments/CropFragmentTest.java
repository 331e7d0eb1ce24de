/*
 * Checks the Crop tool through the fragment in the editor's edit slot. Square and 16:9 crops must
 * be cut from the shown photo, saved as the CROP png and then shown. A source missing from disk
 * closes the screen with a toast. A crop that finishes while the editor is paused leaves no
 * progress dialog after resume, and a crop fragment added with no source removes itself. The crop
 * helper runs the sequence open, pick ratio, Done, and reads the saved file only after the
 * fragment has left.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    @Test
    public void squareThenWideCropsAreCutFromThePhotoAndShown() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("crop.png"));
        Bitmap before = TestApp.shown(editor);

        Bitmap square = crop(editor, R.id.text_crop_1_1);
        assertEquals(before.getWidth(), square.getWidth());
        assertEquals(square.getWidth(), square.getHeight());
        // The largest centred square of the portrait photo.
        int top = Math.round((before.getHeight() - square.getHeight()) / 2f);
        // Cutting the same rectangle out of the earlier shown photo gives the expected square, so
        // the crop must match pixel for pixel.
        assertTrue(square.sameAs(Bitmap.createBitmap(before, 0, top, square.getWidth(), square.getHeight())));
        assertTrue(TestApp.shown(editor).sameAs(square));
        // No progress dialog fragment may remain once the crop screen has closed.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));

        Bitmap wide = crop(editor, R.id.text_crop_16_9);
        // 16:9 is about 1.78; the 0.05 tolerance allows for rounding to whole pixels.
        assertEquals(16 / 9f, wide.getWidth() / (float) wide.getHeight(), 0.05f);
        assertTrue(TestApp.shown(editor).sameAs(wide));
    }

    @Test
    public void aPhotoThatCannotBeLoadedClosesCropWithAToast() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("crop.png"));
        // A tool's result that is gone by the time Crop loads it.
        File result = TestApp.photo("result.png");
        // The path is handed to the editor first and deleted after, so Crop opens on a file that
        // no longer exists.
        editor.onEffectApplied(result.getPath());
        assertTrue(result.delete());
        TestApp.open(editor, R.id.text_crop);
        // Crop must remove itself, show exactly this toast text and hide the edit slot.
        assertNull(fragment(editor));
        assertEquals("unable to load crop", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.edit_fragment_layout).getVisibility());
    }

    @Test
    public void aCropThatEndsWhileTheEditorIsPausedLeavesNoSpinner() throws Exception {
        // This test builds the activity itself instead of using TestApp.editor, so it keeps the
        // controller for pausing and resuming, and it grants these permissions first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("imagePath", TestApp.photo("crop_pause.png").getAbsolutePath());
        // setup() runs create, start and resume, so the editor is running before Crop opens.
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity editor = controller.get();
        TestApp.idle();
        TestApp.open(editor, R.id.text_crop);
        fragment(editor).getView().findViewById(R.id.img_save_done).performClick();
        // The editor pauses (the user switches apps) while the crop runs, then resumes.
        controller.pause();
        // Still paused, waits for the crop to finish and its fragment to leave, so the result
        // arrives while the activity is not resumed.
        TestApp.waitFor(() -> fragment(editor) == null);
        controller.resume();
        TestApp.idle();
        // After resume, no progress dialog may be left and the shown photo must be the saved crop.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
        assertTrue(TestApp.shown(editor).sameAs(TestApp.saved(AppUtils.CROP)));
    }

    @Test
    public void withoutASourceCropClosesAsACancel() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("crop_none.png"));
        // Only the listener is set, so the fragment is added with no source photo.
        CropFragment crop = new CropFragment();
        crop.setOnEfectClickListner(editor);
        editor.getSupportFragmentManager().beginTransaction().replace(R.id.edit_fragment_layout, crop).commit();
        TestApp.idle();
        // Running pending main-thread work is enough for the fragment to leave the slot.
        assertNull(fragment(editor));
    }

    /** Opens Crop, picks the ratio, taps Done and returns the CROP png once the screen has closed. */
    private static Bitmap crop(EditorActivity editor, int ratioId) throws Exception {
        TestApp.open(editor, R.id.text_crop);
        View screen = fragment(editor).getView();
        screen.findViewById(ratioId).performClick();
        screen.findViewById(R.id.img_save_done).performClick();
        // The CROP png is read only after the fragment has left the slot.
        TestApp.waitFor(() -> fragment(editor) == null);
        return TestApp.saved(AppUtils.CROP);
    }

    /**
     * The fragment now in the edit slot, or null once the tool has closed.
     */
    private static Fragment fragment(EditorActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
    }
}
