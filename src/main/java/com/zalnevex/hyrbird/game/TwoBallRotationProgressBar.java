/*
 * Draws a spinner whose turning angle comes from a ValueAnimator. Visibility changes start and
 * stop the animator. Each animation frame stores the angle and invalidates, and onDraw uses that
 * angle to place two balls on opposite sides of one orbit.
 */
package com.zalnevex.hyrbird.game;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: two balls turning round the view's centre, animated only while the view is
 * shown.
 */
public class TwoBallRotationProgressBar extends View {

    private static final long TURN_MILLIS = 1000;
    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null only while turning, so it doubles as the running flag.
     */
    private ValueAnimator mAnimator;
    private float mAngle;

    public TwoBallRotationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Aggregated visibility also accounts for hidden parents and the window, so the animator
        // runs only while the spinner can actually be seen.
        if (isVisible) {
            startTurning();
        } else {
            stopTurning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the repeating animator, which would otherwise keep calling invalidate after the
        // view has left the window.
        stopTurning();
        super.onDetachedFromWindow();
    }

    private void startTurning() {
        // Keeps one animator per view even when visibility is reported as visible twice in a row.
        if (mAnimator != null) {
            return;
        }
        // One full turn from 0 to 360 degrees every TURN_MILLIS at constant speed, repeated until
        // cancelled.
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(TURN_MILLIS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopTurning() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size in pixels, rounded to nearest: 40 dp at density 2.75 gives 110.5, so 110
        // px. resolveSize still obeys an exact or smaller size from the parent.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ballRadius = Math.min(getWidth(), getHeight()) / 8f;
        // The orbit keeps each ball inside the view: at 110 px the ball radius is 13.75 and the
        // orbit 41.25, so a ball just touches the edge.
        float orbit = Math.min(getWidth(), getHeight()) / 2f - ballRadius;
        double a = Math.toRadians(mAngle);
        // At angle 0 the first ball sits right of centre; the second is mirrored through the
        // centre, so the two always stay opposite.
        float dx = (float) (orbit * Math.cos(a));
        float dy = (float) (orbit * Math.sin(a));
        mPaint.setColor(Color.parseColor("#FFAA00"));
        canvas.drawCircle(cx + dx, cy + dy, ballRadius, mPaint);
        mPaint.setColor(Color.parseColor("#AAAAAA"));
        canvas.drawCircle(cx - dx, cy - dy, ballRadius, mPaint);
    }
}
