package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Stand-in for the chart library's line data set (see charts.PieChart): entries drawn as a line with dots and an optional fill. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private int circleColor = Color.rgb(66, 133, 244), fillColor = Color.rgb(66, 133, 244);
    private boolean drawFilled;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override public float getLineWidth() { return lineWidth; }
    /**
     * Stores the width as given, unlike the library, which caps it and converts it from dp to
     * pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    @Override public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    @Override public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
}
