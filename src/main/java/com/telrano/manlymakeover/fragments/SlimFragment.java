/*
 * Lets the user reshape an image by touch in a WarpView. The user switches between three editing
 * modes and can toggle warpView's compare state by holding a button. onCreateView decodes the
 * "srcPath" argument, and if that works it shows the HUD and wires the buttons; one second later
 * runnable hands the bitmap to warpView. Saving captures the view's drawing as a bitmap on the
 * main thread, and SaveTask writes it in the background. Then onEffectApplied or onEffectCancel is
 * called and the fragment removes itself. Closing, the back key or a failed decode cancel instead.
 */
package com.telrano.manlymakeover.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AppUtils;
import com.telrano.manlymakeover.wrap.WarpView;

import java.lang.ref.WeakReference;

/**
 * The host must be a FragmentActivity, because removal casts mContext to one.
 */
public class SlimFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener {

    public static final int LAYOUT_ID = R.layout.fragment_slim;
    @BindView(R.id.text_slim_refine)
    TextView textRefine;
    @BindView(R.id.text_slim_reshape)
    TextView textReshape;
    @BindView(R.id.text_slim_restore)
    TextView textRestore;
    @BindView(R.id.img_save_clear)
    ImageView closeSlim;
    @BindView(R.id.img_save_done)
    ImageView saveSlim;
    @BindView(R.id.save_text)
    TextView txtSave;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.compare_slim)
    ImageView compareSlim;
    /**
     * Draws and edits the image. setMode picks its editing mode by number, and its drawing cache
     * is what gets saved.
     */
    @BindView(R.id.signature_canvas)
    WarpView warpView;
    private Context mContext;
    private EffectsClickListner listner;
    private KProgressHUD progressHUD;
    /**
     * Decoded from "srcPath" in onCreateView and given to warpView; getWarpBitmap recycles it once
     * the output has been captured.
     */
    private Bitmap srcBitmap;
    private Handler handler = new Handler();
    /**
     * Countdown in seconds for runnable. Starting at 1, the first run, 1000 ms after onCreateView,
     * brings it to 0 and loads the bitmap. It is never reset.
     */
    private int DELAY_TIME = 1;

    /**
     * Hides the HUD and loads srcBitmap into warpView in mode 2, the mode the refine button
     * selects, which matches the activeRefine highlight set in onCreateView. If there is no
     * bitmap, it cancels instead.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            DELAY_TIME--;
            if (DELAY_TIME == 0) {
                hideLoading();
                if (srcBitmap != null) {
                    warpView.setMode(2);
                    warpView.setWarpBitmap(srcBitmap);
                    warpView.invalidate();
                } else {
                    removeFragment();
                }
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Receives a bitmap that was already captured on the main thread and only writes it in the
     * background. The fragment is held weakly, so every step checks reference.get().
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {


        private WeakReference<SlimFragment> reference;
        private Bitmap resultBitmap;

        public SaveTask(SlimFragment slimFragment, Bitmap resultBitmap) {
            this.reference = new WeakReference<>(slimFragment);
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {

                // A null bitmap or an exception gives a null path, which onPostExecute turns into
                // a cancel.
                if (reference.get() != null && resultBitmap != null) {
                    return reference.get().saveImageToSdcard(AppUtils.SLIM, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String outPutPath) {
            super.onPostExecute(outPutPath);
            if (reference.get() != null) {
                reference.get().saveSlim.setEnabled(true);
                // Exceptions from hiding the HUD or removing the fragment are caught and printed
                // here, so they do not propagate out of the callback.
                try {

                    reference.get().hideLoading();
                    if (outPutPath != null) {
                        reference.get().setResult(outPutPath);
                    } else {
                        reference.get().removeFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null) {
                // Clears the tool highlight before the HUD appears.
                reference.get().deactiveAll();
                reference.get().showLoading();
            }
        }
    }

    /**
     * Each of these three methods shows one tool label and icon in activeColor and greys out the
     * other two; deactiveAll greys out all three.
     */
    private void activeRefine() {
        setCompoundDrawableColor(textRefine, activeColor, activeColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeReshape() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, activeColor, activeColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeRestore() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, activeColor, activeColor);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Reports the cancel, then removes this fragment, and retries with commitAllowingStateLoss if
     * a normal commit throws.
     */
    private void removeFragment() {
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

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Colors the label and tints every compound drawable slot (left, top, right, bottom) with
     * SRC_IN, which keeps each icon's shape but replaces its color. Empty slots are null and are
     * skipped.
     */
    private void setCompoundDrawableColor(TextView view, int textColor, int iconColor) {

        view.setTextColor(textColor);
        Drawable[] drawables = view.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Captures the view on the main thread, then hands the bitmap to SaveTask; if the capture
     * throws, the edit is cancelled.
     */
    private void setResult() {
        try {
            Bitmap bitmap = getWarpBitmap();
            new SaveTask(this, bitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Reports the saved path, then removes the fragment, retrying with commitAllowingStateLoss if
     * commit throws.
     */
    private void setResult(String sourcePath) {
        if (listner != null) {
            listner.onEffectApplied(sourcePath);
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
     * Copies the drawing cache with Bitmap.createBitmap before destroyDrawingCache, because that
     * call releases the cache bitmap. postInvalidate only queues a redraw, so the cache holds
     * whatever the view currently shows. srcBitmap is also recycled here, and the only caller is
     * the save path.
     */
    public Bitmap getWarpBitmap() {

        warpView.postInvalidate();
        warpView.setDrawingCacheEnabled(true);
        warpView.buildDrawingCache();
        Bitmap bitamp = Bitmap.createBitmap(warpView.getDrawingCache());
        warpView.destroyDrawingCache();
        recycleBitmap(srcBitmap);
        return bitamp;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Mode numbers passed to warpView: refine 2, reshape 0, restore 3, each with the matching
     * highlight. Both clear buttons cancel, while img_done only removes the highlight.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.text_slim_refine:
                activeRefine();
                warpView.setMode(2);
                break;
            case R.id.text_slim_reshape:
                activeReshape();
                warpView.setMode(0);
                break;
            case R.id.text_slim_restore:
                activeRestore();
                warpView.setMode(3);
                break;

            case R.id.img_save_clear:
            case R.id.img_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_save_done:
                deactiveAll();
                // Stays disabled until SaveTask finishes, so a second tap cannot start another
                // capture.
                saveSlim.setEnabled(false);
                setResult();
                break;
            case R.id.img_done:
                deactiveAll();
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_slim, container, false);
        ButterKnife.bind(this, view);

        // Built after onAttach has set mContext; showLoading and hideLoading rely on it.
        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        String srcPath = getArguments() != null ? getArguments().getString("srcPath") : null;

        // Any decoding failure counts the same as a null bitmap.
        try {
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // On failure the fragment is removed and nothing below runs.
        if (srcBitmap == null) {
            removeFragment();
            return view;
        }
        // Listeners and the first refine highlight are set only when a bitmap exists; the bitmap
        // reaches warpView one second later through runnable.
        showLoading();
        handler.postDelayed(runnable, 1000);

        txtSave.setText(getString(R.string.slim));
        textRefine.setOnClickListener(this);
        textReshape.setOnClickListener(this);
        textRestore.setOnClickListener(this);
        closeSlim.setOnClickListener(this);
        saveSlim.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareSlim.setOnTouchListener(this);

        activeRefine();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        View rootView = getView();
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            // Focusing the root view lets it receive keys. Only the release of the back key is
            // consumed, and it cancels the edit.
            rootView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeFragment();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * While the compare button is held, warpView.setCompare(true) is active; releasing it, or the
     * system cancelling the gesture, restores the view. Returning true consumes the whole gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                warpView.setCompare(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                warpView.setCompare(false);
                break;
        }
        return true;
    }

    /**
     * Optional; without a listener the fragment still removes itself, but no result is reported.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Host callbacks: the saved path on success, or a cancel on close, back, a failed decode or a
     * failed save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

}
