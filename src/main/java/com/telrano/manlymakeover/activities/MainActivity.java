/*
 * Runs the home screen around two image pickers that both report to this activity, so one callback
 * pair serves gallery and camera. A tap first passes a 2-second guard and, on API 23 and up, a
 * permission check; if permissions are missing, the picker is started later from
 * onRequestPermissionsResult. The camera's output path is held in pickerPath and kept in the saved
 * state, so its result can still be matched after recreation. Alongside, a native ad fills the
 * layout, and an interstitial follows each accepted image and is replaced after every dismissal.
 * The back key clears temporary folders and asks before closing.
 */
package com.telrano.manlymakeover.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen that lets the user pick a photo from the gallery or take one with the camera, checks
 * it, then opens EditorActivity. Receives the picker results through the ImagePickerCallback callbacks
 * onImagesChosen and onError.
 */
public class MainActivity extends FileHandlerActivity implements View.OnClickListener, ImagePickerCallback {
    /**
     * Holds the class's toString, so log lines are tagged with "class " followed by the full class
     * name.
     */
    private static final String TAG = MainActivity.class.toString();
    @BindView(R.id.btn_gallery)
    TextView btnGallery;
    @BindView(R.id.btn_camera)
    TextView btnCamera;
    /**
     * Tap guard shared by both buttons: set on a tap and cleared 2000 ms later, so any second tap
     * on either button in that window is ignored.
     */
    private boolean IsClicked = false;
    private com.kbeanie.multipicker.api.ImagePicker imagePicker;
    private CameraImagePicker cameraPicker;
    private InterstitialAd facebookInterstitialAd;
    private NativeAd nativeAd;
    private static final int REQUEST_PERMISSION_STORAGE = 100;
    /**
     * Output path returned by the camera picker when it launches; onActivityResult passes it back
     * through reinitialize, and the saved state bundle keeps it across recreation.
     */
    private String pickerPath;
    /**
     * Remembers which button was tapped last, so onRequestPermissionsResult can start the matching
     * picker once access is granted; the two are always set as a pair with at most one true.
     */
    private boolean choosenCamera = false;
    private boolean choosenGallery = false;
    /**
     * Progress dialog created only for gallery results; it stays null until the first one arrives.
     */
    private ProgressDialog dialog;
    private Context context;

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;  // Here it returns true if SDK >22
    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String Manifestpermission) {
        // Below API 23 permissions are granted at install time, so this reports true without
        // asking.
        return !isAboveLollipop() || (ActivityCompat.checkSelfPermission(this, Manifestpermission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gallery:
                // The choice is recorded before the tap guard, so even an ignored tap changes
                // which picker a pending permission result will open.
                choosenGallery = true;
                choosenCamera = false;
                if (IsClicked) {
                    return;
                } else {
                    IsClicked = true;
                    // Example: taps at 0 ms and 1500 ms open one picker; a further tap at 2100 ms
                    // opens another.
                    view.postDelayed(() -> IsClicked = false, 2000);
                }
                // Gallery needs the first two permissions of the inherited array and the camera
                // branch below needs three; if any is missing, the whole array is requested and
                // the picker starts from onRequestPermissionsResult instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (!hasPermission(permissions[0]) || !hasPermission(permissions[1])))
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_STORAGE);
                else
                    imagePicker.pickImage();
                break;
            case R.id.btn_camera:
                choosenCamera = true;
                choosenGallery = false;
                if (IsClicked) {
                    return;
                } else {
                    IsClicked = true;
                    view.postDelayed(() -> IsClicked = false, 2000);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (!hasPermission(permissions[0]) || !hasPermission(permissions[1]) || !hasPermission(permissions[2])))
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_STORAGE);
                else {
                    // The returned path is kept because onActivityResult needs it to find the
                    // photo file.
                    pickerPath = cameraPicker.pickImage();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        ButterKnife.bind(this);
        // When this instance is not its task's root it closes before any setup, so the ad and
        // picker fields stay null; the null checks in onDestroy cover that case.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        loadNativeAd();

        facebookInterstitialAd = newFbInterstitialAd();

        loadFbInterstitial();

        // Asks up front only when the first permission is missing; neither choice flag is set yet,
        // so granting it starts no picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(permissions[0])) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_STORAGE);
        }
        btnGallery.setOnClickListener(this);
        btnCamera.setOnClickListener(this);

        imagePicker = new com.kbeanie.multipicker.api.ImagePicker(MainActivity.this);
        // Metadata and thumbnails are turned off for both pickers; onImagesChosen reads only the
        // original path.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);

        cameraPicker = new CameraImagePicker(this);
        cameraPicker.setDebugglable(true);
        // Camera photos are written to the app's own directory on external storage.
        cameraPicker.setCacheLocation(CacheLocation.EXTERNAL_STORAGE_APP_DIR);
        cameraPicker.setImagePickerCallback(this);
        cameraPicker.shouldGenerateMetadata(false);
        cameraPicker.shouldGenerateThumbnails(false);

    }


    /**
     * Called from the native ad's onAdLoaded. Builds the ad layout into native_ad_container, puts
     * the AdChoices view first in its own container, fills the text fields, then registers the
     * views so the ad library tracks clicks and impressions.
     */
    public void inflateAd(NativeAd nativeAd) {
        // Drops any earlier registration of this ad before its views are rebuilt.
        nativeAd.unregisterView();
        LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.facebook_natice_ad, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdSocialContext.setText(nativeAd.getSponsoredTranslation());

        NativeAdBase.Image coverImage = nativeAd.getAdCoverImage();
        int coverWidth = coverImage.getWidth();
        int coverHeight = coverImage.getHeight();
        int width = MainActivity.width;
        // The media view keeps the cover's aspect ratio at the inherited screen width, capped at a
        // third of the screen height. Example: width 1080 and a 1200x628 cover give 1080/1200*628
        // = 565.2, cast to 565; with height 1920 the cap is 640, so 565 is kept.
        int height = (int) ((width / (double) coverWidth) * coverHeight);
        height = Math.min(height, MainActivity.height / 3);

        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // Only the title and the call-to-action button are clickable; the body and the sponsored
        // label are not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }


    /**
     * Creates a native ad, attaches the listener, then requests it; once it loads, the listener
     * renders it through inflateAd. Errors are only logged, so the container stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_NATIVE_AD_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Ignores callbacks for an ad object that is no longer the current field, such as
                // one replaced or cleared before loading finished.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Picker.PICK_IMAGE_DEVICE and Picker.PICK_IMAGE_CAMERA are the request codes of the gallery and
     * camera results.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored: no dialog is shown and neither picker callback fires.
        if (resultCode == RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                // Only the gallery branch shows the progress dialog; onImagesChosen or onError
                // dismisses it.
                showDialog();
                // The pickers can be null if the process was killed while the picker was open.
                // They are rebuilt here. The camera picker gets back the saved pickerPath below,
                // since one rebuilt by onCreate after recreation has lost it.
                if (imagePicker == null) {
                    imagePicker = new com.kbeanie.multipicker.api.ImagePicker(MainActivity.this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {

                if (cameraPicker == null) {
                    cameraPicker = new CameraImagePicker(this);
                    cameraPicker.setImagePickerCallback(this);
                }
                // Must run before submit, so the picker looks for the photo at the path chosen
                // when the camera launched.
                cameraPicker.reinitialize(pickerPath);
                cameraPicker.submit(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first; folder cleanup runs afterwards and any failure is only
        // logged.
        super.onBackPressed();
        try {
            File bichooserFolder = new File(AppUtils.BICHOOSER_PATH);
            if (bichooserFolder.exists()) {
                deleteFolder(bichooserFolder);
            }
            File tempFolder = new File(AppUtils.TEMP_PATH);
            if (tempFolder.exists()) {
                deleteFolder(tempFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        // On the camera path no dialog was created, so dismissDialog swallows the resulting null
        // failure.
        dismissDialog();
        try {
            // Only the first chosen image is used. An empty list throws here and ends in the same
            // toast as a rejected file.
            verifyImagePath(images.get(0).getOriginalPath());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // Only the first grant result is checked, even when two or three permissions were
            // requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (choosenCamera)
                    pickerPath = cameraPicker.pickImage();
                else if (choosenGallery)
                    imagePicker.pickImage();
            }
        }
    }

    private void showDialog() {
        dialog = new ProgressDialog(MainActivity.this);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        // The user cannot cancel it; it stays until a picker callback dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        try {
            // Catching every exception covers a null dialog and one already dismissed or detached.
            dialog.dismiss();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onError(String message) {

        // Runs on the UI thread because dismissing the dialog and showing a toast are view
        // operations, and the callback's thread is not assumed.
        runOnUiThread(() -> {
            dismissDialog();
            Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_LONG).show();
            System.out.println("" + message);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early, before the ads were set up.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the camera output path saved in onSaveInstanceState, so that onActivityResult
        // for PICK_IMAGE_CAMERA can find the photo after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            pickerPath = savedInstanceState.getString("picker_path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null path is stored too; restoring then sets the field back to null.
        outState.putString("picker_path", pickerPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a key repeat triggers this. The temporary and crop folders
        // are deleted and the exit dialog is shown; the key is consumed so the dialog's buttons
        // decide whether the activity finishes. Every other key returns false unhandled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            try {
                File bichooserFolder = new File(AppUtils.BICHOOSER_PATH);
                // All three deletions share one try, so a failure on the first skips the rest, yet
                // the exit dialog still appears.
                deleteFolder(bichooserFolder);
                File tempFolder = new File(AppUtils.TEMP_PATH);
                deleteFolder(tempFolder);
                File cropFolder = new File(AppUtils.CROP_FOLDER);
                deleteFolder(cropFolder);

            } catch (Exception e) {
                e.printStackTrace();
            }
            launchExitDialog();
            return true;
        }

        return false;
    }

    private void launchExitDialog() {
        // Both answers finish the activity; Yes first tries to open the store link.
        new MaterialDialog.Builder(this)
                .title(R.string.thanks_msg
                ).typeface(
                android.support.v4.content.res.ResourcesCompat.getFont(context, R.font.opensans_regular),
                android.support.v4.content.res.ResourcesCompat.getFont(context, R.font.opensans_regular)
        ).titleColor(android.support.v4.content.ContextCompat.getColor(context, R.color.textColorSecondary)).content(R.string.try_more)
                .contentColor(android.support.v4.content.ContextCompat.getColor(context, R.color.textColor))
                .positiveText(R.string.yes)
                .positiveColor(android.support.v4.content.ContextCompat.getColor(context, R.color.activeColor))
                .onPositive((materialDialog, dialogAction) -> {
                    try {
                        materialDialog.dismiss();
                        // A failure opening the link is caught, so finish below still runs.
                        actionView(AppUtils.STORE_APPS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();

                }).negativeText(R.string.no)
                .negativeColor(android.support.v4.content.ContextCompat.getColor(context, R.color.activeColor))
                .onNegative((materialDialog, dialogAction) -> {
                    materialDialog.dismiss();
                    finish();
                })
                .show();
    }

    private void actionView(String url) {
        // When offline, only a toast is shown and no intent is started.
        if (isConnectedToInternet()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If no app handles the link, startActivity throws ActivityNotFoundException, which
            // the exit dialog's handler catches.
            startActivity(intent);
        } else {
            Toast.makeText(context, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rejects paths ending exactly in ".mp4" or ".MP4"; mixed case such as ".Mp4" passes on to the
     * size check.
     */
    public boolean dontAccept(String videoPath) {

        return videoPath.endsWith(".mp4") || videoPath.endsWith(".MP4");
    }

    /**
     * Checks in order: a non-null path, not an MP4 name, then a decodable image size. Any failure
     * shows the same "Unsupported file." toast; success opens EditorActivity with the path under
     * "imagePath" and then tries the interstitial. Toasts and the launch are posted to the UI
     * thread, so this can be called from any thread.
     */
    private void verifyImagePath(String imagePath) {
        if (imagePath != null) {
            if (!dontAccept(imagePath)) {
                if (verifyImageHeightAndWidth(imagePath)) {
                    runOnUiThread(() -> {
                        Intent intent = new Intent(MainActivity.this, EditorActivity.class);
                        intent.putExtra("imagePath", imagePath);
                        startActivity(intent);
                        showInterstitial();
                    });

                } else {
                    runOnUiThread(() -> Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show());
                }
            } else {
                runOnUiThread(() -> Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show());
            }

        } else {
            runOnUiThread(() -> Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * inJustDecodeBounds reads only the size without loading pixels. A missing file leaves outWidth
     * and outHeight at their defaults of 0 and an undecodable one sets them to -1, which is then
     * treated as unsupported when either is not positive.
     */
    private boolean verifyImageHeightAndWidth(String imagePath) {
        boolean isVerified = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Try-with-resources closes the stream; an open or read error is only logged, and the size
        // check below decides the result.
        try (FileInputStream imageStream = new FileInputStream(imagePath)) {
            BitmapFactory.decodeStream(imageStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = options.outWidth;
        int height = options.outHeight;

        if (width <= 0 || height <= 0) {
            isVerified = false;
        }
        return isVerified;
    }


    /**
     * Does nothing while the field is null.
     */
    private void loadFbInterstitial() {
        if (facebookInterstitialAd != null)
            facebookInterstitialAd.loadAd();
    }

    private void reLoadFbInterstitial() {
        // Replaces the ad with a fresh instance instead of loading the old one again; the old
        // instance is destroyed first.
        if (facebookInterstitialAd != null)
            facebookInterstitialAd.destroy();
        facebookInterstitialAd = newFbInterstitialAd();
        loadFbInterstitial();
    }

    /**
     * If no ad is ready, nothing is shown this time; a fresh ad is requested for the next accepted
     * image instead.
     */
    private void showInterstitial() {
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded())
            facebookInterstitialAd.show();
        else
            reLoadFbInterstitial();
    }

    /**
     * Assigns the new ad to the field as well as returning it, so a caller that reassigns the
     * field gets the same object.
     */
    private InterstitialAd newFbInterstitialAd() {
        facebookInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstial_main));

        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            // After each dismissal the used ad is destroyed and a new one is loaded, so the next
            // showInterstitial can find it ready.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                reLoadFbInterstitial();
            }

            // Load failures are ignored here; showInterstitial replaces an unloaded ad on its next
            // call.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        return facebookInterstitialAd;
    }

}
