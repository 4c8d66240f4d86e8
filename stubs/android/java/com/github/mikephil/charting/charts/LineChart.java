// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Each data set as a line through its entries, with a circle at every entry (a larger one when
 * highlighted).
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSets(Canvas canvas) {
        boolean values = drawValues();
        paint.setStrokeWidth(dp(1.5f));
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor(0));
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry from = set.getEntryForIndex(i - 1);
                Entry to = set.getEntryForIndex(i);
                canvas.drawLine(px(from.getX()), py(from.getY()), px(to.getX()), py(to.getY()), paint);
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(isHighlighted(s, e.getX()) ? 6 : 3), paint);
                if (values) {
                    drawValue(canvas, formatValue(e.getY(), e, s), px(e.getX()), py(e.getY()) - dp(5));
                }
            }
        }
    }
}
