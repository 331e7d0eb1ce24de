/*
 * Builds ColorAdapter with two hex colours, true and a null third argument, in a horizontal
 * RecyclerView that is the whole content of a bare Activity. Each row's color_picker view is then
 * drawn into a bitmap, and its centre pixel must equal the parsed colour.
 */
package com.telrano.manlymakeover.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorAdapterTest {

    /** No screen builds the hex adapter in sticker mode yet; its swatches must still show their colours. */
    @Test
    public void stickerModeSwatchesShowTheirHexColours() {
        // A plain Activity suffices because the list is set as its entire content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        String[] colours = {"#1C1C1C", "#A0522D"};
        list.setAdapter(new ColorAdapter(colours, true, null));
        // Setting the content view and idling runs layout, so findViewByPosition returns rows with
        // real sizes.
        activity.setContentView(list);
        TestApp.idle();
        for (int i = 0; i < colours.length; i++) {
            View swatch = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.color_picker);
            Bitmap drawn = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
            swatch.draw(new Canvas(drawn));
            // The centre pixel must match exactly, alpha included: "#A0522D" parses to an opaque
            // colour, so a translucent or missing fill fails.
            assertEquals(Color.parseColor(colours[i]), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        }
    }
}
