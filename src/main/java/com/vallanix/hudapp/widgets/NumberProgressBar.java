/*
 * Draws a thin horizontal bar, then the percentage text, then the unreached rest. The reached part
 * runs from the left padding for progress/max of the space left after room is reserved for the
 * text. setMax and setProgress keep max above zero and progress within 0..max, and then ask for a
 * redraw.
 */
package com.vallanix.hudapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written after the reached part.
 */
public class NumberProgressBar extends View {
    private int mMax = 100;
    private int mProgress = 0;
    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mReachedPaint.setColor(Color.rgb(66, 145, 241));
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mTextPaint.setColor(Color.rgb(66, 145, 241));
        // The text size is 12 dp in pixels, and both the bar height (a quarter of it) and the view
        // height (1.5 times it) follow from it. Example: density 2 gives 24 px text, a 6 px bar
        // and a height of 36 px plus padding.
        mTextPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        // A max of zero or less is ignored, which keeps the divisions in onDraw away from zero.
        if (max > 0) {
            mMax = max;
            if (mProgress > mMax) {
                mProgress = mMax;
            }
            invalidate();
        }
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        // Clamps to 0..mMax, so a negative value draws an empty bar and a value above max draws a
        // full one.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mTextPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percentage rounded down: 33 of 200 gives 3300 / 200 = 16%.
        String text = (mProgress * 100 / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        // The text width is taken out of the bar space, so at full progress the text still ends at
        // the right padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float centerY = getHeight() / 2f;
        float barHeight = mTextPaint.getTextSize() / 4f;
        float reached = width * mProgress / mMax;
        canvas.drawRect(left, centerY - barHeight / 2, left + reached, centerY + barHeight / 2, mReachedPaint);
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent puts the middle of the text on centerY.
        canvas.drawText(text, left + reached, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = left + reached + textWidth;
        // At full progress the start equals the end, and nothing is drawn.
        if (unreachedStart < left + width + textWidth) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, left + width + textWidth,
                    centerY + barHeight / 2, mUnreachedPaint);
        }
    }
}
