/*
 * Lets the user paint a hair color onto a photo by hand, then saves the result. The photo named by
 * the "srcPath" argument is loaded, and a recolored copy is made with a GPU blending filter. Two
 * image views are stacked: the back shows one version, and the front shows an editable bitmap
 * whose transparent areas let the back show through. Touch strokes clear pixels in the front
 * bitmap with a feathered paint and also record the painted area in a mask bitmap, which rebuilds
 * the front layer whenever the color or the draw/erase mode changes. Saving composites both
 * layers, frees the working bitmaps and writes the file on a background task before the path goes
 * to the listener and the fragment is removed.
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

public class HairColorFragment extends FileFragment implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ColorAdapter.ColorChoosenListener {

	/**
	 * Receives the outcome: onEffectApplied gets the saved file path, and onEffectCancel is called
	 * whenever removeFragment closes the screen, including after a failed load, colorization or
	 * save.
	 */
	public interface EffectsClickListner {
		void onEffectApplied(String effect);

		void onEffectCancel();
	}

	public static final int LAYOUT_ID = R.layout.fragment_haircolor;

	private Canvas myCombineCanvas = null;
	private Canvas myDrawModeCanavs;
	private float startY;
	private float startX;
	ImageViewTouch hairColorImgBack;
	ImageViewTouch hairColorImgFront;
	AppCompatSeekBar mBrushSizeSeekBar;
	ImageView fingerPaint;

	private View hairColorView;
	/**
	 * Used at setup and in touch_start; touch_move and the seek bar use brushSize, so the width
	 * set in touch_start lasts only until the first segment is drawn.
	 */
	private int brushwidth = 30;
	private TextView haircolor_draw;
	private TextView haircolor_erase;
	private ImageView haircolor_done;
	private Paint dummyLayerPaint;
	private Paint mPaint;
	private Path tmpPath;
	private Canvas dummyLayerCanvas;
	/**
	 * Mask of the painted hair. Blurred red strokes are added in draw mode and cleared in erase
	 * mode, and the mask is XORed with the photo to rebuild the front layer.
	 */
	private Bitmap dummyLayerBmp;
	private Canvas pcanvas;
	private RecyclerView listViewColors;
	/**
	 * Size of the loaded image. Every working bitmap is created at this size and drawn at the
	 * origin, so the layers line up pixel for pixel.
	 */
	private int imageViewHeight = 0;
	private int imageViewWidth = 0;
	private float mX;
	private float mY;
	private Bitmap myCombinedBitmap;
	/**
	 * The front layer being edited. It is replaced by a new bitmap each time a mode is set up, and
	 * pcanvas is recreated each time to draw into the new one.
	 */
	private Bitmap bitmap;
	private Bitmap drawModeBitmap;
	/**
	 * Makes the next drawMode call use setImageBitmapReset instead of setImageBitmap; drawMode
	 * clears it.
	 */
	private boolean isFirstTimeLaunch = false;
	/**
	 * The whole photo recolored with the current hair color; it sits behind the front layer in
	 * draw mode.
	 */
	private Bitmap Colorized;
	private ImageViewTouch hairColorImgCompare;
	/**
	 * The photo as loaded, kept for the compare button, while topImage is the copy used in every
	 * composite.
	 */
	private Bitmap srcBitmap;
	/**
	 * Static, so it is shared by all instances of the class; toColor refills it on every call.
	 */
	public static Bitmap colorBitmap;
	/**
	 * Current brush diameter in pixels: 30 plus the seek bar progress.
	 */
	private int brushSize = 30;
	private Bitmap topImage;
	private EffectsClickListner listner;
	private Context mContext;
	private KProgressHUD progressHUD;

	/**
	 * The fields are left set after recycling, so later calls pass the same recycled bitmaps to
	 * recycleBitmap again; a save runs this three or four times.
	 */
	private void clearBitmaps() {

		
			recycleBitmap(srcBitmap);
			recycleBitmap(topImage);
			recycleBitmap(bitmap);
			recycleBitmap( Colorized);
			recycleBitmap( myCombinedBitmap);
			recycleBitmap( drawModeBitmap);
			
			recycleBitmap( dummyLayerBmp);
		
	}
	

	/**
	 * Both displayed bitmaps are taken off their views and recycled after compositing, so the
	 * fragment cannot keep editing after this. The result is a separate copy that survives
	 * clearBitmaps.
	 */
	private Bitmap createFinalBmp() {
		Bitmap backBitmap = ((BitmapDrawable) hairColorImgBack.getDrawable())
				.getBitmap();
		Bitmap frontBitmap = ((BitmapDrawable) hairColorImgFront.getDrawable())
				.getBitmap();

		Bitmap combined = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
				Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas();
		comboImage.setBitmap(combined);
		comboImage.drawBitmap(backBitmap, 0f, 0f, null);
		// The front goes over the back, so its transparent strokes let the back show through in
		// the result.
		comboImage.drawBitmap(frontBitmap, 0f, 0f, null);
		// The copy is taken before the sources are recycled, because the calls below free every
		// bitmap this fragment holds.
		Bitmap resultBMP = combined.copy(Bitmap.Config.ARGB_8888, true);
		hairColorImgBack.setImageBitmap(null);
		hairColorImgFront.setImageBitmap(null);
		recycleBitmap( backBitmap);
		recycleBitmap( frontBitmap);
		recycleBitmap( combined);
		clearBitmaps();
		return resultBMP;
	}

	/**
	 * Draws the round cursor preview as a white outline centered in a width-square bitmap. With
	 * width 50 and radius 25, the circle has radius 23 at (25,25), and the 2-pixel stroke reaches
	 * radius 24, inside the edge.
	 */
	private Bitmap createbrush(int width, int radius, Paint.Style pStyle) {

		Bitmap newbmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Bitmap mutableBitmap = newbmp.copy(newbmp.getConfig(), true);
		
		Canvas canvas = new Canvas(mutableBitmap);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setStyle(pStyle);
		p.setStrokeWidth(2);

		canvas.drawCircle(width / 2, width / 2, radius - 2, p);

		return mutableBitmap;
	}

	private void deSelectAll() {
		setCompoundDrawableColor(haircolor_draw, textDeactiveColor,
				drawableDeactiveColor);
		setCompoundDrawableColor(haircolor_erase, textDeactiveColor,
				drawableDeactiveColor);
	}

	/**
	 * Returns the nine entries in row-major order, indexed by the Matrix.M* constants that onTouch
	 * reads.
	 */
	public static float[] getMatrixValues(Matrix matrix) {
		float[] f = new float[9];
		matrix.getValues(f);
		return f;
	}

	private void hideLoading() {
		progressHUD.dismiss();
	}

	/**
	 * Must run after hairColorView is inflated and before onCreateView uses any of the view fields
	 * it sets.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {

		((TextView) hairColorView.findViewById(R.id.save_text))
				.setText(getString(R.string.hairColor));
		hairColorImgBack = (ImageViewTouch) hairColorView
				.findViewById(R.id.haircolor_imageview_background);
		hairColorImgFront = (ImageViewTouch) hairColorView
				.findViewById(R.id.haircolor_imageview_foreground);
		haircolor_draw = (TextView) hairColorView
				.findViewById(R.id.text_hair_draw);
		haircolor_erase = (TextView) hairColorView
				.findViewById(R.id.text_hair_erase);
		haircolor_done = (ImageView) hairColorView
				.findViewById(R.id.img_save_done);

		hairColorView.findViewById(R.id.img_save_clear)
				.setOnClickListener(this);

		listViewColors = (RecyclerView) hairColorView
				.findViewById(R.id.recyclerview_color_list);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		listViewColors.setLayoutManager(mLayoutManager);
		// The adapter gets the same color array that colorChoosen indexes, so a tapped position
		// maps straight to its color string.
		listViewColors.setAdapter(new ColorAdapter(AppUtils.hairColor,
				false,this));
		mBrushSizeSeekBar = (AppCompatSeekBar) hairColorView
				.findViewById(R.id.haircolor_brushsize_seekbar);
		fingerPaint = (ImageView) hairColorView
				.findViewById(R.id.haircolor_fingerpoint);
		hairColorImgCompare = (ImageViewTouch) hairColorView
				.findViewById(R.id.haircolor_imageview_compare);

		// ON TOUCH LISTENER FOR COMPARING...
		hairColorView.findViewById(R.id.comapre_hair_color).setOnTouchListener(
				(compareView, event) -> {
					// The original is shown only while the button is held, and hidden again if the
					// gesture is cancelled.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						hairColorImgCompare.setVisibility(View.VISIBLE);
						hairColorImgCompare.setImageBitmap(srcBitmap);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						hairColorImgCompare.setVisibility(View.INVISIBLE);
						break;
					}
					return true;

				});

		haircolor_draw.setOnClickListener(this);
		haircolor_erase.setOnClickListener(this);
		haircolor_done.setOnClickListener(this);
		mBrushSizeSeekBar.setOnSeekBarChangeListener(this);

	}

	/**
	 * commit throws once the activity has saved its state, so the fallback removes the fragment
	 * with commitAllowingStateLoss instead.
	 */
	private void removeFragment() {
		clearBitmaps();
		if (listner != null) {
			listner.onEffectCancel();
		}
		try {
			((FragmentActivity) mContext).getSupportFragmentManager()
					.beginTransaction().remove(this).commit();
		} catch (Exception e) {
			e.printStackTrace();
			((FragmentActivity) mContext).getSupportFragmentManager()
					.beginTransaction()
					.remove(this).commitAllowingStateLoss();
		}
	}

	/**
	 * SRC_IN replaces each icon's pixels with drawableColor while keeping the icon's alpha, so
	 * only its color changes. getCompoundDrawables gives null for any side with no icon.
	 */
	private void setCompoundDrawableColor(TextView colorChange, int color,
			int drawableColor) {
		colorChange.setTextColor(color);
		Drawable[] drawables = colorChange.getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(drawableColor,
						PorterDuff.Mode.SRC_IN));
			}
		}
	}

	/**
	 * Compositing runs on the UI thread, and only the finished copy goes to SaveTask. If
	 * compositing throws, the screen closes as cancelled.
	 */
	private void setResult() {
		try {
			Bitmap result = createFinalBmp();
			new SaveTask(this, result).execute();
		} catch (Exception e) {
			e.printStackTrace();
			removeFragment();
		}
	}

	/**
	 * Reports the saved path, then removes the fragment with the same commit fallback as
	 * removeFragment; SaveTask has already recycled the bitmaps.
	 */
	private void setResult(String result) {
		if (listner != null) {
			listner.onEffectApplied(result);
		}

		try {
			((FragmentActivity) mContext).getSupportFragmentManager()
					.beginTransaction().remove(this).commit();
		} catch (Exception e) {
			e.printStackTrace();
			((FragmentActivity) mContext).getSupportFragmentManager()
					.beginTransaction().remove(this)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Not cancellable, so the user cannot dismiss the dialog while the save runs.
	 */
	private void showLoading() {
		progressHUD.setCancellable(false);
		progressHUD.setLabel("Please wait...");
		progressHUD.setDetailsLabel("");
		progressHUD.show();
	}

	/**
	 * Smooths the stroke by curving toward the midpoint of the previous and new points, with the
	 * previous point as control. For mX,mY = 10,10 and target 20,30, the segment ends at 15,20,
	 * where the next one starts. Moves under one pixel on both axes are ignored.
	 */
	private void touch_move(float targetX, float targetY) {
		float dx = Math.abs(targetX - mX);
		float dy = Math.abs(targetY - mY);
		if (dx >= 1 || dy >= 1) {
			tmpPath.quadTo(mX, mY, (mX + targetX) / 2, (mY + targetY) / 2);
			mPaint.setStrokeWidth(brushSize);
			dummyLayerPaint.setStrokeWidth(brushSize);

			// The same segment clears pixels on the front bitmap and changes the mask, so the mask
			// keeps matching what is shown.
			pcanvas.drawPath(tmpPath, mPaint);
			dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
			// The path keeps only the newest segment, so each move draws just its own piece rather
			// than the whole stroke.
			tmpPath.reset();
			tmpPath.moveTo((mX + targetX) / 2, (mY + targetY) / 2);
			mX = targetX;
			mY = targetY;
		}
	}

	/**
	 * Nothing is drawn until touch_move; this only anchors the path at the touch point.
	 */
	private void touch_start(float targetX, float targetY) {
		tmpPath.reset();
		tmpPath.moveTo(targetX, targetY);
		mX = targetX;
		mY = targetY;
		mPaint.setStrokeWidth(brushwidth);
		dummyLayerPaint.setStrokeWidth(brushwidth);
	}

	private void touch_up() {
		tmpPath.reset();
	}

	/**
	 * Recolors the original and rebuilds the front layer from the mask. The painted area keeps its
	 * shape under the new color, and the screen returns to draw mode.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void colorChoosen(int pos) {

		// A failed colorization leaves Colorized null, and the screen closes as if cancelled.
		Colorized = toColor(topImage, Color.parseColor(AppUtils.hairColor[pos]));
		if (Colorized == null) {
			removeFragment();
			return;
		}
		hairColorImgBack.setImageBitmap(Colorized);
		settingsForDrawMode();
		// In draw mode the mask paint has no transfer mode, so strokes add to the mask.
		dummyLayerPaint.setXfermode(null);
		hairColorImgFront.setImageBitmap(bitmap);
		hairColorImgFront.setOnTouchListener( this);
		hairColorImgBack.setImageBitmapReset(Colorized, true);
		hairColorImgFront.setImageBitmapReset(bitmap, true);
		activeDraw();
		System.gc();
	}

	private void activeDraw() {
		setCompoundDrawableColor(haircolor_draw, activeColor, activeColor);
		setCompoundDrawableColor(haircolor_erase, textDeactiveColor,
				drawableDeactiveColor);
	}

	private void activeErase() {
		setCompoundDrawableColor(haircolor_draw, textDeactiveColor,
				drawableDeactiveColor);
		setCompoundDrawableColor(haircolor_erase, activeColor, activeColor);
	}

	/**
	 * Flattens both layers into myCombinedBitmap and copies that into a fresh front bitmap. The
	 * foreground may be the current bitmap itself, so it is drawn into myCombinedBitmap before
	 * bitmap is recycled.
	 */
	protected void combinedTopImage(Bitmap background, Bitmap foreground) {

		if (myCombinedBitmap != null) {
			myCombinedBitmap.recycle();
			myCombinedBitmap = null;
		}
		myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
				Bitmap.Config.ARGB_8888);

		myCombineCanvas = new Canvas();
		myCombineCanvas.setBitmap(myCombinedBitmap);
		myCombineCanvas.drawBitmap(background, 0f, 0f, null);
		myCombineCanvas.drawBitmap(foreground, 0f, 0f, null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
					Bitmap.Config.ARGB_8888);
		}

		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);
		pcanvas.drawBitmap(myCombinedBitmap, 0f, 0f, null);

	}

	/**
	 * secondLayer 1 puts Colorized behind the front bitmap and 2 puts topImage behind it; a
	 * nonzero firstLayer first flattens the current views. In this class it is called only from
	 * initFunction with (0,1), which takes the first-launch branch.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void drawMode(int firstLayer, int secondLayer) {
		
		
		
		if (isFirstTimeLaunch) {
			isFirstTimeLaunch = false;
			ImageViewTouch background = hairColorImgBack;
			ImageViewTouch foreground = hairColorImgFront;
			switch (secondLayer) {
			case 1:
				background.setImageBitmapReset(Colorized, true, null);
				foreground.setImageBitmapReset(bitmap, true, null);
				break;
			case 2:
				background.setImageBitmapReset(topImage, true, null);
				foreground.setImageBitmapReset(bitmap, true, null);
				break;
			default:
				break;
			}
		} else {

			if (firstLayer != 0) {
				Bitmap background = ((BitmapDrawable) hairColorImgBack
						.getDrawable()).getBitmap();
				Bitmap foreground = ((BitmapDrawable) hairColorImgFront
						.getDrawable()).getBitmap();
				combinedTopImage(background, foreground);
			}
			ImageViewTouch background = hairColorImgBack;
			ImageViewTouch foreground = hairColorImgFront;
			switch (secondLayer) {
			case 1:
				background.setImageBitmap(Colorized);
				foreground.setImageBitmap(bitmap);
				break;
			case 2:
				background.setImageBitmap(topImage);
				foreground.setImageBitmap(bitmap);
				break;
			default:
				return;
			}
			// Reached only for secondLayer 1 or 2; any other value returns before this.
			foreground.setOnTouchListener( this);
		}
	}

	/**
	 * Needs topImage, the image size and Colorized set first. The front starts as a plain copy of
	 * topImage over the colorized back, so nothing looks recolored until the user paints.
	 */
	public void initFunction() {

		dummyLayerPaint = new Paint();
		dummyLayerPaint.setColor(Color.RED);
		dummyLayerPaint.setAntiAlias(true);
		dummyLayerPaint.setStyle(Paint.Style.STROKE);
		dummyLayerPaint.setStrokeWidth(brushwidth);
		dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
		dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
		// The mask paint uses the same blur as mPaint, so the mask edge matches the visible edge.
		dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		dummyLayerPaint.setFilterBitmap(false);

		mPaint = new Paint();
		mPaint.setAlpha(0);
		// DST_IN scales destination pixels by the paint's alpha, and alpha 0 makes every stroke
		// turn the front bitmap transparent under it.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(brushwidth);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		mPaint.setFilterBitmap(false);

		tmpPath = new Path();

		dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
				Bitmap.Config.ARGB_8888);

		dummyLayerCanvas = new Canvas();
		dummyLayerCanvas.setBitmap(dummyLayerBmp);

		bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
				Bitmap.Config.ARGB_8888);

		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);

		pcanvas.drawBitmap(topImage, 0f, 0f, null);

		isFirstTimeLaunch = true;

		drawMode(0, 1);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is used later for the views, the dialog, the GPU filter and fragment
		// transactions.
		mContext = context;
		startY = 0;
		startX = 0;
		myCombineCanvas = null;
		myDrawModeCanavs = null;

	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onClick(View view) {
		// Each mode switch rebuilds the front layer from the mask, so strokes made in the other
		// mode carry over.
		switch (view.getId()) {

		case R.id.img_save_clear:
			removeFragment();
			break;
		case R.id.img_save_done:
			// Disabled so a second tap cannot start another save; SaveTask enables it again when
			// it finishes.
			haircolor_done.setEnabled(false);
			setResult();
			break;
		case R.id.text_hair_draw:
			settingsForDrawMode();

			activeDraw();

			// Draw mode: the original with holes sits over the colorized photo, so strokes reveal
			// more color.
			hairColorImgBack.setImageBitmap(Colorized);
			hairColorImgFront.setImageBitmap(bitmap);
			hairColorImgFront.setOnTouchListener(this);
			dummyLayerPaint.setXfermode(null);
			break;

		case R.id.text_hair_erase:
			activeErase();
			settingsForEraseMode();
			// Erase mode: a colored-inside-the-mask image sits over the original, so strokes
			// reveal the original, and CLEAR removes the stroked area from the mask.
			hairColorImgBack.setImageBitmap(topImage);
			hairColorImgFront.setImageBitmap(bitmap);
			hairColorImgFront.setOnTouchListener(this);
			dummyLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

			break;

		}

	}

	/**
	 * A missing path, failed load or failed colorization removes the fragment at once, yet the
	 * view is still returned and the buttons are still styled.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hairColorView = inflater.inflate(R.layout.fragment_haircolor, container, false);
		initViews();
		progressHUD = KProgressHUD.create(mContext)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2)
				.setDimAmount(0.5f);
		String path= null;
		if (getArguments() != null) {
			path = getArguments().getString("srcPath");
		}
		if (path == null) {
			removeFragment();
			return hairColorView;
		}
		srcBitmap = null;
		try {
			srcBitmap = getScaledBitamp(path, width);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (srcBitmap != null) {
			topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

			// MATRIX scale type makes each view draw its bitmap through its image matrix, which
			// onTouch inverts.
			hairColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
			hairColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);

			hairColorImgCompare.setScaleType(ImageView.ScaleType.MATRIX);

			imageViewWidth = topImage.getWidth();
			imageViewHeight = topImage.getHeight();

			hairColorImgFront.setOnTouchListener(this);
			hairColorImgCompare.setVisibility(View.INVISIBLE);

			fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2,
					Paint.Style.STROKE));

			Colorized = toColor(topImage,
					Color.parseColor(AppUtils.hairColor[0]));
			// A failed colorization closes the screen as a failed load does.
			if (Colorized != null)
				initFunction();
			else
				removeFragment();
		} else {
			removeFragment();
		}
		deSelectAll();
		activeDraw();
		return hairColorView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0 gives the 30-pixel minimum; progress 20 gives 50, a 50-pixel preview with a
		// circle of radius 23. A new preview bitmap is created on every change.
		brushSize = progress + 30;
		dummyLayerPaint.setStrokeWidth(brushSize);
		mPaint.setStrokeWidth(brushSize);
		fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2,
				Paint.Style.STROKE));

	}

	@Override
	public void onResume() {
		super.onResume();
		final View v = getView();
		if (v != null) {
			// The root view must be focusable and focused to receive key events; the back key
			// closes without a result on release, and returning true consumes that release.
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			v.setOnKeyListener((keyView, keyCode, event) -> {

                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeFragment();
                    return true;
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

	/**
	 * Touch points stay in view coordinates, and both canvases get a matrix that maps them into
	 * bitmap pixels by undoing the image matrix's translation, then its scale. With scale 2 and
	 * translation (100,50), touch (300,250) lands on pixel (100,100). v must be an
	 * ImageViewTouchAndDraw, or the cast throws.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Map view touch coordinates back into bitmap coordinates
		Matrix inverse = new Matrix();
		Matrix m = new Matrix(view.getImageMatrix());
		inverse.reset();
		float[] values = getMatrixValues(m);
		m.invert(m);
		float[] values_Inverse = getMatrixValues(m);
		inverse.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
		inverse.postScale(values_Inverse[Matrix.MSCALE_X], values_Inverse[Matrix.MSCALE_Y]);

		pcanvas.setMatrix(inverse);
		dummyLayerCanvas.setMatrix(inverse);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.startX = event.getX();
			this.startY = event.getY();
			touch_start(startX, startY);
			// The cursor preview is centered using the current brushSize, the width it is drawn at.
			layoutParams.leftMargin = (int) (startX - brushSize / 2);
			layoutParams.topMargin = (int) (startY - brushSize / 2);
			fingerPaint.setLayoutParams(layoutParams);
			// The color list hides while the finger is down and returns on release.
			listViewColors.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			listViewColors.setVisibility(View.VISIBLE);
			break;

		case MotionEvent.ACTION_MOVE:
			this.startX = event.getX();
			this.startY = event.getY();
			touch_move(startX, startY);
			layoutParams.leftMargin = (int) (startX - brushSize / 2);
			layoutParams.topMargin = (int) (startY - brushSize / 2);
			fingerPaint.setLayoutParams(layoutParams);
			break;

		}
		// Setting the bitmap again makes the view redraw the strokes just drawn into it.
		view.setImageBitmap(bitmap);

		return true;
	}

	public void setOnEfectClickListner(EffectsClickListner onClickListner) {
		listner = onClickListner;
	}

	/**
	 * Rebuilds the front as the original with the mask cut out. XOR leaves pixels transparent
	 * where both the photo and the mask are opaque, so the painted area shows the colorized layer
	 * behind.
	 */
	protected void settingsForDrawMode() {
		Paint tPaint = new Paint();
		tPaint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.XOR));

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
					Bitmap.Config.ARGB_8888);
		}
		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);
		pcanvas.drawBitmap(topImage, 0f, 0f, null);
		pcanvas.drawBitmap(dummyLayerBmp, 0f, 0f, tPaint);

	}

	/**
	 * Builds the opposite front layer: drawModeBitmap is the original with the mask cut out, drawn
	 * over Colorized, so color shows only inside the mask.
	 */
	protected void settingsForEraseMode() {

		if (drawModeBitmap != null) {
			drawModeBitmap.recycle();
			drawModeBitmap = null;
		}
		Paint tPaint = new Paint();
		tPaint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.XOR));

		drawModeBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
				Bitmap.Config.ARGB_8888);
		myDrawModeCanavs = new Canvas();
		myDrawModeCanavs.setBitmap(drawModeBitmap);
		myDrawModeCanavs.drawBitmap(topImage, 0f, 0f, null);
		myDrawModeCanavs.drawBitmap(dummyLayerBmp, 0f, 0f, tPaint);

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
					Bitmap.Config.ARGB_8888);
		}
		pcanvas = new Canvas();
		pcanvas.setBitmap(bitmap);

		pcanvas.drawBitmap(Colorized, 0f, 0f, null);
		pcanvas.drawBitmap(drawModeBitmap, 0f, 0f, null);
	}

	/**
	 * Returns src run through the blending filter, or null on any exception or out-of-memory
	 * error, so callers can close the screen. colorVal is used here only to fill colorBitmap
	 * before the filter is created.
	 */
	public Bitmap toColor(Bitmap src, int colorVal) {
		int height = src.getHeight();
		int width = src.getWidth();

		try {
			colorBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			colorBitmap.eraseColor(colorVal);
			GPUImageFilterTools imageFilterTools = new GPUImageFilterTools();
			GPUImage gpuImage = new GPUImage(mContext);
			gpuImage.setFilter(imageFilterTools.ApplyHairColorBlending(getActivity()));
			gpuImage.setImage(src);
			return gpuImage.getBitmapWithFilterApplied(src);
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Holds the fragment weakly, so a pending save does not keep it alive; if the fragment is
	 * gone, each step does nothing.
	 */
	private static class SaveTask extends AsyncTask<Void, Void, String> {
		private WeakReference<HairColorFragment> reference;
		private Bitmap resultBitmap;

		public SaveTask(HairColorFragment fragment, Bitmap bitmap) {
			reference = new WeakReference<>(fragment);
			resultBitmap = bitmap;
		}

		/**
		 * Returns the saved path, or null when the fragment is gone, the bitmap is null or saving
		 * throws; onPostExecute then closes as cancelled.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				if (reference.get() != null && resultBitmap != null) {
					reference.get().clearBitmaps();
					String path=  reference.get().saveImageToSdcard(
							AppUtils.HAIRCOLOR, 100, resultBitmap);

					return path;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (reference.get() != null) {
				reference.get().hideLoading();
				reference.get().clearBitmaps();
				reference.get().haircolor_done.setEnabled(true);
				if (result != null)
					reference.get().setResult(result);
				else
					reference.get().removeFragment();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (reference.get() != null) {
				reference.get().showLoading();
			}
		}
	}

}
