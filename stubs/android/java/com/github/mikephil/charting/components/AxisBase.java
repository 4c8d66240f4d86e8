// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/** Axis settings read by the chart when it draws its labels and scales its values. */
public abstract class AxisBase extends ComponentBase {

    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");
    private IAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private Float axisMinimum;
    private Float axisMaximum;
    private boolean centerAxisLabels;
    private boolean drawLabels = true;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : (value, axis) -> defaultFormat.format(value);
    }

    /** Distance between two labels, in axis units. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        // The labels always keep the granularity in this stand-in.
    }

    // x labels follow the granularity and a y axis always has five labels in this stand-in.
    public void setLabelCount(int count, boolean force) {
    }

    public void setLabelCount(int count) {
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public boolean isAxisMinCustom() {
        return axisMinimum != null;
    }

    public boolean isAxisMaxCustom() {
        return axisMaximum != null;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Centred labels sit halfway between two granularity steps, e.g. under a group of bars. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    // This stand-in draws no grid lines.
    public void setDrawGridLines(boolean enabled) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }
}
