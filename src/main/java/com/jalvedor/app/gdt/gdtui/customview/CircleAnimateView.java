/*
 * Draws three concentric circles that grow out from the centre in a repeating loop, as a pulsing
 * indicator. An ObjectAnimator made in the constructor sets progress from 0 to 1 through
 * setProgress, which stores the value and invalidates. onDraw turns progress into three radii
 * drawn at falling opacity. Attach and detach start and cancel the animator.
 */
package com.jalvedor.app.gdt.gdtui.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleAnimateView extends View {

    private Paint paint;
    /**
     * Progress values at which the inner and middle circles stop growing; each radius is a
     * fraction times half the view height.
     */
    private float innerCicleRatio = .3f;
    private float middleCircleRatio = .6f;
    private float progress = 0f;
    private ObjectAnimator objectAnimator ;
    /**
     * Only this two-argument constructor exists, so the view is built through layout inflation or
     * with an explicit attribute set.
     */
    public CircleAnimateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private void init(){
        paint.setColor(Color.parseColor("#3DCACB"));
        // Drives the "progress" property through setProgress/getProgress by name, so renaming
        // either method stops the animation. It runs from 0 to 1 every 900 ms, starting at
        // construction; it stops while the view is detached and starts again when reattached.
        objectAnimator = ObjectAnimator.ofFloat(this,"progress",1f);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setDuration(900);
        objectAnimator.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check skips a second start when the view is first attached, because init
        // has already started the animation.
        if (!objectAnimator.isStarted())
            objectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops setProgress and invalidate from being called on a view that is no
        // longer shown; progress keeps its last value.
        objectAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha is reset here because the previous frame's outer circle left the shared paint at
        // 51.
        paint.setAlpha(255);
        canvas.drawCircle(progress>innerCicleRatio?getWidth()/2:getWidth()/2,progress>innerCicleRatio?getHeight()/2:getHeight()/2,
                (progress>innerCicleRatio?innerCicleRatio:progress)*getHeight()/2,paint);
        // With height 200 and progress 0.5, the inner radius is capped at 0.3*100=30, the middle
        // is 0.5*100=50 and the outer is 50, so the two outer rings match until progress passes
        // 0.6.
        paint.setAlpha((int) (0.4*255));
        canvas.drawCircle(progress>middleCircleRatio?getWidth()/2:getWidth()/2,progress>middleCircleRatio?getHeight()/2:getHeight()/2,
                (progress>middleCircleRatio?middleCircleRatio:progress)*getHeight()/2,paint);
        paint.setAlpha((int) (0.2*255));
        canvas.drawCircle(getWidth()/2,getHeight()/2,progress*getHeight()/2,paint);
    }
}
