/*
 * Loads a scaled copy of the image named by the "srcPath" argument, blurs it with a 3x3
 * convolution in SmoothTask, then offers two modes: auto, which shows and saves the whole blurred
 * image, and manual, where the user brushes the blur in. Manual mode stacks two image views: the
 * bottom one shows blurredBitmap and the top one shows bitmap, a copy of topImage whose pixels are
 * erased along each stroke through pcanvas, so the blur shows through. Touch points are mapped
 * from view to bitmap coordinates with a matrix built from the top view's image matrix. Saving
 * runs in SaveTask. Both save and cancel call the listener and then remove the fragment.
 * SmoothTask must finish before initFunction runs, since the drawing layers are built from its
 * output and from the size set in onCreateView.
 */
package com.telrano.manlymakeover.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.glowlabels.android.ImageViewTouch;
import com.glowlabels.android.ImageViewTouchAndDraw;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AppUtils;
import com.telrano.manlymakeover.util.ConvolutionMatrix;

import java.lang.ref.WeakReference;

public class SmoothFragment extends FileFragment implements OnClickListener, OnTouchListener, SeekBar.OnSeekBarChangeListener {


    public static final int LAYOUT_ID = R.layout.fragment_smooth;

    /**
     * Used at stroke start, while brushSize follows the seek bar. The two agree only until the
     * seek bar moves.
     */
    private static int brushwidth = 30;

    /**
     * Blurred copy of topImage made by smooth() in SmoothTask. It is the bottom layer that manual
     * strokes reveal.
     */
    private Bitmap blurredBitmap;
    @BindView(R.id.save_text)
    TextView txtSave;

    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.text_smooth_auto)
    TextView textAutoSmooth;
    @BindView(R.id.text_smooth_manual)
    TextView textManualSmooth;
    @BindView(R.id.compare_smooth)
    ImageView compareSmooth;
    @BindView(R.id.img_save_done)
    ImageView savesmooth;
    @BindView(R.id.smooth_imageview_background)
    ImageViewTouch beautyImg;
    @BindView(R.id.smooth_imageview_foreground)
    ImageViewTouch beautyImg1;
    @BindView(R.id.smooth_imageview_compare)
    ImageViewTouch compareView;
    @BindView(R.id.smooth_fingerpoint)
    ImageView fingerPaint;
    @BindView(R.id.img_save_clear)
    ImageView closesmooth;
    /**
     * Drawing layer shown by beautyImg1. It starts as a copy of topImage at image size, and
     * strokes erase its pixels through pcanvas.
     */
    private Bitmap bitmap;
    private EffectsClickListner listner;
    /**
     * Erasing paint used on pcanvas, set up in initFunction.
     */
    private Paint mPaint;
    /**
     * Last accepted touch point of the current stroke. It is the control point of the next
     * quadratic segment.
     */
    private float mX, mY;
    /**
     * Scaled source image. The compare button shows it while held.
     */
    private Bitmap srcBitmap;
    private KProgressHUD progressHUD;
    /**
     * Exactly one of these two flags is set once a mode is chosen. setResult picks the bitmap to
     * save from them.
     */
    private boolean isAutoSelected;
    private boolean isManualSelected;
    @BindView(R.id.smooth_intensity_seekbar)
    AppCompatSeekBar mBrushSizeSeekBar;
    /**
     * Stroke width during moves and side length of the brush preview. It is 30 plus the seek bar
     * progress.
     */
    private int brushSize = 30;
    /**
     * Records every stroke in red, drawn with the same matrix as pcanvas. settingsForDrawMode uses
     * it to clear the same areas again when bitmap is rebuilt.
     */
    private Bitmap dummyLayerBmp;
    private Canvas dummyLayerCanvas;
    private Paint dummyLayerPaint;
    /**
     * Holds only the newest stroke segment. It is reset after each draw.
     */
    private Path tmpPath;
    /**
     * Latest touch position in view coordinates, used only to place the brush preview.
     */
    private float startX, startY;
    /**
     * Draws into bitmap. It is replaced whenever bitmap is replaced, so it never targets a freed
     * layer.
     */
    private Canvas pcanvas;
    private Bitmap myCombinedBitmap;
    private Canvas myCombineCanvas;
    /**
     * Separate copy of blurredBitmap. Auto mode shows and saves it, so recycling blurredBitmap
     * does not affect it.
     */
    private Bitmap smoothBitmap;
    /**
     * Size of topImage, set in onCreateView. Every layer bitmap is created at this size so that
     * layers drawn at 0,0 line up pixel for pixel.
     */
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    /**
     * Makes the next drawMode call use setImageBitmapReset instead of setImageBitmap. That call
     * clears the flag again.
     */
    private boolean isFirstTimeLaunch = false;
    private Context mContext;
    /**
     * Starts as a copy of srcBitmap and is the input to the blur and the base of the drawing
     * layer. createFinalBmp replaces it with the flattened result.
     */
    private Bitmap topImage;

    private void activeAutoSmooth() {
        setCompoundDrawableColor(textAutoSmooth, activeColor, activeColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeManualSmooth() {
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, activeColor, activeColor);
    }

    /**
     * Every caller goes on to remove the fragment, because no bitmap here can be drawn after this.
     */
    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(blurredBitmap);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(dummyLayerBmp);
    }


    /**
     * Flattens the two stacked views in draw order: the bottom image, then the partly erased top
     * layer. The result becomes topImage, which is what manual mode saves. The two views let go of
     * their bitmaps before these are freed.
     */
    private void createFinalBmp() {
        // Both views must hold a BitmapDrawable; otherwise the cast throws, and setResult falls
        // back to removeFragment.
        Bitmap backBitmap = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
        Bitmap drawBmp = ((BitmapDrawable) beautyImg1.getDrawable()).getBitmap();
        Bitmap tempBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas combineCanvas = new Canvas();
        combineCanvas.setBitmap(tempBmp);
        combineCanvas.drawBitmap(backBitmap, 0, 0, null);
        combineCanvas.drawBitmap(drawBmp, 0, 0, null);
        topImage = tempBmp.copy(Bitmap.Config.ARGB_8888, true);

        beautyImg.setImageBitmap(null);
        beautyImg1.setImageBitmap(null);
        // In auto mode backBitmap is blurredBitmap. What gets saved is smoothBitmap, which is a
        // separate copy.
        recycleBitmap(backBitmap);
        recycleBitmap(drawBmp);
        recycleBitmap(tempBmp);
    }


    /**
     * Draws a white circle outline centred in a square bitmap and inset by 2 pixels. For example,
     * brushSize 30 gives a 30x30 bitmap with a radius-13 circle at (15,15), so the 2-pixel stroke
     * reaches 14 and stays inside the edges.
     */
    private Bitmap createbrush(int bmpsize, int radius, Style style) {
        Bitmap imgbrush = Bitmap.createBitmap(bmpsize, bmpsize, Bitmap.Config.ARGB_8888);
        Bitmap tempbmp = imgbrush.copy(imgbrush.getConfig(), true);
        Canvas tempcanvas = new Canvas(tempbmp);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setStyle(style);
        p.setStrokeWidth(2);
        tempcanvas.drawCircle(bmpsize / 2, bmpsize / 2, (radius - 2), p);
        return tempbmp;
    }

    private void deactiveAll() {
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Returns the nine matrix entries in the order used by Matrix.getValues, so the Matrix index
     * constants such as MTRANS_X apply.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Cancel path: frees the bitmaps, tells the listener, then removes this fragment. commit()
     * throws IllegalStateException once the activity has saved its state, so the catch retries
     * with commitAllowingStateLoss.
     */
    private void removeFragment() {
        clearBitmaps();

        //callback to listener
        if (listner != null) {
            listner.onEffectCancel();
        }

        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Auto mode puts smoothBitmap on compareView, which sits above the drawing views, and hides
     * the brush preview. The seek bar is hidden by the click handler.
     */
    private void setAutoSmooth() {
        isAutoSelected = true;
        isManualSelected = false;
        activeAutoSmooth();

        fingerPaint.setVisibility(View.GONE);

        compareView.setVisibility(View.VISIBLE);
        compareView.setImageBitmap(smoothBitmap);
    }

    /**
     * SRC_IN keeps each drawable's shape and alpha but replaces its colour with drawableColor. The
     * array has four slots, and the empty ones are null.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int drawableColor) {
        textView.setTextColor(textColor);

        //loop through the drawables array
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                //set the color for each drawable to your color
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * createFinalBmp runs in both modes and frees what the two views show. topImage then holds the
     * flattened manual result, while auto mode saves smoothBitmap.
     */
    private void setResult() {
        try {
            createFinalBmp();
            // The save frees the bitmap it writes, so the compare view stops showing it first.
            compareView.setImageBitmap(null);
            if (isAutoSelected) {
                new SaveTask(this, smoothBitmap).execute();
            } else if (isManualSelected) {
                new SaveTask(this, topImage).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Success path. Unlike removeFragment it frees no bitmaps, because SaveTask's onPostExecute
     * has already done so before calling this.
     */
    private void setResult(String path) {
        //callback to listener
        if (listner != null) {
            listner.onEffectApplied(path);
        }

        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void showLoading() {
        // Not cancellable, so the dialog stays until a task's onPostExecute dismisses it.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Runs a 3x3 kernel over src through ConvolutionMatrix. Factor 13 equals the sum of the kernel
     * weights: eight 1s and a centre 5.
     */
    private Bitmap smooth(Bitmap src) {

        // create convolution matrix instance
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);

        // Applying Blur Effect
        convMatrix.applyConfig(new double[][]{{1, 1, 1}, {1, 5, 1}, {1, 1, 1}});
        convMatrix.Factor = 13;
        convMatrix.Offset = 1;

        return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
    }

    /**
     * Moves of less than 1 pixel on both axes are dropped. Each accepted move draws a quadratic
     * curve from the previous midpoint to the midpoint of the old and new points, with the old
     * point as control. For example, old (10,10) and new (20,14) give control (10,10) and end
     * (15,12), and the path restarts at (15,12). Resetting after the draw means each segment is
     * drawn once; otherwise earlier segments would be painted again on every move.
     */
    private void touch_move(float x, float y) {

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        if (dx >= 1 || dy >= 1) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);

            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);

            mX = x;
            mY = y;
        }
    }

    /**
     * Only sets the start point. A tap with no movement draws nothing.
     */
    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);
    }

    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Flattens bottomLayer and then topLayer into myCombinedBitmap, then rebuilds bitmap and
     * pcanvas from that flattening. When drawMode calls this, topLayer is what beautyImg1 shows,
     * normally bitmap itself, so bitmap is freed only after it has been drawn.
     */
    protected void combinedTopImage(Bitmap bottomLayer, Bitmap topLayer) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);

        myCombineCanvas.drawBitmap(bottomLayer, 0, 0, null);
        myCombineCanvas.drawBitmap(topLayer, 0, 0, null);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);

    }

    /**
     * Mode 1 puts blurredBitmap under the drawing layer and mode 2 puts topImage there. Any other
     * mode returns before the top view is touched. The first call only resets both views; later
     * calls also attach the touch listener. A non-zero flagNeedSaving first bakes both views into
     * bitmap.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void drawMode(int flagNeedSaving, int mode) {
        if (isFirstTimeLaunch == true) {
            isFirstTimeLaunch = false;
            switch (mode) {
                case 1:
                    beautyImg.setImageBitmapReset(blurredBitmap, true, null);
                    break;
                case 2:
                    beautyImg.setImageBitmapReset(topImage, true, null);
                    break;
                default:
                    return;
            }
            beautyImg1.setImageBitmapReset(bitmap, true, null);
        } else {
            if (flagNeedSaving != 0) {
                Bitmap drawBitmap = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
                Bitmap maskBitmap = ((BitmapDrawable) beautyImg1.getDrawable()).getBitmap();

                combinedTopImage(drawBitmap, maskBitmap);
            }

            switch (mode) {
                case 1:
                    beautyImg.setImageBitmap(blurredBitmap);
                    break;
                case 2:
                    beautyImg.setImageBitmap(topImage);
                    break;
                default:
                    return;
            }
            beautyImg1.setImageBitmap(bitmap);
            beautyImg1.setOnTouchListener(this);
        }
    }

    /**
     * Builds the two stroke paints and the two image-sized layers, then shows blurredBitmap under
     * bitmap. It reads topImage and image size from onCreateView, and drawMode reads blurredBitmap
     * from SmoothTask.
     */
    public void initFunction() {
        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Join.ROUND);
        dummyLayerPaint.setStrokeCap(Cap.ROUND);
        // Round joins and caps plus a 15-pixel blur mask give strokes soft edges on both layers.
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        mPaint = new Paint();
        // With DST_IN, the destination is kept multiplied by the paint's alpha. Alpha 0 therefore
        // clears covered pixels of bitmap, and the blurred edges, having partial coverage, clear
        // only partly.
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, Blur.NORMAL));
        mPaint.setFilterBitmap(false);

        tmpPath = new Path();

        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        // The drawing layer starts as an unmodified copy of topImage, so nothing is revealed until
        // a stroke is made.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        drawMode(0, 1);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the FragmentActivity casts when removing the fragment and for building the
        // progress dialog.
        mContext = context;
        myCombineCanvas = null;
        startX = 0;
        startY = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_save_clear:
            case R.id.img_clear:
                deactiveAll();

                removeFragment();
                break;

            case R.id.img_save_done:
                // Disabled so a second tap can't start another save. SaveTask's onPostExecute
                // enables it again.
                savesmooth.setEnabled(false);
                try {
                    deactiveAll();

                    setResult();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.text_smooth_auto:
                try {
                    mBrushSizeSeekBar.setVisibility(View.INVISIBLE);
                    setAutoSmooth();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.text_smooth_manual:
                try {
                    isAutoSelected = false;
                    isManualSelected = true;
                    activeManualSmooth();

                    fingerPaint.setVisibility(View.VISIBLE);

                    compareView.setVisibility(View.INVISIBLE);

                    mBrushSizeSeekBar.setVisibility(View.VISIBLE);
                    // Rebuilds bitmap from topImage each time manual mode is chosen, so the erased
                    // areas come back from dummyLayerBmp rather than from the old layer.
                    settingsForDrawMode();
                    beautyImg.setImageBitmap(blurredBitmap);
                    beautyImg1.setImageBitmap(bitmap);
                    beautyImg1.setOnTouchListener(this);
                    dummyLayerPaint.setXfermode(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        //get arguments
        try {
            String srcPath = null;

            // Get srcPath argument
            if (getArguments() != null) {
                srcPath = getArguments().getString("srcPath");
            }

            //ScaleDown the source image and get required bitmap
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        // Without a source image the screen is removed and SmoothTask is not started.
        if (srcBitmap == null) {
            removeFragment();
            return view;
        }
        txtSave.setText(getString(R.string.smooth));
        textAutoSmooth.setOnClickListener(this);
        textManualSmooth.setOnClickListener(this);
        closesmooth.setOnClickListener(this);
        savesmooth.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
        // While the compare button is held, the original is shown over everything. On release,
        // auto mode shows the blur again and manual mode hides the overlay.
        compareSmooth.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    compareView.setVisibility(View.VISIBLE);
                    compareView.setImageBitmap(srcBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isAutoSelected) {
                        compareView.setVisibility(View.VISIBLE);
                        compareView.setImageBitmap(smoothBitmap);
                    } else {
                        compareView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            return true;
        });
        if (srcBitmap != null) {
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            beautyImg.setScaleType(ImageView.ScaleType.MATRIX);
            beautyImg1.setScaleType(ImageView.ScaleType.MATRIX);
            compareView.setScaleType(ImageView.ScaleType.MATRIX);

            compareView.setImageBitmap(srcBitmap);
            // Every layer created later takes this size.
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            beautyImg1.setOnTouchListener(null);
            // Preview ring at the starting brush size. It stays hidden until manual mode.
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
            fingerPaint.setVisibility(View.GONE);
        } else {
            removeFragment();
        }

        new SmoothTask(this).execute();
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives 30, the initial size. For example, progress 20 gives 50-pixel strokes
        // and a 50x50 preview ringed at radius 23.
        brushSize = progress + 30;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view must be focused to receive key events. Back is handled on key-up as a
            // cancel.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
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

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires the touched view to be an ImageViewTouchAndDraw at runtime.
        ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Matrix matrixInverse = new Matrix();

        // The mapping is rebuilt on every event, so it follows zoom and pan between events. Only
        // scale and translation are used: the touch point is shifted by minus the image
        // translation and then scaled by the inverse scale. For example, scale 2 and translation
        // (100,50) map a touch at (300,250) to (200,200) and then to (100,100) in the bitmap.
        Matrix mm = new Matrix(view.getImageMatrix());
        matrixInverse.reset();

        float[] mValues = getMatrixValues(mm);

        mm.invert(mm);
        float[] mInvertValues = getMatrixValues(mm);

        matrixInverse.postTranslate(-mValues[Matrix.MTRANS_X], -mValues[Matrix.MTRANS_Y]);
        matrixInverse.postScale(mInvertValues[Matrix.MSCALE_X], mInvertValues[Matrix.MSCALE_Y]);

        pcanvas.setMatrix(matrixInverse);
        dummyLayerCanvas.setMatrix(matrixInverse);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                touch_start(x, y);
                // The brush preview is centred on the finger in view coordinates, offset by half
                // of brushSize, the preview's size.
                params.leftMargin = (int) (startX - (brushSize / 2));
                params.topMargin = (int) (startY - (brushSize / 2));
                // New WRAP_CONTENT RelativeLayout params each time, so the preview's parent must
                // be a RelativeLayout.
                fingerPaint.setLayoutParams(params);
                break;
            case MotionEvent.ACTION_MOVE:
                startX = x;
                startY = y;
                touch_move(x, y);
                params.leftMargin = (int) (startX - (brushSize / 2));
                params.topMargin = (int) (startY - (brushSize / 2));
                fingerPaint.setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                break;
        }
        // Set again after every event so the view shows the strokes just drawn.
        view.setImageBitmap(bitmap);

        return true;
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    protected void settingsForDrawMode() {

        Paint xorPaint = new Paint();
        xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        // Porter-Duff XOR gives zero alpha where both layers are opaque. Where topImage is opaque,
        // the pixels under recorded strokes are therefore cleared again, and the soft stroke edges
        // clear only partly.
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, xorPaint);
    }

    public interface EffectsClickListner {
        void onEffectApplied(String filePath);

        void onEffectCancel();
    }

    /**
     * Holds the fragment weakly, so a finished save after removal does nothing. A null path, from
     * a failed save or a lost fragment, leads to the cancel path.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private WeakReference<SmoothFragment> reference;
        private Bitmap resultBitmap;

        public SaveTask(SmoothFragment smoothFragment, Bitmap bitmap) {
            this.reference = new WeakReference<>(smoothFragment);
            this.resultBitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (reference.get() != null && resultBitmap != null) {
                    // Saved at quality 100 under AppUtils.SMOOTH.
                    return reference.get().saveImageToSdcard(AppUtils.SMOOTH, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (reference.get() != null) {
                reference.get().hideLoading();
                reference.get().clearBitmaps();
                reference.get().savesmooth.setEnabled(true);

                if (filePath != null) {
                    reference.get().setResult(filePath);
                } else {
                    reference.get().removeFragment();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null) {
                reference.get().deactiveAll();
                reference.get().showLoading();
            }
        }
    }

    /**
     * Blurs topImage off the UI thread and passes its results through the fragment's fields; the
     * returned value is always null. onPostExecute then builds the drawing layers and switches to
     * auto mode on the UI thread.
     */
    private static class SmoothTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<SmoothFragment> reference;

        SmoothTask(SmoothFragment smoothFragment) {
            this.reference = new WeakReference<>(smoothFragment);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (reference.get() != null) {
                // A rerun frees the earlier blur before replacing it.
                if (reference.get().blurredBitmap != null) {
                    reference.get().blurredBitmap.recycle();
                    reference.get().blurredBitmap = null;
                }

                reference.get().blurredBitmap = reference.get().smooth(reference.get().topImage);
                reference.get().smoothBitmap = reference.get().blurredBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
            if (reference.get() != null) {
                reference.get().hideLoading();
                reference.get().activeAutoSmooth();
                // initFunction needs blurredBitmap, so this step must come after the blur is computed.
                reference.get().initFunction();
                reference.get().setAutoSmooth();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null)
                reference.get().showLoading();
        }
    }

}
