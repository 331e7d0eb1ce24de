/*
 * Turns an image file into a bitmap whose longer edge is a fraction of a given width, turned
 * upright from its EXIF orientation, and writes bitmaps out as PNG files in a temporary folder;
 * subclasses share these helpers and the screen size and colors it reads. getScaledBitamp drives
 * the decode: it sets maxResolution from the width and DEVIDE_FACTOR, stores the EXIF angle in
 * orientation, has getAspectRatio turn the file's bounds into imagwidth and imageheight, and then
 * getResizedOriginalBitmap reads all of those fields. onAttach must run before any decode, since
 * it stores the context and the divisor, and onCreate needs that context to be a FragmentActivity.
 */
package com.telrano.manlymakeover.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileFragment extends Fragment {


    private Context mContext;

    /**
     * Longest edge, in pixels, of the decoded image before rotation; recomputed on each
     * getScaledBitamp call.
     */
    private int maxResolution;
    /**
     * Target size in the file's stored, unrotated orientation, written by getAspectRatio and read
     * by getResizedOriginalBitmap.
     */
    private int imagwidth;
    private int imageheight;
    /**
     * Rotation in degrees (0, 90, 180 or 270) applied after scaling.
     */
    private float orientation;
    public int deactiveColor;
    public int textDeactiveColor;
    public int activeColor;
    /**
     * Divisor applied to the requested width to get maxResolution; it stays zero until onAttach
     * sets it.
     */
    private float DEVIDE_FACTOR;
    /**
     * Display size in pixels, filled in onCreate; subclasses pass width as the decode limit.
     */
    public int width;
    public int height;
    public int squareSize;
    public int drawableDeactiveColor;


    /**
     * method which detects image aspect ratio
     * and set max height and width accordingly
     *
     * @param path
     */
    private void getAspectRatio(String path) {
        float dstWidth;
        float dstHeight;
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Only the header is decoded, so outWidth and outHeight are filled without allocating any
        // pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        float ratio = (float) op.outWidth / op.outHeight;

        // The longer side is fitted to maxResolution. With maxResolution 540, a 4000x3000 file
        // gives ratio 1.333 and so 540x405; a 3000x4000 file gives 405x540; a square file takes
        // the else branch and gives 540x540.
        if (ratio > 1.0f) {
            dstWidth = maxResolution;
            dstHeight = (dstWidth / ratio);

        } else {
            dstHeight = maxResolution;
            dstWidth = (dstHeight * ratio);
        }

        imagwidth = (int) dstWidth;
        imageheight = (int) dstHeight;
    }

    /**
     * Decodes in two passes, first for bounds and then with a power-of-two sample size, and
     * finishes with one matrix that scales to imagwidth by imageheight and rotates by orientation.
     * Only an IOException is caught, and it makes the result null.
     */
    private Bitmap getResizedOriginalBitmap(String path) {
        Bitmap dst = null;

        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(path)) {
                BitmapFactory.decodeStream(boundsStream, null, bounds);
            }

            int originalWidth = bounds.outWidth;
            int originalHeight = bounds.outHeight;
            int sampleSize = 1;
            int desiredWidth = imagwidth;
            int desiredHeight = imageheight;
            // Halves until one more halving would reach or drop below the target width, so the
            // sample stays at least as wide as the target and the matrix only shrinks it. For a
            // 4000-wide file and a target of 540, 2000 and 1000 pass and 500 stops, giving
            // inSampleSize 4 and a 1000x750 sample. Only the width is checked.
            while (true) {
                if ((originalWidth / 2) <= desiredWidth) {
                    break;
                }
                originalWidth /= 2;
                originalHeight /= 2;
                sampleSize *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inSampleSize = sampleSize;
            // inScaled false keeps density scaling from changing the sample size that the scale
            // factors below are computed from.
            opts.inScaled = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap sampledBitmap;
            try (FileInputStream sampledStream = new FileInputStream(path)) {
                sampledBitmap = BitmapFactory.decodeStream(sampledStream, null, opts);
            }
            Matrix m = new Matrix();

            // resize the sampled Bitmap to the desired dimensions
            float scalex = (float) desiredWidth / originalWidth;
            // Continuing the example, both factors are 540/1000 and 405/750, that is 0.54, so the
            // aspect ratio is kept.
            float scaley = (float) desiredHeight / originalHeight;
            m.postScale(scalex, scaley);
            /**
             * fix for rotated images
             */
            m.postRotate(orientation);

            // Because the rotation follows the scale, a 90 or 270 degree image comes out 405x540
            // rather than 540x405; the true flag filters the resampling.
            dst = Bitmap.createBitmap(sampledBitmap, 0, 0,
                    sampledBitmap.getWidth(), sampledBitmap.getHeight(), m,
                    true);


        } catch (IOException e) {

            e.printStackTrace();
        }

        return dst;
    }

    /**
     * get the exif orientation of the bitmap in degree
     *
     * @param filePath
     * @return
     */
    public float getImageOrientation(String filePath) {

        // Any other tag value, including the mirrored ones and a missing tag, leaves 0, as does a
        // failure to read the file.
        float degree = 0;
        try {

            ExifInterface exif = new ExifInterface(
                    filePath);
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // EXIF values 6, 3 and 8 mean rotated by 90, 180 and 270 degrees
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;

    }

    /**
     * Method to generate a correct oriented bitmap of image provided
     * that must not be bigger than the screen width.
     *
     * @param path
     */
    public Bitmap getScaledBitamp(String path, int width) {

        // With DEVIDE_FACTOR 2 and a width of 1080, maxResolution is 540. The order of the three
        // steps matters, because getResizedOriginalBitmap reads the orientation and size fields
        // set by the first two.
        maxResolution = (int) (width / DEVIDE_FACTOR);

        /**
         * lets get the exif orientation of the
         * source bitmap
         */
        orientation = getImageOrientation(path);

        /**
         * lets get this bitmaps aspect ratio,
         * and accordingly set the max width and height
         * of resulting bitmap
         */
        getAspectRatio(path);

        return getResizedOriginalBitmap(path);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Caps decoded images at half the width passed to getScaledBitamp.
        this.DEVIDE_FACTOR = 2.0f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast means the host must be a FragmentActivity; onCreate runs after onAttach, so
        // mContext is already set. squareSize equals the screen width, and activeColor and
        // deactiveColor both come from colorAccent.
        DisplayMetrics dm = new DisplayMetrics();
        ((FragmentActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;
        this.squareSize = dm.widthPixels;
        this.deactiveColor = android.support.v4.content.ContextCompat.getColor(mContext, R.color.colorAccent);
        this.activeColor = android.support.v4.content.ContextCompat.getColor(mContext, R.color.colorAccent);
        this.textDeactiveColor = android.support.v4.content.ContextCompat.getColor(mContext, R.color.textColorPrimary);
        this.drawableDeactiveColor = android.support.v4.content.ContextCompat.getColor(mContext, R.color.drawableDeactiveColor);
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does nothing
     * more; any exception is printed rather than thrown.
     */
    public void recycleBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes bitmap as name.png under AppUtils.TEMP_PATH, replacing a file of that name, and
     * returns that path, or null when something throws. TEMP_PATH and the name are joined by plain
     * concatenation, so TEMP_PATH needs its trailing separator. The finally block recycles bitmap
     * on every outcome, so callers must not use it afterwards.
     */
    public String saveImageToSdcard(String name, int quality, Bitmap bitmap) {
        String FILE_PATH = null;

        File folder = new File(AppUtils.TEMP_PATH);
        folder.mkdirs();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            FILE_PATH = AppUtils.TEMP_PATH + name + ".png";
            File filephoto = new File(FILE_PATH);
            if (!filephoto.exists())
                try {
                    filephoto.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            else {
                // An existing file is deleted and recreated so the new image starts from an empty
                // file.
                filephoto.delete();
                try {
                    filephoto.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            FileOutputStream fOut = new FileOutputStream(filephoto);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            try {
                // PNG is lossless, so quality has no effect on the output. A failed write throws,
                // so no path is returned for a partial file.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos))
                    throw new IOException("PNG write failed: " + FILE_PATH);
                bos.flush();
            } catch (NullPointerException e) {
                //do nothing
            } finally {
                // close runs before the return below, so the stream is flushed and closed by the
                // time the path is handed back.
                bos.close();
            }
            return FILE_PATH;

        } catch (Exception e) {

        } finally {
            // Runs after the return value is set but before the caller receives it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        // On any exception the file may be empty or partial, so null is returned and callers
        // cancel.
        return null;

    }
}
