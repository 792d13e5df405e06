/*
 * Keeps each legend setting in a plain field, starting from a square form, left and bottom
 * alignment, horizontal orientation, form size 8, entry spacing 6 across and 0 down, and a y
 * offset of 3; the setters overwrite these values without checking them.
 */
package com.github.mikephil.charting.components;

/**
 * Stand-in for the chart library's legend (see charts.PieChart): a colour mark and label per item, drawn in a row
 * above or below the chart (vertical alignment TOP or otherwise); the other settings are kept but not drawn.
 */
public class Legend extends ComponentBase {
    public enum LegendForm { NONE, SQUARE, CIRCLE, LINE }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside, wordWrapEnabled;
    private float formSize = 8f, xEntrySpace = 6f, yEntrySpace = 0f;

    public Legend() {
        setYOffset(3f);
    }

    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { this.horizontalAlignment = a; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { this.verticalAlignment = a; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public boolean isDrawInsideEnabled() { return drawInside; }
    public void setDrawInside(boolean drawInside) { this.drawInside = drawInside; }
    public boolean isWordWrapEnabled() { return wordWrapEnabled; }
    public void setWordWrapEnabled(boolean enabled) { this.wordWrapEnabled = enabled; }
    public float getFormSize() { return formSize; }
    public void setFormSize(float size) { this.formSize = size; }
    public float getXEntrySpace() { return xEntrySpace; }
    public void setXEntrySpace(float space) { this.xEntrySpace = space; }
    public float getYEntrySpace() { return yEntrySpace; }
    public void setYEntrySpace(float space) { this.yEntrySpace = space; }
}
