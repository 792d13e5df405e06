/*
 * Touch here only reports gestures to the listener and turns a tap into a highlight; nothing pans,
 * zooms or rotates in response, unlike the library's charts.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Stand-in base of the chart library's two charts (see PieChart): holds data, description, legend, marker and
 * listeners, turns a tap into a highlight through the subclass's hit test, and draws legend, description and marker
 * around what the subclass draws in the content rectangle. Sizes set by callers are in dp.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected Highlight[] highlighted;
    protected MarkerView marker;
    protected OnChartValueSelectedListener selectionListener;
    protected OnChartGestureListener gestureListener;
    protected boolean touchEnabled = true, highlightPerTap = true;
    protected float dragDecelerationFrictionCoef = 0.9f, phaseX = 1f, phaseY = 1f;
    protected final float[] extraOffsets = new float[4];
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private float legendHeight;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                if (gesture(ChartGesture.SINGLE_TAP)) gestureListener.onChartSingleTapped(e);
                if (highlightPerTap && data != null) {
                    calcContent();
                    highlightValue(getHighlightByTouchPoint(e.getX(), e.getY()), true);
                }
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                if (gesture(ChartGesture.DOUBLE_TAP)) gestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override public void onLongPress(MotionEvent e) {
                if (gesture(ChartGesture.LONG_PRESS)) gestureListener.onChartLongPressed(e);
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (gesture(ChartGesture.DRAG)) gestureListener.onChartTranslate(e2, -dx, -dy);
                return true;
            }

            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (gesture(ChartGesture.FLING)) gestureListener.onChartFling(e1, e2, vx, vy);
                return true;
            }
        });
    }

    /** Records the gesture; true when there is a listener to tell. */
    private boolean gesture(ChartGesture g) {
        lastGesture = g;
        return gestureListener != null;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public T getData() { return data; }

    /** Drops the data and any highlight. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    /**
     * The coefficient is stored but never read here; in the library it sets how quickly the
     * chart's movement slows after a fling.
     */
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Sets the highlights without telling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** Highlights h, or clears the highlight when h is null, points at nothing or is already highlighted. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = data == null ? null : data.getEntryForHighlight(h);
        // A value that is already highlighted is cleared here even when this is called from code;
        // in the library highlightValue keeps it, and only a repeated tap clears it.
        if (e != null && highlighted != null && highlighted[0].equalTo(h)) e = null;
        highlighted = e == null ? null : new Highlight[] {h};
        if (callListener && selectionListener != null) {
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    protected boolean isHighlighted(int dataSetIndex, int entryIndex) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getEntryIndex() == entryIndex) return true;
        }
        return false;
    }

    public void animateX(int durationMillis) { animate(durationMillis, Easing.Linear, true); }
    public void animateY(int durationMillis, Easing.EasingFunction easing) { animate(durationMillis, easing, false); }

    private void animate(int durationMillis, TimeInterpolator easing, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled) return false;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartGesture.NONE;
            if (gestureListener != null) gestureListener.onChartGestureStart(e, lastGesture);
        }
        detector.onTouchEvent(e);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(e, lastGesture);
        }
        return true;
    }

    /** The highlight under a touch point (content already computed), or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker points for a highlight: {x, y} in view pixels. */
    protected abstract float[] getMarkerPosition(Highlight h);

    /** Legend items: label and colour. */
    protected abstract List<Pair<String, Integer>> legendEntries();

    /** Draws the data inside {@link #content}. */
    protected abstract void drawContent(Canvas canvas);

    /** Sets {@link #content}: the view less padding, extra offsets and the legend. */
    protected void calcContent() {
        legendHeight = legend.isEnabled() && !legend.isDrawInsideEnabled() ? drawLegend(null, 0f) : 0f;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        content.set(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]) + (top ? legendHeight : 0f),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]) - (top ? 0f : legendHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            drawText(canvas, "No chart data available.", getWidth() / 2f, getHeight() / 2f, Color.GRAY, 12f, null, Paint.Align.CENTER);
            return;
        }
        calcContent();
        drawContent(canvas);
        if (legendHeight > 0f) {
            boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            drawLegend(canvas, top ? getPaddingTop() + dp(extraOffsets[1]) : content.bottom);
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            drawText(canvas, description.getText(), getWidth() - getPaddingRight() - dp(description.getXOffset()),
                    getHeight() - getPaddingBottom() - dp(description.getYOffset()), description.getTextColor(),
                    description.getTextSize(), description.getTypeface(), Paint.Align.RIGHT);
        }
        if (marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                Entry e = data.getEntryForHighlight(h);
                if (e == null) continue;
                float[] at = getMarkerPosition(h);
                marker.refreshContent(e, h);
                marker.draw(canvas, at[0], at[1]);
            }
        }
    }

    /** Lays the legend out in rows from top, drawing it when canvas is not null; returns its height. */
    private float drawLegend(Canvas canvas, float top) {
        List<Pair<String, Integer>> items = legendEntries();
        if (items.isEmpty()) return 0f;
        setTextStyle(legend.getTextSize(), legend.getTypeface());
        float line = paint.getFontSpacing(), form = dp(legend.getFormSize()), gap = dp(legend.getXEntrySpace());
        float left = getPaddingLeft() + dp(extraOffsets[0] + legend.getXOffset()), right = getWidth() - getPaddingRight();
        float x = left, y = top + dp(legend.getYOffset());
        for (Pair<String, Integer> item : items) {
            String label = item.first == null ? "" : item.first;
            float width = form + dp(4f) + paint.measureText(label);
            if (legend.isWordWrapEnabled() && x > left && x + width > right) {
                x = left;
                y += line + dp(legend.getYEntrySpace());
            }
            if (canvas != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(item.second);
                float mid = y + line / 2f, half = legend.getForm() == Legend.LegendForm.LINE ? dp(1f) : form / 2f;
                if (legend.getForm() != Legend.LegendForm.NONE) canvas.drawRect(x, mid - half, x + form, mid + half, paint);
                drawText(canvas, label, x + form + dp(4f), y + line - paint.descent(), legend.getTextColor(),
                        legend.getTextSize(), legend.getTypeface(), Paint.Align.LEFT);
            }
            x += width + gap;
        }
        return y + line + dp(legend.getYOffset()) - top;
    }

    protected void setTextStyle(float sizeDp, Typeface typeface) {
        paint.setTextSize(dp(sizeDp));
        paint.setTypeface(typeface);
    }

    /** Draws text with its baseline at y. */
    protected void drawText(Canvas canvas, String text, float x, float y, int color, float sizeDp, Typeface tf, Paint.Align align) {
        setTextStyle(sizeDp, tf);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
