// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Slices drawn clockwise from the rotation angle (degrees, 0 = 3 o'clock), each labelled with
 * its entry label and value (its percent of the total with setUsePercentValues). The pie is the
 * largest circle centred in the view less the extra offsets and, with the legend on, two legend
 * lines at the bottom.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private final float[] extraOffsets = new float[4];

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Radii are in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp, as the other sizes. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setExtraBottomOffset(float offset) {
        extraOffsets[3] = offset;
    }

    // No centre text is ever set; the stand-in draws no see-through ring round the hole, and the
    // pie does not turn by touch.
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    private RectF pieBox() {
        float left = dp(extraOffsets[0]);
        float top = dp(extraOffsets[1]);
        float right = getWidth() - dp(extraOffsets[2]);
        float bottom = getHeight() - dp(extraOffsets[3]) - (getLegend().isEnabled() ? dp(getLegend().getTextSize()) * 2 : 0);
        float radius = Math.max(Math.min(right - left, bottom - top) / 2f, 0f);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total;
    }

    /** The slice under the point; null outside the pie. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null) {
            return null;
        }
        PieDataSet set = data.getDataSetByIndex(0);
        RectF box = pieBox();
        float dx = x - box.centerX();
        float dy = y - box.centerY();
        float total = total(set);
        if (dx * dx + dy * dy > box.width() * box.width() / 4f || total <= 0f) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += set.getEntryForIndex(i).getY() / total * 360f;
            if (angle < start) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSetByIndex(0);
        RectF box = pieBox();
        float radius = box.width() / 2f;
        float total = total(set);
        if (total <= 0f) {
            return;
        }
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle, sweep, true, paint);
            // A highlighted slice is drawn again under a dark shade in this stub, whereas
            // MPAndroidChart draws a highlighted slice pushed outwards by the data set's selection
            // shift.
            if (isHighlighted(0, i)) {
                paint.setColor(HIGHLIGHT_SHADE);
                canvas.drawArc(box, angle, sweep, true, paint);
            }
            angle += sweep;
        }
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(box.centerX(), box.centerY(), hole, paint);
        }
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = box.centerX() + (float) Math.cos(middle) * (radius + hole) / 2f;
            float y = box.centerY() + (float) Math.sin(middle) * (radius + hole) / 2f;
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), x, y, paint);
            }
            float value = usePercentValues ? e.getY() / total * 100f : e.getY();
            drawValue(canvas, formatValue(value, e, 0), x, y + dp(data.getValueTextSize() + 2));
            angle += sweep;
        }
    }
}
