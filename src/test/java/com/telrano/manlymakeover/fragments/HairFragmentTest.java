/*
 * Runs TestApp's shared sticker-tool check for the hair and the sunglasses tools, both through the
 * same list id, with the strings "hairstyles" and "sunglasses" and their AppUtils output names.
 */
package com.telrano.manlymakeover.fragments;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HairFragmentTest {

    @Test
    public void hairAndSunglassesPutTheTappedStickerOnThePhoto() throws Exception {
        TestApp.stickerTool(R.id.text_hair, R.id.hair_recycler_view, "hairstyles", AppUtils.HAIR);
        TestApp.stickerTool(R.id.text_sunGlasses, R.id.hair_recycler_view, "sunglasses", AppUtils.SUNGLASSES);
    }
}
