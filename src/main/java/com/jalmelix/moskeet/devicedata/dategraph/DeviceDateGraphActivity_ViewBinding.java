/*
 * Binds the annotated fields of DeviceDateGraphActivity to its views and clears them again. The
 * one-argument constructor searches the window's decor view. Each lookup finds a view by id and
 * casts it to the field's type. It fails with the quoted field name if the view is missing or of
 * another type. unbind nulls the fields and the target, so a second unbind throws.
 */
package com.jalmelix.moskeet.devicedata.dategraph;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.jalmelix.moskeet.R;

public class DeviceDateGraphActivity_ViewBinding implements Unbinder {
  private DeviceDateGraphActivity target;

  public DeviceDateGraphActivity_ViewBinding(DeviceDateGraphActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDateGraphActivity_ViewBinding(DeviceDateGraphActivity target, View source) {
    this.target = target;

    target.ll_date_graph = Utils.findRequiredViewAsType(source, R.id.ll_date_graph, "field 'll_date_graph'", LinearLayout.class);
    target.mConstrainLayout = Utils.findRequiredViewAsType(source, R.id.constraint_date, "field 'mConstrainLayout'", ConstraintLayout.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    DeviceDateGraphActivity target = this.target;
    // Guards against unbinding twice, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_date_graph = null;
    target.mConstrainLayout = null;
    target.lineChart = null;
  }
}
