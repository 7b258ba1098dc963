/*
 * Draws a looping loading animation of two circles that slide back and forth across the view,
 * change size and fade between two colours each. onLayout builds both spheres from the view width
 * whenever that width changes. Each onDraw then advances an elapsed-time counter and maps it to a
 * 0..1 progress per sphere. setProgress() uses that progress to set the sphere's colour, size and
 * x position before it is drawn. The two spheres run half a period apart, and each frame calls
 * invalidate() while animating is set, so startAnimation() and stopAnimation() from the visibility
 * callbacks start and end the frame loop.
 */
package com.alibaba.cloudgame.mini.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

public class SphereLoadingView extends View{

    private Sphere sphere1;
    private Sphere sphere2;
    /**
     * Largest size factor of a sphere; sizes swing between 2 - scale and scale, so 0.7 to 1.3 for
     * the default.
     */
    private float scale = 1.3F;
    /**
     * Width used for the last sphere layout; 0 makes the first layout build the spheres.
     */
    private int width = 0;
    private int padding;
    private long duration = 1000L;
    /**
     * Milliseconds elapsed inside the current cycle.
     */
    private long step = 0;
    /**
     * Animation clock of the previous frame; 0 means no frame has been timed since the last start
     * or stop.
     */
    private long lastFrameTime = 0;
    private Paint paint = new Paint(5);
    private boolean animating = false;

    public SphereLoadingView(Context context) {
        this(context, null, 0);
    }

    public SphereLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SphereLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        // This paint is only used for the second pass of sphere2 in onDraw; DST_OVER puts its
        // white behind pixels already in the layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until onLayout has built both spheres.
        if(sphere1 == null || sphere2 == null){
            return;
        }
        // Draws into an offscreen layer so the XOR and DST_OVER modes blend only with this view's
        // own circles, then shifts the origin right by the padding.
        int saveCount = canvas.saveLayer(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), (Paint)null, 31);
        canvas.translate((float)this.padding, 0.0F);
        // First frame after a start: elapsed time counts as zero.
        if(this.lastFrameTime == 0L) {
            this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        }

        long newFrameTime = AnimationUtils.currentAnimationTimeMillis();
        this.step = this.step + (newFrameTime - this.lastFrameTime);
        this.lastFrameTime = newFrameTime;
        // Wraps the counter; duration 1000 and step 2350 give 350. A step exactly equal to
        // duration is kept and gives progress 1.
        if(this.step > this.duration) {
            this.step = this.step % this.duration;
        }
        sphere1.setProgress(step * 1.0F / duration);
        sphere1.draw(canvas);
        // Half a period apart: with duration 1000 and step 200, step2 is 700, so progress 0.2 and
        // 0.7 move the spheres in opposite directions.
        long step2 = (step + duration / 2) % duration;
        sphere2.setProgress(step2 * 1.0F / duration);
        sphere2.draw(canvas);
        sphere2.draw(canvas, paint);
        // Requesting the next frame here keeps the animation running; once stopAnimation() clears
        // the flag the loop ends after this frame.
        if(this.animating) {
            this.invalidate();
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(this.width != this.getWidth()) {
            this.width = this.getWidth();
            this.padding = this.width / 20;
            // Example: width 510 gives padding 25, radius 460 / 5.1 ≈ 90.2 and x2 = 510 - 180.4 -
            // 50 ≈ 279.6; at sizeScale 1 that sphere ends at 25 + 279.6 + 180.4 = 485, one padding
            // from the right edge.
            float radius = (float)(this.width - this.padding * 2) / 5.1F;
            float trans = 2.0F * radius;
            this.sphere1 = new Sphere(-14638084, -13828363, 0.0F, (float)this.width - trans - (float)this.padding * 2.0F, radius);
            this.sphere2 = new Sphere(-293636, -243636, 0.0F, (float)this.width - trans - (float)this.padding * 2.0F, radius);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE; any other visibility stops the animation.
        if(visibility == 0) {
            this.startAnimation();
        } else {
            this.stopAnimation();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility == 0) {
            this.startAnimation();
        } else {
            this.stopAnimation();
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Any value of 100 or less becomes 100, which keeps the modulo and division in onDraw away
        // from zero.
        if(this.duration <= 100L) {
            this.duration = 100L;
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Spheres already built keep the circle path made with the scale at their construction,
        // while draw() divides by the current scale.
        if(this.scale < 1.0F) {
            this.scale = 1.0F;
        }
    }

    public void startAnimation() {
        // Repeated calls while running do nothing; otherwise the cycle restarts at progress 0 and
        // one invalidate() starts the frame loop.
        if(!this.animating) {
            this.animating = true;
            this.step = 0L;
            this.lastFrameTime = 0L;
            this.invalidate();
        }
    }

    public void stopAnimation() {
        if(this.animating) {
            this.step = 0L;
            this.lastFrameTime = 0L;
            this.animating = false;
        }
    }

    /**
     * Blends each ARGB channel separately and truncates toward zero; fraction 0.5 from channel 0
     * to 255 gives 127.
     */
    private int evaluateColor(float fraction, int startInt, int endInt) {
        int startA = startInt >> 24 & 255;
        int startR = startInt >> 16 & 255;
        int startG = startInt >> 8 & 255;
        int startB = startInt & 255;
        int endA = endInt >> 24 & 255;
        int endR = endInt >> 16 & 255;
        int endG = endInt >> 8 & 255;
        int endB = endInt & 255;
        int resultA = startA + (int)(fraction * (endA - startA));
        int resultR = startR + (int)(fraction * (endR - startR));
        int resultG = startG + (int)(fraction * (endG - startG));
        int resultB = startB + (int)(fraction * (endB - startB));
        return resultA << 24 | resultR << 16 | resultG << 8 | resultB;
    }

    private class Sphere {
        private final int color1;
        private final int color2;
        /**
         * x1 and x2 are the sphere's left edges at the two ends of the slide.
         */
        private final float x1;
        private final float x2;
        private final float radius;
        Interpolator scaleInterpolator = new CycleInterpolator(1.0F);
        Interpolator translateInterpolator = new AccelerateDecelerateInterpolator();
        private float currentX;
        private float sizeScale = 1.0F;
        private Paint paint;
        private final Path circlePath = new Path();

        private Sphere(int color1, int color2, float x1, float x2, float radius) {
            this.color1 = color1;
            this.color2 = color2;
            this.x1 = x1;
            this.x2 = x2;
            this.currentX = x1;
            this.radius = radius;
            this.paint = new Paint(5);
            this.paint.setColor(color1);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            this.circlePath.reset();
            // The path is built at the largest size, radius * scale; draw() scales it by sizeScale
            // / scale, so the drawn radius is radius * sizeScale.
            this.circlePath.addCircle(0.0F, 0.0F, radius * SphereLoadingView.this.scale, Path.Direction.CW);
        }

        public void draw(Canvas canvas) {
            this.draw(canvas, this.paint);
        }

        public void draw(Canvas canvas, Paint paint) {
            int count = canvas.save();
            // currentX is the left edge, so the centre sits one scaled radius to its right.
            canvas.translate(this.currentX + this.radius * this.sizeScale, (float)(SphereLoadingView.this.getHeight() / 2));
            canvas.scale(this.sizeScale / SphereLoadingView.this.scale, this.sizeScale / SphereLoadingView.this.scale);
            canvas.drawPath(this.circlePath, paint);
            canvas.restoreToCount(count);
        }

        public void setProgress(float process) {
            int color;
            // Colour runs color1 to color2 over the first half and back over the second; progress
            // 0.25 gives fraction 0.5, the midpoint blend.
            if(process <= 0.5F) {
                color = SphereLoadingView.this.evaluateColor(process * 2.0F, this.color1, this.color2);
            } else {
                color = SphereLoadingView.this.evaluateColor((process - 0.5F) * 2.0F, this.color2, this.color1);
            }

            this.paint.setColor(color);
            // CycleInterpolator(1) gives sin(2π·progress); negated, the sphere is smallest at 0.25
            // and largest at 0.75, sizeScale 0.7 and 1.3 for scale 1.3.
            float scale = -this.scaleInterpolator.getInterpolation(process);
            this.sizeScale = 1.0F + (SphereLoadingView.this.scale - 1.0F) * scale;
            // Folds progress into a triangle wave: 0.25 and 0.75 both give 0.5, so the sphere
            // reaches x2 at progress 0.5 and is back at x1 at 1, eased at both ends.
            float translate = 2.0F * process;
            if(translate > 1.0F) {
                translate = 2.0F - translate;
            }

            translate = this.translateInterpolator.getInterpolation(translate);
            this.currentX = this.x1 + (this.x2 - this.x1) * translate;
        }
    }
}
