/*
 * Reuses SkinColorFragmentTest's shared checks on the hair colour tool. One test paints, erases
 * and saves with the hair palette size and the HAIRCOLOR output. The other checks that Done leaves
 * neither hair image view showing a recycled bitmap.
 */
package com.telrano.manlymakeover.fragments;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.activities.EditorActivity;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HairColorFragmentTest {

    @Test
    public void drawEraseAndDoneSaveHairColour() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("hair.png"));
        TestApp.open(editor, R.id.text_hair_color);
        // The expected palette size is AppUtils.hairColor.length, so the list must hold one item
        // for each entry.
        SkinColorFragmentTest.paintEraseAndSave(editor, AppUtils.hairColor.length, R.id.haircolor_imageview_foreground,
                R.id.text_hair_draw, R.id.text_hair_erase, AppUtils.HAIRCOLOR);
    }

    @Test
    public void doneLeavesNoRecycledBitmapOnHairColourScreen() throws Exception {
        EditorActivity editor = TestApp.editor(TestApp.photo("hair2.png"));
        TestApp.open(editor, R.id.text_hair_color);
        SkinColorFragmentTest.doneShowsNoRecycledBitmap(editor, R.id.haircolor_imageview_background,
                R.id.haircolor_imageview_foreground, AppUtils.HAIRCOLOR);
    }
}
