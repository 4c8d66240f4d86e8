/*
 * Marker that labels the touched entry's x with the same formatter as the chart's axis, and its y
 * grouped by thousands with no decimals. The chart calls refreshContent for each highlight and
 * draws the marker at getOffset.
 */
package com.jalmelix.moskeet.graph;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalmelix.moskeet.R;

import java.text.DecimalFormat;

/**
 * Marker showing the selected entry as "x: <x label>, y: <value>", the x label coming from the
 * chart's axis formatter.
 */
public class XYMarkerView extends MarkerView {

    private TextView tvContent;
    private IAxisValueFormatter xAxisValueFormatter;
    private DecimalFormat format = new DecimalFormat("###,###,###");

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The axis argument is passed as null, so the formatter must not need it. For example, if
        // x maps to "05 May" and y is 1234.4, the text is "x: 05 May, y: 1,234".
        tvContent.setText("x: " + xAxisValueFormatter.getFormattedValue(e.getX(), null) + ", y: " + format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Puts the marker's bottom centre on the touched point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
