package com.github.mikephil.charting.components;

/** Stand-in for the chart library's description (see charts.PieChart): a text drawn at the chart's bottom right. */
public class Description extends ComponentBase {
    private String text = "";

    public String getText() { return text; }
    public void setText(String text) { this.text = text == null ? "" : text; }
}
