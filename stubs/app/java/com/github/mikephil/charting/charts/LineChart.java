/*
 * The axes run exactly from the data's minimum to its maximum, while the library's y axes by
 * default leave 10 percent space above and below the data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the line chart view of the chart library (see PieChart): each data set is drawn as a line through its
 * entries in order, with dots and an optional fill, over five labels per axis in the axes' text colours; a tap
 * selects the entry nearest in x and shows the marker there. Zoom and drag are not done, so all data is visible.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    /**
     * Axis labels always go through this default formatter; the library formats them with each
     * axis's own value formatter.
     */
    private final ValueFormatter axisFormatter = new ValueFormatter();
    private final Path path = new Path();
    private boolean drawGridBackground = true, drawBorders, dragEnabled = true, scaleEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void resetZoom() { invalidate(); }
    public void resetTracking() { }
    public void resetViewPortOffsets() { }
    public float getXChartMin() { return data == null ? 0f : data.getXMin(); }
    public float getXChartMax() { return data == null ? 0f : data.getXMax(); }
    public float getYChartMin() { return data == null ? 0f : data.getYMin(); }
    public float getYChartMax() { return data == null ? 0f : data.getYMax(); }
    public float getLowestVisibleX() { return getXChartMin(); }
    public float getHighestVisibleX() { return getXChartMax(); }

    private float xSpan() { return getXChartMax() > getXChartMin() ? getXChartMax() - getXChartMin() : 1f; }
    private float ySpan() { return getYChartMax() > getYChartMin() ? getYChartMax() - getYChartMin() : 1f; }
    private float px(float x) { return content.left + (x - getXChartMin()) / xSpan() * content.width(); }
    private float py(float y) { return content.bottom - (y - getYChartMin()) / ySpan() * content.height() * phaseY; }
    private String yLabel(int k) { return axisFormatter.getFormattedValue(getYChartMin() + ySpan() * k / 4f); }

    @Override
    protected void calcContent() {
        super.calcContent();
        setTextStyle(axisLeft.getTextSize(), axisLeft.getTypeface());
        float labelWidth = 0f;
        for (int k = 0; k <= 4; k++) labelWidth = Math.max(labelWidth, paint.measureText(yLabel(k)));
        labelWidth += dp(6f);
        if (axisLeft.isEnabled()) content.left += labelWidth;
        if (axisRight.isEnabled()) content.right -= labelWidth;
        setTextStyle(xAxis.getTextSize(), xAxis.getTypeface());
        float top = paint.getFontSpacing() / 2f;
        content.top += top;
        content.bottom -= xAxis.isEnabled() ? paint.getFontSpacing() + dp(4f) : top;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        for (int k = 0; k <= 4; k++) {
            float x = getXChartMin() + xSpan() * k / 4f;
            float yPos = content.bottom - content.height() * k / 4f + dp(axisLeft.getTextSize()) / 3f;
            if (axisLeft.isEnabled()) drawText(canvas, yLabel(k), content.left - dp(3f), yPos,
                    axisLeft.getTextColor(), axisLeft.getTextSize(), axisLeft.getTypeface(), Paint.Align.RIGHT);
            if (axisRight.isEnabled()) drawText(canvas, yLabel(k), content.right + dp(3f), yPos,
                    axisRight.getTextColor(), axisRight.getTextSize(), axisRight.getTypeface(), Paint.Align.LEFT);
            if (xAxis.isEnabled()) drawText(canvas, axisFormatter.getFormattedValue(x), px(x),
                    content.bottom + dp(2f) + paint.getFontSpacing(), xAxis.getTextColor(), xAxis.getTextSize(),
                    xAxis.getTypeface(), Paint.Align.CENTER);
        }
        for (int d = 0; d < data.getDataSetCount(); d++) {
            ILineDataSet set = data.getDataSetByIndex(d);
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (count == 0) continue;
            path.reset();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(set.getEntryForIndex(count - 1).getX()), content.bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(Color.alpha(set.getFillColor()) / 3);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                // Dots are 2 dp, or 4 dp when highlighted, and solid; the library by default draws
                // a 4 dp circle with a hole and uses the data set's circle radius setting.
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(isHighlighted(d, i) ? 4f : 2f), paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(Color.GRAY);
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                // A highlight is marked only by a vertical grey line; the library by default draws
                // both a vertical and a horizontal line in the data set's highlight colour.
                if (data.getEntryForHighlight(h) != null) canvas.drawLine(px(h.getX()), content.top, px(h.getX()), content.bottom, paint);
            }
        }
        if (drawBorders) canvas.drawRect(content, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int d = 0; d < data.getDataSetCount(); d++) {
            ILineDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(px(e.getX()) - x) + Math.abs(py(e.getY()) - y) / 1000f;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), d, i);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        return new float[] {px(h.getX()), py(h.getY())};
    }

    @Override
    protected List<Pair<String, Integer>> legendEntries() {
        List<Pair<String, Integer>> items = new ArrayList<>();
        for (ILineDataSet set : data.getDataSets()) items.add(Pair.create(set.getLabel(), set.getColor()));
        return items;
    }
}
