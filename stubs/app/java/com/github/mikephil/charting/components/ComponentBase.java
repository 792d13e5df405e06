package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

/** Stand-in base of the chart library's components (see charts.PieChart): on/off, offsets and text style, sizes in dp. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private float xOffset = 5f, yOffset = 5f, textSize = 10f;
    private int textColor = Color.BLACK;
    private Typeface typeface;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public float getXOffset() { return xOffset; }
    public void setXOffset(float xOffset) { this.xOffset = xOffset; }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float yOffset) { this.yOffset = yOffset; }
    public float getTextSize() { return textSize; }
    /**
     * Stores the size as given, unlike the library, which limits it to 6 to 24 and converts dp to
     * pixels.
     */
    public void setTextSize(float size) { this.textSize = size; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { this.textColor = color; }
    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface tf) { this.typeface = tf; }
}
