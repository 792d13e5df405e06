package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Stand-in for the chart library's data set view (see charts.PieChart): what a chart reads from a data set. */
public interface IDataSet<E extends Entry> {
    String getLabel();
    int getEntryCount();
    E getEntryForIndex(int index);
    /** The first colour; getColor(index) repeats the colours in order. */
    int getColor();
    int getColor(int index);
    void calcMinMax();
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    ValueFormatter getValueFormatter();
    void setValueFormatter(ValueFormatter formatter);
    int getValueTextColor();
    void setValueTextColor(int color);
    float getValueTextSize();
    void setValueTextSize(float size);
    Typeface getValueTypeface();
    void setValueTypeface(Typeface tf);
}
