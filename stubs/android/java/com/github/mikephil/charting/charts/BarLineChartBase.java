// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Charts over an x axis. The whole x range is shown across the full view width: from the
 * smallest entry x - 0.5 at the left edge to the largest entry x + 0.5 at the right edge (the x
 * axis minimum and maximum replace these when set). The y range runs from 0 (or the axis
 * minimum) up to the largest value plus the y axis space top (or the axis maximum).
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private float top;
    private float bottom;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Values are written on the chart only while it has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    // This stand-in has no zoom, drag or scroll: the whole x range is always shown.
    public void setPinchZoom(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
    }

    public void moveViewToX(float xValue) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    private void computeRange() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = 0f;
        yMax = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<?> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : xMin - 0.5f;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : xMax + 0.5f;
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : yMin;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : yMax + (yMax - yMin) * axisLeft.getSpaceTop() / 100f;
        xMax = Math.max(xMax, xMin + 1f);
        yMax = Math.max(yMax, yMin + 1f);
        top = dp(28);
        bottom = getHeight() - dp(28);
    }

    protected float px(float x) {
        return (x - xMin) / (xMax - xMin) * getWidth();
    }

    protected float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    protected boolean drawValues() {
        int count = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            count += data.getDataSetByIndex(s).getEntryCount();
        }
        return count < maxVisibleValueCount;
    }

    /**
     * The entry whose x is nearest the tapped x, over all data sets; null when the data may not
     * be highlighted.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null || !data.isHighlightEnabled() || getWidth() == 0) {
            return null;
        }
        computeRange();
        float value = xMin + x / getWidth() * (xMax - xMin);
        Highlight nearest = null;
        float distance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<?> set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - value) < distance) {
                    distance = Math.abs(e.getX() - value);
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return nearest;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(10));
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            float step = xAxis.getGranularity();
            float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
            float lastRight = -Float.MAX_VALUE;
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
                String label = xAxis.getValueFormatter().getFormattedValue(x, xAxis);
                float half = paint.measureText(label) / 2f;
                if (px(x + shift) - half > lastRight) {
                    canvas.drawText(label, px(x + shift), bottom + dp(12), paint);
                    lastRight = px(x + shift) + half + dp(2);
                }
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i <= 4; i++) {
                float y = yMin + (yMax - yMin) * i / 4f;
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(y, axisLeft), dp(2), py(y), paint);
            }
        }
        drawSets(canvas);
        if (marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                Entry e = h == null ? null : data.getEntryForHighlight(h);
                if (e != null) {
                    marker.refreshContent(e, h);
                    marker.draw(canvas, px(e.getX()), py(e.getY()));
                }
            }
        }
    }

    protected abstract void drawSets(Canvas canvas);
}
