/*
 * Keeps one mutable box, rect, that is rebuilt as a centred square on every size change and then
 * moved or resized in place by touch. On ACTION_DOWN the touch point picks a mode. ACTION_MOVE
 * applies the finger's step in that mode, clamped to the view. ACTION_UP counts a press as a tap
 * only if it stayed within the touch slop. performClick then routes the tap to one of the two
 * listeners according to locked.
 */
package com.jalvedor.app.materialtake.ui.customview.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A crop box over the preview. Unlocked, a tap reports OnCropViewClicked. Locked, the box can be
 * dragged (inside) and resized (bottom-right corner), and a tap on the ensure mark (top-right
 * corner) reports OnCropViewEnsureClicked. Touches are taken only while canTouch; the centre tip
 * image shows while showCenterTips. getRect gives the box in this view's pixels.
 */
public class CropView extends View {
    /**
     * The drag mode is picked on ACTION_DOWN and kept until ACTION_UP; ENSURE only marks a press
     * that began on the ensure square, so that its tap can confirm.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2, ENSURE = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp in pixels; at density 2 this is 72 px. It sizes the ensure square, the resize hit
     * zone, the smallest box side (2 × handle) and the corner mark (handle / 3).
     */
    private final int handle = (int) (36 * getResources().getDisplayMetrics().density);
    /**
     * Null until the first size change or getRect; moves and resizes change this object directly.
     */
    private Rect rect;
    private Bitmap tip;
    /**
     * canTouch starts false, so all touches pass through until setCanTouch(true).
     */
    private boolean canTouch, locked, showCenterTips = true, cropEnabled = true;
    private OnCropViewClicked onCropViewClicked;
    private OnCropViewEnsureClicked onCropViewEnsureClicked;
    private int mode = NONE;
    /**
     * down* is where the press began, for the tap test; last* is the previous event, for move
     * deltas.
     */
    private float downX, downY, lastX, lastY;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(int resId) {
        tip = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setOnCropViewClicked(OnCropViewClicked l) {
        onCropViewClicked = l;
    }

    public void setOnCropViewEnsureClicked(OnCropViewEnsureClicked l) {
        onCropViewEnsureClicked = l;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    /**
     * These setters don't redraw; the change shows at the next invalidate.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShowCenterTips(boolean showCenterTips) {
        this.showCenterTips = showCenterTips;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * Returns a copy, so callers can't move the box. Before layout the width and height are 0,
     * which gives an empty box at the origin.
     */
    public Rect getRect() {
        if (rect == null) resetRect(getWidth(), getHeight());
        return new Rect(rect);
    }

    private void resetRect(int w, int h) {
        // E.g. a 1080×1920 view gives side 540 and the box (270, 690, 810, 1230).
        int side = Math.min(w, h) / 2;
        rect = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
    }

    private Rect ensureRect() {
        // The top-right handle × handle square, inside the box.
        return new Rect(rect.right - handle, rect.top, rect.right, rect.top + handle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any resize of the view discards a box the user has dragged.
        resetRect(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rect == null) resetRect(getWidth(), getHeight());
        if (cropEnabled) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            if (locked) {
                paint.setStyle(Paint.Style.FILL);
                // Paint is still white from above, so the resize mark is a white square in the
                // bottom-right corner.
                canvas.drawRect(rect.right - handle / 3, rect.bottom - handle / 3, rect.right, rect.bottom, paint);
                paint.setColor(Color.GREEN);
                canvas.drawRect(ensureRect(), paint);
            }
        }
        if (showCenterTips && tip != null) {
            // The tip is drawn centred even when cropping is off.
            canvas.drawBitmap(tip, (getWidth() - tip.getWidth()) / 2f, (getHeight() - tip.getHeight()) / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            // Returning false leaves this gesture to the views underneath, and its later events
            // are not sent here.
            return false;
        }
        float x = event.getX(), y = event.getY();
        // r is a snapshot taken at this event; the move clamps read it while rect itself changes.
        Rect r = getRect();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                // Unlocked or with cropping off, nothing can be dragged. The resize zone reaches
                // handle pixels past the corner, so a press just outside the box can still resize
                // it.
                mode = !locked || !cropEnabled ? NONE : ensureRect().contains((int) x, (int) y) ? ENSURE
                        : Math.abs(x - r.right) < handle && Math.abs(y - r.bottom) < handle ? RESIZE
                        : r.contains((int) x, (int) y) ? MOVE : NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas from the previous event, cut to int.
                int dx = (int) (x - lastX), dy = (int) (y - lastY);
                if (mode == MOVE) {
                    // E.g. left 10 and dx −30 clamp to −10, so the box stops at the left edge.
                    dx = Math.max(-r.left, Math.min(dx, getWidth() - r.right));
                    dy = Math.max(-r.top, Math.min(dy, getHeight() - r.bottom));
                    rect.offset(dx, dy);
                } else if (mode == RESIZE) {
                    // Only the right and bottom edges move. E.g. left 100, handle 72 and right +
                    // dx = 150 give max(244, 150) = 244; the view width caps the other end.
                    rect.right = Math.max(r.left + 2 * handle, Math.min(r.right + dx, getWidth()));
                    rect.bottom = Math.max(r.top + 2 * handle, Math.min(r.bottom + dy, getHeight()));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap means under-slop travel on both axes. Unlocked, any tap counts; locked,
                // only one that began on the ensure square. A locked tap elsewhere does nothing.
                if (Math.abs(x - downX) < slop && Math.abs(y - downY) < slop && (!locked || mode == ENSURE)) {
                    performClick();
                }
                mode = NONE;
                return true;
        }
        // Other actions, such as cancel, are consumed and leave mode as it is; the next down sets
        // it again.
        return true;
    }

    /** Unlocked: the box was tapped. Locked: the box was confirmed. */
    @Override
    public boolean performClick() {
        // Runs any plain OnClickListener and the accessibility click event first.
        super.performClick();
        if (!locked && onCropViewClicked != null) {
            onCropViewClicked.onClick();
        } else if (locked && onCropViewEnsureClicked != null) {
            onCropViewEnsureClicked.onClick();
        }
        return true;
    }

    public interface OnCropViewClicked {
        void onClick();
    }

    public interface OnCropViewEnsureClicked {
        void onClick();
    }
}
