/*
 * Connects a HomeActivity to its layout by looking up each view by id under a source view, storing
 * it in the activity's fields and attaching debounced click listeners that call the activity's
 * mapButton, graphButton and fabButton methods. The one-argument constructor uses the window's
 * decor view as that source. unbind clears every field and listener it set, and it may run only
 * once per binding.
 */
package com.jalmelix.moskeet.homescreen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalmelix.moskeet.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept only so unbind can detach the click listener; the same holds for graphButtonView and
   * fabView.
   */
  private View mapButtonView;

  private View graphButtonView;

  private View fabView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string goes into that
    // error message, so a layout without map_button fails here during construction.
    view = Utils.findRequiredView(source, R.id.map_button, "field 'map_button' and method 'mapButton'");
    target.map_button = Utils.castView(view, R.id.map_button, "field 'map_button'", Button.class);
    mapButtonView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still being handled, so mapButton is not run twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mapButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.graph_button, "field 'graph_button' and method 'graphButton'");
    target.graph_button = Utils.castView(view, R.id.graph_button, "field 'graph_button'", Button.class);
    graphButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.graphButton();
      }
    });
    // graphview is stored as a plain View with no cast, so any view type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.graphview, "field 'graphview'");
    target.graphview = view;
    // findRequiredViewAsType does the lookup and the cast together; a view of another class fails
    // with the given description.
    target.cal_Spinner = Utils.findRequiredViewAsType(source, R.id.cal_spinner, "field 'cal_Spinner'", Spinner.class);
    target.map_layout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'map_layout'", LinearLayout.class);
    target.button_layout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'button_layout'", LinearLayout.class);
    target.cluster_layout = Utils.findRequiredViewAsType(source, R.id.cluster_layout, "field 'cluster_layout'", LinearLayout.class);
    target.spinners_layout = Utils.findRequiredViewAsType(source, R.id.spinners_layout, "field 'spinners_layout'", LinearLayout.class);
    target.rl_notification = Utils.findRequiredViewAsType(source, R.id.rl_notification, "field 'rl_notification'", LinearLayout.class);
    target.calender_layout = Utils.findRequiredViewAsType(source, R.id.calender_layout, "field 'calender_layout'", RelativeLayout.class);
    target.petrol_lv = Utils.findRequiredViewAsType(source, R.id.petrol_lv, "field 'petrol_lv'", ListView.class);
    target.map_view_tv = Utils.findRequiredViewAsType(source, R.id.map_view_tv, "field 'map_view_tv'", ImageView.class);
    target.listview_tv = Utils.findRequiredViewAsType(source, R.id.listview_tv, "field 'listview_tv'", ImageView.class);
    target.nodata_tv = Utils.findRequiredViewAsType(source, R.id.nodata_tv, "field 'nodata_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fabBtn' and method 'fabButton'");
    target.fabBtn = Utils.castView(view, R.id.fab, "field 'fabBtn'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabButton();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target doubles as the bound flag: it is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map_button = null;
    target.graph_button = null;
    target.graphview = null;
    target.cal_Spinner = null;
    target.map_layout = null;
    target.button_layout = null;
    target.cluster_layout = null;
    target.spinners_layout = null;
    target.rl_notification = null;
    target.calender_layout = null;
    target.petrol_lv = null;
    target.map_view_tv = null;
    target.listview_tv = null;
    target.nodata_tv = null;
    target.fabBtn = null;

    // Removing the listeners drops their references to the activity, whose anonymous classes hold
    // it.
    mapButtonView.setOnClickListener(null);
    mapButtonView = null;
    graphButtonView.setOnClickListener(null);
    graphButtonView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
