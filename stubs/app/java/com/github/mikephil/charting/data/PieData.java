package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

/** Stand-in for the chart library's pie data (see charts.PieChart): one pie data set. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public PieDataSet getDataSet() { return dataSets.get(0); }
}
