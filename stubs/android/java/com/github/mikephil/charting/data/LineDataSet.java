// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private int circleColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getCircleColor(int index) {
        return circleColor;
    }
}
