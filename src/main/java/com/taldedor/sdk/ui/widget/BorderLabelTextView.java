/*
 * Draws the normal text first, then a stroked rectangle along the view's edges. The paint is
 * recoloured on every draw, so the border follows a state-dependent text colour.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text sits in a thin box drawn in the text colour, used for the countdown digits
 * of the pay screen.
 */
public class BorderLabelTextView extends TextView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one pixel per dp, with a floor of 1px: 3px at density 3.0, and 1px at
        // 0.75, where 0.75 is raised to 1.
        mBorderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset so the whole line stays inside the view.
        float half = mBorderPaint.getStrokeWidth() / 2;
        mBorderPaint.setColor(getCurrentTextColor());
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
    }
}
