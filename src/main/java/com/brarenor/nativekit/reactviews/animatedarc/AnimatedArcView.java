package com.brarenor.nativekit.reactviews.animatedarc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brarenor.nativekit.R;

/**
 * Draws a stroked arc that rotates over time. Stroke and animation angles are fractions of a full
 * turn, so 0.25 is 90 degrees.
 */
public class AnimatedArcView extends View {

    private int radius = 6;
    /**
     * -1 is the color int 0xFFFFFFFF, which is opaque white.
     */
    private int strokeColor = -1;
    private int strokeWidth = 2;
    private float strokeEndAngle = 0.5f;
    private float strokeStartAngle = 0.0f;
    private float animationDelay = 0.0f;
    private float animationDuration = 1.0f;
    private float animationEndAngle = 1.0f;
    private float animationStartAngle = 0.0f;
    /**
     * INFINITE means the rotation loops until it is stopped. A count of 0 runs it once.
     */
    private int animationRepeatCount = ValueAnimator.INFINITE;

    private ValueAnimator animator;
    private Paint paint;
    private RectF arcBounds;
    private float currentAngle = 0f;

    /**
     * Creates the view with the default attributes
     */
    public AnimatedArcView(Context context) {
        super(context);
        // With null attrs only the dp defaults below apply.
        initAttributes(context, null);
    }

    /**
     * Starts the arc animation with provided settings
     */
    private void startArcAnimation() {

        // Starting is a no-op while an animator is running, so restartAnimation must stop first
        // for new settings to take effect.
        if (animator != null && animator.isStarted()) return;

        // With the defaults 0.0 to 1.0, this animates from 0 to 360 degrees.
        float startAngle = animationStartAngle * 360f;
        float endAngle = animationEndAngle * 360f;

        animator = ValueAnimator.ofFloat(startAngle, endAngle);
        // Durations and delays are given in seconds. For example, 1.0 becomes 1000 ms.
        animator.setDuration((long)(animationDuration * 1000f));
        animator.setStartDelay((long)(animationDelay * 1000f));
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(this::onAnimatorUpdate);

        animator.setRepeatCount(animationRepeatCount);
        animator.start();
    }

    /**
     * Based on the attributes passed to the View,
     * set the size along with other drawing settings
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults are converted to pixels. At density 2, 6 dp becomes 12 px.
        radius = dpToPx(context, 6);
        strokeWidth = dpToPx(context, 2);

        // Retrieve the styled attributes when they are given
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.AnimatedArcView);

            radius = typedArray.getDimensionPixelSize(
                    R.styleable.AnimatedArcView_radius,
                    dpToPx(context, 6)
            );

            strokeColor = typedArray.getColor(
                    R.styleable.AnimatedArcView_strokeColor, -1
            );

            strokeWidth = typedArray.getDimensionPixelSize(
                    R.styleable.AnimatedArcView_strokeWidth,
                    dpToPx(context, 2)
            );

            strokeEndAngle = typedArray.getFloat(
                    R.styleable.AnimatedArcView_strokeEndAngle, 0.5f
            );

            strokeStartAngle = typedArray.getFloat(
                    R.styleable.AnimatedArcView_strokeStartAngle, 0.0f
            );

            animationDelay = typedArray.getFloat(
                    R.styleable.AnimatedArcView_animationDelay, 0.0f
            );

            animationDuration = typedArray.getFloat(
                    R.styleable.AnimatedArcView_animationDuration, 1.0f
            );

            animationEndAngle = typedArray.getFloat(
                    R.styleable.AnimatedArcView_animationEndAngle, 1.0f
            );

            animationStartAngle = typedArray.getFloat(
                    R.styleable.AnimatedArcView_animationStartAngle, 0.0f
            );

            // A TypedArray must be recycled after use.
            typedArray.recycle();
        }

        // arcBounds must exist before the first onDraw.
        updateBounds(radius, strokeWidth);

        // Set the Paint object which will be used to draw the arc
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Method invoked on AnimatorUpdate and sets the current angle.
     * It also invalidates the view
     */
    private void onAnimatorUpdate(ValueAnimator animation) {
        // The value is a Float because the animator was built with ofFloat.
        currentAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    private void updateBounds(int radius, int strokeWidth) {
        // The side length is 2 × (radius + strokeWidth). With radius 12 px and stroke 4 px it is
        // 32 px.
        setMeasuredDimension(
                ((radius + strokeWidth) * 2),
                ((radius + strokeWidth) * 2)
        );

        // Set the arcBounds value
        arcBounds = new RectF(
                strokeWidth,
                strokeWidth,
                ((radius * 2) + strokeWidth),
                ((radius * 2) + strokeWidth)
        );
    }

    /**
     * Converts device-independent pixels to pixels
     */
    public int dpToPx(Context context, float dp) {
        // The result is truncated to int. At density 2.625, 6 dp gives 15.75, which becomes 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pauses the arc animation
     */
    public void pauseAnimation() {
        if (animator == null) return;
        // The animator is kept so that resumeAnimation can continue from the same point.
        animator.pause();
    }

    /**
     * Restarts the arc animation
     */
    public void restartAnimation() {
        // Stop before starting
        stopAnimation();
        startAnimation();
    }

    /**
     * Resumes the arc animation
     */
    public void resumeAnimation() {
        if (animator == null) return;
        // Only a started animator is resumed. A view with no animator stays still after being
        // re-attached.
        if (animator.isStarted()) {
            animator.resume();
        }
    }

    /**
     * Starts the arc animation with the current settings
     */
    public void startAnimation() {
        startArcAnimation();
    }

    /**
     * Stops the arc animation and clears the reference to animator
     */
    public void stopAnimation() {
        if (animator == null) return;
        // Dropping the reference makes the next start build a fresh animator with the current
        // settings.
        animator.cancel();
        animator = null;
    }


    /**
     * Called when the view is attached to window
     * Use this method to resume animation when the view is visible
     */
    @Override
    protected void onAttachedToWindow() {
        resumeAnimation();
        super.onAttachedToWindow();
    }

    /**
     * Called when the view is detached from the window
     * Use this method to pause the arc animation
     */
    @Override
    protected void onDetachedFromWindow() {
        pauseAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Method that is called by the Android system when drawing is to be done
     * Basically, when invalidate() is called on the View
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set the start and sweep angles
        float startAngle = (strokeStartAngle * 360f) + currentAngle;
        // The defaults 0.0 to 0.5 give a 180 degree sweep. An end below the start gives a negative
        // sweep.
        float sweepAngle = ((strokeEndAngle - strokeStartAngle) * 360f);

        // Draw the arc
        canvas.drawArc(
                arcBounds,
                startAngle,
                sweepAngle,
                false,
                paint
        );

        // This requests another frame after every draw, so the view keeps redrawing while visible
        // even without an animator.
        invalidate();
    }

    /**
     * Sets the animation delay and restarts the animation
     */
    public void setAnimationDelay(float delay) {
        if (delay != animationDelay) {
            animationDelay = delay;
            restartAnimation();
        }
    }

    /**
     * Sets the duration of the arc animation in seconds
     */
    public void setAnimationDuration(float duration) {
        if (duration != animationDuration) {
            animationDuration = duration;
            if (animator != null) {
                // A new duration is applied to the running animator without restarting it.
                animator.setDuration((long) (animationDuration * 1000f));
            }
        }
    }

    /**
     * Sets the end angle of the arc animation as a fraction of a full turn
     */
    public void setAnimationEndAngle(float angle) {
        if (angle != animationEndAngle) {
            animationEndAngle = angle;
            restartAnimation();
        }
    }

    /**
     * Sets the number of repetitions for the arc animation
     */
    public void setAnimationRepeatCount(int count) {
        if (count != animationRepeatCount) {
            animationRepeatCount = count;
            restartAnimation();
        }
    }

    /**
     * Sets the start angle of the arc animation as a fraction of a full turn
     */
    public void setAnimationStartAngle(float angle) {
        if (angle != animationStartAngle) {
            animationStartAngle = angle;
            restartAnimation();
        }
    }

    /**
     * Sets the radius of the arc in dp
     */
    public void setRadius(int radius) {
        // The radius arrives in dp. It is compared after conversion, so a value that maps to the
        // same pixel count changes nothing.
        int radiusInPx = dpToPx(getContext(), radius);

        if (radiusInPx != this.radius) {
            this.radius = radiusInPx;
            updateBounds(radiusInPx, strokeWidth);
            restartAnimation();
        }
    }

    /**
     * Sets the color of the arc stroke
     */
    public void setStrokeColor(int color) {
        if (color != strokeColor) {
            strokeColor = color;
            // The color goes straight to the paint without a restart. The next frame draws with
            // it.
            paint.setColor(color);
        }
    }

    /**
     * Sets the end angle of the arc stroke as a fraction of a full turn
     */
    public void setStrokeEndAngle(float angle) {
        if (angle != strokeEndAngle) {
            strokeEndAngle = angle;
            restartAnimation();
        }
    }

    /**
     * Sets the start angle of the arc stroke as a fraction of a full turn
     */
    public void setStrokeStartAngle(float angle) {
        if (angle != strokeStartAngle) {
            strokeStartAngle = angle;
            restartAnimation();
        }
    }

    /**
     * Sets the width of the arc stroke in dp
     */
    public void setStrokeWidth(int width) {
        int widthInPx = dpToPx(getContext(), width);
        if (widthInPx != strokeWidth) {
            strokeWidth = widthInPx;
            // The stroke width is applied in place, and the animation keeps running.
            paint.setStrokeWidth(widthInPx);
            updateBounds(radius, strokeWidth);

        }
    }
}
