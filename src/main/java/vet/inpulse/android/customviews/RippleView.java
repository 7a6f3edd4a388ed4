/*
 * Draws concentric fading circles that keep expanding from a single epicenter, with rippleCount of
 * them staggered evenly over one duration. Each frame, onDraw advances every Ripple by a capped
 * time step, draws it and invalidates again while animating is set. When the target attribute is
 * set, a global layout listener added on attach calls setTarget after each layout pass. That call
 * moves the epicenter to the target's visible center and rebuilds the ripples if the point
 * changed.
 */
package vet.inpulse.android.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import vet.inpulse.android.R;

public class RippleView extends View {
    private int rippleDuration = 3000;
    private int rippleCount = 5;
    private int rippleMaxRadius = 500;
    private int rippleMinRadius = 50;
    /**
     * Field initializers run in order, so this uses the two values above: 3000 / 5 = 600 ms
     * between ripple starts.
     */
    private int rippleInterval = rippleDuration / rippleCount;
    private int epicenterX = 0;
    private int epicenterY = 0;
    private int rippleColor = Color.BLUE;
    private Paint paint;
    private java.util.ArrayList<RippleView.Ripple> ripples = new ArrayList<>(rippleCount);
    /**
     * Timestamp of the previous frame; onDraw turns it into a per-frame delta.
     */
    private long time = SystemClock.elapsedRealtime();
    private android.view.animation.Interpolator interpolator;
    private android.view.ViewTreeObserver.OnGlobalLayoutListener targetListener;
    private boolean animating = true;
    View target;

    public RippleView(Context context) {
        super(context);
        init(null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RippleView, 0, 0);
        // init reads every attribute it needs before returning, so the array can be recycled
        // straight after.
        init(a);
        a.recycle();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RippleView, defStyle, 0);
        init(a);
        a.recycle();
    }

    @TargetApi(21)
    public RippleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RippleView, defStyle, defStyleRes);
        init(a);
        a.recycle();
    }

    private void init(TypedArray a) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        interpolator = new LinearInterpolator();
        // Runs before any attribute is read, so ripples exist even for the code-only constructor,
        // whose paint color is never set here.
        resetRipples();
        if (a != null) {
            final int targetId = a.getResourceId(R.styleable.RippleView_target, -1);
            // Falls back to the rippleColor field (blue); the field itself is not updated with the
            // attribute value.
            final int rippleColor = a.getColor(R.styleable.RippleView_rippleColor, this.rippleColor);
            paint.setColor(rippleColor);
            if (targetId != -1) {
                // Position lookup waits for layout, since the root view and locations are not
                // ready during construction. The listener is registered while attached, so every
                // global layout pass re-targets.
                targetListener = () -> setTarget(targetId);
            }
        }
    }

    private void resetRipples() {
        ripples.clear();
        for (int i = 0; i < rippleCount; i++) {
            // Negative start times stagger the ripples, since draw skips a ripple until its time
            // reaches 0. With 5 ripples at 600 ms, ripple 3 starts at -1800 and first appears
            // after 1800 ms of updates.
            final long delay = -rippleInterval * i;
            RippleView.Ripple ripple = new RippleView.Ripple(delay, rippleDuration,
                    rippleMinRadius, rippleMaxRadius, epicenterX, epicenterY, interpolator);
            ripples.add(ripple);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final long currentTime = SystemClock.elapsedRealtime();
        long delta = currentTime - time;
        // The step is capped at 16 ms, so after a pause of, say, 500 ms between frames the ripples
        // move on only 16 ms and do not jump.
        if (delta > 16) {
            delta = 16;
        }
        time = currentTime;
        for (int i = 0; i < ripples.size(); i++) {
            RippleView.Ripple ripple = ripples.get(i);
            ripple.update(delta);
            ripple.draw(canvas, paint);
        }
        if (animating) {
            // Requests another frame from inside the draw; once animating is false, the frame
            // being drawn is the last.
            invalidate();
        }
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (this.animating) {
            // postInvalidate can be called from any thread, unlike invalidate.
            postInvalidate();
        }
        // Rebuilding the ripples in both cases restarts them from their staggered delays.
        resetRipples();
    }

    public void setTarget(int targetId) {
        final View rootView = getRootView();
        final int oldEpicenterX = epicenterX;
        final int oldEpicenterY = epicenterY;
        if (rootView != null) {
            // When the root or the target is not found, the epicenter keeps its old value and no
            // rebuild follows.
            target = rootView.findViewById(targetId);
            if (target != null) {
                final int[] rootLoc = new int[2];
                final int[] targetLoc = new int[2];
                rootView.getLocationInWindow(rootLoc);
                target.getLocationInWindow(targetLoc);
                // Both locations are in window coordinates, so their difference is the target's
                // offset inside the root view.
                int xOffset = targetLoc[0] - rootLoc[0];
                int yOffset = targetLoc[1] - rootLoc[1];
                final Rect r = new Rect();
                // The rect is the visible part of the target in its own coordinates; adding the
                // offset turns its center into root coordinates.
                target.getLocalVisibleRect(r);
                epicenterX = r.centerX() + xOffset;
                epicenterY = (r.centerY()/4) + yOffset;
                for (int i = 0; i < ripples.size(); i++) {
                    RippleView.Ripple ripple = ripples.get(i);
                    ripple.setEpicenter(epicenterX, epicenterY);
                    ripple.setMinRadius(rippleMinRadius);
                }
            }
        }
        // New ripples are built from the epicenterX and epicenterY fields, so the epicenter just
        // computed carries over to them. They are only rebuilt when the epicenter moves.
        if (epicenterX != oldEpicenterX || epicenterY != oldEpicenterY) {
            resetRipples();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (targetListener != null) {
            // Registered only while attached, so layout passes are not observed after detach.
            getViewTreeObserver().addOnGlobalLayoutListener(targetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (targetListener != null) {
            // Removed before super runs, while the view still holds the observer it was added to.
            getViewTreeObserver().removeOnGlobalLayoutListener(targetListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * One circle's animation state: time counts milliseconds since it started and is negative
     * while it waits to start.
     */
    public static class Ripple {
        long time;
        long duration;
        int minRadius;
        int maxRadius;
        int epicenterX = 0;
        int epicenterY = 0;
        android.view.animation.Interpolator interpolator;

        public Ripple(long time, long duration, int minRadius, int maxRadius, int epicenterX, int epicenterY,
                      android.view.animation.Interpolator interpolator) {
            this.time = time;
            this.duration = duration;
            this.minRadius = minRadius;
            this.maxRadius = maxRadius;
            this.epicenterX = epicenterX;
            this.epicenterY = epicenterY;
            this.interpolator = interpolator;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setInterpolator(android.view.animation.Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        public void setMinRadius(int minRadius) {
            this.minRadius = minRadius;
        }

        public void setMaxRadius(int maxRadius) {
            this.maxRadius = maxRadius;
        }

        public void setEpicenter(int x, int y) {
            this.epicenterX = x;
            this.epicenterY = y;
        }

        public void reset() {
            time = 0;
        }

        public void update(long delta) {
            time += delta;
            // Wrapping drops the overshoot: with a duration of 3000 ms, a time of 3010 restarts at
            // 0, not 10, and exactly 3000 is still drawn.
            if (time > duration) {
                reset();
            }
        }

        public void draw(Canvas c, Paint p) {
            if (time < 0) {
                return;
            }
            // Example with the defaults: time 1500 gives a ratio of 0.5, a radius of 50 + 0.5 ×
            // 450 = 275 and an alpha of 127. At the full duration the circle is at the maximum
            // radius with an alpha of 0.
            float intervalRatio = (float)time / duration;
            float interpolatedRatio = interpolator.getInterpolation(intervalRatio);
            final int maxRad = maxRadius;
            final int minRad = minRadius;
            final int interpolatedRad = (int)(interpolatedRatio * (maxRad - minRad));
            int alpha = (int)((1 - interpolatedRatio)*255);
            p.setAlpha(alpha);
            c.drawCircle(epicenterX, epicenterY, minRad + interpolatedRad, p);
        }
    }
}
