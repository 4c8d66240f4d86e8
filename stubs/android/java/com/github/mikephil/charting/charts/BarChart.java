// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Bars centred on their entries' x, barWidth wide, in their data set's colours. */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean valueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return data;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        valueAboveBar = enabled;
    }

    // The stand-in draws no bar shadows, and the x range always fits the bars.
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    /**
     * Places entry i of every data set side by side in group i: the group starts at
     * fromX + i * groupWidth, with groupSpace / 2 before and after its bars and barSpace / 2
     * on each side of every bar. groupWidth = data sets * (barWidth + barSpace) + groupSpace.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float barWidth = data.getBarWidth();
        float groupWidth = data.getDataSetCount() * (barWidth + barSpace) + groupSpace;
        int groups = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            groups = Math.max(groups, data.getDataSetByIndex(s).getEntryCount());
        }
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IBarDataSet set = data.getDataSetByIndex(s);
                x += barSpace / 2f + barWidth / 2f;
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x);
                }
                x += barWidth / 2f + barSpace / 2f;
            }
        }
        invalidate();
    }

    @Override
    protected void drawSets(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        boolean values = drawValues();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = new RectF(px(e.getX() - half), py(Math.max(e.getY(), 0f)),
                        px(e.getX() + half), py(Math.min(e.getY(), 0f)));
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                if (isHighlighted(s, e.getX())) {
                    paint.setColor(HIGHLIGHT_SHADE);
                    canvas.drawRect(bar, paint);
                }
                if (values) {
                    float y = valueAboveBar ? bar.top - dp(2) : bar.top + dp(data.getValueTextSize() + 2);
                    drawValue(canvas, formatValue(e.getY(), e, s), bar.centerX(), y);
                }
            }
        }
    }
}
