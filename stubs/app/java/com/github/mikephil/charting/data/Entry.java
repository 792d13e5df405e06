package com.github.mikephil.charting.data;

import java.util.Objects;

/** Stand-in for the chart library's entry (see charts.PieChart): a point x, y with an optional object riding along. */
public class Entry {
    private final float x, y;
    private final Object data;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public Object getData() { return data; }

    /** Same class, same x and y (to 1e-5) and an equal data object. */
    public boolean equalTo(Entry e) {
        return e != null && e.getClass() == getClass() && Math.abs(e.x - x) <= 1e-5f && Math.abs(e.y - y) <= 1e-5f
                && Objects.equals(e.data, data);
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
