/*
 * A ValueAnimator loops progress from 0 to 1 every 600 ms and redraws on each step. onDraw turns
 * progress into the mouth angle and the bean positions.
 */
package com.tordabex.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading animation: a mouth that opens and closes while a row of beans moves into it.
 */
public class EatBeansView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public EatBeansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFC107"));
    }

    public void startAnim() {
        // Stopping first leaves at most one animator running when startAnim is called again.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            // Each frame stores the animated value and asks for a redraw, so onDraw always uses
            // the latest progress.
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The mouth half-angle rises and then falls: progress 0 gives 0°, 0.5 gives 40° and 1
        // gives 0°, so the mouth opens and closes once per cycle.
        float mouth = 40 * (1 - Math.abs(2 * progress - 1));
        // The arc starts at mouth degrees and sweeps 360 minus twice the mouth, leaving a wedge
        // centred on the right. At 40° it sweeps 280°.
        canvas.drawArc(0, 0, 2 * radius, 2 * radius, mouth, 360 - 2 * mouth, true, paint);
        float gap = radius;
        // Beans start right of the circle and slide left by one gap per cycle. With radius 20, the
        // first bean is at x 60 at progress 0 and at 40 at progress 1, where the next cycle moves
        // it back to 60.
        for (float x = 2 * radius + gap * (1 - progress); x < getWidth(); x += gap) {
            canvas.drawCircle(x, radius, radius / 5, paint);
        }
    }
}
