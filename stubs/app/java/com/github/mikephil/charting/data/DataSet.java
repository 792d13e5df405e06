package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in base of the chart library's data sets (see charts.PieChart): entries, label, colours and value text style. */
public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    private List<E> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.rgb(66, 133, 244)));
    private ValueFormatter valueFormatter = new ValueFormatter();
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f, formSize = 8f, formLineWidth = 2f;
    private Typeface valueTypeface;
    private float xMin, xMax, yMin, yMax;

    protected DataSet(List<E> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        calcMinMax();
    }

    public List<E> getValues() { return values; }

    public void setValues(List<E> values) {
        this.values = values == null ? new ArrayList<>() : values;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (E e : values) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
        if (values.isEmpty()) xMin = xMax = yMin = yMax = 0f;
    }

    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return values.size(); }
    @Override public E getEntryForIndex(int index) { return values.get(index); }
    @Override public float getXMin() { return xMin; }
    @Override public float getXMax() { return xMax; }
    @Override public float getYMin() { return yMin; }
    @Override public float getYMax() { return yMax; }

    public void setColor(int color) { colors = new ArrayList<>(Collections.singletonList(color)); }
    public void setColors(List<Integer> colors) { this.colors = new ArrayList<>(colors); }
    @Override public int getColor() { return getColor(0); }
    /**
     * Gives gray when no colour is set, unlike the library, which reads the list modulo its size
     * with no such check.
     */
    @Override public int getColor(int index) { return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size()); }

    @Override public ValueFormatter getValueFormatter() { return valueFormatter; }
    @Override public void setValueFormatter(ValueFormatter f) { if (f != null) valueFormatter = f; }
    @Override public int getValueTextColor() { return valueTextColor; }
    @Override public void setValueTextColor(int color) { valueTextColor = color; }
    @Override public float getValueTextSize() { return valueTextSize; }
    /**
     * Stores the size as given, unlike the library, which converts it from dp to pixels.
     */
    @Override public void setValueTextSize(float size) { valueTextSize = size; }
    @Override public Typeface getValueTypeface() { return valueTypeface; }
    @Override public void setValueTypeface(Typeface tf) { valueTypeface = tf; }

    /** Legend mark size and line width of this set; kept, the legend draws its own size. */
    public void setFormSize(float size) { formSize = size; }
    public void setFormLineWidth(float width) { formLineWidth = width; }
}
