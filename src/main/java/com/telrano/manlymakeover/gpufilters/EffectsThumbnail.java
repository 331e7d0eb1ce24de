/*
 * Renders one scaled bitmap through a fixed list of fifteen preset filters and collects a
 * rounded-corner copy of each result as a gallery thumbnail. createGalleryImageList builds the
 * filter list in a set order and hands it to GPUImage. GPUImage's listener receives one output
 * bitmap per filter. Each output is copied onto a rounded mask, the output is recycled, and the
 * copy is appended to the caller's list, so the order of the filter additions sets the thumbnail
 * order.
 */
package com.telrano.manlymakeover.gpufilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class EffectsThumbnail {
    static Canvas canvas;
    static Bitmap result;
    static float roundPx = 6;
    private static RectF rectF;
    private static Rect rect;
    private static Paint paint;
    private int color;



    public static void createGalleryImageList(Context mContext, Bitmap mScaledBitmap, final GPUImageFilter filter, final ArrayList<Bitmap> galleryThumbNailImages) {

        List<GPUImageFilter> filters = new LinkedList<>();
        PointF directionalDistortionCenter = new PointF();
        directionalDistortionCenter.x = 0.5f;
        directionalDistortionCenter.y = 0.5f;

        filters.add(new IF1977Filter(mContext));
        filters.add(new IFAmaroFilter(mContext));
        filters.add(new IFBrannanFilter(mContext));
        filters.add(new IFEarlybirdFilter(mContext));
        filters.add(new IFHefeFilter(mContext));
        filters.add(new IFHudsonFilter(mContext));
        filters.add(new IFInkwellFilter(mContext));
        filters.add(new IFLomoFilter(mContext));
        filters.add(new IFLordKelvinFilter(mContext));
        filters.add(new IFNashvilleFilter(mContext));
        filters.add(new IFRiseFilter(mContext));
        filters.add(new IFSierraFilter(mContext));
        filters.add(new IFToasterFilter(mContext));
        filters.add(new IFValenciaFilter(mContext));
        filters.add(new IFXprollFilter(mContext));


        GPUImage.getBitmapForMultipleFilters(mScaledBitmap, filters, new GPUImage.ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap bitmap) {
                // The rounded copy must be made before recycling, because getRoundedCornerBitmap
                // draws from the source pixels. The caller's list grows as each response arrives,
                // not all at once.
                Bitmap thumbnail = EffectsThumbnail.getRoundedCornerBitmap(bitmap);

                if(bitmap!=null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                    System.gc();
                }

                galleryThumbNailImages.add(thumbnail);

            }
        });
    }

    /**
     * Paints an opaque rounded rectangle the size of the bitmap with a 12 px corner radius, then
     * draws the bitmap with SRC_IN. Only pixels inside that shape keep the source colours, and the
     * corners stay transparent. The grey colour only shapes the mask and never appears. The output
     * is always ARGB_8888 so the corners can carry zero alpha.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        // Starts from full transparency so that SRC_IN leaves the area outside the rounded rect
        // empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
