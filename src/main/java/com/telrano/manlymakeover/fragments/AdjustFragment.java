/*
 * An image adjustment screen that loads a source picture into a GPU image view and offers eight
 * adjustments. Each adjustment swaps in a GPU filter and drives it from one shared seek bar. A
 * label tap goes to onClick, which sets the bar range and flags, then calls switchTofilter to
 * install the filter and its adjuster; each bar move then goes through onProgressChanged into that
 * adjuster. The fields maxProgress, isBrightness, isContrast and isPreview are shared state:
 * onClick writes them, and onProgressChanged and SaveTask read them. Saving renders the filtered
 * bitmap on a background task, and both finishing and cancelling tell the listener and then remove
 * the fragment.
 */
package com.telrano.manlymakeover.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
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
import com.telrano.manlymakeover.util.GPUImageFilterTools;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class AdjustFragment extends FileFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Layout inflated in onCreateView; its views are bound by AdjustFragment_ViewBinding.
     */
    public static final int LAYOUT_ID = R.layout.fragment_adjust;
    @BindView(R.id.adjust_seekbar)
    AppCompatSeekBar adjustSeekBar;
    @BindView(R.id.text_brightness)
    TextView txtBrightness;
    @BindView(R.id.text_contrast)
    TextView txtContrast;
    @BindView(R.id.text_saturation)
    TextView txtSaturation;
    @BindView(R.id.text_hue)
    TextView txtHue;
    @BindView(R.id.text_sharpen)
    TextView txtSharpen;
    @BindView(R.id.text_highlights)
    TextView txtHighlights;
    @BindView(R.id.text_shadows)
    TextView txtShadows;
    @BindView(R.id.text_vignette)
    TextView txtVignette;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.img_save_done)
    ImageView imgAdjustDone;
    @BindView(R.id.img_save_clear)
    ImageView imgAdjustClear;
    @BindView(R.id.save_text)
    TextView txtSave;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    /**
     * Receives onEffectApplied or onEffectCancel; may stay null, in which case removal still
     * happens without a callback.
     */
    private EffectsClickListner listner;
    /**
     * Path of the most recently saved file, written in SaveTask.onPostExecute and handed to the
     * listener on final save.
     */
    private String resultPath;
    /**
     * Image shown by the GPU view; after each save it is replaced by a file URI of the saved
     * result, so further edits build on it.
     */
    private Uri srcUri;
    private Bitmap srcBitmap;
    /**
     * Kept from onAttach and cast to FragmentActivity when removing the fragment, so the host must
     * be a FragmentActivity.
     */
    private Context mContext;
    private KProgressHUD progressHUD;

    /**
     * isBrightness and isContrast select the +25 shift in onProgressChanged; isPreview tells
     * SaveTask whether to stay on screen (true) or deliver the result and close (false).
     */
    private boolean isBrightness, isContrast, isPreview;
    /**
     * Seek bar maximum for the current filter: 50 for brightness and vignette, 75 for contrast,
     * 100 for the others.
     */
    private int maxProgress = 100;


    //GPU FILTER
    private GPUImageFilter mFilter;
    /**
     * Maps a bar value onto the current filter's parameter; it is replaced only together with
     * mFilter, so the two always match.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * showLoading
     */
    private void showLoading() {
        // Non-cancellable so the user cannot dismiss the spinner while a save is running;
        // progressHUD must already exist, which onCreateView ensures.
        progressHUD.setCancellable(false)
                .setLabel("Please wait...")
                .setDetailsLabel("")
                .show();
    }

    /**
     * remove fragment
     */
    private void removeFragment() {
        // Cancel path: the listener hears onEffectCancel before the fragment is taken off the
        // screen.
        if (listner != null) {
            listner.onEffectCancel();
        }
        // commit throws an IllegalStateException once the activity has saved its state; the catch
        // retries with commitAllowingStateLoss so the fragment is still removed.
        try {
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(AdjustFragment.this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(AdjustFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * on result
     */
    private void setResult(String path) {
        // Success path: the saved path goes to the listener, and then the fragment is removed with
        // the same commit fallback as removeFragment.
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        try {
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(AdjustFragment.this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext)
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(AdjustFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        // Built once here and reused by showLoading and hideLoading for every save.
        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // srcPath is only decoded to measure the image; srcUri is what the GPU view actually
        // displays.
        String srcPath =
                getArguments() != null
                        ? getArguments().getString("srcPath")
                        : null;
        String uriString =
                getArguments() != null
                        ? getArguments().getString("srcUri")
                        : null;
        // Uri.parse throws on null, so a missing "srcUri" leaves srcUri null for the check below.
        srcUri = uriString != null ? Uri.parse(uriString) : null;

        // A decode failure is treated the same as a missing bitmap, so the check below closes the
        // screen.
        try {
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // Both inputs are required; without either, the listener gets onEffectCancel and the
        // fragment is removed.
        if (srcUri == null || srcBitmap == null) {
            removeFragment();
        } else {
            // Only the aspect ratio is needed, so the bitmap is handed to recycleBitmap right
            // after; for example, 1200x800 gives 1.5, which sizes the GPU view.
            float ratio = (float) srcBitmap.getWidth() / (float) srcBitmap.getHeight();
            recycleBitmap(srcBitmap);
            mGPUImageView.setImage(srcUri);
            mGPUImageView.setRatio(ratio);
        }

        // Header label of the bottom panel.
        txtSave.setText(getString(R.string.adjust));

        // All eight adjustment labels share onClick, which tells them apart by view id.
        txtBrightness.setOnClickListener(this);
        txtContrast.setOnClickListener(this);
        txtSaturation.setOnClickListener(this);
        txtHue.setOnClickListener(this);
        txtSharpen.setOnClickListener(this);
        txtHighlights.setOnClickListener(this);
        txtShadows.setOnClickListener(this);
        txtVignette.setOnClickListener(this);

        adjustSeekBar.setOnSeekBarChangeListener(this);

        // Four image buttons: preview-save, final-save, and two cancel buttons.
        imgDone.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgAdjustClear.setOnClickListener(this);
        imgAdjustDone.setOnClickListener(this);

        // Opens with brightness selected, so the screen starts with a filter installed and the bar
        // shown.
        applyBrightness();
        return view;
    }

    /**
     * Same steps as the brightness case of onClick; it skips the flag reset because it runs only
     * from onCreateView, where isContrast is still false.
     */
    private void applyBrightness() {
        isBrightness = true;
        maxProgress = 50;
        activeBrightness();
        switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
    }

    @Override
    public void onClick(View v) {
        // Reset before the switch so each case starts at range 100 with no shift; only brightness
        // and contrast set their flag, and brightness, contrast and vignette shrink the range.
        maxProgress = 100;
        isBrightness = false;
        isContrast = false;
        switch (v.getId()) {
            case R.id.text_brightness:
                // Brightness bar 0..50 starts at 25; with the +25 shift, the adjuster first
                // receives 50.
                isBrightness = true;
                maxProgress = 50;
                activeBrightness();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
                break;
            case R.id.text_contrast:
                // Contrast bar 0..75 starts at 75/2 = 37, which the +25 shift turns into 62; the
                // full range reaches the adjuster as 25..100.
                isContrast = true;
                maxProgress = 75;
                activeContrast();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.CONTRAST), maxProgress);
                break;
            case R.id.text_saturation:
                activeSaturation();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SATURATION), maxProgress);
                break;
            case R.id.text_hue:
                activeHue();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HUE), maxProgress);
                break;
            case R.id.text_sharpen:
                activeSharpen();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SHARPEN), maxProgress);
                break;
            case R.id.text_highlights:
                activeHighlights();
                // The highlights label drives the WHITE_BALANCE filter type, and the shadows label
                // below drives HIGHLIGHT_SHADOW.
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.WHITE_BALANCE), maxProgress);
                break;
            case R.id.text_shadows:
                activeShadows();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW), maxProgress);
                break;
            case R.id.text_vignette:
                // Vignette uses a 0..50 range with no shift, so it starts at 25.
                maxProgress = 50;
                activeVignette();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.VIGNETTE), maxProgress);
                break;

            // Saves and keeps the screen open: the result becomes the new source, and the user can
            // keep adjusting.
            case R.id.img_done:
                isPreview = true;
                new SaveTask(AdjustFragment.this).execute();
                break;
            // Final save: labels are greyed out, and after saving the path goes to the listener
            // and the fragment closes.
            case R.id.img_save_done:
                isPreview = false;
                deactiveAll();
                new SaveTask(AdjustFragment.this).execute();
                break;
            // Both cancel buttons discard the edits and close via onEffectCancel.
            case R.id.img_clear:
            case R.id.img_save_clear:
                deactiveAll();
                removeFragment();
                break;
        }
    }

    /**
     * Static, holding the fragment only through a weak reference so a running save does not keep
     * it alive; every step re-checks get() and skips work once the fragment is gone.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private WeakReference<AdjustFragment> fragmentWeakReference;
        private Bitmap resultBitmap;

        public SaveTask(AdjustFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().showLoading();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (fragmentWeakReference.get() != null) {
                    // Renders the current filter over the image into a new bitmap, then saves it
                    // at quality 100; the returned path is the task result, and any exception
                    // yields null.
                    resultBitmap = fragmentWeakReference.get().mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                    if (resultBitmap != null)
                        return fragmentWeakReference.get().saveImageToSdcard(AppUtils.ADJUST,
                                100,
                                resultBitmap);
                    else
                        return null;
                } else
                    return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // Runs on the main thread, so it may touch the views and fragment fields directly.
            super.onPostExecute(path);
            try {
                if (fragmentWeakReference.get() != null) {
                    // The loading is hidden first: a null path makes new File throw, and the catch
                    // then removes the fragment, so a failed save also ends the screen.
                    fragmentWeakReference.get().hideLoading();
                    fragmentWeakReference.get().srcUri = Uri.fromFile(new File(path));
                    fragmentWeakReference.get().resultPath = path;
                    fragmentWeakReference.get().adjustLayout.setVisibility(View.INVISIBLE);
                    // The saved result becomes the new source, and a plain GPUImageFilter resets the
                    // view to show it without a second effect.
                    fragmentWeakReference.get().mGPUImageView.setImage(fragmentWeakReference.get().srcUri);
                    fragmentWeakReference.get().switchTofilter(new GPUImageFilter(),
                            fragmentWeakReference.get().maxProgress);
                    // In preview mode the screen stays open with the saved image as the new
                    // source.
                    if (!fragmentWeakReference.get().isPreview) {
                        if (fragmentWeakReference.get().resultPath != null) {
                            // Final save: the bitmap field is passed to recycleBitmap before the
                            // listener receives the path and the fragment is removed.
                            fragmentWeakReference.get().recycleBitmap(fragmentWeakReference.get().srcBitmap);
                            fragmentWeakReference.get().setResult(fragmentWeakReference.get().resultPath);
                        } else {
                            fragmentWeakReference.get().removeFragment();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (fragmentWeakReference.get() != null) {
                    fragmentWeakReference.get().removeFragment();
                }
            }
        }
    }

    private void hideLoading() {
        // Pairs with showLoading; it is called only from SaveTask.onPostExecute.
        progressHUD.dismiss();
    }


    /**
     * Paints all eight labels in the inactive colors, so none looks selected while saving or
     * cancelling.
     */
    private void deactiveAll() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);

    }

    /**
     * Each active... method paints one label's text and icon in activeColor and the other seven in
     * the inactive colors; adding a label means editing all of them and deactiveAll.
     */
    private void activeBrightness() {
        setCompoundDrawableColor(txtBrightness, activeColor, activeColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);

    }

    private void activeContrast() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, activeColor, activeColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);

    }


    private void activeSaturation() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, activeColor, activeColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);

    }


    private void activeHue() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, activeColor, activeColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);

    }


    private void activeSharpen() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, activeColor, activeColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);


    }

    private void activeHighlights() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, activeColor, activeColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeShadows() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, activeColor, activeColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);

    }

    private void activeVignette() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, activeColor, activeColor);
    }

    /**
     * getCompoundDrawables returns four slots (start, top, end, bottom), and empty ones are null,
     * hence the check; SRC_IN keeps each icon's shape and alpha but replaces its color.
     */
    private void setCompoundDrawableColor(TextView v, int textColor, int drawableColor) {
        v.setTextColor(textColor);
        for (Drawable drawable : v.getCompoundDrawables()) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("progress value : ", "" + progress);
        if (isBrightness || isContrast) {
            progress += 25;
        }
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        // Redraws the GPU view so the new parameter shows at once.
        mGPUImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Should be set before the user acts, or the apply and cancel callbacks are skipped.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Acting only on ACTION_UP handles each press once; returning true consumes it.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeFragment();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * onEffectApplied is called with the saved file path; onEffectCancel is called when the screen
     * closes without a result.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * switch to filter
     */
    private void switchTofilter(GPUImageFilter filter, int maxProgress) {
        adjustLayout.setVisibility(View.VISIBLE);
        adjustSeekBar.setMax(maxProgress);
        // The thumb is reset to the middle on each switch. setProgress may fire onProgressChanged
        // before the new filter is set, so a new filter is set from the thumb below.
        adjustSeekBar.setProgress(maxProgress / 2);

        // A new filter is installed only when none exists yet or its class differs; tapping the
        // same label twice keeps the current filter and adjuster, and a null filter never replaces
        // one.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            // A new filter starts from the value the thumb shows, with the same shift as a move.
            onProgressChanged(adjustSeekBar, adjustSeekBar.getProgress(), false);
        }
        // Renders even when the filter was kept, so the view reflects the reset bar value.
        mGPUImageView.requestRender();
    }

}
