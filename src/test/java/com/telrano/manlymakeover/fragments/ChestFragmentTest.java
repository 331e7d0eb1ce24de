/*
 * Runs TestApp's shared sticker-tool check twice, for the abs and the chest tools, both through
 * the same list id, with the strings "abs" and "chest" and their AppUtils output names.
 */
package com.telrano.manlymakeover.fragments;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChestFragmentTest {

    @Test
    public void absAndChestPutTheTappedStickerOnThePhoto() throws Exception {
        TestApp.stickerTool(R.id.text_abs, R.id.beard_recycler_view, "abs", AppUtils.ABS);
        TestApp.stickerTool(R.id.text_chest, R.id.beard_recycler_view, "chest", AppUtils.CHEST);
    }
}
