package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Stand-in for the chart library's value formatter (see charts.PieChart): turns a drawn value into its label. */
public class ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("0.##");

    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
