// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
