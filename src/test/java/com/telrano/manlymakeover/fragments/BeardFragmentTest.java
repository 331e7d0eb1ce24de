/*
 * Under Robolectric, runs TestApp's shared sticker-tool check once for the beard tool, handing it
 * the tool's button id, its list id, the string "beard" and AppUtils.BEARD.
 */
package com.telrano.manlymakeover.fragments;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;
import com.telrano.manlymakeover.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeardFragmentTest {

    @Test
    public void beardPutsTheTappedStickerOnThePhoto() throws Exception {
        TestApp.stickerTool(R.id.text_Beard, R.id.beard_recycler_view, "beard", AppUtils.BEARD);
    }
}
