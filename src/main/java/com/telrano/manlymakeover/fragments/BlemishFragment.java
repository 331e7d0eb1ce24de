/*
 * Lets the user remove blemishes from a photo by tapping it: each tap cuts a small circular patch
 * out of the source bitmap and records it, with its position and brush size, in four parallel
 * lists that are handed to the spot view after every change. The seek bar sets the patch size,
 * undo drops the newest patch, and holding the compare button shows the unedited image. Saving
 * renders the container's drawing cache and writes it off the UI thread in SaveTask. It then
 * reports the file path or a cancel to the registered listener and removes the fragment.
 */
package com.telrano.manlymakeover.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AppUtils;
import com.telrano.manlymakeover.view.ImageViewSpotSingleTap;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BlemishFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ImageViewSpotSingleTap.OnTapListener {

    public static final int LAYOUT_ID = R.layout.fragment_blemish;
    @BindView(R.id.blemish_container)
    RelativeLayout blemishContainer;
    @BindView(R.id.img_save_clear)
    ImageView closeblemish;
    @BindView(R.id.img_save_done)
    ImageView saveblemish;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.compare_blemish)
    ImageView compareblemish;
    @BindView(R.id.save_text)
    TextView txtSave;
    @BindView(R.id.undo_blemish)
    ImageView undoBlemish;
    @BindView(R.id.blemish_intensity_seekbar)
    AppCompatSeekBar brushSizeSeekbar;
    @BindView(R.id.blemish_removal_view)
    ImageViewSpotSingleTap blemishClearView;
    /**
     * Same bitmap object as srcBitmap once it is loaded; the compare button passes it to the spot
     * view as the before image.
     */
    Bitmap bitmap = null;
    private Context mContext;
    private KProgressHUD progressHUD;
    private Bitmap srcBitmap;
    private EffectsClickListner listner;
    private Path path;
    private Point point;
    /**
     * paths, coPoints, blemishSpots and brushSizes each grow by one entry per accepted tap and
     * shrink together on undo, so index i in every list describes the same spot.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Point> coPoints = new ArrayList<>();
    private ArrayList<Bitmap> blemishSpots = new ArrayList<>();
    private ArrayList<Integer> brushSizes = new ArrayList<>();
    /**
     * Set to true only by getResultBitmap, just before the final render; it is passed on every
     * removeBlemish call.
     */
    private boolean IsDone = false;
    private Bitmap spotBitmap = null;
    /**
     * Side of the square patch in bitmap pixels; after any seek bar change it equals progress plus
     * 10.
     */
    private int brushSize = 10;

    /**
     * Called from onTap with a point in srcBitmap coordinates. The square's top-left corner sits 4
     * pixels up and left of the tap, clamped at 0: a tap at (50, 30) with brushSize 10 takes
     * pixels 46..55 by 26..35, while a tap at (3, 2) starts at (0, 0).
     */
    private void applyBlemish(float[] pt) {
        int realX = (int) pt[0];
        int realY = (int) pt[1];
        int offset = 4;
        if (realX < 0 || realY < 0 || realX > srcBitmap.getWidth() || realY > srcBitmap.getHeight()) return;
        int x = realX > offset ? realX - offset : 0;
        int y = realY > offset ? realY - offset : 0;
        path = new Path();
        path.reset();
        point = new Point();
        point.x = x;
        point.y = y;
        path.moveTo(x, y);

        // createBitmap throws if the square runs past the bitmap's edge. That happens before
        // anything is added to the lists, and onTap catches it, so such a tap leaves no entry.
        spotBitmap = Bitmap.createBitmap(srcBitmap, x, y, brushSize, brushSize);
        spotBitmap = getCroppedBitmap(spotBitmap);
        coPoints.add(point);
        paths.add(path);
        brushSizes.add(brushSize);
        blemishSpots.add(spotBitmap);
        blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
    }

    /**
     * Masks a square patch to a circle: an anti-aliased white disc is drawn on a transparent
     * canvas, then the patch is drawn with SRC_IN so only pixels inside the disc keep the patch's
     * colour. For a 10-pixel patch the disc has centre (5.7, 5.7) and radius 5.1. The input bitmap
     * is recycled, so callers must not use it afterwards.
     */
    private Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bitmap.getWidth() / 2 + 0.7f, bitmap.getHeight() / 2 + 0.7f,
                bitmap.getWidth() / 2 + 0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The result is a mutable copy, which lets the working output bitmap be recycled here.
        Bitmap croppedBitmap = outputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bitmap);
        recycleBitmap(outputBitmap);
        return croppedBitmap;
    }

    /**
     * Final render: passes the lists with IsDone true, resets the view's matrix, then returns the
     * container's drawing cache as the image to save.
     */
    private Bitmap getResultBitmap() {
        IsDone = true;
        blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        blemishClearView.resetMatrix();
        blemishContainer.setDrawingCacheEnabled(true);
        return blemishContainer.getDrawingCache();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void initBlemishView() {
        blemishClearView.setBrushSize(brushSize);
        blemishClearView.setOnTapListener(this);
        blemishClearView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        blemishClearView.setImageBitmap(srcBitmap);
    }

    /**
     * Cancel path: the listener hears onEffectCancel before the fragment is removed.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            // commit throws once the activity has saved its state; the fallback removes the
            // fragment anyway and accepts that the removal may be lost on restore.
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * An exception while rendering the result closes the screen as a cancel instead of starting
     * the save.
     */
    private void setResult() {
        try {
            Bitmap resultBitmap = getResultBitmap();
            new SaveTask(this, resultBitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Success path after SaveTask has written the file; it mirrors removeFragment but reports the
     * saved path.
     */
    private void setResult(String path) {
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
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Removes the newest entry from all four lists together, keeping them aligned, then redraws;
     * with no spots it does nothing.
     */
    private void undo() {
        if (this.paths.size() > 0) {
            this.paths.remove(this.paths.size() - 1);
            this.coPoints.remove(this.coPoints.size() - 1);
            this.blemishSpots.remove(this.blemishSpots.size() - 1);
            this.brushSizes.remove(this.brushSizes.size() - 1);
            blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_save_clear:
                removeFragment();
                break;
            case R.id.img_save_done:
                // Stays disabled until SaveTask finishes, so repeated taps cannot start a second
                // save.
                saveblemish.setEnabled(false);
                setResult();
                break;
            case R.id.undo_blemish:
                undo();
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
        // If getArguments or the scaling call fails, srcBitmap stays null and the screen is
        // closed; the listeners below are still attached to the views.
        try {
            bitmap = srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcBitmap != null) {
            initBlemishView();
        } else {
            removeFragment();
        }
        txtSave.setText(getString(R.string.cleanser));
        brushSizeSeekbar.setOnSeekBarChangeListener(this);
        closeblemish.setOnClickListener(this);
        saveblemish.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareblemish.setOnTouchListener(this);
        undoBlemish.setOnClickListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives 10, the same as the starting brushSize, so the smallest patch is 10
        // pixels square.
        brushSize = progress + 10;
        blemishClearView.setBrushSize(brushSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view must be focusable and focused to receive key events. The back key is
            // handled on release, treated as a cancel, and consumed.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeFragment();
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onTap(float[] pt, float mtrx) {
        // Errors from a tap are printed and ignored, so one bad tap does not close the screen.
        try {
            applyBlemish(pt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding the compare button shows the before image. Releasing it, or a cancelled
        // gesture, shows the edited image again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                blemishClearView.isBeforeAndAfter(true, bitmap);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                blemishClearView.isBeforeAndAfter(false, bitmap);
                break;
        }
        return true;
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * Writes the result bitmap on a background thread. Holding the fragment weakly lets it be
     * collected if it goes away during the save; each callback checks the reference and skips its
     * UI work when the reference is cleared.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<BlemishFragment> fragmentWeakReference;
        private Bitmap resultBitmap;

        public SaveTask(BlemishFragment fragment, Bitmap bitmap) {
            fragmentWeakReference = new WeakReference<>(fragment);
            resultBitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (fragmentWeakReference.get() != null && resultBitmap != null) {
                    // Saves under the ACNE category at quality 100; any exception yields null,
                    // which onPostExecute treats as a failure.
                    return fragmentWeakReference.get().saveImageToSdcard(AppUtils.ACNE, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().hideLoading();
                // srcBitmap is recycled whether the save succeeded or not. The screen closes
                // either way after this, so the view stops showing it first.
                fragmentWeakReference.get().blemishClearView.setImageBitmap(null);
                fragmentWeakReference.get().recycleBitmap(fragmentWeakReference.get().srcBitmap);
                fragmentWeakReference.get().saveblemish.setEnabled(true);
                // A non-null path reports success to the listener; null closes the screen as a
                // cancel.
                if (path != null) {
                    fragmentWeakReference.get().setResult(path);
                } else
                    fragmentWeakReference.get().removeFragment();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().showLoading();
            }
        }
    }

}
