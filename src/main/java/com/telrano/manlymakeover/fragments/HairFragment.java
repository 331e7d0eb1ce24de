/*
 * Lets the user lay hairstyle or sunglasses stickers over a photo and save the result.
 * onCreateView decodes the photo named by the srcPath argument through getScaledBitamp, shows it
 * in a zoomable image view, sizes the StickerView to the drawn image, and fills the picker from
 * the assets folder chosen by the bodyType argument. Picking an item swaps or adds a sticker, the
 * seek bar sets its alpha, and holding the compare view hides the stickers. Done starts SaveTask,
 * which captures the sticker layer on the main thread, merges it onto the photo and writes a PNG
 * in the background, then reports the path through EffectsClickListner; cancel, back and failures
 * end in removeFragment, which reports a cancel.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

/**
 * Display sticker view for adding hairstyles and sunglasses.
 */
public class HairFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_hair;

    @BindView(R.id.hair_sticker_view)
    StickerView stickerView;


    @BindView(R.id.hairContainer)
    RelativeLayout stickerContainer;

    @BindView(R.id.hair_frameImageview)
    ImageViewTouch mImageView;
    @BindView(R.id.img_save_clear)
    ImageView mHairClear;

    @BindView(R.id.img_save_done)
    ImageView mHairDone;

    @BindView(R.id.hair_img_clear)
    ImageView clearFragment;

    @BindView(R.id.save_text)
    TextView txtSave;


    @BindView(R.id.compare_hair)
    ImageView comparehair;

    @BindView(R.id.hair_adjustLayout)
    RelativeLayout adjustLayout;

    @BindView(R.id.hair_recycler_view)
    RecyclerView hairListView;

    @BindView(R.id.hair_category_recycler_view)
    RecyclerView hairCatTexts;

    @BindView(R.id.hair_intensity_seekbar)
    AppCompatSeekBar stickerOpacitySeekbar;

    @BindView(R.id.close_sticker_view)
    RelativeLayout closeStcker;

    /**
     * Alpha from 0 to 255 given to stickers; starts opaque, follows the seek bar, and is reapplied
     * when a selected sticker's image is swapped.
     */
    private int alphaProgress = 255;
    /**
     * Scaled, upright photo, both shown on screen and used as the size of the saved result;
     * recycled once a save finishes.
     */
    private Bitmap  srcBitmap;

    private EffectsClickListner listner;
    /**
     * FileFragment keeps its own context private, so this copy is set in the same onAttach.
     */
    private Context mContext;
    private KProgressHUD progressHUD;

    private String bodyType;
    /**
     * Asset paths in "folder/file" form; the adapter is built from this list, so a clicked
     * position opens the same entry the adapter shows.
     */
    private ArrayList<String> stickersList = new ArrayList<>();

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Kept so SaveTask can detach the resize listener when the save ends.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Makes all button clickable
     */
    private void enableOnClickListner() {
        mHairClear.setOnClickListener(this);
        mHairDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);
    }

    /**
     * convert the stickerview to bitmap
     *
     * @param stickerView stickerview object
     * @return bitmap generated form stickerview
     */
    private Bitmap getBitmap(View stickerView) {

        // Renders the view through its drawing cache and stretches the capture to srcBitmap's size
        // without filtering. The layout listener sized the view to the photo's drawn area, so this
        // puts each sticker on the same spot in the photo: a 1080x810 on-screen area over a
        // 540x405 photo is scaled by 0.5.
        stickerView.setDrawingCacheEnabled(true);
        stickerView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createScaledBitmap(stickerView.getDrawingCache(), srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        stickerView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Hides loading dialog
     */
    private void hideLoading() {
        progressHUD.dismiss();
    }


    private void initStickerView() {

        // Transparent so the photo underneath shows through, and unlocked so stickers can be
        // moved.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                stickerView.setHandlesVisible(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                // Handles appear on a tap and are hidden again when a drag or zoom ends.
                stickerView.setHandlesVisible(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                stickerView.setHandlesVisible(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });

    }


    /**
     * load the sticker fom assets
     *
     * @param folder the folder to load stickers from
     */
    private void loadStickersFromAssets(String folder) {

        try {
            // A null or empty listing adds nothing, but the adapter is still set. Entries are
            // appended without clearing the list, and an IOException cancels the fragment.
            String[] files = mContext.getAssets().list(folder);

            if (files != null && files.length > 0) {
                for (String file : files) {
                    stickersList.add(folder + "/" + file);
                }
            }

            BeardStickerAdapter adapter = new BeardStickerAdapter(stickersList, mContext);
            hairListView.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
         removeFragment();
        }
    }

    /**
     * Draws bmp1 and then bmp2 at the origin, unscaled, on a new bitmap of bmp1's size and config,
     * so bmp2 must already match that size or it is clipped. Returns a mutable ARGB_8888 copy;
     * bmp2 and the intermediate are recycled, while bmp1 is left to the caller.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        Bitmap result = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmp2);
        recycleBitmap(bmOverlay);
        return result;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * When Sticker view is clicked
     *
     * @param v view object
     */
    @Override
    public void onClick(View v) {

        // Handles are hidden before any action so the capture taken for a save shows no borders or
        // icons. stickerContainer also routes here, and its id matches no case, so tapping it only
        // hides the handles.
        stickerView.setHandlesVisible(false);
        stickerView.invalidate();

        switch (v.getId()) {
            case R.id.img_save_clear:
                removeFragment();
                break;
            case R.id.img_save_done:
                // Stays disabled until SaveTask's onPostExecute, so a second tap cannot start a
                // second save.
                mHairDone.setEnabled(false);
                setResult();
                break;

            case R.id.close_sticker_view:
                if (stickerView.getCurrentSticker() != null && stickerView
                        .getCurrentSticker() instanceof Sticker) {
                    stickerView.remove(stickerView.getCurrentSticker());
                }
                break;


        }
    }

    /*
     * When fragment's view is created
     */

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(HairFragment.LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        // Built once here and shown by showLoading during a save.
        progressHUD = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);
        String path = null;
        /**
         * get the argument passed
         * while calling from main activity
         * file path
         */
        if (getArguments() != null) {
            path = getArguments().getString("srcPath");
        }

         // Removal is only scheduled, so the method stops here rather than go on with a null
         // path.
         if (path == null) {
            removeFragment();
            return view;
        }



   // init InterstitialAd
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(AppUtils.INTERSTITIAL_VIDEO_AD_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                requestNewAd();
            }
        });
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        try {

            // width is the screen width read in FileFragment.onCreate, which runs before
            // onCreateView, so the photo's longer edge is capped at half the screen width.
            srcBitmap = getScaledBitamp(path, width);
        } catch (Exception e) {
            // Any failure leaves srcBitmap null, which cancels the fragment below.
            e.printStackTrace();
            srcBitmap = null;
        }

        closeStcker.setOnClickListener(this);

        initStickerView();

        if (srcBitmap != null) {
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // After layout, the sticker view is resized to the area the image actually covers on
            // screen, so stickers stay within the photo bounds. SaveTask removes this listener when
            // the save ends.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = () -> {
                RectF rect = new RectF();
                rect.right = mImageView.getDrawable().getIntrinsicWidth();
                rect.bottom = mImageView.getDrawable().getIntrinsicHeight();
                // Mapping the drawable's intrinsic bounds through the image matrix gives the size
                // at which the photo is drawn on screen, zoom included.
                mImageView.getImageMatrix().mapRect(rect);
                ViewGroup.LayoutParams params = stickerView.getLayoutParams();
                // setLayoutParams causes another layout pass and so another call here; returning
                // when the size already matches ends that cycle.
                if (params.width == (int) rect.width() && params.height == (int) rect.height()) return;
                params.width = (int) rect.width();
                params.height = (int) rect.height();
                stickerView.setLayoutParams(params);
            });
        } else {
            // Unlike the null path case above, setup carries on after this call.
            removeFragment();
        }
        comparehair.setOnTouchListener(this);
        stickerContainer.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        hairListView.setLayoutManager(layoutManager);
        hairListView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, (view1, position) -> {
            // The stream is closed by try-with-resources whether or not decoding succeeds.
            try (InputStream ims = mContext.getAssets().open(stickersList.get(position))) {
                // decode image as Bitmap
                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                if (bitmap != null) {
                    // With a sticker selected, its image is swapped and the current alpha applied;
                    // otherwise all stickers are removed before the new one is added, so picking
                    // with nothing selected starts over.
                    if (stickerView.getCurrentSticker() != null &&
                            stickerView.getCurrentSticker() instanceof Sticker) {
                        adjustLayout.setVisibility(View.VISIBLE);
                        stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources(), bitmap));
                        stickerView.getCurrentSticker().setAlpha(alphaProgress);
                        stickerView.replace(stickerView.getCurrentSticker());
                        stickerView.invalidate();
                    } else {
                        stickerView.removeAllStickers();
                        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap), Gravity.NO_GRAVITY));
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Shows the opacity controls after any tap, even one whose asset failed to open or
            // decode.
            adjustLayout.setVisibility(View.VISIBLE);
        }));
        hairCatTexts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        hairCatTexts.setItemAnimator(new DefaultItemAnimator());
        // Arguments cannot be null here, since path came from them. "Hair" and "Sun Glasses" pick
        // the asset folder; any other value leaves the picker empty.
        bodyType = getArguments().getString("bodyType");
        txtSave.setText(bodyType);


        if (bodyType.equals("Hair")) {
            loadStickersFromAssets("hairstyles");
        } else if (bodyType.equals("Sun Glasses")) {
            loadStickersFromAssets("sunglasses");
        }
        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);
        enableOnClickListner();
        return view;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The current sticker and later swaps both get progress plus 50, 255 at the full 205.
        alphaProgress = progress + 50;
        if (stickerView.getCurrentSticker() != null &&
                stickerView.getCurrentSticker() instanceof Sticker) {
            stickerView.getCurrentSticker().setAlpha(alphaProgress);
            // The sticker is handed back to the view after its alpha changes, then the view is
            // redrawn.
            stickerView.replace(stickerView.getCurrentSticker());
            stickerView.invalidate();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getView();
        if (view != null) {
            // The view needs focus to receive key events. Acting only on ACTION_UP handles each
            // back press once, and returning true keeps the key from being handled again by the
            // host.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode ==
                        KeyEvent.KEYCODE_BACK) {
                    removeFragment();
                    return true;
                }
                return false;
            });

        }
    }

    /**
     * Perform on touch event
     *
     * @param v     view object
     * @param event Motion event, ACTION_DOWN, ACTION_UP ...
     * @return true
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Holding the compare view hides the stickers so the plain photo shows; release or cancel
        // brings them back. Returning true keeps this view receiving the gesture, which it needs
        // to get the up event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stickerView.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * remove the fragment
     */
    private void removeFragment() {

        // The cancel callback runs before the removal is committed.
        if (listner != null) listner.onEffectCancel();

        // If commit throws, as it does once the activity has saved its state, the fallback
        // commitAllowingStateLoss still removes the fragment.
        try{
            ((FragmentActivity) mContext).getSupportFragmentManager().
                    beginTransaction().
                    remove(HairFragment.this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();

            ((FragmentActivity) mContext).getSupportFragmentManager().
                    beginTransaction().
                    remove(HairFragment.this).commitAllowingStateLoss();

        }
    }
    /**
     * Reloads with the same request after the ad closes or fails to load; does nothing if
     * onCreateView has not created the ad.
     */
    private void requestNewAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);

        }
    }


    /**
     * setting the result for the current effect
     */
    private void setResult() {
        // Each call starts a fresh SaveTask; if starting it throws, the effect is cancelled.
        try {
            new HairFragment.SaveTask(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }

    }

    /**
     * setting the result for the current effect
     */
    private void setResult(String path) {


        // Reports the saved file before the removal, which uses the same commit fallback as
        // removeFragment.
        if (listner != null) listner.onEffectApplied(path);
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().
                    beginTransaction().
                    remove(HairFragment.this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();

            ((FragmentActivity) mContext).getSupportFragmentManager().
                    beginTransaction().
                    remove(HairFragment.this).
                    commitAllowingStateLoss();

        }
    }

    /**
     * set the event click listener to notify
     * the callee about changes and saved image
     *
     * @param listener the callback listener
     */
    public void setOnEfectClickListner(EffectsClickListner listener) {
        // Without a listener, save and cancel still remove the fragment but report nothing.
        this.listner = listener;
    }

    /**
     * Display the loading dialog until the files are not saved over the sdcard
     */
    private void showLoading() {
        // Not cancellable, so the dialog stays up until onPostExecute dismisses it.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Static and holding the fragment only weakly, so a running save does not keep a closed
     * fragment alive. onPreExecute and onPostExecute run on the main thread and doInBackground on
     * a worker; when the fragment is gone, each step does nothing.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {

        private WeakReference<HairFragment> reference;
        /**
         * Sticker layer captured in onPreExecute; stays null when srcBitmap was null.
         */
        private Bitmap stickerBitmap;

        public SaveTask(HairFragment fragment) {

            reference = new WeakReference<HairFragment>(fragment);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {

                // Without the fragment or the photo nothing is saved, and the null result leads to
                // a cancel in onPostExecute.
                if (reference.get() != null && reference.get().srcBitmap != null) {

                    // "Hair" saves under AppUtils.HAIR and any other bodyType under
                    // AppUtils.SUNGLASSES. overlay recycles stickerBitmap and saveImageToSdcard
                    // recycles the merged copy, so of these bitmaps only srcBitmap is still usable
                    // afterwards.
                    if (reference.get().bodyType.equals("Hair")) {
                        // The view was captured on the main thread in onPreExecute.
                        return reference.get().saveImageToSdcard(AppUtils.HAIR, 100, reference.get().overlay(reference.get().srcBitmap, stickerBitmap));
                    } else {
                        return reference.get().saveImageToSdcard(AppUtils.SUNGLASSES, 100, reference.get().overlay(reference.get().srcBitmap, stickerBitmap));
                    }


                }

            } catch (Exception e) {
                // An exception yields null, which onPostExecute treats as a failed save.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (reference.get() != null) {
                // Dismisses the dialog, re-enables Done and drops the resize listener before
                // handing off the result or cancelling.
                reference.get().hideLoading();
                reference.get().mHairDone.setEnabled(true);
                reference.get().mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(reference.get().layoutListener);
                if (filePath != null) {

                    reference.get().setResult(filePath);
                } else {
                    reference.get().removeFragment();
                }
                // The source bitmap is recycled on both outcomes, so this fragment cannot save
                // again afterwards; the image view lets go of it first.
                reference.get().mImageView.setImageBitmap(null);
                reference.get().recycleBitmap(reference.get().srcBitmap);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (reference.get() != null && reference.get().srcBitmap != null) {
                // onClick hid the handles before this task started, so the capture holds only the
                // stickers.
                stickerBitmap = reference.get().getBitmap(reference.get().stickerView);
            }
            if (reference.get() != null) {
                reference.get().showLoading();
            }
        }
    }


    /**
     * the callback listener
     * to set result of the current effect
     */
    public interface EffectsClickListner {

        /**
         * Receives the path of the PNG written under AppUtils.TEMP_PATH.
         */
        void onEffectApplied(final String path);

        /**
         * Called on back, on the cancel button and on any load or save failure.
         */
        void onEffectCancel();

    }


}
