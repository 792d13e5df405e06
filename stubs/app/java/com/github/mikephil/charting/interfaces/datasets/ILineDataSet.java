package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for the chart library's line data set view (see charts.PieChart): the line style a line chart reads. */
public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();
    int getCircleColor();
    boolean isDrawFilledEnabled();
    int getFillColor();
}
