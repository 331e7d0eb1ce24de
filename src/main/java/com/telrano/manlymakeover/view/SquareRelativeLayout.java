package com.telrano.manlymakeover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that measures square: its height is its width.
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As in SquareImageView, the width spec is passed for both sides, so the height equals the
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
