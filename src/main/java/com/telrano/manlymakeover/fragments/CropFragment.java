/*
 * Runs a crop screen that loads the image named by the "srcUri" argument into a CropImageView,
 * lets the user choose a frame ratio, and hands back the path of the saved crop. Taps on the ratio
 * labels go through one shared listener, which highlights the tapped label, greys the others, and
 * then sets the matching crop mode on the view. Saving disables the done button, shows a progress
 * dialog and starts an asynchronous crop. The crop callback writes the bitmap, dismisses the
 * dialog and calls setResult. Cancel, back, a missing Uri, a failed load and a failed crop all go
 * through removeFragment. Both exits call the registered EffectsClickListner first and then remove
 * this fragment through the host activity's support fragment manager.
 */
package com.telrano.manlymakeover.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AppUtils;

/**
 * Uses the inherited saveImageToSdcard together with the activeColor, textDeactiveColor and
 * drawableDeactiveColor values. The host context must be a FragmentActivity, because both exits
 * cast mContext to one.
 */
public class CropFragment extends FileFragment {

    public static final int LAYOUT_ID = R.layout.fragment_crop;

    /**
     * Bundle keys that onSaveInstanceState writes and onViewCreated reads back; the two places
     * must use the same strings.
     */
    private static final String KEY_FRAME_RECT = "FrameRect";
    private static final String KEY_SOURCE_URI = "SourceUri";
    /**
     * Tag under which showProgress adds the dialog and dismissProgress finds it again, so one
     * dialog at a time is tracked by this name.
     */
    private static final String PROGRESS_DIALOG = "ProgressDialog";
    /**
     * Request codes that onActivityResult tells apart. Any other code returns before the view is
     * touched.
     */
    private static final int REQUEST_PICK_IMAGE = 10011;
    private static final int REQUEST_SAF_PICK_IMAGE = 10012;
    /**
     * Starting frame passed to the view's load call. It is null on a fresh start or after a new
     * pick, or holds the crop rect restored from saved state.
     */
    private RectF mFrameRect = null;
    /**
     * Image being edited. cropImage hands it to the view's crop call, and onViewCreated closes the
     * screen instead of loading when it is null.
     */
    private Uri mSourceUri = null;
    /**
     * Set in onAttach. It is used for toasts and cast to FragmentActivity whenever the fragment
     * removes itself.
     */
    private Context mContext;
    /**
     * Optional receiver of the result; both exits skip the callback when it is null, so it must be
     * set before the screen can close.
     */
    private EffectsClickListner listner;

    /**
     * Package-private so CropFragment_ViewBinding can assign it directly; all bound fields are
     * null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    @BindView(R.id.text_crop_original)
    TextView txtCropOriginal;
    @BindView(R.id.text_crop_1_1)
    TextView txtCrop1_1;
    @BindView(R.id.text_crop_2_1)
    TextView txtCrop2_1;
    @BindView(R.id.text_crop_2_3)
    TextView txtCrop2_3;
    @BindView(R.id.text_crop_4_3)
    TextView txtCrop4_3;
    @BindView(R.id.text_crop_4_5)
    TextView txtCrop4_5;
    @BindView(R.id.text_crop_16_9)
    TextView txtCrop16_9;
    @BindView(R.id.text_crop_9_16)
    TextView txtCrop9_16;
    @BindView(R.id.text_crop_3_4)
    TextView txtCrop3_4;
    @BindView(R.id.img_save_done)
    ImageView saveCrop;
    @BindView(R.id.img_save_clear)
    ImageView cancelCrop;
    @BindView(R.id.save_text)
    TextView txtSave;

    /**
     * Every ratio case first recolours the labels and then changes the view's mode, so the
     * highlight and the frame shape change together. For example, tapping 2:3 calls
     * setCustomRatio(2, 3), which asks for a frame two units wide by three high.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_crop_original:
                    activeOriginal();
                    mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.text_crop_1_1:
                    ativeCrop1_1();
                    mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.text_crop_4_5:
                    ativeCrop4_5();
                    mCropView.setCustomRatio(4, 5);
                    break;
                case R.id.text_crop_4_3:
                    ativeCrop4_3();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.text_crop_2_1:
                    ativeCrop2_1();
                    mCropView.setCustomRatio(2, 1);
                    break;
                case R.id.text_crop_2_3:
                    ativeCrop2_3();
                    mCropView.setCustomRatio(2, 3);
                    break;
                case R.id.text_crop_16_9:
                    ativeCrop16_9();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.text_crop_9_16:
                    ativeCrop9_16();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.text_crop_3_4:
                    ativeCrop3_4();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.img_save_done:
                    // Disabling done stops a second tap from starting another crop while the first
                    // is still running. mCropCallback.onSuccess re-enables it; onError closes the
                    // screen instead.
                    saveCrop.setEnabled(false);
                    cropImage();
                    break;
                case R.id.img_save_clear:
                    // Cancel reports onEffectCancel and closes without writing anything.
                    removeFragment();
                    break;
            }
        }
    };

    /**
     * Success needs no action because the view already shows the image. An error closes the screen
     * as a cancel, so the user never sees an empty crop view.
     */
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override public void onSuccess() {
        }

        @Override public void onError(Throwable e) {
            removeFragment();
            Toast.makeText(mContext, "unable to load crop", Toast.LENGTH_SHORT).show();
        }
    };

    private final CropCallback mCropCallback = new CropCallback() {
        // The bitmap is written at quality 100 under the AppUtils.CROP name. The dialog is then
        // dismissed, the button re-enabled and the path passed on. A write that gives no path, or
        // a throw, removes the fragment as a cancel, as Adjust and Filters do.
        @Override public void onSuccess(Bitmap cropped) {
            try {
                String filePath = saveImageToSdcard(AppUtils.CROP, 100, cropped);
                dismissProgress();
                saveCrop.setEnabled(true);
                if (filePath != null) setResult(filePath);
                else removeFragment();
            } catch (Exception e) {
                e.printStackTrace();
                removeFragment();
            }
        }

        // A failed crop dismisses the dialog and closes the screen as a cancel with a toast, as a
        // failed load does.
        @Override public void onError(Throwable e) {
            dismissProgress();
            removeFragment();
            Toast.makeText(mContext, "unable to crop", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The dialog is shown before the crop starts so it is on screen while the crop runs. Each crop
     * callback dismisses it by the PROGRESS_DIALOG tag.
     */
    public void cropImage() {
        showProgress();
        mCropView.crop(mSourceUri).execute(mCropCallback);
    }

    /**
     * Set cropped result back to effects screen
     *
     * @param fileName
     */
    private void setResult(String fileName) {
        // The listener gets the path before the fragment removes itself. commit throws
        // IllegalStateException once the activity's state is saved, so the catch repeats the
        // removal with commitAllowingStateLoss and the screen still closes.
        if (listner != null) listner.onEffectApplied(fileName);
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(CropFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(CropFragment.this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick keeps the current image and frame.
        if (resultCode != Activity.RESULT_OK) return;
        // Clearing the frame lets a newly picked image start with the view's own frame instead of
        // a rect that fit the previous image. An unknown request code returns after this line,
        // with mSourceUri and the view unchanged.
        mFrameRect = null;
        Uri uri;
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                uri = data.getData();
                break;
            case REQUEST_SAF_PICK_IMAGE:
                // A document picked through the storage access framework goes through the library
                // helper, which takes its Uri from the result intent.
                uri = com.isseiaoki.simplecropview.util.Utils.ensureUriPermission(getContext(), data);
                break;
            default:
                return;
        }
        mSourceUri = uri;
        // Loads the new image the same way onViewCreated does, and a failure closes the screen
        // through mLoadCallback.
        mCropView.load(mSourceUri).initialFrameRect(mFrameRect).useThumbnail(true).execute(mLoadCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later toasts and fragment-manager casts. These run from async callbacks, where
        // the context passed here is still at hand.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mSourceUri, mFrameRect and listner across a configuration
        // change instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LAYOUT_ID, null, false);
        // Binding must happen here, before onViewCreated sets listeners and loads the image into
        // mCropView.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back is caught by giving the root view focus and a key listener. It is installed again
        // on each resume, since focus may have moved away.
        View rootView = getView();
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_UP is handled, so one press of back, which sends both down and up,
                // closes the screen once. Returning true consumes it, and every other key falls
                // through with false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        removeFragment();
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the crop rect and the Uri the view currently holds, so onViewCreated can use the
        // rect as the starting frame after a rebuild.
        outState.putParcelable(KEY_FRAME_RECT, mCropView.getActualCropRect());
        outState.putParcelable(KEY_SOURCE_URI, mCropView.getSourceUri());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners go on before the load so the controls respond as soon as the view is shown.
        setClickListeners();
        mCropView.setDebug(true);
        txtSave.setText(getString(R.string.crop));
        // savedInstanceState is null on a first start, and both fields then keep their current
        // values.
        if (savedInstanceState != null) {
            mFrameRect = savedInstanceState.getParcelable(KEY_FRAME_RECT);
            mSourceUri = savedInstanceState.getParcelable(KEY_SOURCE_URI);
        }
        // getArguments is null when the fragment was created without a bundle. This is treated the
        // same as a missing key.
        String srcUri = getArguments() != null ? getArguments().getString("srcUri") : null;
        // Uri.parse throws on a null string, so a missing "srcUri" argument is left null for this
        // check, which closes the screen without loading.
        mSourceUri = srcUri != null ? Uri.parse(srcUri) : null;
        if (mSourceUri == null) {
            removeFragment();
            return;
        }
        // useThumbnail(true) asks the view to show a scaled-down copy. The crop later reads from
        // mSourceUri through cropImage.
        mCropView.load(mSourceUri).initialFrameRect(mFrameRect).useThumbnail(true).execute(mLoadCallback);
        mCropView.setDebug(false);

        // No label starts highlighted. A highlight appears only after the user taps one.
        deSelectAll();
    }

    /**
     * Must be called before the screen can close, or the apply or cancel result is dropped.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    //============================================================================
    // Private Methods
    //============================================================================

    /**
     * set Active Original Mode
     */
    private void activeOriginal() {
        // The chosen label gets activeColor for both its text and its icon, and each of the other
        // eight gets the separate inactive text and icon colours. Every ativeCrop method repeats
        // this pattern, so a new ratio label has to be added to all ten recolouring methods.
        setCompoundDrawableColor(txtCropOriginal, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 1:1 Mode
     */
    private void ativeCrop1_1() {
        // Same pattern as activeOriginal, with only the 1:1 label highlighted.
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 4:5 Mode
     */
    private void ativeCrop4_5() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 4:3 Mode
     */
    private void ativeCrop4_3() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 2:1 Mode
     */
    private void ativeCrop2_1() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 2:3 Mode
     */
    private void ativeCrop2_3() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 16:9 Mode
     */
    private void ativeCrop16_9() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 9:16 Mode
     */
    private void ativeCrop9_16() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * set Active 3:4 Mode
     */
    private void ativeCrop3_4() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, activeColor, activeColor);
    }

    /**
     * set deactive all
     */
    private void deSelectAll() {
        // Greys all nine labels. onViewCreated calls this for the starting state.
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * remove current fragment
     */
    private void removeFragment() {
        // The listener hears about the cancel before removal. The catch retries with
        // commitAllowingStateLoss because commit throws after the activity's state is saved. This
        // path also runs from onViewCreated, when no source Uri is given.
        if (listner != null) listner.onEffectCancel();
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(CropFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(CropFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * set all views click listner
     */
    private void setClickListeners() {
        // Done, cancel and the nine ratio labels all share btnListener, so a new control also
        // needs a case in its switch.
        saveCrop.setOnClickListener(btnListener);
        cancelCrop.setOnClickListener(btnListener);
        txtCropOriginal.setOnClickListener(btnListener);
        txtCrop1_1.setOnClickListener(btnListener);
        txtCrop4_5.setOnClickListener(btnListener);
        txtCrop4_3.setOnClickListener(btnListener);
        txtCrop2_1.setOnClickListener(btnListener);
        txtCrop2_3.setOnClickListener(btnListener);
        txtCrop16_9.setOnClickListener(btnListener);
        txtCrop9_16.setOnClickListener(btnListener);
        txtCrop3_4.setOnClickListener(btnListener);
    }

    /**
     * getCompoundDrawables returns the four slots (left, top, right, bottom), and empty ones are
     * null and skipped. SRC_IN keeps each icon's alpha shape and fills it with drawableColor, so a
     * grey icon becomes solid activeColor when selected.
     */
    private void setCompoundDrawableColor(TextView tv, int textColor, int drawableColor) {
        tv.setTextColor(textColor);
        Drawable[] compoundDrawables = tv.getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        }
    }

    //============================================================================
    // Public Methods
    //============================================================================

    public void showProgress() {
        // Nothing is added when the fragment manager is null, which happens when the fragment is
        // not attached. dismissProgress then finds nothing under the tag.
        ProgressDialogFragment dlg = ProgressDialogFragment.getInstance();
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            getFragmentManager().beginTransaction().add(dlg, PROGRESS_DIALOG).commitAllowingStateLoss();
        }
    }

    public void dismissProgress() {
        // The dialog is removed even while paused (commitAllowingStateLoss), so a crop that ends
        // then does not leave it on screen.
        if (!isAdded()) return;
        FragmentManager manager = getFragmentManager();
        if (manager == null) return;

        // The lookup is by tag, so it finds the dialog showProgress added. If none is found,
        // nothing is removed.
        ProgressDialogFragment dlg = (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_DIALOG);
        if (dlg != null) {
            getFragmentManager().beginTransaction().remove(dlg).commitAllowingStateLoss();
        }
    }

    //============================================================================
    //interface
    //============================================================================

    /**
     * Callbacks for an applied or cancelled crop
     */
    public interface EffectsClickListner {
        /**
         * Receives the path returned by saveImageToSdcard, and only when that path is non-null.
         */
        void onEffectApplied(String file);

        /**
         * Called on every exit that is not a saved crop: cancel, back, a missing Uri, and load or
         * crop failure.
         */
        void onEffectCancel();
    }
}
