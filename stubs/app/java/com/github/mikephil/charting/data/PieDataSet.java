package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for the chart library's pie data set (see charts.PieChart): slices, their gap and the shift of a selected one (dp). */
public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace = 0f, selectionShift = 12f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public float getSliceSpace() { return sliceSpace; }
    public void setSliceSpace(float space) { sliceSpace = Math.max(0f, space); }
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float shift) { selectionShift = shift; }
}
