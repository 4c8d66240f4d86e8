// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** The data sets of a chart and how their values are written on it. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<T> dataSets;
    private IValueFormatter valueFormatter;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    private boolean highlightEnabled = true;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * The first data set drawn against the right axis. Every data set of this stand-in uses the
     * left axis, so there is none.
     */
    public T getFirstRight(List<T> sets) {
        return null;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Size of the value labels, in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Whether a tap may highlight a value of this data. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /** The entry of the highlight's data set whose x is nearest the highlight's x, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        if (highlight.getDataSetIndex() < 0 || highlight.getDataSetIndex() >= dataSets.size()) {
            return null;
        }
        T set = dataSets.get(highlight.getDataSetIndex());
        Entry nearest = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (nearest == null || Math.abs(entry.getX() - highlight.getX()) < Math.abs(nearest.getX() - highlight.getX())) {
                nearest = entry;
            }
        }
        return nearest;
    }
}
