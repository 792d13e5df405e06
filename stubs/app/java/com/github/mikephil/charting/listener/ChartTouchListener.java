package com.github.mikephil.charting.listener;

/** Stand-in for the chart library's touch listener (see charts.PieChart); only its gesture kinds are used. */
public final class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }

    private ChartTouchListener() {
    }
}
