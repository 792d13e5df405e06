package com.fendabex.utility;

import android.content.Context;
import android.widget.TextView;

import com.fendabex.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The NAV chart's marker: shows the tapped point's NAV and the date kept in the entry's data.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText((e.getData() == null ? "" : e.getData() + "\n") + "NAV: " + e.getY());
        super.refreshContent(e, highlight);
    }
}
