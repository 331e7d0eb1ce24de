/*
 * Loads the image passed in the intent, shows it under a sticker layer, and lets the user pick
 * edit tools from three bottom-bar categories or a filters screen. Each tool runs as a fragment,
 * or as a uCrop screen for rotation. It hands back a new file path or a sticker bitmap through the
 * listener callbacks this activity implements. resultPath and resultUri always name the latest
 * edited image, and each new tool receives them as its source. Sharing snapshots the image and
 * stickers together, writes the snapshot to storage on a background task, and opens the share
 * screen. Interstitial ads are loaded at start, shown after edits, and reloaded after each
 * dismissal or failed show.
 */
package com.telrano.manlymakeover.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andromatics.sharekit.ShareActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.fragments.AdjustFragment;
import com.telrano.manlymakeover.fragments.BeardFragment;
import com.telrano.manlymakeover.fragments.BlemishFragment;
import com.telrano.manlymakeover.fragments.BlurFragment;
import com.telrano.manlymakeover.fragments.ChestFragment;
import com.telrano.manlymakeover.fragments.CropFragment;
import com.telrano.manlymakeover.fragments.HairColorFragment;
import com.telrano.manlymakeover.fragments.HairFragment;
import com.telrano.manlymakeover.fragments.HeightFragment;
import com.telrano.manlymakeover.fragments.LiveFiltersFragment;
import com.telrano.manlymakeover.fragments.SkinColorFragment;
import com.telrano.manlymakeover.fragments.SlimFragment;
import com.telrano.manlymakeover.fragments.SmoothFragment;
import com.telrano.manlymakeover.fragments.StickersFragment;
import com.telrano.manlymakeover.util.AppUtils;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Acts as the single listener for every tool fragment, so each fragment reports back here, whether
 * it applied or cancelled. The callbacks restore the bottom bars and swap the displayed image or
 * add a sticker.
 */
public class EditorActivity extends FileHandlerActivity implements View.OnClickListener, AdjustFragment.EffectsClickListner,
        BeardFragment.EffectsClickListner, BlemishFragment.EffectsClickListner, BlurFragment.EffectsClickListner,
        ChestFragment.EffectsClickListner, CropFragment.EffectsClickListner, HairColorFragment.EffectsClickListner,
        HairFragment.EffectsClickListner, LiveFiltersFragment.EffectsClickListner, SkinColorFragment.EffectsClickListner,
        SlimFragment.EffectsClickListner, SmoothFragment.EffectsClickListner, StickersFragment.StickerSelectionListener {

    /**
     * Set in onCreate from the inherited width and height minus fixed dp margins. Being public
     * static, they keep the value from the most recent onCreate and can be read without an
     * instance.
     */
    public static int w1, h1;
    private Context mContext;
    /**
     * Names the tools that swapToFragmentView can open; the constant's name() is also the key it
     * looks up in the back stack. Constants with no branch there, such as TATTOO's neighbours
     * MUSCLE, ROTATE or COLORlENS, reach the final else and throw.
     */
    public enum FragmentsList {
        ABS, CHEST, TATTOO, SLIM, MUSCLE, HEIGHT, SKINCOLOR, ADJUST, FOCUS, CROP, ROTATE, SMOOTH, BEARD,
        HAIR, HAIRCOLOR, COLORlENS, CLEANSER, FILTERS, ACCESSORIES, SUNGLASSES
    }
    @BindView(R.id.text_abs) TextView btnAbs;
    @BindView(R.id.text_chest) TextView btnChest;
    @BindView(R.id.text_tattoo) TextView btnTattoo;
    @BindView(R.id.text_sunGlasses) TextView btnGlasses;
    @BindView(R.id.text_slim) TextView btnSlim;
    @BindView(R.id.text_scale) TextView btnScale;
    @BindView(R.id.text_adjust) TextView btnAdjust;
    @BindView(R.id.text_focus) TextView btnFocus;
    @BindView(R.id.text_crop) TextView btnCrop;
    @BindView(R.id.text_rotate) TextView btnRotate;
    @BindView(R.id.text_Beard) TextView btnBeard;
    @BindView(R.id.text_smooth) TextView btnSmooth;
    @BindView(R.id.text_cleanser) TextView btnCleanser;
    @BindView(R.id.text_hair_color) TextView btnHairColor;
    @BindView(R.id.text_skin_color) TextView btnSkinColor;
    @BindView(R.id.text_hair) TextView btnHair;
    @BindView(R.id.text_accessories) TextView btnAccessories;
    @BindView(R.id.edit_bottom_layout) RelativeLayout optionsLayout;
    @BindView(R.id.edit_imageview) ImageView imageContainer;
    @BindView(R.id.edit_fragment_layout) FrameLayout fragmentLayout;
    @BindView(R.id.edit_bottom_adjust_layout) LinearLayout adjustLayout;
    @BindView(R.id.edit_bottom_body_layout) HorizontalScrollView bodyLayout;
    @BindView(R.id.edit_bottom_stickers_layout) HorizontalScrollView stickersLayout;
    @BindView(R.id.sticker_view) StickerView stickerView;
    @BindView(R.id.edit_category_layout) LinearLayout categotyLayout;
    @BindView(R.id.stickerContainer) RelativeLayout stickerContainer;
    @BindView(R.id.img_edit_category_adjust) ImageView categoryAdjust;
    @BindView(R.id.img_edit_category_body) ImageView categoryBody;
    @BindView(R.id.img_edit_category_stickers) ImageView categoryStickers;
    @BindView(R.id.img_edit_category_filters) ImageView categoryFilters;
    @BindView(R.id.btn_share) ImageView btnShare;
    /**
     * Path of the current working image. It is first the temp copy written by loadBitmap, then
     * replaced by each applied effect or crop, and passed as "srcPath" to every tool.
     */
    private String resultPath;
    /**
     * File URI form of resultPath, kept in step with it and passed as "srcUri" and to uCrop.
     * swapToFragmentView calls toString on it, so it must be set before any tool opens.
     */
    private Uri resultUri;
    /**
     * Progress overlay reused for every save; built once in onCreate and shown and dismissed by
     * showLoading and hideLoading.
     */
    private KProgressHUD progressHUD;
    /**
     * Request code checked in onActivityResult for a returned "stickerImage" bitmap.
     */
    private final int STICKER_REQUEST_CODE = 11;
    /**
     * Current interstitial. reLoadFbInterstitial destroys it and replaces it with a fresh
     * instance, so it is never reused after dismissal.
     */
    private InterstitialAd facebookInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. Views must be bound before the sticker view is configured or
        // the image is set, and the bitmap must be loaded before the sticker view's size can
        // follow it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mContext = this;
        // Built once here and reused by showLoading, so every save shows the same indeterminate
        // spinner with a 0.5 dim.
        progressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5F);
        // The ad starts loading at launch so it may be ready by the first edit; showInterstitial
        // only shows an ad that has finished loading.
        facebookInterstitialAd = newFbInterstitialAd();
        loadFbInterstitial();
        // Also writes the temp copy and sets resultPath and resultUri. On failure it returns null
        // and has already called finish.
        Bitmap bitmap =   loadBitmap();
        initStickerView();
        // A null or recycled bitmap means the input could not be decoded, so the activity reports
        // it and closes instead of showing an empty editor.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
            // Size the sticker layer to the image area actually drawn inside the container
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // The listener fires on every layout pass for as long as the activity lives, so
                // the size check below is what keeps it from looping; any failure, such as no
                // drawable yet, is printed and skipped.
                try {
                    RectF boundsRect = new RectF();
                    // The rect starts as the bitmap's own size at origin; mapping it through the
                    // image matrix gives the scaled size on screen. For example, a 720×960 bitmap
                    // fit into a 1080-wide view at scale 1.5 maps to 1080×1440, and the sticker
                    // view takes that size.
                    boundsRect.right = imageContainer.getDrawable().getIntrinsicWidth();
                    boundsRect.bottom = imageContainer.getDrawable().getIntrinsicHeight();
                    imageContainer.getImageMatrix().mapRect(boundsRect);
                    ViewGroup.LayoutParams lp = stickerView.getLayoutParams();
                    // Setting the same size again would ask for another layout pass, and so on without end.
                    if (lp.width == (int) boundsRect.width() && lp.height == (int) boundsRect.height()) return;
                    lp.width = (int) boundsRect.width();
                    lp.height = (int) boundsRect.height();
                    stickerView.setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // Reached when loadBitmap returned null; the rest of onCreate still runs before the
            // activity closes.
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        btnAbs.setOnClickListener(this);
        btnChest.setOnClickListener(this);
        btnTattoo.setOnClickListener(this);
        btnGlasses.setOnClickListener(this);
        btnSlim.setOnClickListener(this);
        btnScale.setOnClickListener(this);
        btnAdjust.setOnClickListener(this);
        btnFocus.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnBeard.setOnClickListener(this);
        btnSmooth.setOnClickListener(this);
        btnCleanser.setOnClickListener(this);
        btnHair.setOnClickListener(this);
        btnHairColor.setOnClickListener(this);
        btnAccessories.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSkinColor.setOnClickListener(this);
        categoryBody.setOnClickListener(this);
        categoryStickers.setOnClickListener(this);
        categoryFilters.setOnClickListener(this);
        categoryAdjust.setOnClickListener(this);
        // dpToPx converts dp to pixels with truncation, so both sizes are whole pixels.
        w1 = width - dpToPx(this, 4);
        h1 = height - dpToPx(this, 109);
        // Starts with the body category highlighted and its options visible, and the other two
        // option rows hidden.
        launchDefaultCategory();
        // The container gets the same handler so that a tap outside the tool buttons also hides
        // the sticker handles at the top of onClick, without matching any case.
        stickerContainer.setOnClickListener(this);
    }

    /**
     * Sets the sticker view to draw transparently over the image, accept edits, show icons and a
     * border, and keep stickers inside its bounds.
     */
    private void initStickerView(){
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(true);
        // Only a click does anything: it brings handles back, which onClick hides before any other
        // action.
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

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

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
     * Resets every option button to the inactive colours, highlights the body category icon, and
     * shows only the body options row. It is also used for the body category tap.
     */
    private void launchDefaultCategory(){
        deSelectAdjustOptions();
        deSelectStickerOptions();
        deSelectBodyOptions();
        activeCategoryBody();
        bodyLayout.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.INVISIBLE);
        stickersLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Any exception during decode or save is caught. In that case the activity shows a toast and
     * finishes, and the method returns whatever bitmap was decoded so far, possibly null.
     */
    private Bitmap loadBitmap() {
        Bitmap mBitmap = null;
        try {
            String imagePath = getIntent().getStringExtra("imagePath");
            // The decode target size is the inherited width divided by 1.5 and truncated. For a
            // 1080-pixel width this asks for 720.
            mBitmap = getScaledBitamp(imagePath, (int) ((float) width / (1.5F)));
            // Working on a saved copy lets every tool read the same file path and leaves the
            // original file untouched.
            resultPath = saveBitmap(AppUtils.TEMP_PATH, mBitmap);
            resultUri = Uri.fromFile(new File(resultPath));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        return mBitmap;
    }


    /**
     * The activity parameter only has getResources called on it. The density comes from the system
     * resources, so it is the device's display density.
     */
    private int dpToPx(EditorActivity editorActivity, int dp) {
        editorActivity.getResources();
        // Truncates rather than rounds: 2.75 × 109 = 299.75 gives 299.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Each deSelect method applies the inherited inactive text and drawable colours to one
     * category's option buttons. Callers pair them with an active* method to repaint the whole
     * bottom bar.
     */
    private void deSelectAdjustOptions() {
        setCompoundDrawableColor(btnAdjust, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnFocus, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnCrop, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnRotate, textDeactiveColor, drawableDeactiveColor);
    }

    private void deSelectBodyOptions() {
        setCompoundDrawableColor(btnAbs, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnChest, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnTattoo, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSlim, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnScale, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSkinColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnGlasses, textDeactiveColor, drawableDeactiveColor);
    }

    private void deSelectStickerOptions() {
        setCompoundDrawableColor(btnBeard, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnCleanser, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnHair, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnHairColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnAccessories, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Each active* method tints all four category icons, giving the active colour to one and the
     * inactive colour to the other three. SRC_IN keeps the icon's shape and replaces its colour.
     */
    private void activeAdjustLayout(){
        categoryAdjust.setColorFilter(new PorterDuffColorFilter(categoryActiveColor,  PorterDuff.Mode.SRC_IN));
        categoryFilters.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
        categoryStickers.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
        categoryBody.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
    }
    private void activeCategoryBody(){
        categoryAdjust.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
        categoryFilters.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
        categoryStickers.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
        categoryBody.setColorFilter(new PorterDuffColorFilter(categoryActiveColor,  PorterDuff.Mode.SRC_IN));
    }
    private void activeStickers(){
        categoryAdjust.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
        categoryFilters.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
        categoryStickers.setColorFilter(new PorterDuffColorFilter(categoryActiveColor,  PorterDuff.Mode.SRC_IN));
        categoryBody.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,  PorterDuff.Mode.SRC_IN));
    }
    
    /**
     * Used for a sticker returned by a started activity. The sticker is placed with CENTER
     * gravity, unlike onStickerApplied, which uses NO_GRAVITY.
     */
    @SuppressLint("WrongConstant")
    private void loadStcker(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        stickerView.addSticker(new DrawableSticker(drawable, Gravity.CENTER));
    }

    @Override
    public void onStickerApplied(Bitmap bitmap) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        showInterstitial();
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // The sticker goes on the sticker layer, not into resultPath. It only reaches a saved
            // file through the container snapshot taken when sharing.
            stickerView.addSticker(new DrawableSticker(drawable, Gravity.NO_GRAVITY));
        }
    }

    @Override
    public void onStickerCancel() {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEffectApplied(String resultPath) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        this.resultPath = resultPath;
        resultUri = Uri.fromFile(new File(this.resultPath));
        Log.d("effected uri path : ", "" + this.resultPath);
        // Reloads the display from the new file; setResultBitmap falls back to a URI if decoding
        // fails.
        setResultBitmap(this.resultPath);
        showInterstitial();
    }

    @Override
    public void onEffectCancel() {
        btnShare.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        fragmentLayout.setVisibility(View.GONE);
    }

    @SuppressLint("ResourceType")
    public void swapToFragmentView(FragmentsList fragmentsList) {
        optionsLayout.setVisibility(View.INVISIBLE);
        categotyLayout.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment baseFragment = null;
        // One bundle per call, filled only when a new fragment is created. "bodyType" tells shared
        // fragment classes which content to offer; for example, ChestFragment gets "Abs" or
        // "Chest" and HairFragment gets "Hair" or "Sun Glasses".
        Bundle bundle = new Bundle();
        // Each branch tries findFragmentById first; if it finds a fragment, that one is reused as
        // is, without new arguments or a new listener.
        if (FragmentsList.ADJUST == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_adjust);
            if (baseFragment == null) {
                baseFragment = new AdjustFragment();
                bundle.putString("srcPath", resultPath);
                // Throws if resultUri is null; onCreate finishes the activity when loading fails,
                // so in normal use it is set by then.
                bundle.putString("srcUri", resultUri.toString());
                baseFragment.setArguments(bundle);
                ((AdjustFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FOCUS == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_blur);
            if (baseFragment == null) {
                baseFragment = new BlurFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                baseFragment.setArguments(bundle);
                ((BlurFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SLIM == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_slim);
            if (baseFragment == null) {
                baseFragment = new SlimFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                baseFragment.setArguments(bundle);
                ((SlimFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SMOOTH == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_smooth);
            if (baseFragment == null) {
                baseFragment = new SmoothFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                baseFragment.setArguments(bundle);
                ((SmoothFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.TATTOO == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_stickers);
            if (baseFragment == null) {
                baseFragment = new StickersFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Tattoos");
                baseFragment.setArguments(bundle);
                ((StickersFragment) baseFragment).setOnStickerSelection(this);
            }
        } else if (FragmentsList.ACCESSORIES == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_stickers);
            if (baseFragment == null) {
                baseFragment = new StickersFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Accessories");
                baseFragment.setArguments(bundle);
                ((StickersFragment) baseFragment).setOnStickerSelection(this);
            }
        } else if (FragmentsList.ABS == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (baseFragment == null) {
                baseFragment = new ChestFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Abs");
                baseFragment.setArguments(bundle);
                ((ChestFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CHEST == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (baseFragment == null) {
                baseFragment = new ChestFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Chest");
                baseFragment.setArguments(bundle);
                ((ChestFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CLEANSER == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_blemish);
            if (baseFragment == null) {
                baseFragment = new BlemishFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Chest");
                baseFragment.setArguments(bundle);
                ((BlemishFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FILTERS == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_livefilters);
            if (baseFragment == null) {
                baseFragment = new LiveFiltersFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                baseFragment.setArguments(bundle);
                ((LiveFiltersFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.HAIRCOLOR == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_haircolor);
            if (baseFragment == null) {
                baseFragment = new HairColorFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                baseFragment.setArguments(bundle);
                ((HairColorFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SKINCOLOR == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_skincolor);
            if (baseFragment == null) {
                baseFragment = new SkinColorFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                baseFragment.setArguments(bundle);
                ((SkinColorFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.BEARD == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (baseFragment == null) {
                baseFragment = new BeardFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Beard");
                baseFragment.setArguments(bundle);
                ((BeardFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.HAIR == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_hair);
            if (baseFragment == null) {
                baseFragment = new HairFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Hair");
                baseFragment.setArguments(bundle);
                ((HairFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SUNGLASSES == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_hair);
            if (baseFragment == null) {
                baseFragment = new HairFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Sun Glasses");
                baseFragment.setArguments(bundle);
                ((HairFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CROP == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.fragment_crop);
            if (baseFragment == null) {
                baseFragment = new CropFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Beard");
                baseFragment.setArguments(bundle);
                ((CropFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.HEIGHT == fragmentsList) {
            baseFragment = fragmentManager.findFragmentById(R.layout.height_fragment);
            if (baseFragment == null) {
                baseFragment = new HeightFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Height");
                baseFragment.setArguments(bundle);
                ((HeightFragment) baseFragment).setOnEfectClickListner(this);
            }
        } else {
            // Reached by enum constants without a branch; the exception is not caught here, so it
            // ends in the click handler.
            throw new IllegalStateException("Unrecognized ScreenList type");
        }
        // The loop finds an entry only if some transaction was added to the back stack under this
        // constant's name. The transaction committed below replaces the container without adding
        // one.
        FragmentManager.BackStackEntry backStackEntry = null;
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
            if (entry.getName().equals(fragmentsList.name())) {
                backStackEntry = entry;
                break;
            }
        }
        if (backStackEntry != null) {
            // POP_BACK_STACK_INCLUSIVE pops the named entry together with every
            // entry above it.
            fragmentManager.popBackStack(fragmentsList.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The container is made visible before the commit so the slide-in animation plays on a
        // shown view.
        fragmentLayout.setVisibility(View.VISIBLE);
        transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top);
        // replace removes whatever tool fragment the container held, so only one tool is attached
        // at a time.
        transaction.replace(R.id.edit_fragment_layout, baseFragment);
        transaction.commit();
        // Asks the activity to rebuild its options menu after the tool change.
        invalidateOptionsMenu();
    }

    /**
     * Decodes the file at full size. If decoding yields no bitmap, the path is parsed as a URI and
     * handed to the ImageView to load instead.
     */
    private void setResultBitmap(String resultPath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(resultPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
        } else {
            imageContainer.setImageURI(Uri.parse(resultPath));
        }
    }

    @Override
    public void onClick(View view) {
        stickerView.setHandlesVisible(false);
        stickerView.invalidate();
        switch (view.getId()) {
            // SaveTask disables this button until it finishes, so repeated taps while saving do
            // not start a second save.
            case R.id.btn_share:{
                btnShare.setVisibility(View.VISIBLE);
                new SaveTask(EditorActivity.this).execute();
            }
            return;
            // Switching categories only changes which option row is visible and which icons are
            // tinted; no tool opens until an option is tapped.
            case R.id.img_edit_category_adjust: {
                activeAdjustLayout();
                deSelectBodyOptions();
                deSelectStickerOptions();
                btnShare.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                return;
            }
            case R.id.img_edit_category_body: {
                btnShare.setVisibility(View.VISIBLE);
                launchDefaultCategory();
                return;
            }
            case R.id.img_edit_category_stickers: {
                activeStickers();
                deSelectAdjustOptions();
                deSelectBodyOptions();
                btnShare.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.INVISIBLE);
                bodyLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.VISIBLE);
                return;

            }
            // Filters has no option row. It opens its fragment straight away and clears all option
            // highlights.
            case R.id.img_edit_category_filters: {
                btnShare.setVisibility(View.INVISIBLE);
                deSelectAdjustOptions();
                deSelectBodyOptions();
                deSelectStickerOptions();
                swapToFragmentView(FragmentsList.FILTERS);
                return;
            }

            // Rotate is the only option that leaves the activity; the result comes back through
            // onActivityResult with UCrop.REQUEST_CROP.
            case R.id.text_rotate: {
                btnShare.setVisibility(View.INVISIBLE);
                startRotation(resultUri);
                return;
            }
            // Every option case below hides the share button while its tool is open. The fragment
            // callbacks, or onActivityResult for rotation, bring it back.
            case R.id.text_hair: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.HAIR);
                return;
            }
            case R.id.text_sunGlasses: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SUNGLASSES);
                return;
            }
            case R.id.text_chest: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.CHEST);
                return;
            }
            case R.id.text_abs: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.ABS);
                return;
            }
            case R.id.text_slim: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SLIM);
                return;
            }
            case R.id.text_crop: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.CROP);
                return;
            }
            case R.id.text_adjust: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.ADJUST);
                return;
            }
            case R.id.text_skin_color:{
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SKINCOLOR);
            }
            return;
            case R.id.text_Beard: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.BEARD);
                return;
            }
            case R.id.text_smooth: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SMOOTH);
                return;
            }
            case R.id.text_scale: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.HEIGHT);
                return;
            }
            case R.id.text_focus: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.FOCUS);
                return;
            }
            case R.id.text_hair_color: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.HAIRCOLOR);
                return;
            }
            case R.id.text_tattoo: {
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.TATTOO);
                return;
            }
            case R.id.text_accessories: {
            btnShare.setVisibility(View.INVISIBLE);
            swapToFragmentView(FragmentsList.ACCESSORIES);
                return;
            }
            case R.id.text_cleanser:{
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.CLEANSER);
                return;
            }
        }
    }

    /**
     * Starts the crop frame as a square.
     */
    private UCrop basisConfig(UCrop uCrop) {
        return uCrop.withAspectRatio(1, 1);
    }

    /**
     * PNG at quality 100 keeps the edited image lossless. Free-style crop lets the user drag the
     * frame's corners, so the square from basisConfig is only the starting shape.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    /**
     * Creates the temp folder if needed, since uCrop writes its output there. The output always
     * goes to the same fixed file name, so each rotation overwrites the previous result file.
     */
    private void startRotation(Uri inputUri) {
        File file = new File(AppUtils.TEMP_PATH);
        if (!file.exists()) file.mkdirs();
        Uri destinationUri = Uri.fromFile(new File(AppUtils.TEMP_PATH, AppUtils.ROTATE + ".png"));
        UCrop uCrop = UCrop.of(inputUri, destinationUri);
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        // Launched with the activity as caller so the result returns to onActivityResult with
        // UCrop.REQUEST_CROP.
        uCrop.start(EditorActivity.this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        btnShare.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            // Both the code and the extra must match, and intent is only dereferenced for a
            // successful result.
            if (requestCode == STICKER_REQUEST_CODE && intent.hasExtra("stickerImage")) {
                Bitmap bitmap = intent.getParcelableExtra("stickerImage");
                loadStcker(bitmap);
            }
            if(requestCode == UCrop.REQUEST_CROP){
                handleCropResult(intent);
                showInterstitial();
            }
        }
        // Checked apart from RESULT_OK because uCrop reports failure with its own result code
        // rather than RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR){
            handleCropError(intent);
        }
    }

    /**
     * The local resultUri shadows the field; only a non-null output replaces the working image.
     * Otherwise a toast is shown and the previous image stays.
     */
    private void handleCropResult(Intent result) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        final Uri resultUri = UCrop.getOutput(result);
        Log.d("effected uri path : ", "" + resultUri);
        if (null != resultUri) {
            this.resultUri = resultUri;
            // getPath on a file URI gives the plain path that the tools expect as "srcPath".
            this.resultPath = resultUri.getPath();
            setResultBitmap(this.resultPath);
        } else {
            Toast.makeText(this, R.string.roatateFail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the bars and shows uCrop's error message, or a generic message when no error was
     * attached.
     */
    private void handleCropError(Intent result) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static with a weak reference, so a pending save does not keep a finished activity in memory.
     * Each step checks the reference and skips its work if the activity is gone.
     */
    private static class SaveTask extends AsyncTask<Void, Uri, Uri> {
        private WeakReference<EditorActivity> weakReference;
        /**
         * Snapshot taken on the UI thread in onPreExecute and read in doInBackground; AsyncTask
         * runs these two in that order.
         */
        private Bitmap capture;

        public SaveTask(EditorActivity editorActivity){
            weakReference = new WeakReference<EditorActivity>(editorActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(weakReference.get() != null){
                // Disabled here and re-enabled only in onPostExecute, which keeps a second save
                // from starting while this one runs.
                weakReference.get().btnShare.setEnabled(false);
                weakReference.get().showLoading();
                // The drawing cache of the sticker container captures the image and sticker layer
                // together, so the saved file matches what is on screen. It is built here on the
                // UI thread and copied, so a redraw during the save cannot change what is written.
                weakReference.get().stickerContainer.setDrawingCacheEnabled(true);
                capture = weakReference.get().stickerContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                weakReference.get().stickerContainer.destroyDrawingCache();
            }
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            if(weakReference.get() != null){
                // The file is written off the UI thread at quality 100 under the app's folder
                // name; its returned path is checked for existence before building a URI.
                String path = weakReference.get().saveImageToSdcard(weakReference.get(), AppUtils.APP_NAME, 100, capture);
                File file = new File(path);
                if(file.exists()){
                    // A content URI from FileProvider lets the share target read the file; returns
                    // null if the activity is gone or no file was written.
                    return weakReference.get().getUri(file);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // The progress overlay is dismissed and the button re-enabled whether or not saving
            // produced a URI; the share screen opens only for a non-null one.
            super.onPostExecute(uri);
            if(weakReference.get() != null){
                weakReference.get().hideLoading();
                if(uri != null){
                    weakReference.get().opensharekit(uri);
                }
                weakReference.get().btnShare.setEnabled(true);
            }
        }
    }

    /**
     * The authority is the package name plus ".crop.provider"; FileProvider throws unless a
     * provider with exactly that authority is declared and the file lies in one of its configured
     * paths.
     */
    private Uri getUri(File file) {
        return FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName()+".crop.provider", file);
    }

    /**
     * Not cancellable, so the overlay stays until hideLoading is called from onPostExecute.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Resets the category icons to body before leaving, then opens the share screen with the saved
     * image URI as its data and tries to show an ad.
     */
    private void opensharekit(Uri uri){
        activeCategoryBody();
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, 51);
        showInterstitial();
    }



    /**
     * getCompoundDrawables returns the start, top, end and bottom slots; empty slots are null and
     * skipped. Each present drawable is tinted with SRC_IN so only its colour changes.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int drawableColor) {
        textView.setTextColor(textColor);
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Creates an ad object with a listener that reloads on dismissal, so a fresh ad is requested
     * after each one has been shown. Other events are ignored, so a load error leaves an unloaded
     * ad until the next reload.
     */
    private InterstitialAd newFbInterstitialAd() {
        InterstitialAd fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstial_edit));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                reLoadFbInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fbInterstitialAd.setAdListener(interstitialAdListener);
        return fbInterstitialAd;
    }

    /**
     * Null check guards the case where no ad object was created.
     */
    private void loadFbInterstitial(){
        if (facebookInterstitialAd != null){
            facebookInterstitialAd.loadAd();
        }
    }
    /**
     * Destroys the old ad before replacing it, so its resources are freed and its listener can no
     * longer fire.
     */
    private void reLoadFbInterstitial(){
        if (facebookInterstitialAd != null){
            facebookInterstitialAd.destroy();
        }
        facebookInterstitialAd = newFbInterstitialAd();
        loadFbInterstitial();
    }

    /**
     * Shows only an ad that has finished loading; otherwise it starts a reload, so that edit shows
     * no ad and a later call may find one ready.
     */
    private void showInterstitial(){
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()){
            facebookInterstitialAd.show();
        } else {
            reLoadFbInterstitial();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Both streams are closed by
     * try-with-resources. Errors are printed and swallowed, so the caller cannot tell a failed
     * copy, and a partly written dst may remain.
     */
    public static void copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
