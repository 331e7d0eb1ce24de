/*
 * Lets the user place abs or chest sticker images from the app's assets over a chosen photo, set
 * their opacity, compare against the bare photo and save the merged result. onCreateView reads the
 * photo path and body type from the arguments and shows the photo. After layout it sizes the
 * sticker view to the photo's on-screen rectangle, and it fills the sticker list from the asset
 * folder for that body type. Saving disables the done button and starts SaveTask: the sticker view
 * is captured on the main thread and scaled to the photo's pixel size, then merged and written in
 * the background, after which the path is reported and the fragment removed. Cancel, back and
 * every failure path go through removeFragment, which reports a cancel to the EffectsClickListner
 * instead.
 */
package com.telrano.manlymakeover.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.glowlabels.android.ImageViewTouch;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.adapters.BeardStickerAdapter;
import com.telrano.manlymakeover.util.AppUtils;
import com.telrano.manlymakeover.util.RecyclerItemClickListener;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
 * Displays a sticker view on top of the selected image
 * for placing abs or chest stickers.
 */
public class ChestFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Same layout resource that onCreateView inflates.
     */
    public static final int LAYOUT_ID = R.layout.fragment_beard;
    @BindView(R.id.beard_sticker_view)
    StickerView stickerView;
    @BindView(R.id.beardContainer)
    RelativeLayout stickerContainer;
    @BindView(R.id.beard_frameImageview)
    ImageViewTouch mImageView;
    @BindView(R.id.img_save_clear)
    ImageView mBeardClear;
    @BindView(R.id.img_save_done)
    ImageView mBeardDone;
    @BindView(R.id.beard_img_clear)
    ImageView clearFragment;
    @BindView(R.id.save_text)
    TextView txtSave;
    @BindView(R.id.compare_beard)
    ImageView comparebeard;
    @BindView(R.id.beard_adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.beard_recycler_view)
    RecyclerView beardListView;
    @BindView(R.id.beard_category_recycler_view)
    RecyclerView beardCatTexts;
    @BindView(R.id.beard_intensity_seekbar)
    AppCompatSeekBar stickerOpacitySeekbar;
    @BindView(R.id.close_sticker_view)
    RelativeLayout closeStcker;
    /**
     * Set in onAttach. Asset, dialog and fragment-manager calls all go through it, and
     * removeFragment and setResult cast it to FragmentActivity, so the host activity must be one.
     */
    private Context mContext;
    /**
     * Photo loaded in onCreateView. Its width and height set the pixel size of the saved image,
     * and it is passed to recycleBitmap once a save finishes.
     */
    private Bitmap srcBitmap;
    /**
     * May stay null; both call sites check it, so without a listener saves and cancels only remove
     * the fragment.
     */
    private EffectsClickListner listner;
    /**
     * Alpha from 0 to 255 given to the selected sticker. It starts fully opaque until the seek bar
     * moves.
     */
    private int alphaProgress = 255;
    /**
     * Read from the arguments. "Abs" or "Chest" picks both the asset folder and the save target,
     * and it is shown as the title.
     */
    private String bodyType;
    /**
     * Asset paths such as folder/file. The same list is handed to the adapter, so a clicked
     * position indexes the entry that row shows.
     */
    private ArrayList<String> stickersList = new ArrayList<>();
    /**
     * Kept so onPostExecute can remove this exact listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Created in onCreateView; showLoading and hideLoading both assume it exists.
     */
    private KProgressHUD progressHUD;

    /*
     * Click listeners for the clear, done and close buttons
     */

    private void enableOnClickListner() {
        // The close button and sticker container get this same listener in onCreateView.
        mBeardClear.setOnClickListener(this);
        mBeardDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);
    }

    /*
     * getBitmap creates a new destination bitmap
     * size as source bitmap size
     */
    private Bitmap getBitmap(View view) {
        // The cache is enabled and built so getDrawingCache returns the view as currently drawn.
        // It is destroyed afterwards because only the scaled copy is kept.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // Filtering is off, so pixels are picked rather than blended. For example, a 500x250
        // sticker view with a 1000x500 photo is scaled by 2 in each direction, matching overlay's
        // pixel grid.
        Bitmap bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), srcBitmap.getWidth(),
                srcBitmap.getHeight(), false);
        view.destroyDrawingCache();
        return bitmap;
    }


    /*
     * Dismiss progress bar
     */
    private void hideLoading() {
        progressHUD.dismiss();
    }

    /*
     * Configure sticker View
     */
    private void initStickerView() {
        // A transparent background means the capture holds only sticker pixels, so the photo shows
        // through wherever there is no sticker after overlay.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(true);

        // Handles appear when a sticker is tapped and are hidden again after a drag or zoom ends;
        // the other callbacks do nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.setHandlesVisible(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                stickerView.setHandlesVisible(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                stickerView.setHandlesVisible(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
    }

    /*
     * Load stickers from assets as per bodytype
     */
    private void loadStickersFromAssets(String stickerType) {

        try {
            String[] files = mContext.getAssets().list(stickerType);
            if (files.length > 0) {
                for (String file : files) {
                    // The folder prefix is kept so the click handler can pass the entry straight
                    // to AssetManager.open.
                    stickersList.add(stickerType + "/" + file);
                }
            }
            // An empty folder still gets an adapter with no rows, while an IOException from list
            // leaves the picker without any adapter.
            BeardStickerAdapter stickersAdapter = new BeardStickerAdapter(stickersList, mContext);
            beardListView.setAdapter(stickersAdapter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * overlay @srcBitmap and @stickerBitmap
     * to merge stickerBitmap on top of srcBitmap
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The result has bmp1's size and config. Both bitmaps are drawn at the origin with an
        // identity matrix, so bmp2 must already match bmp1's size to line up, which getBitmap
        // ensures.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        // A mutable ARGB_8888 copy is returned, and bmp2 and the intermediate bitmap are handed to
        // recycleBitmap. Callers must therefore not use the sticker bitmap afterwards; bmp1 is
        // left alone.
        Bitmap changedBitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmp2);
        recycleBitmap(bmOverlay);
        return changedBitmap;
    }

    /*
     * Cancel effect listner
     */
    private void removeFragment() {

        // The listener hears the cancel before the removal transaction is committed.
        if (listner != null) {
            listner.onEffectCancel();
        }

        // commit throws IllegalStateException once the host's state has been saved. The fallback
        // still removes the fragment, accepting that this step may be lost on restore.
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

    }

    /*
     * Starts the async task to save the canvas view
     */
    private void setResult() {
        try {
            // execute runs onPreExecute synchronously on this thread. If starting the task throws,
            // the fragment is removed as a cancel.
            new SaveTask(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /*
     * report the saved image path and remove the fragment
     */
    private void setResult(String outputPath) {
        // The saved path is reported first, then the fragment removes itself the same way
        // removeFragment does.
        if (listner != null) {
            listner.onEffectApplied(outputPath);
        }

        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

    }

    /*
    show progress bar and processing view
     */
    private void showLoading() {
        // The dialog cannot be dismissed by the user, so it stays up until onPostExecute calls
        // hideLoading.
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
        // Handles are hidden for every click, so a save captures the stickers without them. Clicks
        // on ids not listed below do nothing else.
        stickerView.setHandlesVisible(false);
        stickerView.invalidate();
        switch (v.getId()) {
            case R.id.img_save_clear:
                removeFragment();
                break;
            case R.id.img_save_done:
                // Stays disabled until onPostExecute re-enables it, so a second tap cannot start
                // another save while one runs.
                mBeardDone.setEnabled(false);
                setResult();
                break;
            case R.id.close_sticker_view:
                // Removes only the selected sticker; with nothing selected the click just hides
                // handles.
                if(stickerView.getCurrentSticker() !=null && stickerView.getCurrentSticker() instanceof Sticker){

                    stickerView.remove(stickerView.getCurrentSticker());
                }
                break;
        }
    }

    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beard, container, false);
        ButterKnife.bind(this, view);
        // Created before the path check so a failed load can still reach code that uses it.
        progressHUD = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);
        //get path
        String path = null;
        if (getArguments() != null) {
            path = getArguments().getString("srcPath");
        }
        // A missing path removes the fragment, and the method stops here, before getArguments()
        // is read again.
        if (path == null) {
            removeFragment();
            return view;
        }

        //get bodyType
        bodyType = getArguments().getString("bodyType");

        //get selected image bitmap
        try {
            //get actual image
            srcBitmap = getScaledBitamp(path, width);
        } catch (Exception e) {
            // Any load failure leaves srcBitmap null, which removes the fragment in the check
            // below.
            e.printStackTrace();
            srcBitmap = null;
        }

        closeStcker.setOnClickListener(this);

        //configure sticker view
        initStickerView();

        //load selected image
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            // MATRIX makes the image view draw through its image matrix, the same matrix the
            // layout listener maps the drawable bounds with.
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);

            // After layout, the sticker view is sized to the on-screen rectangle of the image,
            // found by mapping the drawable's intrinsic size through the image matrix. For
            // example, a 1000x500 drawable shown at scale 0.5 gives a 500x250 sticker view. The
            // listener runs on every layout pass until SaveTask removes it.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = () -> {
                RectF bounds = new RectF();
                bounds.right = mImageView.getDrawable().getIntrinsicWidth();
                bounds.bottom = mImageView.getDrawable().getIntrinsicHeight();
                mImageView.getImageMatrix().mapRect(bounds);
                ViewGroup.LayoutParams params = stickerView.getLayoutParams();
                // Returning early when the size already matches prevents setLayoutParams from
                // requesting another layout pass, which would call this listener again without
                // end.
                if (params.width == (int) bounds.width() && params.height == (int) bounds.height()) return;
                params.width = (int) bounds.width();
                params.height = (int) bounds.height();
                stickerView.setLayoutParams(params);
            });
        } else {
            removeFragment();
        }


        // Touches on the photo only hide the handles. Because true is returned, the view's own
        // onTouchEvent never receives them.
        mImageView.setOnTouchListener((v, event) -> {
            //close selected sticker view
            stickerView.setHandlesVisible(false);
            stickerView.invalidate();
            return true;
        });

        //compare button option
        comparebeard.setOnTouchListener(this);


        //handle beard template selection
        stickerContainer.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        beardListView.setLayoutManager(layoutManager);
        // A tapped row opens its asset through the shared list and decodes it; the stream is
        // closed by try-with-resources.
        beardListView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, (view1, position) -> {
            try (InputStream in = mContext.getAssets().open(stickersList.get(position))) {
                Bitmap stickerBitmap = BitmapFactory.decodeStream(in);
                if (stickerBitmap != null) {
                    // A selected sticker keeps its position and size, but its drawable is swapped
                    // and the current alpha applied.
                    if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                        adjustLayout.setVisibility(View.VISIBLE);
                        stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources(), stickerBitmap));
                        stickerView.getCurrentSticker().setAlpha(alphaProgress);
                        stickerView.replace(stickerView.getCurrentSticker());
                        stickerView.invalidate();
                    } else {
                        //load bitmap on sticker view
                        stickerView.removeAllStickers();
                        // With nothing selected, all stickers are cleared and the new one is added
                        // centred, so a pick without a selection replaces rather than adds.
                        stickerView.addSticker(new DrawableSticker(new
                                BitmapDrawable(getResources(), stickerBitmap), Gravity.CENTER));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The adjust panel is shown after every tap, even when the asset fails to open or
            // decode.
            adjustLayout.setVisibility(View.VISIBLE);
        }));

        // Only a layout manager and animator are set on this list here; it gets no adapter.
        beardCatTexts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        beardCatTexts.setItemAnimator(new DefaultItemAnimator());

        // Values other than "Abs" and "Chest" show the title but leave the sticker list empty.
        txtSave.setText(bodyType);
        if (bodyType.equals("Abs")) {
            loadStickersFromAssets("abs");
        } else if (bodyType.equals("Chest")) {
            loadStickersFromAssets("chest");
        }
        // Moving the slider changes alphaProgress and the selected sticker through
        // onProgressChanged.
        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);

        enableOnClickListner();
        return view;
    }

    /*
     * apply progress as opacity to the current sticker
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The alpha is progress plus 50, so the slider's 0 to 205 gives 50 to 255, e.g. progress
        // 100 gives 150.
        alphaProgress = progress + 50;
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {

            // The current sticker gets the same alpha as later picks.
            stickerView.getCurrentSticker().setAlpha(alphaProgress);
            // replace and invalidate make the sticker view redraw with the new alpha.
            stickerView.replace(stickerView.getCurrentSticker());
            stickerView.invalidate();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        View v = getView();
        if (v != null) {
            // The root view must be focusable and focused to receive the back key.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener((v1, keyCode, event) -> {

                // Only the release of back removes the fragment; other keys and the press itself
                // are not consumed.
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

    }

    /*
     * compare view to see untouched image
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The stickers are hidden while the compare button is held down and shown again on
        // release or cancel. Every event is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setVisibility(View.INVISIBLE);

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stickerView.setVisibility(View.VISIBLE);
                return true;
            default:
                return true;
        }

    }

    /*
     * saves the image merged with the stickers and returns its path
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * A weak reference avoids holding the fragment alive. Each step re-reads it and skips its
         * work if the fragment is gone.
         */
        private WeakReference<ChestFragment> reference;
        /**
         * Captured in onPreExecute and handed to overlay, which passes it to recycleBitmap.
         */
        private Bitmap stickerBitmap;

        public SaveTask(ChestFragment chestFragment) {
            reference = new WeakReference<>(chestFragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The sticker view's drawing cache is read here, on the main thread.
            if (reference.get() != null && reference.get().srcBitmap != null) {
                // srcBitmap is required here because getBitmap scales the capture to its width and
                // height.
                stickerBitmap = reference.get().getBitmap(reference.get().stickerView);
            }
            if (reference.get() != null) {
                reference.get().showLoading();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // The overlay and saving run off the main thread, on the capture taken in
                // onPreExecute.
                if (reference.get() != null && reference.get().srcBitmap != null) {
                    // "Abs" saves under AppUtils.ABS and "Chest" under AppUtils.CHEST, both at
                    // quality 100. Any other body type leaves the result null.
                    if (reference.get().bodyType.equals("Abs")) {
                        result = reference.get().saveImageToSdcard(AppUtils.ABS, 100, reference.get().overlay(reference.get().srcBitmap, stickerBitmap));
                    } else if (reference.get().bodyType.equals("Chest")) {
                        result = reference.get().saveImageToSdcard(AppUtils.CHEST, 100, reference.get().overlay(reference.get().srcBitmap, stickerBitmap));
                    }

                }
            } catch (Exception e) {
                // Any exception during overlay or saving also yields a null result.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String outputPath) {
            super.onPostExecute(outputPath);

            try {
                if (reference.get() != null) {
                    reference.get().hideLoading();
                    // Re-enables saving, which onClick turned off when the task started.
                    reference.get().mBeardDone.setEnabled(true);

                    // This removes the layout listener added in onCreateView.
                    reference.get().mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(reference.get().layoutListener);
                    // A null path, from a failed save or an unknown bodyType, removes the fragment
                    // without reporting a result. srcBitmap is recycled afterwards in both cases,
                    // once the image view no longer shows it.
                    if (outputPath != null) {
                        reference.get().setResult(outputPath);
                    } else {
                        reference.get().removeFragment();
                    }
                    reference.get().mImageView.setImageBitmap(null);
                    reference.get().recycleBitmap(reference.get().srcBitmap);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onGlobalLayout() {

        }
    }

    /**
     * Callbacks for the host. Exactly one of them fires when the fragment removes itself through
     * setResult or removeFragment.
     */
    public interface EffectsClickListner {
        /**
         * Called from setResult with the path returned by saveImageToSdcard.
         */
        void onEffectApplied(String savedPath);

        /**
         * Called from removeFragment on cancel, back, load failure or a save that returned no
         * path.
         */
        void onEffectCancel();
    }

    /**
     * Should be set before the fragment can finish. Passing null means no callbacks are sent.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }
}
