package com.github.mikephil.charting.data;

/** Stand-in for the chart library's pie entry (see charts.PieChart): a slice value with its label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return label; }

    @Override
    public boolean equalTo(Entry e) {
        return super.equalTo(e) && java.util.Objects.equals(((PieEntry) e).label, label);
    }
}
