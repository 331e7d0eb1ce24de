/*
 * Builds filters in three ways: by FilterType for the eight adjustment tools, by list position for
 * sixteen preset looks that are handed to a listener instead of being returned, and as a colour
 * blend whose second input is a static bitmap held by HairColorFragment or SkinColorFragment.
 * FilterAdjuster wraps one of the adjustment filters and turns a 0..100 percent into a call on its
 * matching setter. For the looks and the blends it changes nothing.
 */
package com.telrano.manlymakeover.util;

import android.content.Context;

import com.telrano.manlymakeover.fragments.HairColorFragment;
import com.telrano.manlymakeover.fragments.SkinColorFragment;
import com.telrano.manlymakeover.gpufilters.IF1977Filter;
import com.telrano.manlymakeover.gpufilters.IFAmaroFilter;
import com.telrano.manlymakeover.gpufilters.IFBrannanFilter;
import com.telrano.manlymakeover.gpufilters.IFEarlybirdFilter;
import com.telrano.manlymakeover.gpufilters.IFHefeFilter;
import com.telrano.manlymakeover.gpufilters.IFHudsonFilter;
import com.telrano.manlymakeover.gpufilters.IFInkwellFilter;
import com.telrano.manlymakeover.gpufilters.IFLomoFilter;
import com.telrano.manlymakeover.gpufilters.IFLordKelvinFilter;
import com.telrano.manlymakeover.gpufilters.IFNashvilleFilter;
import com.telrano.manlymakeover.gpufilters.IFRiseFilter;
import com.telrano.manlymakeover.gpufilters.IFSierraFilter;
import com.telrano.manlymakeover.gpufilters.IFSutroFilter;
import com.telrano.manlymakeover.gpufilters.IFToasterFilter;
import com.telrano.manlymakeover.gpufilters.IFValenciaFilter;
import com.telrano.manlymakeover.gpufilters.IFXprollFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Builds the GPUImage filters of the Adjust tools, the Filters looks and the colour blends.
 */
public class GPUImageFilterTools {

    /**
     * A constant added here without its own case would get a vignette from the default in
     * createFilterForType, and adjust would leave it unchanged.
     */
    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, HUE, SHARPEN, WHITE_BALANCE, HIGHLIGHT_SHADOW, VIGNETTE
    }

    /**
     * Called synchronously from inside Applyeffects, once for each call whose position matches a
     * case.
     */
    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * Returns a new filter on each call, with the library's default settings until FilterAdjuster
     * sets one of them.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case HUE:
                return new GPUImageHueFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter();
            // VIGNETTE is the one constant without a case of its own, so it is handled here.
            default:
                return new GPUImageVignetteFilter();
        }
    }

    /**
     * Hands the listener the look at the thumbnail row's position.
     */
    public void Applyeffects(int position, Context context, OnGpuImageFilterChosenListener listener) {
        // Positions below 0 or above 15 match no case, so the listener is not called and nothing
        // signals it.
        switch (position) {
            case 0: listener.onGpuImageFilterChosenListener(new IF1977Filter(context)); break;
            case 1: listener.onGpuImageFilterChosenListener(new IFAmaroFilter(context)); break;
            case 2: listener.onGpuImageFilterChosenListener(new IFBrannanFilter(context)); break;
            case 3: listener.onGpuImageFilterChosenListener(new IFEarlybirdFilter(context)); break;
            case 4: listener.onGpuImageFilterChosenListener(new IFHefeFilter(context)); break;
            case 5: listener.onGpuImageFilterChosenListener(new IFHudsonFilter(context)); break;
            case 6: listener.onGpuImageFilterChosenListener(new IFInkwellFilter(context)); break;
            case 7: listener.onGpuImageFilterChosenListener(new IFLomoFilter(context)); break;
            case 8: listener.onGpuImageFilterChosenListener(new IFLordKelvinFilter(context)); break;
            case 9: listener.onGpuImageFilterChosenListener(new IFNashvilleFilter(context)); break;
            case 10: listener.onGpuImageFilterChosenListener(new IFRiseFilter(context)); break;
            case 11: listener.onGpuImageFilterChosenListener(new IFSierraFilter(context)); break;
            case 12: listener.onGpuImageFilterChosenListener(new IFSutroFilter(context)); break;
            case 13: listener.onGpuImageFilterChosenListener(new IFToasterFilter(context)); break;
            case 14: listener.onGpuImageFilterChosenListener(new IFValenciaFilter(context)); break;
            case 15: listener.onGpuImageFilterChosenListener(new IFXprollFilter(context)); break;
        }
    }

    /**
     * The photo's shading under the colour of HairColorFragment.colorBitmap, which is filled first.
     */
    public GPUImageFilter ApplyHairColorBlending(Context context) {
        // The static bitmap is read once, here. Assigning HairColorFragment.colorBitmap later does
        // not change the second input of a filter that was already made.
        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(HairColorFragment.colorBitmap);
        return filter;
    }

    /**
     * The photo's shading under the colour of SkinColorFragment.colorBitmap, which is filled first.
     */
    public GPUImageFilter ApplySkinColorBlending(Context context) {
        // Works like the hair blend, reading SkinColorFragment's bitmap when the filter is
        // created.
        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(SkinColorFragment.colorBitmap);
        return filter;
    }

    /**
     * Maps a 0..100 percent onto the range of the filter it was made for; any other filter, such
     * as a plain GPUImageFilter, is left alone.
     */
    public static class FilterAdjuster {
        /**
         * This is the instance given to the constructor. adjust changes it in place, and its
         * runtime class picks the branch.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Percent 50 lands in the middle of each range: brightness 0, contrast and saturation 1,
         * hue 180, sharpness 0, temperature 5000, and shadows and vignette start 0.5.
         */
        public void adjust(int percent) {
            // Each branch sets a single parameter. A highlight-shadow filter gets only its shadows
            // and a vignette only its start, and their other settings are not touched here.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percent, 2000.0f, 8000.0f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percent, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.0f, 1.0f));
            }
        }

        /**
         * The map is linear and unclamped, so inputs outside 0..100 go past the ends. Percent 25
         * over 0..360 gives 360*25/100 + 0 = 90, and percent 120 over 0..2 gives 2.4.
         */
        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100.0f + start;
        }
    }
}
