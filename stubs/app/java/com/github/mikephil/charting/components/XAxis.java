package com.github.mikephil.charting.components;

/** Stand-in for the chart library's x axis (see charts.PieChart): the line chart draws its labels below the plot. */
public class XAxis extends ComponentBase {
}
