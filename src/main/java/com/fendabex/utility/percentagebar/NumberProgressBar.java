/*
 * Draws a thin line, filled in one colour up to the progress and greyed after it, with the
 * percentage label sitting where the two meet. onMeasure sizes the height to the label or the bar,
 * whichever is taller. onDraw reads getProgress and getMax afresh each time and keeps no state
 * between draws.
 */
package com.fendabex.utility.percentagebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with the percentage written at the end of the filled part, as in
 * "----- 40% ......". Progress and max come from setProgress and the layout's android:progress and
 * android:max, like any horizontal ProgressBar.
 */
public class NumberProgressBar extends ProgressBar {

    private static final int REACHED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int UNREACHED_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textGap;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(2);
        textGap = dp(4);
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the taller of the label's line height and the bar's stroke; the width is
        // whatever size the parent's spec gives.
        int content = (int) Math.ceil(Math.max(textPaint.descent() - textPaint.ascent(), barHeight));
        int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        // Progress above max is drawn as full, and a max of 0 or less draws "0%" with no filled
        // part and no division by zero.
        int progress = max > 0 ? Math.min(getProgress(), max) : 0;
        // Integer division truncates: 2 of 3 shows "66%".
        String text = (max > 0 ? progress * 100 / max : 0) + "%";

        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textWidth = textPaint.measureText(text);
        // The label and its two gaps are taken out first so the label still fits at 100%; with 200
        // px between paddings, a 30 px label and 8 px gaps, 162 px remain, and 50 of 100 fills 81
        // px.
        float available = Math.max(0, right - left - textWidth - 2 * textGap);
        float reachedEnd = left + (max > 0 ? available * progress / max : 0);

        barPaint.setStrokeWidth(barHeight);
        if (reachedEnd > left) {
            barPaint.setColor(REACHED_COLOR);
            canvas.drawLine(left, centerY, reachedEnd, centerY, barPaint);
        }
        // At 0% the label starts right at the left edge, with no gap before it.
        float textStart = reachedEnd + (reachedEnd > left ? textGap : 0);
        // Shifting the baseline by half of descent plus ascent centres the label's glyphs on
        // centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        float unreachedStart = textStart + textWidth + textGap;
        if (unreachedStart < right) {
            barPaint.setColor(UNREACHED_COLOR);
            canvas.drawLine(unreachedStart, centerY, right, centerY, barPaint);
        }
    }
}
