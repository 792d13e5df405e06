package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Stand-in for the chart library's percent formatter (see charts.PieChart): one decimal and a percent sign. */
public class PercentFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
