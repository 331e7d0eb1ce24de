/*
 * Lets the user place beard images from the app's "beard" asset folder as movable stickers over a
 * photo, set their opacity, and save the merged picture. onCreateView reads the "srcPath" argument
 * and loads a scaled bitmap from it. It then keeps the sticker layer sized to the photo's
 * on-screen bounds, fills the picker list and wires the listeners. Done starts SaveTask: the
 * sticker layer is captured on the UI thread, drawn over the source in the background, and the
 * saved path goes to the EffectsClickListner before the fragment removes itself. Cancel, back, a
 * missing source or a failed save report onEffectCancel and remove the fragment instead. An
 * interstitial ad is requested at start and requested again after each close or failed load.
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

public class BeardFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener,SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_beard;
    /**
     * These view fields are assigned by ButterKnife.bind in onCreateView and set back to null by
     * the binding's unbind, so they cannot be used before the view is created.
     */
    @BindView(R.id.beardContainer)
    RelativeLayout stickerContainer;
    @BindView(R.id.beard_sticker_view)
    StickerView stickerView;
    @BindView(R.id.beard_frameImageview)
    ImageViewTouch mImageView;
    @BindView(R.id.img_save_clear)
    ImageView mBeardClear;
    @BindView(R.id.img_save_done)
    ImageView mBeardDone;
    @BindView(R.id.beard_img_clear)
    ImageView clearFragment;
    @BindView(R.id.compare_beard)
    ImageView comparebeard;
    @BindView(R.id.save_text)
    TextView txtSave;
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
     * Set in onAttach, which runs before onCreateView, so every later step can use it;
     * removeFragment and setResult cast it to FragmentActivity.
     */
    private Context mContext;
    /**
     * Scaled photo that is both shown and merged with the stickers on save; it is recycled once a
     * save completes.
     */
    private Bitmap srcBitmap;
    private String srcPath;
    private KProgressHUD progressHUD;
    /**
     * Sticker alpha in the 0..255 range, starting fully opaque; the seekbar sets it to progress +
     * 50.
     */
    private int alphaProgress = 255;
    /**
     * May be null; every call through it is guarded, and without it the fragment still removes
     * itself.
     */
    private EffectsClickListner listner;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Asset paths of the form "beard/<name>", in the same order as the picker's adapter positions,
     * which the click handler uses as indexes.
     */
    private ArrayList<String> stickersList = new ArrayList<>();
    /**
     * Kept in a field so SaveTask can unregister the same listener instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        // Built here but only shown by showLoading and dismissed by hideLoading during a save.
        progressHUD = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);
        srcPath = getArguments() != null ? getArguments().getString("srcPath") : null;
        // Removal is only queued, so the method stops here rather than go on with a null path.
        if (srcPath == null) {
            removeFragment();
            return view;
        }
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(AppUtils.INTERSTITIAL_VIDEO_AD_ID);
        // Loading again after a close or a failed load keeps a fresh ad request going for the next
        // time.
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
            // Any decode failure becomes null, which the branch below turns into a removal.
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        closeStcker.setOnClickListener(this);
        initStickerView();

        if (srcBitmap != null) {
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // After each layout pass, the sticker view is resized to the on-screen bounds of the
            // photo. The drawable's intrinsic size is mapped through the current image matrix, so
            // stickers cover exactly the shown photo and not the letterbox around it. Example: a
            // 1000x500 image at matrix scale 0.5 gives a 500x250 sticker view. SaveTask removes
            // this listener when the save ends.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = () -> {
                // The rectangle starts at the origin, so after mapRect its width and height are
                // the photo's displayed size.
                RectF rf = new RectF();
                rf.right = mImageView.getDrawable().getIntrinsicWidth();
                rf.bottom = mImageView.getDrawable().getIntrinsicHeight();
                mImageView.getImageMatrix().mapRect(rf);
                ViewGroup.LayoutParams lp = stickerView.getLayoutParams();
                // setLayoutParams requests another layout pass, which fires this listener again;
                // returning when the size already matches stops that from repeating forever.
                if (lp.width == (int) rf.width() && lp.height == (int) rf.height()) return;
                lp.width = (int) rf.width();
                lp.height = (int) rf.height();
                stickerView.setLayoutParams(lp);
            });
        } else {
            removeFragment();
        }
        txtSave.setText(getString(R.string.beard));
        loadStickersFromAssets();
        comparebeard.setOnTouchListener(this);
        stickerContainer.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        beardListView.setLayoutManager(layoutManager);
        // The tapped position indexes stickersList, and the stream is closed by try-with-resources
        // whether or not decoding succeeds.
        beardListView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, (view1, position) -> {
            try (InputStream in = mContext.getAssets().open(stickersList.get(position))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // With a sticker selected, only that sticker's drawable is changed and the
                    // current alpha is reapplied; otherwise every sticker is cleared, so this
                    // branch leaves exactly one.
                    if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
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

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The opacity panel is shown after every tap, whichever branch ran.
            adjustLayout.setVisibility(View.VISIBLE);
        }));

        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        beardCatTexts.setLayoutManager(categoryLayoutManager);
        beardCatTexts.setItemAnimator(new DefaultItemAnimator());
        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);
        enableOnClickListner();
        return view;
    }

    // Hides the stickers while the compare button is held down
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stickerView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so the later UP or CANCEL also reaches this listener
        // and the stickers come back.
        return true;
    }

    /**
     * Handles appear when a sticker is tapped and are hidden again once a drag or zoom ends.
     */
    private void initStickerView() {
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(true);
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

    /**
     * Each file in the "beard" asset folder becomes one picker entry; an empty folder gives an
     * empty list, and an IOException leaves the picker without an adapter.
     */
    private void loadStickersFromAssets() {
        try {
            String[] paths = mContext.getAssets().list("beard");
            if (paths.length > 0) {
                for (String path : paths) {
                    stickersList.add("beard/" + path);
                }
            }
            BeardStickerAdapter adapter = new BeardStickerAdapter(stickersList, mContext);
            beardListView.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        if (v != null) {
            // The root view must be focusable and focused for its key listener to receive the back
            // key.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener((view, keyCode, event) -> {
                // Acting on ACTION_UP only means a single back press removes the fragment once
                // rather than on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeFragment();
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Handles are hidden before any action, so the drawing cache that SaveTask captures holds
        // no borders or icons.
        stickerView.setHandlesVisible(false);
        stickerView.invalidate();

        switch (view.getId()) {
            case R.id.img_save_clear:
                removeFragment();
                break;
            case R.id.img_save_done:
                // Disabled so a second tap cannot start another SaveTask while one runs;
                // onPostExecute enables it again.
                mBeardDone.setEnabled(false);

                setResult();
                break;
            case R.id.close_sticker_view:
                // Only the selected sticker is removed; with none selected the tap does nothing.
                if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                    stickerView.remove(stickerView.getCurrentSticker());
                }
                break;
        }
    }

    private void setResult() {
        try {
            // If the task cannot be started, the fragment cancels rather than leaving the user
            // stuck.
            new SaveTask(this, stickerView).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The alpha is the progress shifted up by 50, so a sticker never gets fully transparent:
        // progress 0 gives 50 and the full 205 gives 255. The selected sticker and a later swap
        // both get it.
        alphaProgress = progress + 50;
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
            stickerView.getCurrentSticker().setAlpha(alphaProgress);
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

    /**
     * Weak references let the fragment and view be collected while the task is pending, so each
     * step checks them again. onPreExecute captures the sticker layer, doInBackground merges and
     * saves it, and onPostExecute reports the path, or cancels on null.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<StickerView> reference;
        private final WeakReference<BeardFragment> fragmentWeakReference;
        private Bitmap stickerBitmap;

        public SaveTask(BeardFragment fragment, StickerView view) {
            this.reference = new WeakReference<>(view);
            fragmentWeakReference = new WeakReference<>(fragment);

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // A missing fragment or source bitmap gives null, which leads to the cancel path;
                // a missing sticker view returns the original srcPath, so the caller gets the
                // unedited photo.
                if (fragmentWeakReference.get() != null) {
                    if (fragmentWeakReference.get().srcBitmap != null) {
                        StickerView sv = reference.get();
                        if (sv != null) {
                            // The sticker layer captured in onPreExecute is drawn over the source,
                            // then written at quality 100.
                            return fragmentWeakReference.get().saveImageToSdcard(AppUtils.BEARD, 100, fragmentWeakReference.get().overlay(fragmentWeakReference.get().srcBitmap, stickerBitmap));
                        } else {
                            return fragmentWeakReference.get().srcPath;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The sticker layer is captured here on the UI thread, scaled to the source bitmap's
            // pixel size.
            if (fragmentWeakReference.get() != null && fragmentWeakReference.get().srcBitmap != null && reference.get() != null) {
                stickerBitmap = fragmentWeakReference.get().getBitmap(reference.get());
            }
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().showLoading();
            }
        }

        @Override
        protected void onPostExecute(String resultPath) {
            super.onPostExecute(resultPath);
            // If the fragment is gone, nothing is reported and nothing is removed.
            if (fragmentWeakReference.get() != null) {
                fragmentWeakReference.get().hideLoading();
                fragmentWeakReference.get().mBeardDone.setEnabled(true);
                // Unregistered so the sticker view is not resized again once the save is over.
                fragmentWeakReference.get().mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(fragmentWeakReference.get().layoutListener);

                if (resultPath != null) {
                    fragmentWeakReference.get().setResult(resultPath);
                } else {
                    fragmentWeakReference.get().removeFragment();
                }
                // The source bitmap is recycled on every completion, so this fragment cannot
                // render or save it again afterwards; the image view lets go of it first.
                fragmentWeakReference.get().mImageView.setImageBitmap(null);
                fragmentWeakReference.get().recycleBitmap(fragmentWeakReference.get().srcBitmap);
            }
        }
    }

    /**
     * Reports the cancel first, then removes the fragment. commit throws once the activity has
     * saved its state, so the fallback commits with state loss instead.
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
     * Same removal as removeFragment, but reports the saved path instead of a cancel.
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

    private void enableOnClickListner() {
        mBeardClear.setOnClickListener(this);
        mBeardDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);
    }

    private void showLoading() {
        // Not cancellable, so the user cannot dismiss it while the merge and save run.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Both bitmaps are drawn at the origin on a canvas the size of bmp1, so bmp2 must already
     * match that size to line up; getBitmap scales it to do so. bmp2 and the intermediate are
     * recycled, and only the mutable ARGB_8888 copy survives, so callers must not reuse bmp2.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        Bitmap resultBitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmp2);
        recycleBitmap(bmOverlay);
        return resultBitmap;
    }

    /**
     * The view's drawing cache is stretched to the source's pixel size without filtering, then the
     * cache is freed. Example: a 500x250 sticker view over a 1000x500 source is scaled by 2 in
     * each direction.
     */
    private Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Must be set before Done or cancel for the caller to hear the result.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * onEffectApplied gets the saved path, or srcPath unchanged when the sticker view was gone;
     * onEffectCancel covers every other exit.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    private void requestNewAd() {
        // Null when onCreateView returned early for a missing path, since the ad is only created
        // after that check.
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
    }
}
