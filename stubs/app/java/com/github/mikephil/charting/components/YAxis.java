package com.github.mikephil.charting.components;

/** Stand-in for the chart library's y axis (see charts.PieChart): the line chart draws its labels beside the plot. */
public class YAxis extends ComponentBase {
}
