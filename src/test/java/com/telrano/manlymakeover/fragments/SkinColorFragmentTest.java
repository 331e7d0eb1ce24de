/*
 * Holds the painting checks shared by the skin and hair colour tools, and runs them on skin
 * colour. paintEraseAndSave checks the palette, paints a stroke across the middle of the front
 * image, erases it and saves. doneShowsNoRecycledBitmap taps Done and checks the tool's two image
 * views. Both expect the colour screen to be open already, and strokes are judged by the alpha of
 * the front bitmap, which a Draw click rebuilds.
 */
package com.telrano.manlymakeover.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinColorFragmentTest {

    /**
     * Reads the front view's current bitmap; the view must hold a BitmapDrawable.
     */
    private static Bitmap front(EditorActivity editor, int frontId) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(frontId)).getDrawable()).getBitmap();
    }

    /**
     * On an open colour screen: checks its palette, paints a stroke across the middle, erases it,
     * and returns the png that Done saves. A Draw click rebuilds the front image from the draw mask:
     * the photo is cut away where the mask holds paint.
     */
    static Bitmap paintEraseAndSave(EditorActivity editor, int paletteSize, int frontId, int drawId, int eraseId,
                                    String name) throws Exception {
        RecyclerView palette = editor.findViewById(R.id.recyclerview_color_list);
        assertEquals(paletteSize, palette.getAdapter().getItemCount());
        // At least one palette item must be laid out, not only counted by the adapter.
        assertTrue(palette.getChildCount() > 0);

        // Copied before painting, so the final check compares against the unpainted photo.
        Bitmap photo = front(editor, frontId).copy(Bitmap.Config.ARGB_8888, false);
        int w = photo.getWidth(), h = photo.getHeight();
        // Horizontal stroke from 30% to 70% of the width at half height, in image pixels; the next
        // line maps it into view pixels.
        float[] stroke = {w * 0.3f, h / 2f, w * 0.7f, h / 2f};
        ((ImageView) editor.findViewById(frontId)).getImageMatrix().mapPoints(stroke);

        TestApp.drag(editor.findViewById(frontId), stroke[0], stroke[1], stroke[2], stroke[3]);
        editor.findViewById(drawId).performClick();
        // Alpha is the top byte; under 100 at the centre means the photo was cut away under the
        // stroke.
        assertTrue("stroke in the mask", front(editor, frontId).getPixel(w / 2, h / 2) >>> 24 < 100);
        // Row h/5 is off the stroke, so it must keep full alpha 255.
        assertEquals("no paint off the stroke", 255, front(editor, frontId).getPixel(w / 2, h / 5) >>> 24);

        // Erase mode, the same drag, then Draw again to rebuild the front image from the cleared
        // mask.
        editor.findViewById(eraseId).performClick();
        TestApp.drag(editor.findViewById(frontId), stroke[0], stroke[1], stroke[2], stroke[3]);
        editor.findViewById(drawId).performClick();
        assertTrue("erase clears the mask", front(editor, frontId).getPixel(w / 2, h / 2) >>> 24 > 200);

        Bitmap saved = TestApp.done(editor, name);
        assertEquals(w, saved.getWidth());
        // After the erase, the saved centre pixel must equal the unpainted photo's, so the stroke
        // leaves no colour.
        assertEquals(photo.getPixel(w / 2, h / 2), saved.getPixel(w / 2, h / 2));
        return saved;
    }

    /** Done on an open colour screen: while and after it saves, its image views show no recycled bitmap. */
    static void doneShowsNoRecycledBitmap(EditorActivity editor, int backId, int frontId, String name) throws Exception {
        // Both views are looked up before Done, so the views checked are the ones the screen used.
        ImageView[] views = {editor.findViewById(backId), editor.findViewById(frontId)};
        TestApp.done(editor, name);
        for (ImageView view : views) {
            // A view with no drawable passes; otherwise its bitmap must not be recycled.
            assertTrue("recycled bitmap shown", view.getDrawable() == null
                    || !((BitmapDrawable) view.getDrawable()).getBitmap().isRecycled());
        }
    }

    @Test
    public void doneLeavesNoRecycledBitmapOnSkinColourScreen() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("skin2.png"));
        TestApp.open(editor, R.id.text_skin_color);
        doneShowsNoRecycledBitmap(editor, R.id.skincolor_imageview_background, R.id.skincolor_imageview_foreground,
                AppUtils.SKINCOLOR);
    }

    @Test
    public void drawEraseAndDoneSaveSkinColour() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("skin.png"));
        TestApp.open(editor, R.id.text_skin_color);
        paintEraseAndSave(editor, AppUtils.skinColor.length, R.id.skincolor_imageview_foreground,
                R.id.text_skin_color_draw, R.id.text_skin_color_erase, AppUtils.SKINCOLOR);
    }
}
