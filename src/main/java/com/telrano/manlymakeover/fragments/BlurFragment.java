/*
 * Lets the user blur a photo loaded from the "srcPath" argument, choose a linear or circular blur
 * region, set the blur strength, and then save or cancel. onCreateView scales and shows the source
 * bitmap, hands touches on it to BlurUtil, and starts a BlurTask. Each BlurTask frees the previous
 * result on the UI thread and blurs a copy of srcBitmap in the background at blurIntensity. It
 * then gives the result to BlurUtil with the type picked by the isBlurNone, isCircularBlur and
 * isLinearBlur flags. Saving runs SaveTask, which snapshots squareLayout, writes it out, frees the
 * bitmaps and reports the path before removing the fragment. Cancel, back, a failed load or a
 * failed save report onEffectCancel instead.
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
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.telrano.manlymakeover.util.BlurUtil;
import com.telrano.manlymakeover.util.GaussianBlur;
import com.telrano.manlymakeover.view.SquareImageView;
import com.telrano.manlymakeover.view.SquareRelativeLayout;

import java.lang.ref.WeakReference;

/**
 * Handles the save, cancel and blur-type buttons and the intensity seek bar for the blur screen;
 * it must be hosted by a FragmentActivity because every removal casts mContext to one.
 */
public class BlurFragment extends FileFragment implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    public static final int LAYOUT_ID = R.layout.fragment_blur;
    @BindView(R.id.blur_photo)
    SquareImageView photo;
    @BindView(R.id.blur_layout_photo)
    SquareRelativeLayout squareLayout;
    @BindView(R.id.blur_intensity_seekbar)
    AppCompatSeekBar blurIntensitySeekBar;
    @BindView(R.id.text_blur_round)
    TextView circularBlur;
    @BindView(R.id.text_blur_linear)
    TextView linearBlur;
    @BindView(R.id.layout_blur)
    RelativeLayout blurLayout;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.img_save_clear)
    ImageView closeBlur;
    @BindView(R.id.img_save_done)
    ImageView saveBlur;
    @BindView(R.id.save_text)
    TextView txtSave;
    /**
     * Set in onAttach and cast to FragmentActivity for every fragment transaction, so it must be
     * attached before any removal runs.
     */
    private Context mContext;
    private boolean isBlurNone;
    private Bitmap srcBitmap, tempBitmap, finalBitmap;
    private BlurUtil blurUtil;
    /**
     * Strength value passed to GaussianBlur.fastblur; it starts at 30 to match the seek bar's
     * initial progress and stays within 0..70 once onCreateView sets the bar's maximum.
     */
    private int blurIntensity = 30;
    /**
     * isProgressChanged becomes true on the first seek bar change, and nothing here resets it;
     * each finished BlurTask passes it to BlurUtil.setBitmaps.
     */
    private boolean isCircularBlur = true, isLinearBlur, isProgressChanged;
    private KProgressHUD progressHUD;
    private EffectsClickListner listner;

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;

    }

    private void activeCircular() {
        setCompoundDrawableColor(circularBlur, activeColor, activeColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeLinear() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, activeColor, activeColor);
    }

    private void clearBitmaps() {
        recycleBitmap(tempBitmap);
        recycleBitmap(finalBitmap);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Tells the listener the effect was cancelled, then detaches this fragment.
     */
    private void removeFragment() {
        if (listner != null)
            listner.onEffectCancel();

        // commit() throws if the activity has already saved its state, so the fallback
        // commitAllowingStateLoss still removes the fragment, letting the removal be lost from
        // saved state.
        try {
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Text takes textColor; each compound drawable is tinted with drwColor using SRC_IN, which
     * keeps the drawable's shape and alpha but replaces its colours.
     */
    private void setCompoundDrawableColor(TextView v, int textColor, int drwColor) {
        v.setTextColor(textColor);

        // getCompoundDrawables returns the start, top, end and bottom slots, and empty slots are
        // null, hence the check.
        for (Drawable drawable : v.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drwColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void setResult() {
        try {
            // SaveTask reads squareLayout's drawing cache, so the saved image is the composed
            // layout as shown, not srcBitmap.
            SaveTask saveTask = new SaveTask(this, squareLayout);
            saveTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Called by SaveTask with a non-null saved path; it reports success and then removes the
     * fragment the same way removeFragment does.
     */
    private void setResult(String path) {
        if (listner != null)
            listner.onEffectApplied(path);

        try {
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    private void showLoading() {
        // The HUD cannot be dismissed by the user, so only hideLoading closes it once a task
        // finishes.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Cancel: resets the type highlights and leaves without saving.
            case R.id.img_save_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_save_done:
                deactiveAll();
                // Disabled so repeated taps cannot start several SaveTasks; SaveTask.onPostExecute
                // enables it again.
                saveBlur.setEnabled(false);
                setResult();
                break;

            case R.id.text_blur_linear:
                activeLinear();
                // The flags are set before any BlurTask starts, because onPostExecute reads them
                // to choose the type.
                isBlurNone = false;
                isCircularBlur = false;
                isLinearBlur = true;
                adjustLayout.setVisibility(View.VISIBLE);

                // With no child views in blurLayout yet, a full blur pass runs; otherwise the
                // existing blur is kept and only its type changes.
                if (blurLayout.getChildCount() <= 0)
                    new BlurTask(this).execute();
                else
                    blurUtil.setBlurType(1); // linear
                break;

            case R.id.text_blur_round:
                activeCircular();
                isBlurNone = false;
                isCircularBlur = true;
                isLinearBlur = false;
                adjustLayout.setVisibility(View.VISIBLE);
                if (blurLayout.getChildCount() <= 0)
                    new BlurTask(this).execute();
                else
                    blurUtil.setBlurType(2); // circular
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        progressHUD =
                KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);
        try {
            // Without arguments or with a failed load, srcBitmap stays null and the fragment
            // removes itself.
            if(getArguments()!=null) {
                String imgPath = getArguments().getString("srcPath");
                srcBitmap = getScaledBitamp(imgPath, width);
            }
        }catch (Exception e){
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcBitmap != null) {
            photo.setImageBitmap(srcBitmap);
        } else {
            removeFragment();
            // Returns early, so blurUtil stays null and none of the listeners below are set.
            return view;
        }

        blurUtil = new BlurUtil(this, blurLayout);

        // Returning BlurUtil's result decides whether the photo consumes each touch.
        photo.setOnTouchListener((v, event) -> blurUtil.handleTouchEvent(event));

        activeCircular();

        // First blur pass, using the circular type that isCircularBlur starts with.
        new BlurTask(this).execute();
        txtSave.setText(getString(R.string.blur));
        closeBlur.setOnClickListener(this);
        saveBlur.setOnClickListener(this);
        circularBlur.setOnClickListener(this);
        linearBlur.setOnClickListener(this);

        // Progress is set while the default maximum of 100 is still in place, and 30 fits under
        // the new maximum of 70, so it is kept. The listener is added last, so this setup never
        // marks isProgressChanged.
        blurIntensitySeekBar.setProgress(30);
        blurIntensitySeekBar.setMax(70);
        blurIntensitySeekBar.setOnSeekBarChangeListener(this);

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only records the value; the blur is redone in onStopTrackingTouch so dragging does not
        // start a task per step.
        blurIntensity = progress;
        isProgressChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view must be focusable and focused to receive the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_UP is handled, so one back press removes the fragment once rather
                // than on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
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
        // One new blur pass per finished drag, using the last value from onProgressChanged.
        new BlurTask(this).execute();
    }

    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * Holds the fragment weakly so a running pass does not keep a removed fragment alive; every
     * step does nothing once it is gone.
     */
    private static class BlurTask extends AsyncTask<Void, Void, Bitmap[]> {
        private WeakReference<BlurFragment> fragmentWeakReference;

        BlurTask(BlurFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Bitmap[] doInBackground(Void... params) {
            try {
                if (fragmentWeakReference.get() != null) {
                    // Runs off the UI thread and replaces fields the UI thread also reads.
                    // Blurs a mutable ARGB_8888 copy so srcBitmap stays unchanged for later
                    // passes.
                    fragmentWeakReference.get().tempBitmap = fragmentWeakReference.get().srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    fragmentWeakReference.get().finalBitmap = GaussianBlur.fastblur(fragmentWeakReference.get().tempBitmap, fragmentWeakReference.get().blurIntensity);
                    fragmentWeakReference.get().recycleBitmap(fragmentWeakReference.get().tempBitmap);

                    // Both slots carry the same blurred bitmap, passed to BlurUtil.setBitmaps as
                    // both of its bitmap arguments.
                    return new Bitmap[]{fragmentWeakReference.get().finalBitmap, fragmentWeakReference.get().finalBitmap};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmaps) {
            super.onPostExecute(bitmaps);
            // bitmaps is null when the fragment was gone or the blur threw.
            if (bitmaps != null && fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().blurUtil.setBitmaps(fragmentWeakReference.get().isProgressChanged, bitmaps[0], bitmaps[1]);
                // Runs after BlurUtil has received the new bitmaps, and before the blur type is
                // set below.
                fragmentWeakReference.get().blurUtil.initBlurUtil();
                fragmentWeakReference.get().hideLoading();

                // blur types: 0 = none, 1 = linear, 2 = circular
                if (fragmentWeakReference.get().isBlurNone)
                    fragmentWeakReference.get().blurUtil.setBlurType(0);
                else if (fragmentWeakReference.get().isCircularBlur)
                    fragmentWeakReference.get().blurUtil.setBlurType(2);
                else if (fragmentWeakReference.get().isLinearBlur)
                    fragmentWeakReference.get().blurUtil.setBlurType(1);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentWeakReference.get() != null) {
                // onPreExecute runs on the UI thread before doInBackground, so the old bitmaps are
                // released before the new copy is made.
                fragmentWeakReference.get().showLoading();
                // The overlay stops drawing the previous blur before it is freed here.
                fragmentWeakReference.get().blurUtil.setBitmaps(true, null, null);
                fragmentWeakReference.get().clearBitmaps();
            }
        }
    }

    /**
     * Saves a snapshot of the photo layout in the background and then finishes the fragment on the
     * UI thread; both references are weak so the task does not keep them alive.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<SquareRelativeLayout> reference;
        private Bitmap resultBitmap;
        private WeakReference<BlurFragment> fragmentWeakReference;

        public SaveTask(BlurFragment fragment, SquareRelativeLayout layout) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
            this.reference = new WeakReference<>(layout);
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = null;
            try {
                // A null snapshot or a collected fragment leaves path null, which onPostExecute
                // treats as a cancel.
                if (resultBitmap != null && fragmentWeakReference.get() != null) {
                    // The quality argument is 100.
                    path = fragmentWeakReference.get().saveImageToSdcard(AppUtils.BLUR, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().hideLoading();
                // srcBitmap is freed once the photo no longer shows it, so after a save the
                // fragment can no longer blur again.
                fragmentWeakReference.get().photo.setImageBitmap(null);
                fragmentWeakReference.get().recycleBitmap(fragmentWeakReference.get().srcBitmap);
                fragmentWeakReference.get().clearBitmaps();
                // Undoes the disabling done when save was tapped.
                fragmentWeakReference.get().saveBlur.setEnabled(true);
                if (reference.get() != null) {
                    // Drops the cached snapshot now that it has been written or abandoned.
                    reference.get().destroyDrawingCache();
                }
                if (path != null)
                    fragmentWeakReference.get().setResult(path);
                else
                    fragmentWeakReference.get().removeFragment();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentWeakReference.get() != null)
                fragmentWeakReference.get().showLoading();
            if (reference.get() != null) {
                reference.get().setDrawingCacheEnabled(true);
                // The cache is built on the UI thread before doInBackground, so the background
                // step only writes the snapshot; if getDrawingCache returns null, resultBitmap
                // stays null.
                resultBitmap = reference.get().getDrawingCache();
            }
        }
    }
}
