/*
 * Shows a modal, untitled progress spinner on a transparent background that back, search and
 * outside touches cannot close. onCreateDialog sets up the window and blocks those inputs.
 * onCreateView inflates the layout and tints the spinner with the accent color, using the context
 * that onAttach stored. getInstance is the factory and attaches an empty argument bundle.
 */
package com.telrano.manlymakeover.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.telrano.manlymakeover.R;

public class ProgressDialogFragment extends DialogFragment {

    private Context mContext;

    /**
     * The empty Bundle makes getArguments() non-null for this fragment.
     */
    public static ProgressDialogFragment getInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The title feature has to be requested before the dialog's content is set, so it is
            // done here and not in onCreateView.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for back and search consumes those keys, so neither of them reaches the
        // dialog's default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // SRC_IN keeps the spinner's shape and replaces its color with colorAccent; reading the
        // color relies on the mContext set in onAttach.
        progressBar.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        return view;
    }
}
