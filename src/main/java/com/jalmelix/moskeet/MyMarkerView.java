/*
 * Chart marker that labels the touched entry with its y value, grouped by thousands and with no
 * decimals. The constructor looks up the text view once. The chart then calls refreshContent for
 * each highlight and getOffset when drawing.
 */
package com.jalmelix.moskeet;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/**
 * Marker showing the selected entry's value, centred above the touched point.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    private DecimalFormat format = new DecimalFormat("###,###,###");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // For example, a y of 12345.6 is shown as "12,346", because the pattern allows no fraction
        // digits.
        tvContent.setText(format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moving left by half the width and up by the full height puts the marker's bottom centre
        // on the touched point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
