/*
 * Shows a source image in a GPUImageView with a horizontal strip of filter thumbnails, and on
 * confirmation renders the filtered image, saves it and passes the path back to a listener.
 * onAttach keeps the context, then onCreateView binds the views, builds the progress HUD and reads
 * the "srcPath" and "srcUri" arguments. The decoded bitmap only sets the view's aspect ratio, and
 * one second later runnable loads srcUri into the view. Tapping a thumbnail swaps the live filter,
 * and the done button starts SaveTask, which reports success through onEffectApplied or failure
 * through onEffectCancel. Cancel, the back key and bad input also cancel, and each of these
 * outcomes removes the fragment from its FragmentActivity.
 */
package com.telrano.manlymakeover.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.adapters.FiltersAdapter;
import com.telrano.manlymakeover.util.AppUtils;
import com.telrano.manlymakeover.util.GPUImageFilterTools;
import com.telrano.manlymakeover.util.RecyclerItemClickListener;

import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The host must be a FragmentActivity, because removal casts the stored context to one.
 */
public class LiveFiltersFragment extends FileFragment implements View.OnClickListener {

    /**
     * Names the same layout that onCreateView inflates directly.
     */
    public static final int LAYOUT_ID = R.layout.fragment_livefilters;
    @BindView(R.id.gpu_livefilter)
    GPUImageView mGPUImageView;
    @BindView(R.id.img_save_clear)
    ImageView filterCancelBtn;
    @BindView(R.id.img_save_done)
    ImageView filterDoneBtn;
    @BindView(R.id.save_text)
    TextView txtSave;
    @BindView(R.id.live_filters_gallery)
    RecyclerView filtersList;
    /**
     * Holds the filter currently set on mGPUImageView; switchFilterTo compares its class against
     * each new pick.
     */
    GPUImageFilter mFilter;
    /**
     * Parsed from the "srcUri" argument and is what the view actually displays, while srcBitmap
     * only supplies the aspect ratio.
     */
    private Uri srcUri;
    private Bitmap srcBitmap;
    private Context mContext;
    private EffectsClickListner listner;
    private KProgressHUD progressHUD;

    /**
     * These thumbnails go to FiltersAdapter, and a tapped position is forwarded unchanged to
     * Applyeffects, so the order of entries decides which position each thumbnail sends.
     */
    private int[] image_effects = {
            R.drawable.old,
            R.drawable.amaro,
            R.drawable.brannan,
            R.drawable.earlybird,
            R.drawable.hefe,
            R.drawable.hudson,
            R.drawable.inkwell,
            R.drawable.lomo,
            R.drawable.lord_kelvin,
            R.drawable.nashville,
            R.drawable.rise,
            R.drawable.sierra,
            R.drawable.sutro,
            R.drawable.toaster,
            R.drawable.valencial,
            R.drawable.xproll,
    };

    private Handler handler = new Handler();
    /**
     * Countdown in whole seconds for runnable. Starting at 1, the first run after 1000 ms brings
     * it to 0 and loads the image. It is never reset, so the countdown only works once per
     * instance.
     */
    private int DELAY_TIME = 1;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            DELAY_TIME--;
            if (DELAY_TIME == 0) {
                hideLoading();
                mGPUImageView.setImage(srcUri);
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Renders and saves off the main thread. It holds the fragment only weakly, so each step
     * checks reference.get() and does nothing once the fragment has been collected.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {

        private WeakReference<LiveFiltersFragment> reference;
        private Bitmap resultBitmap;

        public SaveTask(LiveFiltersFragment filterFragment) {
            this.reference = new WeakReference<>(filterFragment);
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {

                if (reference.get() != null) {

                    // Reads the output of the current filter from the GPUImage; a null bitmap or
                    // any exception leads to a null path.
                    resultBitmap = reference.get().mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                    if (resultBitmap != null) {
                        return reference.get().saveImageToSdcard(AppUtils.FILTERS, 100, resultBitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultPath) {
            super.onPostExecute(resultPath);
            // After saving, both bitmaps are recycled and the done button is enabled again. A path
            // then goes to onEffectApplied and a null path goes to onEffectCancel, and either way
            // the fragment is removed.
            if (reference.get() != null) {
                reference.get().hideLoading();
                reference.get().recycleBitmap(reference.get().srcBitmap);
                reference.get().recycleBitmap(resultBitmap);
                reference.get().filterDoneBtn.setEnabled(true);
                if (resultPath != null) {
                    reference.get().setResult(resultPath);
                } else {
                    reference.get().removeFragment();
                }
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

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Wires both toolbar buttons to onClick and lays the thumbnails out horizontally; tapping the
     * item at position calls Image_effect with that position.
     */
    private void initViews() {
        txtSave.setText(getString(R.string.filters));
        filterCancelBtn.setOnClickListener(this);
        filterDoneBtn.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filtersList.setLayoutManager(manager);
        filtersList.setAdapter(new FiltersAdapter(getActivity(), image_effects));
        filtersList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> Image_effect(position)));
    }


    /**
     * Reports the cancel first, then removes this fragment. If a normal commit throws, for example
     * after the activity has saved its state, it retries with commitAllowingStateLoss.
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

    /**
     * Uses the same removal as removeFragment, but reports the saved path through onEffectApplied.
     */
    private void setResult(String resultPath) {
        if (listner != null) {
            listner.onEffectApplied(resultPath);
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
     * Replaces the filter only when none is set yet, or when the new one is non-null and of a
     * different class. Example: picking two filters of the same class in a row keeps the first
     * instance, so the second tap changes nothing.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
        }
    }

    /**
     * Builds a new GPUImageFilterTools for each tap and gives it the list position and a callback;
     * the callback swaps the filter and forces a redraw with requestRender.
     */
    protected void Image_effect(int position) {
        GPUImageFilterTools gpuImageFilterTool = new GPUImageFilterTools();
        gpuImageFilterTool.Applyeffects(position, mContext, (GPUImageFilter filter) -> {
            switchFilterTo(filter);
            mGPUImageView.requestRender();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_save_clear:
                removeFragment();
                break;
            // Disabling the button stops a second SaveTask from starting while one runs;
            // onPostExecute enables it again.
            case R.id.img_save_done:
                filterDoneBtn.setEnabled(false);
                new SaveTask(this).execute();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_livefilters, container, false);
        ButterKnife.bind(this, view);
        initViews();

        // The HUD needs mContext, so it is built here, after onAttach has stored the context;
        // showLoading and hideLoading rely on it existing.
        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // A missing bundle or key gives null, which then fails the check below.
        String srcPath = getArguments() != null ? getArguments().getString("srcPath") : null;
        String srcUriStr = getArguments() != null ? getArguments().getString("srcUri") : null;
        // Uri.parse throws on null, so a missing "srcUri" leaves srcUri null for the check below.
        srcUri = srcUriStr != null ? Uri.parse(srcUriStr) : null;

        try {
            // Any decoding failure is treated the same as a null bitmap.
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        if (srcUri != null && srcBitmap != null) {
            // Example: a 1080x1440 bitmap gives a ratio of 0.75, which sizes the GPUImageView. The
            // bitmap is recycled straight away because only the ratio is needed.
            float ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            recycleBitmap(srcBitmap);
            mGPUImageView.setRatio(ratio);

        } else {
            // Invalid input removes the fragment; the loading HUD and timer below are not started.
            removeFragment();
            return view;
        }
        // The HUD stays up until runnable, one second later, loads srcUri into the view.
        showLoading();
        handler.postDelayed(runnable, 1000);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        View rootView = getView();
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            // Focusing the root view lets it receive key events. Only the release of the back key
            // is consumed, and it closes the fragment as a cancel.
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
     * Optional; without a listener the fragment still removes itself, but no result is reported.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Host callbacks: onEffectApplied gets the saved file path on success, and onEffectCancel is
     * called on close, back, bad input or a failed save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

}
