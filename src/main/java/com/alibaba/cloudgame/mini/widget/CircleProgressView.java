/*
 * setProgress clamps the value and requests a redraw, and showAnimation feeds each animated frame
 * through it. The animator is cancelled on detach. setProgressColor only stores the colours and
 * drops the shader. onDraw rebuilds the shader as a sweep gradient once the view has a width.
 */
package com.alibaba.cloudgame.mini.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring of the float ball: a dark disc with a track and an arc of 0..100 from the top,
 * painted with the colour set given (a sweep gradient), and an animated change of value.
 */
public class CircleProgressView extends View {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * SweepGradient needs at least two colours, so the default is white twice.
     */
    private int[] progressColors = new int[]{Color.WHITE, Color.WHITE};
    private int progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ring width of 4 dp in pixels, shared by track and arc; at density 2.5 it is 10 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        discPaint.setColor(0xCC1E1E28);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped, so 150 draws as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Colours of the arc along its sweep; a single colour paints it plain.
     */
    public void setProgressColor(int... colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // A lone colour is doubled to meet the gradient's two-colour minimum.
        progressColors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        // Dropping the shader makes the next onDraw rebuild the gradient from the new colours.
        progressPaint.setShader(null);
        invalidate();
    }

    /**
     * Moves the ring from one value to another over duration ms.
     */
    public void showAnimation(int from, int to, long duration) {
        if (animator != null) {
            // A running animator is stopped first, so two never set the value in turn.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = progressPaint.getStrokeWidth() / 2;
        // Inset by half the stroke so the ring's outer edge is not clipped by the view bounds.
        ringRect.set(half, half, getWidth() - half, getHeight() - half);
        // Built only once the view has a width, since the gradient is centred on the view.
        if (progressPaint.getShader() == null && getWidth() > 0) {
            progressPaint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, progressColors, null));
        }
        canvas.drawOval(ringRect, discPaint);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        canvas.save();
        // Angle 0 points right; turning the canvas -90 degrees starts the arc, and the gradient's
        // seam, at the top.
        canvas.rotate(-90, getWidth() / 2f, getHeight() / 2f);
        // Progress 25 sweeps 90 degrees, from the top to the right side.
        canvas.drawArc(ringRect, 0, 360f * progress / 100, false, progressPaint);
        canvas.restore();
    }
}
