/*
 * Holds constants the app shares: working paths under external storage, the pictures subfolder
 * name, one string key per editing feature and two colour palettes.
 */
package com.telrano.manlymakeover.util;

import android.os.Environment;

/**
 * Constants shared by the screens: working folders under external storage, the tools' output
 * names, links and ad ids, and the hair and skin colour palettes.
 */
public class AppUtils {

    public static final String APP_NAME = "ManlyMakeover";
    /**
     * Evaluated once when the class loads, so a later change of the external storage root is not
     * seen; only TEMP_PATH ends in a slash, so the other paths need one before a file name is
     * appended.
     */
    public static final String TEMP_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/temp/";
    public static final String BICHOOSER_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/bichooser";
    public static final String CROP_FOLDER = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/crop";
    public static final String STORE_APPS = "https://play.google.com/store/apps";
    public static final String INTERSTITIAL_VIDEO_AD_ID = "placeholder_interstitial_video";

    public static final String ROTATE = "rotate";
    public static final String ABS = "abs";
    public static final String ACNE = "acne";
    public static final String ADJUST = "adjust";
    public static final String BEARD = "beard";
    public static final String BLUR = "blur";
    public static final String CHEST = "chest";
    public static final String CROP = "crop";
    public static final String FILTERS = "filters";
    public static final String HAIR = "hair";
    public static final String HAIRCOLOR = "haircolor";
    public static final String HEIGHT = "height";
    public static final String SKINCOLOR = "skincolor";
    public static final String SLIM = "slim";
    public static final String SMOOTH = "smooth";
    public static final String SUNGLASSES = "sunglasses";

    /**
     * The two palettes use different forms: hairColor holds hex strings to be parsed, skinColor
     * holds packed ARGB ints with full alpha, ready to use as colours.
     */
    public static final String[] hairColor = {"#1C1C1C", "#3B2219", "#6A4E42", "#A0522D", "#B55239", "#DEBC99", "#9E9E9E"};
    public static final int[] skinColor = {0xFFFFE0BD, 0xFFF1C27D, 0xFFE0AC69, 0xFFC68642, 0xFF8D5524, 0xFF5C3A1E};
}
