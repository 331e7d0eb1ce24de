/*
 * Provides a screen where the user paints a skin tint onto a photo with a finger and can erase it
 * again. The photo named by the "srcPath" argument is loaded, a tinted copy is made on the GPU,
 * and the two are stacked in a back and a front image view. Strokes clear pixels of the front
 * bitmap to reveal the view behind, while a separate mask bitmap records the painted areas so the
 * front layer can be rebuilt when the mode or tint changes. Touch points are mapped into bitmap
 * space through the front view's image matrix. On done the layers are flattened, saved on a
 * background task and the path passed to the listener; cancel, back or a failure removes the
 * fragment after recycling its bitmaps.
 */
package com.telrano.manlymakeover.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.glowlabels.android.ImageViewTouch;
import com.glowlabels.android.ImageViewTouchAndDraw;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.adapters.ColorAdapter;
import com.telrano.manlymakeover.util.AppUtils;
import com.telrano.manlymakeover.util.GPUImageFilterTools;

import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Acts as its own click, touch, seek bar and colour-list listener, so all input arrives in the
 * methods below, which share the bitmap and canvas fields. initFunction must run after topImage
 * and Colorized exist, because every later step draws into the canvases it creates.
 */
public class SkinColorFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ColorAdapter.ColorChoosenListener {

    public static final int LAYOUT_ID = R.layout.fragment_skincolor;

    /**
     * Base stroke width; onProgressChanged adds the seek bar progress to it. It is only assigned
     * here, so it stays 30.
     */
    private static int brushwidth = 30;
    /**
     * Canvas over bitmap, the front layer that strokes clear; each rebuild of bitmap makes a new
     * one, and onTouch gives it the view-to-bitmap matrix.
     */
    private Canvas pcanvas;
    private Canvas myCombineCanvas;
    private Canvas myDrawModeCanavs;
    private Paint mPaint;
    /**
     * Mask layer: draw strokes paint it and erase strokes clear it, so it holds the painted areas.
     * It survives mode and colour switches, which rebuild the front layer from it.
     */
    private Bitmap dummyLayerBmp;
    private Paint dummyLayerPaint;
    private Canvas dummyLayerCanvas;
    private Path tmpPath;
    /**
     * Last accepted touch point in view coordinates, used as the control point of the next curve
     * piece.
     */
    private float mX, mY;
    private Context mContext;
    private Bitmap srcBitmap;
    /**
     * Front layer shown in skinColorImgFront; its transparent pixels let the back view show
     * through.
     */
    private Bitmap bitmap;
    /**
     * Mutable copy of the source photo; its size sets the size of every working bitmap.
     */
    private Bitmap topImage;
    /**
     * Scratch layer of settingsForEraseMode: topImage with holes where the mask is painted.
     */
    private Bitmap drawModeBitmap;
    /**
     * Tinted version of topImage, or null when toColor failed.
     */
    private Bitmap Colorized;
    /**
     * Filled with the current tint by toColor; being static, it is shared by all instances.
     */
    public static Bitmap colorBitmap;
    /**
     * Flattened back and front layers built by combinedTopImage.
     */
    private Bitmap myCombinedBitmap;
    ImageView fingerPaint;

    AppCompatSeekBar mBrushSizeSeekBar;
    ImageViewTouch skinColorImgFront;
    ImageViewTouch skinColorImgBack;
    ImageViewTouch skinColorImgCompare;
    private TextView skincolor_draw, skincolor_erase;
    private ImageView skincolor_done;
    private RecyclerView listViewColors;
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    private View skinColorView;

    private float startX, startY;
    /**
     * Current stroke and cursor size in view pixels: brushwidth plus the seek bar progress.
     */
    private int brushSize = 30;
    private EffectsClickListner listner;

    private KProgressHUD progressHUD;
    /**
     * Set by initFunction so the next drawMode call resets both views instead of rebuilding the
     * front layer.
     */
    private boolean isFirstTimeLaunch = false;

    /**
     * Receives the saved file path after a successful save, or a cancel notice whenever
     * removeFragment runs.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context feeds the progress HUD, GPUImage and the fragment transactions, which cast
        // it to FragmentActivity.
        mContext = context;
        startX = 0;
        startY = 0;

        // These canvases are recreated on demand by combinedTopImage and settingsForEraseMode.
        myCombineCanvas = null;
        myDrawModeCanavs = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        skinColorView = inflater.inflate(LAYOUT_ID, container, false);
        initViews();

        progressHUD = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5F);

        String srcImagePath = null;
        if (getArguments() != null) {
            srcImagePath = getArguments().getString("srcPath");
        }
        // Without a source path the fragment removes itself and returns before any bitmap exists
        // or the buttons are coloured.
        if (srcImagePath == null) {
            removeFragment();
            return skinColorView;
        }
        try {
            // Any exception while loading is treated like a missing image.
            srcBitmap = getScaledBitamp(srcImagePath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcBitmap != null) {
            // srcBitmap is kept for the compare button, while this mutable copy supplies the
            // pixels of every layer.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // With the matrix scale type each view keeps its own image matrix, which onTouch reads
            // to map touches.
            skinColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
            skinColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            skinColorImgCompare.setScaleType(ImageView.ScaleType.MATRIX);

            // All working bitmaps take these dimensions, so the layers line up pixel for pixel.
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();

            skinColorImgFront.setOnTouchListener(this);
            skinColorImgCompare.setVisibility(View.INVISIBLE);
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
            // The first entry of AppUtils.skinColor is the starting tint.
            Colorized = toColor(topImage, AppUtils.skinColor[0]);
            // A failed colorization closes the screen as a failed load does.
            if (Colorized != null)
                initFunction();
            else
                removeFragment();
        } else {
            removeFragment();
        }
        // Both buttons are dimmed and then draw is highlighted, matching the draw mode set by
        // initFunction; this also runs after a failed load.
        deSelectAll();
        activeDraw();
        return skinColorView;
    }

    /**
     * Returns a tinted copy of bmpOriginal, or null if filtering throws or runs out of memory.
     * tintColor is not passed to GPUImage; it is only written into the static colorBitmap before
     * the filter from GPUImageFilterTools is created.
     */
    public Bitmap toColor(Bitmap bmpOriginal, int tintColor) {
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();
        Bitmap dstBitmap = null;
        try {
            colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            colorBitmap.eraseColor(tintColor);

            GPUImageFilterTools gpuImageFilterTools = new GPUImageFilterTools();
            GPUImage gpuImage = new GPUImage(mContext);
            gpuImage.setFilter(gpuImageFilterTools.ApplySkinColorBlending(mContext));
            gpuImage.setImage(bmpOriginal);
            dstBitmap = gpuImage.getBitmapWithFilterApplied(bmpOriginal);
        } catch (Exception | OutOfMemoryError e) {
        }
        // dstBitmap stays null on any caught failure, and both callers then close the fragment.
        return dstBitmap;
    }

    private void showLoading() {
        // Not cancellable, so the wait cannot be dismissed while the save runs.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Flattens bottomLayer and then topLayer into myCombinedBitmap and rebuilds bitmap as that
     * flat image, so later strokes clear pixels of the combined picture. The layers are drawn
     * before bitmap is recycled; in drawMode topLayer is the front view's bitmap, which is bitmap
     * itself.
     */
    protected void combinedTopImage(Bitmap bottomLayer, Bitmap topLayer) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);

        myCombineCanvas.drawBitmap(bottomLayer, 0, 0, null);
        myCombineCanvas.drawBitmap(topLayer, 0, 0, null);

        // Only an existing bitmap is replaced, with a blank one of the same size that then
        // receives the flat image.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    /**
     * Rebuilds the front layer for drawing: topImage with the mask XORed over it. Where the mask
     * is opaque both alphas are 1, so XOR leaves transparency and the tint behind shows; where it
     * is empty topImage stays. A mask alpha of 0.4 from the blurred edge leaves alpha 0.6,
     * softening the border.
     */
    protected void settingsForDrawMode() {
        Paint dummyPaint = new Paint();
        dummyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);

        pcanvas.drawBitmap(topImage, 0, 0, null);
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, dummyPaint);
    }

    /**
     * Rebuilds the front layer for erasing as one opaque picture: Colorized underneath and
     * topImage with mask holes on top, so painted areas show the tint. The back view then shows
     * topImage, and erase strokes clear front pixels to expose the untinted photo.
     */
    protected void settingsForEraseMode() {
        if (drawModeBitmap != null) {
            drawModeBitmap.recycle();
            drawModeBitmap = null;
        }
        Paint dummyPaintForDrawMode = new Paint();
        dummyPaintForDrawMode.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        drawModeBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myDrawModeCanavs = new Canvas();
        myDrawModeCanavs.setBitmap(drawModeBitmap);
        myDrawModeCanavs.drawBitmap(topImage, 0, 0, null);
        myDrawModeCanavs.drawBitmap(dummyLayerBmp, 0, 0, dummyPaintForDrawMode);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }

        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(Colorized, 0, 0, null);
        pcanvas.drawBitmap(drawModeBitmap, 0, 0, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        ((TextView) skinColorView.findViewById(R.id.save_text)).setText(getString(R.string.skinColor));
        skinColorImgBack = skinColorView.findViewById(R.id.skincolor_imageview_background);
        skinColorImgFront = skinColorView.findViewById(R.id.skincolor_imageview_foreground);
        skincolor_draw = skinColorView.findViewById(R.id.text_skin_color_draw);
        skincolor_erase = skinColorView.findViewById(R.id.text_skin_color_erase);
        skincolor_done = skinColorView.findViewById(R.id.img_save_done);
        skinColorView.findViewById(R.id.img_save_clear).setOnClickListener(this);
        mBrushSizeSeekBar = skinColorView.findViewById(R.id.skincolor_brushsize_seekbar);
        skinColorImgCompare = skinColorView.findViewById(R.id.skincolor_imageview_compare);
        listViewColors = skinColorView.findViewById(R.id.recyclerview_color_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        listViewColors.setLayoutManager(layoutManager);
        // colorChoosen uses the reported position as an index into this same AppUtils.skinColor
        // array.
        listViewColors.setAdapter(new ColorAdapter(AppUtils.skinColor, false, this));
        // While the compare button is held the untouched source photo covers the edit; release or
        // cancel hides it. Every event is consumed so the button keeps receiving the gesture.
        skinColorView.findViewById(R.id.comapre_skin_color).setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    skinColorImgCompare.setVisibility(View.VISIBLE);
                    skinColorImgCompare.setImageBitmap(srcBitmap);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    skinColorImgCompare.setVisibility(View.INVISIBLE);
                    return true;
            }
            return true;
        });
        fingerPaint = skinColorView.findViewById(R.id.skincolor_fingerpoint);

        skincolor_draw.setOnClickListener(this);
        skincolor_erase.setOnClickListener(this);
        skincolor_done.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Puts the layers into the views for mode 1 (tint behind the front layer) or mode 2 (photo
     * behind it). Right after initFunction it only resets the views with the new bitmaps and
     * clears the flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void drawMode(int flagNeedSaving, int mode) {
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (mode) {
                case 1:
                    skinColorImgBack.setImageBitmapReset(Colorized, true, null);
                    skinColorImgFront.setImageBitmapReset(bitmap, true, null);
                    break;
                case 2:
                    skinColorImgBack.setImageBitmapReset(topImage, true, null);
                    skinColorImgFront.setImageBitmapReset(bitmap, true, null);
                    break;
                default:
                    break;
            }
            return;
        } else {
            // A non-zero flagNeedSaving first flattens the displayed layers into bitmap; an
            // unknown mode then returns before the front view is set.
            if (flagNeedSaving != 0) {
                Bitmap backBitmap, frontBitmap;
                backBitmap = ((BitmapDrawable) skinColorImgBack.getDrawable()).getBitmap();
                frontBitmap = ((BitmapDrawable) skinColorImgFront.getDrawable()).getBitmap();
                combinedTopImage(backBitmap, frontBitmap);
            }
            switch (mode) {
                case 1:
                    skinColorImgBack.setImageBitmap(Colorized);
                    break;
                case 2:
                    skinColorImgBack.setImageBitmap(topImage);
                    break;
                default:
                    return;
            }
            skinColorImgFront.setImageBitmap(bitmap);
            skinColorImgFront.setOnTouchListener(this);
        }

    }

    /**
     * Maps the finger into bitmap space, draws the stroke piece and refreshes the front view. Only
     * the front view has this listener, and the cast requires its runtime type to be
     * ImageViewTouchAndDraw.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Matrix resultMatrix = new Matrix();
        ImageViewTouchAndDraw mainImage = (ImageViewTouchAndDraw) view;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        Matrix matrix1 = new Matrix(mainImage.getImageMatrix());
        resultMatrix.reset();

        float[] val = getMatrixValues(matrix1);
        Matrix cloneMatrix = new Matrix(matrix1);
        cloneMatrix.invert(cloneMatrix);

        float[] val2 = getMatrixValues(cloneMatrix);

        // The mapping undoes the view's translation, then its scale: x becomes (x - transX) * (1 /
        // scaleX). With zoom 2 and transX 100, a touch at 300 lands on bitmap column 100.
        resultMatrix.postTranslate(-val[Matrix.MTRANS_X], -val[Matrix.MTRANS_Y]);
        resultMatrix.postScale(val2[Matrix.MSCALE_X], val2[Matrix.MSCALE_Y]);

        // Both canvases get the same matrix, so mask and front layer take the stroke at the same
        // pixels; stroke width is scaled too, so the brush looks the same size on screen at any
        // zoom.
        pcanvas.setMatrix(resultMatrix);
        dummyLayerCanvas.setMatrix(resultMatrix);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                touch_start(startX, startY);
                // The cursor is offset by half of the brush size, so it is centred on the touch
                // point.
                params1.leftMargin = (int) (startX - brushSize / 2);
                params1.topMargin = (int) (startY - brushSize / 2);
                fingerPaint.setLayoutParams(params1);
                // The colour list is hidden while the finger is down and shown again on ACTION_UP.
                listViewColors.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                listViewColors.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                startX = event.getX();
                startY = event.getY();
                touch_move(startX, startY);
                params1.leftMargin = (int) (startX - brushSize / 2);
                params1.topMargin = (int) (startY - brushSize / 2);
                fingerPaint.setLayoutParams(params1);
                break;
            default:
                break;
        }

        // Setting the bitmap again makes the view show the pixels just drawn.
        mainImage.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Copies the nine entries into a new array indexed by the Matrix.M* constants.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] val = new float[9];
        matrix.getValues(val);
        return val;
    }

    /**
     * Creates the two stroke paints, an empty mask and a front layer holding the plain photo, then
     * shows them in draw mode. It needs topImage and the image size, and Colorized for the back
     * view.
     */
    public void initFunction() {
        dummyLayerPaint = new Paint();
        // The red is never displayed; only the alpha left in dummyLayerBmp matters, as both
        // rebuild methods read the mask through XOR.
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        // Radius 15 feathers the stroke edges, in the mask and in the cleared area alike.
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        mPaint = new Paint();
        // DST_IN keeps destination pixels scaled by the source alpha; with alpha 0 every pixel
        // under the stroke becomes transparent.
        mPaint.setAlpha(0x00);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);

        tmpPath = new Path();

        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        // The front layer starts as a plain copy of the photo, so the first strokes expose the
        // tint behind it.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);

        pcanvas.drawBitmap(topImage, 0, 0, null);
        // The flag makes drawMode reset the views rather than flatten them.
        isFirstTimeLaunch = true;
        drawMode(0, 1);
    }

    /**
     * Start Acting On Touch
     */
    private void touch_start(float firstXtouch, float firstYtouch) {
        tmpPath.reset();
        tmpPath.moveTo(firstXtouch, firstYtouch);
        mX = firstXtouch;
        mY = firstYtouch;
        // touch_move replaces these widths with brushSize before anything is drawn.
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);
    }

    /**
     * Draws a quadratic piece from the previous midpoint, with the last point as control, to the
     * midpoint of the last and new points, on both canvases at once. Moving from x 10 to 20 ends
     * the piece at 15, where the next begins. Moves under one view pixel on both axes are skipped
     * and mX, mY stay, so small moves add up.
     */
    private void touch_move(float secondXtouch, float secondYtouch) {
        float dx = Math.abs(secondXtouch - mX);
        float dy = Math.abs(secondYtouch - mY);
        if (dx >= 1 || dy >= 1) {
            tmpPath.quadTo(mX, mY, (secondXtouch + mX) / 2, (secondYtouch + mY) / 2);
            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // Restarting at the midpoint keeps one piece in the path, so earlier pieces are not
            // drawn twice.
            tmpPath.reset();
            tmpPath.moveTo((secondXtouch + mX) / 2, (secondYtouch + mY) / 2);
            mX = secondXtouch;
            mY = secondYtouch;
        }
    }

    /**
     * Stop Acting On Touch
     */
    private void touch_up() {
        tmpPath.reset();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_skin_color_draw:
                activeDraw();
                // The front layer is rebuilt from the mask before it is shown, so earlier erased
                // areas stay untinted and painted ones stay tinted.
                settingsForDrawMode();
                skinColorImgBack.setImageBitmap(Colorized);
                skinColorImgFront.setImageBitmap(bitmap);
                skinColorImgFront.setOnTouchListener(this);
                // With no transfer mode, strokes add to the mask.
                dummyLayerPaint.setXfermode(null);
                break;
            case R.id.text_skin_color_erase:
                activeErase();
                settingsForEraseMode();
                skinColorImgBack.setImageBitmap(topImage);
                skinColorImgFront.setImageBitmap(bitmap);
                skinColorImgFront.setOnTouchListener(this);
                // CLEAR removes mask pixels under erase strokes, so later rebuilds of the front
                // layer leave those areas untinted.
                dummyLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;

            case R.id.img_save_clear:
                removeFragment();
                break;

            case R.id.img_save_done:
                // Disabled so a second tap cannot start another save; SaveTask enables it again
                // when it finishes.
                skincolor_done.setEnabled(false);
                setResult();
                break;
        }
    }

    /**
     * Recycles the working bitmaps, reports a cancel to the listener and removes this fragment.
     */
    private void removeFragment() {
        clearBitmaps();
        if (listner != null)
            listner.onEffectCancel();
        // commit throws once the activity has saved its state; the fallback then commits allowing
        // state loss.
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Hands the saved path to the listener and removes the fragment as removeFragment does,
     * without recycling; SaveTask has already cleared the bitmaps.
     */
    private void setResult(String filePath) {
        if (listner != null) {
            listner.onEffectApplied(filePath);
        }
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The copy is taken before the displayed bitmaps are recycled. After this call, the views show
     * nothing and the working bitmaps are gone. That is why the fragment is removed on every path
     * that follows.
     */
    private Bitmap createFinalBmp() {

        Bitmap backBitmap, frontBitmap;

        backBitmap = ((BitmapDrawable) skinColorImgBack.getDrawable()).getBitmap();
        frontBitmap = ((BitmapDrawable) skinColorImgFront.getDrawable()).getBitmap();

        // The flat result has the photo's size; both layers are drawn at the origin, back first.
        Bitmap resullt = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas();
        cv.setBitmap(resullt);
        cv.drawBitmap(backBitmap, 0, 0, null);
        cv.drawBitmap(frontBitmap, 0, 0, null);
        // The copy is a separate bitmap, so recycling resullt below leaves it intact.
        Bitmap finalResult = resullt.copy(Bitmap.Config.ARGB_8888, true);

        // Views are emptied before their bitmaps are recycled so they do not draw recycled
        // bitmaps.
        skinColorImgBack.setImageBitmap(null);
        skinColorImgFront.setImageBitmap(null);
        recycleBitmap(resullt);
        recycleBitmap(backBitmap);
        recycleBitmap(frontBitmap);
        clearBitmaps();
        return finalResult;
    }

    /**
     * Flattens on the main thread and saves in the background; if flattening throws, the fragment
     * is removed instead.
     */
    private void setResult() {
        try {
            Bitmap finalBmp = createFinalBmp();
            new SaveTask(this, finalBmp).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    private void activeErase() {
        setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(skincolor_erase, activeColor, activeColor);
    }

    /**
     * Dims both buttons; onCreateView calls it before activeDraw.
     */
    private void deSelectAll() {
        setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Sets the label colour and tints each compound drawable (left, top, right, bottom, null when
     * absent) with SRC_IN, which keeps the drawable's shape and replaces its colour.
     */
    private void setCompoundDrawableColor(TextView view, int txtColor, int compDrColor) {
        view.setTextColor(txtColor);
        Drawable[] drawables = view.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(compDrColor, PorterDuff.Mode.SRC_IN));
        }
    }

    private void activeDraw() {
        setCompoundDrawableColor(skincolor_draw, activeColor, activeColor);
        setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 20 gives 50-pixel strokes in view space and a 50 by 50 cursor. Setting the
        // paints here also changes the next piece of a stroke in progress.
        brushSize = brushwidth + progress;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));

    }

    /**
     * Draws a white ring of stroke width 2 centred in a width by width bitmap. For width 30 and
     * radius 15 the ring sits at radius 13 and reaches 14, inside the 15-pixel half width.
     */
    private Bitmap createbrush(int width, int radius, Paint.Style style) {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap brush = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(brush);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        canvas.drawCircle(width / 2, width / 2, radius - 2, paint);
        return brush;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * With no listener set, save and cancel only remove the fragment.
     */
    public void setOnEfectClickListner(EffectsClickListner listener) {
        this.listner = listener;
    }

    /**
     * Retints the photo with the picked colour and returns to draw mode with the front layer
     * rebuilt from the mask, so everything painted so far shows the new tint at once.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void colorChoosen(int pos) {
        Colorized = toColor(topImage, AppUtils.skinColor[pos]);
        // A failed colorization closes the screen as if cancelled.
        if (Colorized == null) {
            removeFragment();
            return;
        }
        skinColorImgBack.setImageBitmap(Colorized);
        settingsForDrawMode();
        dummyLayerPaint.setXfermode(null);
        skinColorImgFront.setImageBitmap(bitmap);
        skinColorImgFront.setOnTouchListener(this);

        skinColorImgBack.setImageBitmapReset(Colorized, true);
        skinColorImgFront.setImageBitmapReset(bitmap, true);
        // System.gc only asks the VM to collect bitmaps no longer referenced.
        System.gc();
        activeDraw();
    }

    /**
     * The root view takes focus so it receives key events; releasing the back key cancels like the
     * close button, and other keys pass on.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((view1, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        removeFragment();
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /**
     * Saves the flattened bitmap off the main thread. The fragment is held weakly so a gone
     * fragment is not kept alive, and each callback does nothing once the reference is cleared.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private WeakReference<SkinColorFragment> reference;
        private Bitmap finalBitmap;

        public SaveTask(SkinColorFragment fragment, Bitmap bitmap) {
            reference = new WeakReference<>(fragment);
            finalBitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (reference.get() != null && finalBitmap != null) {
                    // Only finalBitmap is needed to save, so the working bitmaps are recycled
                    // first.
                    reference.get().clearBitmaps();
                    return reference.get().saveImageToSdcard(AppUtils.SKINCOLOR, 100, finalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result, from a cleared reference, a missing bitmap or a thrown exception,
            // makes onPostExecute cancel instead of reporting a path.
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (reference.get() != null) {
                reference.get().hideLoading();
                reference.get().clearBitmaps();
                // Done is enabled again before the fragment is removed either way.
                reference.get().skincolor_done.setEnabled(true);
                if (path != null)
                    reference.get().setResult(path);
                else
                    reference.get().removeFragment();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null)
                reference.get().showLoading();
        }
    }

    /**
     * Recycles the six working bitmaps; on the save path it runs several times, so recycleBitmap
     * receives bitmaps that may already be recycled or null.
     */
    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(drawModeBitmap);
        recycleBitmap(dummyLayerBmp);
    }

}
