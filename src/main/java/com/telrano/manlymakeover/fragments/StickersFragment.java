/*
 * Shows a grid of sticker images listed from an asset folder and hands the chosen one, decoded as
 * a Bitmap, to a listener. onAttach and onCreateView store the context, then onCreateView binds
 * the views, picks the folder from the "bodyType" argument and attaches a touch listener that
 * decodes the tapped asset. A chosen sticker goes to onStickerApplied. The back button, the
 * hardware back key or a failed asset open go to onStickerCancel. Either way the fragment then
 * removes itself, and if no listener was set, the result is simply dropped.
 */
package com.telrano.manlymakeover.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrano.manlymakeover.R;
import com.telrano.manlymakeover.adapters.StickersAdapter;
import com.telrano.manlymakeover.util.AutofitRecyclerView;
import com.telrano.manlymakeover.util.RecyclerItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickersFragment extends Fragment implements View.OnClickListener {
  public static final int LAYOUT_ID = R.layout.fragment_stickers;

  @BindView(R.id.stickers_recyclerView)
  AutofitRecyclerView stickersGallery;

  @BindView(R.id.sticker_btn_action_back)
  ImageView btnBack;

  @BindView(R.id.txt_fragment_title)
  TextView txtTitle;

  private StickerSelectionListener mListener;
  /**
   * Holds asset paths relative to the assets root, such as "tattoos/name.png"; the grid's click
   * position indexes straight into this list.
   */
  private ArrayList<String> stickersList = new ArrayList<>();
  private Context mContext;

  /**
   * Only the exact string "Tattoos" selects the tattoos folder; any other value lists accessories.
   * An empty folder still gets an adapter with no items, while an IOException from listing leaves
   * the grid with no adapter at all.
   */
  private void loadStickersFromAssets(String bodyType) {
    String folderName;
    if (bodyType.equals("Tattoos")) {
      folderName = "tattoos";
    } else {
      folderName = "accessories";
    }
    try {
      String arrStickers[] = mContext.getAssets().list(folderName);
      if (arrStickers != null && arrStickers.length > 0) {
        for (String sticker : arrStickers) {
          stickersList.add(folderName + "/" + sticker);
        }
      }

      StickersAdapter stickersAdapter = new StickersAdapter(stickersList, mContext);
      stickersGallery.setAdapter(stickersAdapter);
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Cancellation is reported before removal. If commit throws, for example once the activity's
   * state has been saved, the catch builds a fresh transaction and commits it allowing state loss,
   * so the fragment is still removed.
   */
  private void removeFragment() {
    if (mListener != null) {
      mListener.onStickerCancel();
    }
    try {
      ((FragmentActivity) mContext).getSupportFragmentManager()
        .beginTransaction()
        .remove(StickersFragment.this)
        .commit();
    } catch (Exception ex) {
      ex.printStackTrace();
      ((FragmentActivity) mContext).getSupportFragmentManager()
        .beginTransaction()
        .remove(StickersFragment.this)
        .commitAllowingStateLoss();
    }
  }

  /**
   * Same removal path as removeFragment, but the listener receives the bitmap instead of a cancel.
   */
  private void setResult(Bitmap bitmap) {
    if (mListener != null) {
      mListener.onStickerApplied(bitmap);
    }
    try {
      ((FragmentActivity) mContext).getSupportFragmentManager()
        .beginTransaction()
        .remove(StickersFragment.this)
        .commit();
    } catch (Exception ex) {
      ex.printStackTrace();
      ((FragmentActivity) mContext).getSupportFragmentManager()
        .beginTransaction()
        .remove(StickersFragment.this)
        .commitAllowingStateLoss();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.sticker_btn_action_back:
        removeFragment();
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Replaces the context from onAttach with the hosting activity, which the FragmentActivity
    // casts in the removal methods depend on.
    mContext = getActivity();
    View viewStickers = inflater.inflate(R.layout.fragment_stickers, container, false);
    ButterKnife.bind(this, viewStickers);
    // With no "bodyType" argument, the title keeps its layout text and nothing is loaded, so the
    // grid stays empty.
    String bodyType = null;
    if (getArguments() != null) {
      bodyType = getArguments().getString("bodyType");
    }
    if (bodyType != null) {
      txtTitle.setText(bodyType);
      loadStickersFromAssets(bodyType);
    }

    // The stream is closed by try-with-resources before setResult runs. decodeStream returns null
    // for data it cannot decode, and that null is passed on to onStickerApplied. Only an
    // IOException from opening or closing the asset leads to the cancel path.
    stickersGallery.addOnItemTouchListener(new RecyclerItemClickListener(mContext, (view, position) -> {
      try {
        Bitmap bm;
        try (InputStream stream = mContext.getAssets().open(stickersList.get(position))) {
          bm = BitmapFactory.decodeStream(stream);
        }
        setResult(bm);
      } catch (IOException ex) {
        ex.printStackTrace();
        removeFragment();
      }
    }));

    btnBack.setOnClickListener(this);

    return viewStickers;
  }

  @Override
  public void onResume() {
    super.onResume();
    View view = getView();
    if (view != null) {
      // The root view must be focusable and focused to receive key events. Reacting only to
      // ACTION_UP means one back press triggers removal once, not on both down and up.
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

  public void setOnStickerSelection(StickerSelectionListener listener) {
    mListener = listener;
  }

  public interface StickerSelectionListener {
    void onStickerApplied(Bitmap bitmap);

    void onStickerCancel();
  }
}
