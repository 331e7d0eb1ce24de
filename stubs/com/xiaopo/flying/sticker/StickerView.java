/*
 * Replacement for the sticker view library (com.xiaopo.flying.sticker), which no registry serves:
 * a layer of drawable stickers over the photo. It draws each sticker with its matrix and alpha; a
 * touch selects the sticker under the finger, one finger drags it and two fingers pinch-zoom it.
 * Only the members this project calls.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /**
     * This stub never calls onStickerFlipped or onStickerDoubleTapped, which the library fires
     * from its flip icon and from a double tap on a sticker.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private final float handleRadius;
    private Sticker current;
    private OnStickerOperationListener listener;
    private boolean locked, constrained, showIcons, showBorder, handlesVisible = true;
    private int mode = NONE;
    private float downX, downY, oldDistance, midX, midY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 6 * density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Constrained: a dragged sticker keeps its centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setShowIconsAndBorder(boolean icons, boolean border) {
        showIcons = icons;
        showBorder = border;
    }

    /** Shows or hides the current sticker's border and corner handles (hidden for a clean capture). */
    public void setHandlesVisible(boolean visible) {
        handlesVisible = visible;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Puts the sticker in the current one's place, keeping its position. */
    public void replace(Sticker sticker) {
        if (current == null) return;
        if (sticker != current) {
            sticker.getMatrix().set(current.getMatrix());
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        invalidate();
    }

    public void remove(Sticker sticker) {
        if (!stickers.remove(sticker)) return;
        if (current == sticker) current = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** Centres the sticker, scaled down to fit when larger than the view, and makes it current. */
    public void addSticker(Sticker sticker) {
        Drawable d = sticker.getDrawable();
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && handlesVisible) {
            float[] c = current.corners();
            for (int i = 0; i < 8; i += 2) {
                if (showBorder) canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
                // Here the handles are plain circles that react to no touch, unlike the library,
                // whose corner icons delete, flip or zoom the sticker when tapped or dragged.
                if (showIcons) canvas.drawCircle(c[i], c[i + 1], handleRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) current = stickers.get(i);
                }
                invalidate();
                if (current == null) return false;
                mode = DRAG;
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(current.getMatrix());
                break;
            // A two-finger gesture here only scales about the fingers' starting midpoint; the
            // library's gesture also rotates the sticker as the angle between the fingers changes.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    oldDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downMatrix.set(current.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) constrain(current);
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float scale = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / oldDistance;
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postScale(scale, scale, midX, midY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && listener != null) listener.onStickerZoomFinished(current);
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && listener != null) {
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                        listener.onStickerClicked(current);
                    } else {
                        listener.onStickerDragFinished(current);
                    }
                }
                mode = NONE;
                break;
        }
        return true;
    }

    /** Moves the sticker back so that its centre stays inside the view. */
    private void constrain(Sticker sticker) {
        float[] c = sticker.corners();
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        float dx = Math.max(0, Math.min(getWidth(), cx)) - cx;
        float dy = Math.max(0, Math.min(getHeight(), cy)) - cy;
        sticker.getMatrix().postTranslate(dx, dy);
    }
}
