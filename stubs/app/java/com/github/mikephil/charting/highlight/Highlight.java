package com.github.mikephil.charting.highlight;

/** Stand-in for the chart library's highlight (see charts.PieChart): a selected entry, by data set and entry index. */
public class Highlight {
    private final float x, y;
    private final int dataSetIndex, entryIndex;

    public Highlight(float x, float y, int dataSetIndex, int entryIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
        this.entryIndex = entryIndex;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public int getDataSetIndex() { return dataSetIndex; }
    public int getEntryIndex() { return entryIndex; }

    /**
     * Compares only the data set and entry indexes, where the library also compares the x value.
     */
    public boolean equalTo(Highlight h) {
        return h != null && h.dataSetIndex == dataSetIndex && h.entryIndex == entryIndex;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + x + ", y: " + y + ", dataSetIndex: " + dataSetIndex + ", entryIndex: " + entryIndex;
    }
}
