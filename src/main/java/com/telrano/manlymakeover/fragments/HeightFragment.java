/*
 * Lets the user stretch a horizontal band of a photo to make a figure look taller, then saves the
 * result. The photo is loaded from the "srcPath" argument. Once the overlay has been laid out, two
 * draggable full-width lines are added on top of it, and the rows between them become the band.
 * Each seekbar change redraws stretchImage from topImage, with the band made `progress` rows
 * taller. Releasing the bar commits that render as the new topImage. Done hands stretchImage to
 * SaveTask, which writes it off the main thread and then reports the path and removes the
 * fragment. Cancel and Back remove the fragment without saving.
 */
package com.telrano.manlymakeover.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.util.AppUtils;

import java.lang.ref.WeakReference;

public class HeightFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Layout inflated in onCreateView; it must contain every id looked up there.
     */
    public static final int LAYOUT_ID = R.layout.height_fragment;
    private AppCompatSeekBar mSeekbar;
    private ImageView imageView;
    private KProgressHUD progressHUD;
    private Bitmap originalBmp;
    private Context mContext;
    private RelativeLayout mOverLayWindow;
    private int mWindowHeight;
    private int mWindowWidth;
    private View upperLine;
    private View lowerLine;
    /**
     * Y and screen-raw-Y anchors of the two lines, saved when a drag ends or when the other line's
     * drag begins; the band is measured from the anchor of the line not being dragged.
     */
    private float lastLowY, lastLowRawY, lastUpRawY, lastUpY;
    /**
     * Guard so each line's anchor is captured only once per committed stretch; onStopTrackingTouch
     * clears both.
     */
    private boolean isUpperLineMove = false, isLowerLineMove = false;
    /**
     * True when the view created as upperLine is currently the lower one on screen;
     * onProgressChanged moves whichever line is lower.
     */
    private boolean isUpperLineInBottom = false;
    /**
     * upperAreaHeight is the count of rows above the band copied unchanged, stretchAreaHeight the
     * band's rows, bottombarHeight the lower line's Y at rest, and updatedImgeHeight the committed
     * image height restored at each new drag.
     */
    private int mImgWidth, upperAreaHeight, stretchAreaHeight, bottombarHeight, mImgHeight, updatedImgeHeight;
    private FrameLayout mStrechView;
    /**
     * topImage is the source of every redraw, stretchImage the latest render, and PreviousStrech
     * only a temporary handle used to recycle the old render.
     */
    private Bitmap topImage, stretchImage, PreviousStrech;
    /**
     * Extra rows added to the band, taken straight from the seekbar progress.
     */
    private int stretchvalue = 1;
    private ImageView compareImg;
    private HairFragment.EffectsClickListner listner;

    /**
     * Frees the source bitmaps but leaves stretchImage alone, because the save path still needs
     * it; callers that are done with it free it separately.
     */
    private void clearBitmaps() {
        recycleBitmap(topImage);
        recycleBitmap(originalBmp);
        recycleBitmap(PreviousStrech);
    }

    /**
     * Finds the lower line by Y and records its Y as a fixed base. Example: upper at 300 and lower
     * at 500 gives isUpperLineInBottom false and bottombarHeight 500, so a stretch of 40 places
     * the lower line at 540, measured from this base rather than added up across seekbar moves.
     */
    private void getPositionOfLines() {
        View line;
        if (upperLine.getY() > lowerLine.getY()) {
            isUpperLineInBottom = true;
            line = upperLine;
        } else {
            isUpperLineInBottom = false;
            line = lowerLine;
        }
        bottombarHeight = (int) line.getY();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Cancel path: frees every bitmap, including stretchImage, tells the listener, and removes
     * this fragment. commit can throw once the activity has saved its state, so the catch retries
     * with commitAllowingStateLoss.
     */
    private void removeFragment() {
        clearBitmaps();
        recycleBitmap(stretchImage);
        if (listner != null)
            listner.onEffectCancel();
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HeightFragment.this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HeightFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Success path: reports the saved path and removes the fragment; the bitmaps were already
     * freed by onClick and onPostExecute.
     */
    private void setResult(String result) {
        if (listner != null)
            listner.onEffectApplied(result);
        try {
            ((FragmentActivity) mContext).getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HeightFragment.this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            ((FragmentActivity) mContext).getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HeightFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Not cancellable, so the dialog stays up until SaveTask's onPostExecute hides it.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Must run after layout, since getHeight and getWidth are zero before it. Both lines are 50 px
     * tall and span the window; they start at one third and one half of its height.
     */
    private void showOverlayWindow() {
        mWindowHeight = mOverLayWindow.getHeight();
        mWindowWidth = mOverLayWindow.getWidth();
        upperLine = new View(getActivity());
        upperLine.setBackgroundResource(R.drawable.scale_new);
        RelativeLayout.LayoutParams upperLineParams = new RelativeLayout.LayoutParams(mWindowWidth, 50);
        upperLine.setLayoutParams(upperLineParams);
        mOverLayWindow.addView(upperLine);
        upperLine.setY(mWindowHeight / 3);
        upperLine.setOnTouchListener(new UpperViewTouch());

        lowerLine = new View(getActivity());
        lowerLine.setBackgroundResource(R.drawable.scale_new);
        RelativeLayout.LayoutParams lowerLineParams = new RelativeLayout.LayoutParams(mWindowWidth, 50);
        lowerLine.setLayoutParams(lowerLineParams);
        mOverLayWindow.addView(lowerLine);
        lowerLine.setY(mWindowHeight / 2);
        lowerLine.setOnTouchListener(new LowerViewTouch());

        // Initial stretch area lies between the two lines (offset by half the line height)
        RelativeLayout.LayoutParams fatParam = (RelativeLayout.LayoutParams) mStrechView.getLayoutParams();
        // Example with mImgHeight 900: band height 150, topMargin 325, upperAreaHeight 300 and
        // stretchAreaHeight 150.
        fatParam.height = (mImgHeight / 2) - (mImgHeight / 3);
        fatParam.topMargin = (mImgHeight / 3) + 25;
        fatParam.bottomMargin = (mImgHeight / 2) - 25;
        mStrechView.setLayoutParams(fatParam);
        // These must describe the same rows as the band, or the first seekbar move would stretch
        // rows other than the ones the user sees marked.
        upperAreaHeight = mImgHeight / 3;
        stretchAreaHeight = (mImgHeight / 2) - (mImgHeight / 3);
        // Sets the base Y that onProgressChanged uses to move the lower line.
        getPositionOfLines();
    }

    /**
     * The stored context is cast to FragmentActivity throughout, so the host must be one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so mContext is already set when onCreate and onCreateView
        // use it.
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Discards the edit.
            case R.id.img_save_clear:
                removeFragment();
                break;
            case R.id.img_save_done:
                // clearBitmaps leaves stretchImage alone, so SaveTask can still write it out. It
                // is recycled later in onPostExecute. The image view stops showing either first.
                imageView.setImageBitmap(null);
                clearBitmaps();
                new SaveTask(HeightFragment.this, stretchImage).execute();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the default display's metrics through the host activity into a local object.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((FragmentActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressHUD = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);
        final View view = inflater.inflate(LAYOUT_ID, container, false);
        imageView = (ImageView) view.findViewById(R.id.height_increment_stretch_img);
        mSeekbar = (AppCompatSeekBar) view.findViewById(R.id.height_adjust_seekbar);
        mStrechView = (FrameLayout) view.findViewById(R.id.height_increment_stretch_area);
        compareImg = (ImageView) view.findViewById(R.id.height_increment_compare_img);
        ((TextView) view.findViewById(R.id.save_text)).setText(getString(R.string.height));
        view.findViewById(R.id.img_save_clear).setOnClickListener(this);
        view.findViewById(R.id.img_save_done).setOnClickListener(this);
        // With no "srcPath" argument there is nothing to edit, so the fragment removes itself at
        // once.
        String path = null;
        if (getArguments() != null)
            path = getArguments().getString("srcPath");
        if (path == null) {
            removeFragment();
            return view;
        }
        // A load that throws and a load that returns null both end in removeFragment.
        try {
            topImage = getScaledBitamp(path, width);
        } catch (Exception e) {
            e.printStackTrace();
            topImage = null;
        }
        if (topImage == null) {
            removeFragment();
            return view;
        }
        if (topImage != null) {
            // originalBmp keeps this first bitmap while topImage is later replaced by copies, so
            // compareImg always shows the unedited photo.
            originalBmp = topImage;
            imageView.setImageBitmap(topImage);
            compareImg.setImageBitmap(originalBmp);
        } else {
            removeFragment();
            return view;
        }
        mImgWidth = topImage.getWidth();
        mImgHeight = topImage.getHeight();
        // Placeholder only; showOverlayWindow sets the real band height.
        stretchAreaHeight = mImgHeight / 3;
        mOverLayWindow = (RelativeLayout) view.findViewById(R.id.height_increment_window_overlay);
        // Sizing the overlay to the bitmap means a Y on the overlay equals a row in the bitmap.
        RelativeLayout.LayoutParams imageOverlay = (RelativeLayout.LayoutParams) mOverLayWindow.getLayoutParams();
        imageOverlay.height = mImgHeight;
        imageOverlay.width = mImgWidth;
        // The committed height starts as the loaded height and grows with each committed stretch.
        updatedImgeHeight = mImgHeight;
        mOverLayWindow.setLayoutParams(imageOverlay);

        mOverLayWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the lines are created only once
                // even though layout runs again.
                mOverLayWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showOverlayWindow();
            }
        });
        // Seekbar changes drive onProgressChanged and onStopTrackingTouch.
        mSeekbar.setOnSeekBarChangeListener(this);
        // Holding the compare button shows the unedited image and hides the lines and the band.
        // Releasing it, or a cancelled gesture, restores them.
        view.findViewById(R.id.compare_height).setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    compareImg.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    mStrechView.setVisibility(View.INVISIBLE);
                    upperLine.setVisibility(View.INVISIBLE);
                    lowerLine.setVisibility(View.INVISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    compareImg.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    mStrechView.setVisibility(View.VISIBLE);
                    upperLine.setVisibility(View.VISIBLE);
                    lowerLine.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        });

        return view;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each call redraws from topImage, so a progress value is absolute, not added to the
        // previous one.
        stretchvalue = progress;
        // The old render is recycled before a new one is allocated, which keeps only one stretched
        // bitmap alive at a time.
        PreviousStrech = stretchImage;
        if (PreviousStrech != null && !PreviousStrech.isRecycled()) {
            PreviousStrech.recycle();
            PreviousStrech = null;
        }
        // Three draws: rows above the band are copied one to one, the band is scaled taller by
        // stretchvalue rows, and everything below it is shifted down. Example: height 900,
        // upperAreaHeight 300, stretchAreaHeight 150 and progress 60 give 960 rows; source rows
        // 0–300 go to 0–300, 300–450 are stretched into 300–510, and 450–900 go to 510–960.
        stretchImage = Bitmap.createBitmap(mImgWidth, mImgHeight + stretchvalue, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stretchImage);
        canvas.drawBitmap(topImage, new Rect(0, 0, mImgWidth, upperAreaHeight),
                new Rect(0, 0, mImgWidth, upperAreaHeight), null);
        canvas.drawBitmap(topImage, new Rect(0, upperAreaHeight, mImgWidth, stretchAreaHeight + upperAreaHeight),
                new Rect(0, upperAreaHeight, mImgWidth, stretchAreaHeight + upperAreaHeight + stretchvalue), null);
        canvas.drawBitmap(topImage, new Rect(0, stretchAreaHeight + upperAreaHeight, mImgWidth, mImgHeight),
                new Rect(0, stretchAreaHeight + upperAreaHeight + stretchvalue, mImgWidth, mImgHeight + stretchvalue), null);
        imageView.setImageBitmap(stretchImage);
        // The overlay grows with the image so the lines can still reach its new bottom.
        RelativeLayout.LayoutParams imageOverlay = (RelativeLayout.LayoutParams) mOverLayWindow.getLayoutParams();
        imageOverlay.height = mImgHeight + stretchvalue;
        imageOverlay.width = mImgWidth;
        mOverLayWindow.setLayoutParams(imageOverlay);
        // Only the lower line moves, following the bottom edge of the stretched band.
        if (isUpperLineInBottom)
            upperLine.setY(bottombarHeight + stretchvalue);
        else
            lowerLine.setY(bottombarHeight + stretchvalue);
        // The band is hidden while stretching because its bounds no longer match the redrawn
        // image.
        mStrechView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The view must hold focus to receive key events. Acting only on ACTION_UP handles one
            // Back press once, and returning true stops the activity from also handling it.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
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
        // Nothing to commit when the bar was released without a stretch since the last commit.
        if (stretchImage == null || stretchImage.getHeight() == mImgHeight)
            return;
        // A mutable copy is taken because the next onProgressChanged recycles stretchImage.
        topImage = stretchImage.copy(Bitmap.Config.ARGB_8888, true);
        // The committed height is stored in both, so later stretches build on the new height.
        mImgHeight = updatedImgeHeight = mImgHeight + stretchvalue;
        // Clearing the guards makes the next drag capture fresh anchors from the lines' current
        // places.
        isUpperLineMove = false;
        isLowerLineMove = false;
    }

    /**
     * The stored listener is notified by removeFragment on cancel and by setResult on success.
     */
    public void setOnEfectClickListner(HairFragment.EffectsClickListner listner) {
        this.listner = listner;
    }

    public interface EffectsClickListner {
        public void onEffectApplied(Uri uri);

        public void onEffectCancel();

    }

    /**
     * Static and holding only a weak reference, so a pending save does not keep the fragment
     * alive; if the fragment is gone, nothing is reported.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {

        private WeakReference<HeightFragment> reference = null;

        private Bitmap resultBitmap;

        public SaveTask(HeightFragment fragment, Bitmap resultBitmap) {
            reference = new WeakReference<>(fragment);
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String path = null;
            try {
                // Any exception leaves path null, which onPostExecute treats as a failed save and
                // answers with removeFragment.
                if (reference.get() != null && resultBitmap != null)
                    path = reference.get().saveImageToSdcard(AppUtils.HEIGHT, 100, resultBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (reference.get() != null) {
                reference.get().hideLoading();
                // The last bitmap is freed here, after the write has finished with it.
                reference.get().recycleBitmap(reference.get().stretchImage);
                if (path != null)
                    reference.get().setResult(path);
                else
                    reference.get().removeFragment();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is up before the write
            // starts.
            if (reference.get() != null)
                reference.get().showLoading();
        }
    }

    /**
     * Drags the view created as lowerLine and keeps the band between it and the other line's
     * anchor, updating the rows that onProgressChanged will stretch.
     */
    private class LowerViewTouch implements View.OnTouchListener {
        float newX, newY, dx, dy;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The offset between finger and line keeps the line from jumping to the finger
                    // on the first move.
                    dx = v.getX() - event.getRawX();
                    dy = v.getY() - event.getRawY();
                    mStrechView.setVisibility(View.VISIBLE);
                    // Starting a drag drops any uncommitted stretch: the committed height comes
                    // back, the seekbar goes back to 1, and the current render becomes the new
                    // source.
                    mImgHeight = updatedImgeHeight;
                    mSeekbar.setProgress(1);
                    if (stretchImage != null)
                        topImage = stretchImage.copy(stretchImage.getConfig(), true);
                    if (!isUpperLineMove) {
                        lastUpY = upperLine.getY();
                        // The other line's screen Y is taken as finger Y minus the gap between
                        // lines. Example: lower at 500, upper at 300 and finger at raw 800 give
                        // lastUpRawY 600.
                        lastUpRawY = event.getRawY() - (lowerLine.getY() - upperLine.getY());
                        isUpperLineMove = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Saves where this line came to rest so a later drag of the other line
                    // measures the band from here.
                    lastLowY = newY;
                    lastLowRawY = event.getRawY();
                    mStrechView.setVisibility(View.INVISIBLE);
                    getPositionOfLines();
                    break;
                case MotionEvent.ACTION_MOVE:
                    newX = event.getRawX() + dx;
                    newY = event.getRawY() + dy;
                    // Raw Y is on the screen, so the overlay's top is taken on the screen too.
                    int[] overlay = new int[2];
                    mOverLayWindow.getLocationOnScreen(overlay);
                    // Both lines are as wide as the overlay, so this block handles them; the Y
                    // test keeps the line inside the overlay.
                    if (mWindowWidth == v.getWidth()) {
                        if (newY > 0 && newY < mWindowHeight - v.getHeight()) {
                            v.setY(newY);
                            RelativeLayout.LayoutParams fatParam = (RelativeLayout.LayoutParams) mStrechView.getLayoutParams();
                            // The dragged line has passed above the other line's anchor, so the
                            // band runs from the finger down to that anchor. Example: lastUpY 300
                            // and newY 200 give a band of 100 rows.
                            if (lastUpY >= newY) {
                                fatParam.height = (int) (lastUpY - newY);
                                // Raw screen Y is turned into overlay coordinates by taking off
                                // the overlay's top on the screen; upperAreaHeight uses the same
                                // value as the start row of the band in the bitmap.
                                fatParam.topMargin = (int) event.getRawY() - overlay[1];
                                fatParam.bottomMargin = (mOverLayWindow.getBottom() - (int) lastUpRawY);
                                mStrechView.setLayoutParams(fatParam);
                                stretchAreaHeight = (int) (lastUpY - newY);
                                upperAreaHeight = (int) event.getRawY() - overlay[1];

                            } else {
                                // The band runs from the fixed line down to the finger. Example:
                                // lastUpY 300 and newY 450 give 150 rows, with upperAreaHeight
                                // equal to the fixed line's screen Y minus the overlay's top.
                                fatParam.height = (int) (newY - lastUpY);
                                fatParam.topMargin = (int) lastUpRawY - overlay[1];
                                fatParam.bottomMargin = (mOverLayWindow.getBottom() - (int) event.getRawY());
                                mStrechView.setLayoutParams(fatParam);
                                stretchAreaHeight = (int) (newY - lastUpY);
                                upperAreaHeight = (int) lastUpRawY - overlay[1];
                            }
                        }
                    }
                    // For a line as wide as the overlay the X bound is zero, so every newX fails
                    // and this block never acts on the two lines.
                    if (!(newX <= 0 || newX >= mWindowWidth - v.getWidth()) && !(newY <= 0 || newY >= mWindowHeight - v.getHeight())) {
                        v.setX(newX);
                        v.setY(newY);
                    }
                    break;
            }
            // Returning true consumes every event, so this view receives the rest of the gesture.
            mOverLayWindow.invalidate();
            return true;
        }
    }

    /**
     * Mirrors LowerViewTouch for the view created as upperLine, with lowerLine's position as the
     * fixed anchor.
     */
    private class UpperViewTouch implements View.OnTouchListener {
        float newX, newY, dx, dy;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dx = v.getX() - event.getRawX();
                    dy = v.getY() - event.getRawY();
                    mImgHeight = updatedImgeHeight;
                    mSeekbar.setProgress(1);
                    if (stretchImage != null)
                        topImage = stretchImage.copy(stretchImage.getConfig(), true);
                    mStrechView.setVisibility(View.VISIBLE);
                    if (!isLowerLineMove) {
                        lastLowY = lowerLine.getY();
                        // The other line's screen Y is finger Y plus the gap. Example: upper at
                        // 300, lower at 500 and finger at raw 600 give lastLowRawY 800.
                        lastLowRawY = event.getRawY() + (lowerLine.getY() - upperLine.getY());
                        isLowerLineMove = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastUpY = newY;
                    lastUpRawY = event.getRawY();
                    mStrechView.setVisibility(View.INVISIBLE);
                    getPositionOfLines();
                    break;
                case MotionEvent.ACTION_MOVE:
                    newX = event.getRawX() + dx;
                    newY = event.getRawY() + dy;
                    // Raw Y is on the screen, so the overlay's top is taken on the screen too.
                    int[] overlay = new int[2];
                    mOverLayWindow.getLocationOnScreen(overlay);
                    if (mWindowWidth == v.getWidth()) {
                        if (newY > 0 && newY < mWindowHeight - v.getHeight()) {
                            v.setY(newY);
                            RelativeLayout.LayoutParams fatParam = (RelativeLayout.LayoutParams) mStrechView.getLayoutParams();
                            // The dragged line has gone below the other line's anchor, so the band
                            // starts at that anchor and ends at the finger.
                            if (newY >= lastLowY) {
                                fatParam.height = (int) (newY - lastLowY);
                                fatParam.topMargin = (int) lastLowRawY - overlay[1];
                                fatParam.bottomMargin = (mOverLayWindow.getBottom() - (int) event.getRawY());
                                mStrechView.setLayoutParams(fatParam);
                                stretchAreaHeight = (int) (newY - lastLowY);
                                upperAreaHeight = (int) lastLowRawY - overlay[1];
                            } else {
                                // The dragged line is above the anchor, so the band starts at the
                                // finger; upperAreaHeight follows its screen Y minus the overlay's
                                // top.
                                fatParam.height = (int) (lastLowY - newY);
                                fatParam.topMargin = (int) event.getRawY() - overlay[1];
                                fatParam.bottomMargin = (mOverLayWindow.getBottom() - (int) lastLowRawY);
                                mStrechView.setLayoutParams(fatParam);
                                stretchAreaHeight = (int) (lastLowY - newY);
                                upperAreaHeight = (int) event.getRawY() - overlay[1];
                            }
                        }
                    }
                    if (!(newX <= 0 || newX >= mWindowWidth - v.getWidth()) && !(newY <= 0 || newY >= mWindowHeight - v.getHeight())) {
                        v.setX(newX);
                        v.setY(newY);
                    }
                    break;
            }
            mOverLayWindow.invalidate();
            return true;
        }
    }

}
