/*
 * Checks the two ways GPUImageFilterTools hands out filters. First, createFilterForType maps each
 * adjust FilterType to its GPUImage filter class. A FilterAdjuster on that filter then maps a
 * 0..100 percent linearly onto the filter's range. The test reads the resulting value back from
 * the filter's own field by reflection. Second, Applyeffects picks a look filter by its thumbnail
 * index and passes it to a callback.
 */
package com.telrano.manlymakeover.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.telrano.manlymakeover.gpufilters.IF1977Filter;
import com.telrano.manlymakeover.gpufilters.IFBrannanFilter;
import com.telrano.manlymakeover.gpufilters.IFLordKelvinFilter;
import com.telrano.manlymakeover.gpufilters.IFXprollFilter;
import com.telrano.manlymakeover.util.GPUImageFilterTools.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    /**
     * The Robolectric application supplies the Context that both createFilterForType and
     * Applyeffects take.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachAdjustToolGetsItsFilterAndTheAdjusterSpansItsRange() throws Exception {
        // Each row holds the type, the expected filter class, the field in that class that holds
        // the adjusted value, the value at 0 percent and the value at 100 percent. Filters with
        // more than one setting are checked on that one field only.
        Object[][] tools = {
                {FilterType.BRIGHTNESS, GPUImageBrightnessFilter.class, "brightness", -1f, 1f},
                {FilterType.CONTRAST, GPUImageContrastFilter.class, "contrast", 0f, 2f},
                {FilterType.SATURATION, GPUImageSaturationFilter.class, "saturation", 0f, 2f},
                {FilterType.HUE, GPUImageHueFilter.class, "hue", 0f, 360f},
                {FilterType.SHARPEN, GPUImageSharpenFilter.class, "sharpness", -4f, 4f},
                {FilterType.WHITE_BALANCE, GPUImageWhiteBalanceFilter.class, "temperature", 2000f, 8000f},
                {FilterType.HIGHLIGHT_SHADOW, GPUImageHighlightShadowFilter.class, "shadows", 0f, 1f},
                {FilterType.VIGNETTE, GPUImageVignetteFilter.class, "vignetteStart", 0f, 1f},
        };
        for (Object[] tool : tools) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, (FilterType) tool[0]);
            assertSame(tool[1], filter.getClass());
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            float start = (float) tool[3], end = (float) tool[4];
            // Tests 0, 50 and 100 percent. For example, WHITE_BALANCE at 50 expects 2000 + 6000 *
            // 50 / 100 = 5000 and HUE expects 180.
            for (int percent = 0; percent <= 100; percent += 50) {
                adjuster.adjust(percent);
                // The message names the field and the percent, so a failure shows which tool and
                // which step missed. The tolerance is 1e-3.
                assertEquals(tool[2] + " at " + percent, start + (end - start) * percent / 100, value(filter, (String) tool[2]), 1e-3f);
            }
        }
        // A plain filter, set after a preview save, has nothing to adjust.
        new GPUImageFilterTools.FilterAdjuster(new GPUImageFilter()).adjust(100);
    }

    @Test
    public void looksComeInThumbnailOrder() {
        // Pairs of thumbnail index and expected filter class; the indices need not be consecutive.
        Object[][] looks = {{0, IF1977Filter.class}, {2, IFBrannanFilter.class}, {8, IFLordKelvinFilter.class},
                {15, IFXprollFilter.class}};
        for (Object[] look : looks) {
            // A one-element array lets the lambda store the filter, since a captured local must
            // stay effectively final.
            GPUImageFilter[] chosen = new GPUImageFilter[1];
            new GPUImageFilterTools().Applyeffects((int) look[0], context, filter -> chosen[0] = filter);
            // Reads chosen[0] right after the call, so Applyeffects must hand the filter over
            // before it returns.
            assertSame(look[1], chosen[0].getClass());
        }
    }

    /**
     * getDeclaredField looks only in the concrete class, so the field must be declared there.
     * setAccessible lets a non-public field be read, and getFloat requires a float field.
     */
    private static float value(GPUImageFilter filter, String name) throws Exception {
        Field field = filter.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(filter);
    }
}
