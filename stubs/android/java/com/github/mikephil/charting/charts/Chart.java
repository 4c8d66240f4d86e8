// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * A chart view: it keeps its data, highlight and listener, draws the data plainly and, on a tap
 * (ACTION_UP), highlights the value under the finger and reports it to the listener.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    /** Shade laid over a highlighted bar or slice. */
    protected static final int HIGHLIGHT_SHADE = Color.argb(120, 0, 0, 0);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;
    protected Highlight[] highlighted;
    protected MarkerView marker;
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    // This stand-in has no fling, and draws at once instead of animating.
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Highlights the value at x of the data set and tells the listener. */
    public void highlightValue(float x, float y, int dataSetIndex) {
        boolean known = data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount();
        highlightValue(known ? new Highlight(x, y, dataSetIndex) : null, true);
    }

    /**
     * Highlights the value (null clears all); with callListener the listener hears of the entry,
     * or of nothing selected when there is no entry for the highlight.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry entry = high == null || data == null ? null : data.getEntryForHighlight(high);
        highlighted = entry == null ? null : new Highlight[]{high};
        invalidate();
        if (callListener && listener != null) {
            if (entry == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entry, high);
            }
        }
    }

    /** Sets the highlights without telling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /** The highlight for the value drawn at this point of the view, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTap) {
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawChart(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    protected abstract void drawChart(Canvas canvas);

    private void drawLegend(Canvas canvas) {
        float form = dp(legend.getTextSize() * 0.8f);
        float x = dp(4);
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? dp(legend.getTextSize() + 2) : getHeight() - dp(4);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<?> set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor(0));
            if (legend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawRect(x, y - form / 2 - dp(1), x + form, y - form / 2 + dp(1), paint);
            } else {
                canvas.drawRect(x, y - form, x + form, y, paint);
            }
            x += form * 1.5f;
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + form;
        }
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h != null && h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The value as the data's value formatter writes it (plain number without one). */
    protected String formatValue(float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = data.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler)
                : defaultFormat.format(value);
    }

    protected void drawValue(Canvas canvas, String text, float x, float y) {
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
