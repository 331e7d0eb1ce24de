/*
 * Exercises the photo editor under Robolectric through TestApp. Each test makes a photo, opens
 * EditorActivity on it the way the home screen does, then drives clicks and touches and checks
 * what the editor shows or starts. The tests cover switching the bottom category rows, sharing a
 * photo with a tattoo on it, a tool whose png path cannot be written, and the rotate round trip
 * through uCrop results. Every click is followed by TestApp.open, idle or waitFor, so that work
 * posted to the main looper and saves on other threads have finished before anything is asserted.
 */
package com.telrano.manlymakeover.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andromatics.sharekit.ShareActivity;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.fragments.LiveFiltersFragment;
import com.telrano.manlymakeover.util.AppUtils;
import com.xiaopo.flying.sticker.StickerView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void categoriesShowTheirRowAndFiltersOpensItsScreen() throws Exception {
        // The editor opens with the body row showing and a photo of real size in its image view.
        EditorActivity editor = TestApp.editor(TestApp.photo("cat.png"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_body_layout).getVisibility());
        assertTrue(TestApp.shown(editor).getWidth() > 0);

        // A category switch hides the row that was showing with INVISIBLE, not GONE, so a check
        // for GONE here would fail.
        TestApp.open(editor, R.id.img_edit_category_stickers);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_stickers_layout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.edit_bottom_body_layout).getVisibility());

        // Each switch hides only the previous row: adjust replaces stickers, and body was already
        // hidden.
        TestApp.open(editor, R.id.img_edit_category_adjust);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_adjust_layout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.edit_bottom_stickers_layout).getVisibility());

        // Filters is checked by its fragment, a LiveFiltersFragment in the fragment container, not
        // by a row.
        TestApp.open(editor, R.id.img_edit_category_filters);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) instanceof LiveFiltersFragment);
    }

    @Test
    public void shareSavesThePhotoWithItsTattooAndStartsShareActivity() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("share.png"));
        TestApp.open(editor, R.id.text_tattoo);
        // The grid holds one item per file in the tattoos asset folder; tapping the first row adds
        // that tattoo as the StickerView's current sticker.
        RecyclerView grid = editor.findViewById(R.id.stickers_recyclerView);
        assertEquals(editor.getAssets().list("tattoos").length, grid.getAdapter().getItemCount());
        TestApp.tap(grid, 0);
        assertNotNull(((StickerView) editor.findViewById(R.id.sticker_view)).getCurrentSticker());

        editor.findViewById(R.id.btn_share).performClick();
        // The share may finish after the click returns, so the started activity is polled; the
        // one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), started[0].getComponent().getClassName());
        // resolveActivity shows ShareActivity is declared in the manifest, so a real start would
        // find it.
        assertNotNull(editor.getPackageManager().resolveActivity(started[0], 0));
        // The content uri's last segment is the file's name in Pictures/APP_NAME, and that file is
        // decoded straight from disk.
        Uri uri = started[0].getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.telrano.manlymakeover.crop.provider", uri.getAuthority());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.APP_NAME);
        Bitmap png = BitmapFactory.decodeFile(new File(folder, uri.getLastPathSegment()).getPath());
        // All three colours must appear, each in more than 200 pixels within 8 per channel: the
        // tattoo's, the grey background and the red disc, so the tattoo was drawn over the photo
        // rather than replacing it.
        assertTrue(TestApp.count(png, TestApp.assetColour("tattoos/" + editor.getAssets().list("tattoos")[0])) > 200);
        assertTrue(TestApp.count(png, Color.rgb(220, 220, 220)) > 200);
        assertTrue(TestApp.count(png, Color.rgb(150, 20, 20)) > 200);
    }

    @Test
    public void toolWhoseOutputCannotBeWrittenClosesAndKeepsThePhoto() throws Exception {
        // The bitmap shown before the tool opens is kept to compare once the tool gives up.
        EditorActivity editor = TestApp.editor(TestApp.photo("unwritable.png"));
        Bitmap before = TestApp.shown(editor);
        TestApp.open(editor, R.id.text_cleanser);
        // A folder holding a file stands where the tool writes its png, so the file cannot be opened.
        File blocker = new File(AppUtils.TEMP_PATH + AppUtils.ACNE + ".png", "x");
        // mkdirs makes a directory at the exact path of the png, TEMP_PATH + ACNE + ".png", and
        // the file x goes inside it.
        blocker.getParentFile().mkdirs();
        try {
            // createNewFile returns false when x is left over from an earlier run, so exists
            // covers that case.
            assertTrue(blocker.createNewFile() || blocker.exists());
            editor.findViewById(R.id.img_save_done).performClick();
            // A failed save must still remove the fragment; then the container is GONE and the
            // editor shows the same pixels as before.
            TestApp.waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
            assertEquals(View.GONE, editor.findViewById(R.id.edit_fragment_layout).getVisibility());
            assertTrue(TestApp.shown(editor).sameAs(before));
        } finally {
            // TEMP_PATH outlives the test: later Cleanser tests write there.
            blocker.delete();
            // The directory can only be deleted once x inside it is gone, hence this order.
            blocker.getParentFile().delete();
        }
    }

    @Test
    public void rotateOpensUCropOnTheWorkingFileAndShowsItsResultOrError() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("rotate.png"));
        TestApp.open(editor, R.id.img_edit_category_adjust);
        TestApp.open(editor, R.id.text_rotate);
        // Rotate starts UCropActivity for a result with REQUEST_CROP; its input uri's file decodes
        // to the pixels the editor shows, so uCrop gets the working file.
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertTrue(BitmapFactory.decodeFile(input.getPath()).sameAs(TestApp.shown(editor)));
        // Starting UCropActivity with that intent checks that uCrop accepts what the editor built.
        Robolectric.buildActivity(UCropActivity.class, crop.intent).setup();

        // A 60x80 blue bitmap plays uCrop's output; RESULT_OK with its uri in EXTRA_OUTPUT_URI
        // makes the editor load and show exactly those pixels.
        Bitmap rotated = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        rotated.eraseColor(Color.BLUE);
        Uri output = Uri.fromFile(TestApp.save(rotated, "rotated.png"));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertTrue(TestApp.shown(editor).sameAs(rotated));

        // RESULT_ERROR with a Throwable in EXTRA_ERROR ends in a toast of the Throwable's message.
        shadowOf(editor).receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("cannot rotate")));
        assertEquals("cannot rotate", ShadowToast.getTextOfLatestToast());
    }
}
