// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    // Slices touch and a selected one is shaded, not moved out; no icons, no value lines.
    public void setSliceSpace(float sliceSpace) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setIconsOffset(MPPointF offset) {
    }

    public void setValueLinePart1Length(float length) {
    }
}
