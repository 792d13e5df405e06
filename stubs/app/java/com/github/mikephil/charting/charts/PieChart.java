/*
 * Entry labels are drawn here whenever the label is not empty, and values whenever the value text
 * size is above zero; the library instead checks its draw-entry-labels and draw-values switches.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pie chart view of the chart library, which no served package provides. Written from the app's
 * calls, like the rest of the library's stand-in (packages com.github.mikephil.charting.*), with only the members
 * that the app calls: it draws the slices in their colours (angles from 3 o'clock plus the rotation angle,
 * clockwise), each slice's label and value, the hole and the centre text; a tap on a slice selects it (drawn
 * shifted out) and reports it to the value-selected listener. Rotation by touch is not done.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText;
    private int centerTextColor = Color.BLACK, holeColor = Color.WHITE, transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100, entryLabelColor = Color.WHITE;
    private Typeface centerTextTypeface, entryLabelTypeface;
    private float centerTextSize = 12f, entryLabelTextSize = 13f, holeRadius = 50f, transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean usePercentValues, drawHole = true, drawCenterText = true, rotationEnabled = true;
    private final RectF oval = new RectF();
    private float cx, cy, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setCenterText(CharSequence text) { centerText = text; }
    public void setCenterTextColor(int color) { centerTextColor = color; }
    public void setCenterTextTypeface(Typeface tf) { centerTextTypeface = tf; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    /** Radius of the translucent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTypeface(Typeface tf) { entryLabelTypeface = tf; }
    public void setEntryLabelTextSize(float sizeDp) { entryLabelTextSize = sizeDp; }

    @Override
    protected void calcContent() {
        super.calcContent();
        cx = content.centerX();
        cy = content.centerY();
        radius = Math.max(0f, Math.min(content.width(), content.height()) / 2f - dp(data.getDataSet().getSelectionShift()));
    }

    /** Start angle of each slice after the rotation angle, and the end of the last, scaled by the animation phase. */
    private float[] sliceAngles() {
        PieDataSet set = data.getDataSet();
        float total = total();
        float[] angles = new float[set.getEntryCount() + 1];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float share = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / total;
            angles[i + 1] = angles[i] + 360f * share * phaseY;
        }
        return angles;
    }

    private float total() {
        float total = 0f;
        for (PieEntry e : data.getDataSet().getValues()) total += Math.abs(e.getValue());
        return total;
    }

    private float labelRadius() {
        return drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float[] angles = sliceAngles();
        float total = total();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float r = radius + (isHighlighted(0, i) ? dp(set.getSelectionShift()) : 0f);
            float sweep = angles[i + 1] - angles[i], gap = r == 0f ? 0f : (float) Math.toDegrees(dp(set.getSliceSpace()) / r);
            if (sweep <= gap) continue;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, rotationAngle + angles[i] + gap / 2f, sweep - gap, true, paint);
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            double mid = Math.toRadians(rotationAngle + (angles[i] + angles[i + 1]) / 2f);
            float x = cx + labelRadius() * (float) Math.cos(mid), y = cy + labelRadius() * (float) Math.sin(mid);
            if (e.getLabel() != null && !e.getLabel().isEmpty()) {
                drawText(canvas, e.getLabel(), x, y, entryLabelColor, entryLabelTextSize, entryLabelTypeface, Paint.Align.CENTER);
                y += paint.getFontSpacing();
            }
            float value = usePercentValues && total != 0f ? Math.abs(e.getValue()) / total * 100f : e.getValue();
            if (set.getValueTextSize() > 0f) {
                drawText(canvas, set.getValueFormatter().getFormattedValue(value), x, y, set.getValueTextColor(),
                        set.getValueTextSize(), set.getValueTypeface(), Paint.Align.CENTER);
            }
        }
        if (drawCenterText && centerText != null) {
            // toString drops any styling spans, and the text is drawn as one line; the library
            // lays centre text out over several lines inside the hole and keeps spanned styling.
            drawText(canvas, centerText.toString(), cx, cy + dp(centerTextSize) / 3f, centerTextColor, centerTextSize,
                    centerTextTypeface, Paint.Align.CENTER);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - cx, dy = y - cy, distance = (float) Math.hypot(dx, dy);
        if (distance > radius + dp(data.getDataSet().getSelectionShift()) || (drawHole && distance < radius * holeRadius / 100f)) {
            return null;
        }
        float angle = (((float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360f + 360f) % 360f;
        float[] angles = sliceAngles();
        for (int i = 0; i + 1 < angles.length; i++) {
            if (angle >= angles[i] && angle < angles[i + 1]) {
                return new Highlight(i, data.getDataSet().getEntryForIndex(i).getValue(), 0, i);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        float[] angles = sliceAngles();
        int i = h.getEntryIndex();
        double mid = Math.toRadians(rotationAngle + (angles[i] + angles[i + 1]) / 2f);
        return new float[] {cx + labelRadius() * (float) Math.cos(mid), cy + labelRadius() * (float) Math.sin(mid)};
    }

    @Override
    protected List<Pair<String, Integer>> legendEntries() {
        List<Pair<String, Integer>> items = new ArrayList<>();
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) items.add(Pair.create(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        return items;
    }
}
