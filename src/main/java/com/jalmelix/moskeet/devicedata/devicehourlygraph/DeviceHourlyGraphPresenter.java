/*
 * Fetches hourly mosquito data for one device over a date range and shows it two ways: as a
 * grouped bar chart of counts per hour for each series, and as a sorted species table in a
 * RecyclerView. loadHourlyBarGraph and loadHourlyTable each post the same id, fromDate and toDate
 * JSON with the stored token to a different endpoint on a background executor, and pass the reply
 * to a callback field. The chart callback fills hourlyModel with one 24-slot series per result and
 * then calls setUpBarGraph, which sets up the axes and legend before setBarGraphData adds the
 * series. The table callback fills speciesModelList, which setRecyclerView later turns into an
 * adapter.
 */
package com.jalmelix.moskeet.devicedata.devicehourlygraph;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.adapters.SpeciesListTableAdapter;
import com.jalmelix.moskeet.model.SpeciesModel;
import com.jalmelix.moskeet.model.devicehourlymodel.Datum;
import com.jalmelix.moskeet.model.devicehourlymodel.DeviceHourlyModel;
import com.jalmelix.moskeet.model.devicehourlymodel.Result;
import com.jalmelix.moskeet.services.DeviceHourlyDataAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHourlyGraphPresenter implements DeviceHourlyGraphContract.presenter {



    /**
     * Filled only by the table callback and sorted there; it stays null until a table reply with
     * rows arrives, and setRecyclerView does nothing until then.
     */
    private List<SpeciesModel> speciesModelList;
    /**
     * The activity is the context for toasts and shared preferences, and the root for findViewById
     * of both the chart and the list.
     */
    private DeviceHourlyGraphActivity ctx;
    private DeviceHourlyGraphContract.view view;
    /**
     * Both callbacks replace this with an empty model on arrival, but only the chart callback
     * fills its results; setBarGraphData reads 24 points from each result.
     */
    private DeviceHourlyModel hourlyModel;

    /**
     * Per-series share of one hour group: it equals BAR_THICKNESS plus GROUP_BAR_SPACING (0.09 +
     * 0.06), so setBarGraphData can choose a group space that makes each group exactly one x unit
     * wide.
     */
    private static final float SPACE_BETWEEN_AXIS_VALUES = 0.15f;
    private static final float BAR_THICKNESS = 0.09f;
    private static final float GROUP_BAR_SPACING = 0.06f;

    /**
     * Fallback bar colors, indexed by series position when Util.getBarColors has no entry for a
     * series name; there are 15 of them.
     */
    private static final int[] JOYFUL_COLORS = {
            Color.rgb(217, 80, 138),
            Color.rgb(254, 149, 7),
            Color.rgb(106, 167, 134),
            Color.rgb(254, 247, 120),
            Color.rgb(53, 194, 209),
            Color.rgb(193, 37, 82),
            Color.rgb(255, 102, 0),
            Color.rgb(245, 199, 0),
            Color.rgb(106, 150, 31),
            Color.rgb(179, 100, 53),
            Color.rgb(207, 248, 246),
            Color.rgb(148, 212, 212),
            Color.rgb(136, 180, 187),
            Color.rgb(118, 174, 175),
            Color.rgb(42, 109, 130)
    };

    DeviceHourlyGraphPresenter(DeviceHourlyGraphContract.view view, DeviceHourlyGraphActivity context){
        this.ctx = context;
        this.view = view;
    }

    @Override
    public void getDeviceDataAsync() {
    }

    @Override
    public void initViews() {
        view.bindViews();
    }

    @Override
    public void getDeviceTimeAnalytics() {

    }

    @Override
    public void loadHourlyBarGraph(String id, String fromDate, String toDate){
        JSONObject postparams = null;
        try {
            postparams = new JSONObject();
            postparams.put("_id", id);
            postparams.put("fromDate", fromDate);
            postparams.put("toDate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String api = "https://api.example/devices/device_hourly_mosquito_count";
        // The thread-pool executor lets the chart and table requests run at the same time instead
        // of one after the other; the auth token is read from shared preferences under the key
        // token.
        new DeviceHourlyDataAsyncTask(api, Util.getStringFromSP(ctx, "token"), postparams.toString(), null, deviceListResult).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void loadHourlyTable(String id, String fromDate, String toDate){
        JSONObject postparams = null;
        try {
            postparams = new JSONObject();
            postparams.put("_id", id);
            postparams.put("fromDate", fromDate);
            postparams.put("toDate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String api = "https://api.example/devices/device_hourly_mosquito_table";
        // Same request body as the chart request, but this reply goes to speciesTableListResult.
        new DeviceHourlyDataAsyncTask(api, Util.getStringFromSP(ctx, "token"), postparams.toString(), null, speciesTableListResult).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }
    /**
     * Any exception while parsing, such as a missing result array, is printed and swallowed, so
     * the chart is simply not drawn.
     */
    private DeviceHourlyDataAsyncTask.onTaskCompletedResult deviceListResult = new DeviceHourlyDataAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String data) {
            try {
                // The first progress bar is toggled before parsing, so it changes even when the
                // reply turns out to be unusable.
                view.setProgresBar1ShowOrHide();
                hourlyModel = new DeviceHourlyModel();
                JSONObject jsonObject = new JSONObject(data);
                // A lost session is recognised only by this exact status text, with case ignored;
                // in that case a toast is shown and nothing is drawn.
                if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("Lost connection to server, please retry")){
                    Toast.makeText(ctx, "Session Expired\n Please login again", Toast.LENGTH_SHORT).show();
                } else{
                    JSONArray resultList = jsonObject.getJSONArray("result");
                    // An empty result list leaves hourlyModel empty and skips setUpBarGraph.
                    if (resultList.length() > 0) {
                        List<Result> results = new ArrayList<>();
                        for (int j = 0; j < resultList.length(); j++) {
                            Result speciesModel = new Result();
                            JSONObject info = resultList.getJSONObject(j);
                            speciesModel.setName(info.optString("name"));
                            // optJSONArray gives null when data is absent, and the length() call
                            // below then throws into the outer catch.
                            JSONArray dataList = info.optJSONArray("data");
                            // Start with a zero count for every hour, then overwrite the hours the server reported
                            List<Datum> hourlyData = new ArrayList<>();
                            for (int x = 0; x < 24; x++) {
                                Datum datum = new Datum();
                                datum.setX(x);
                                datum.setY(0);
                                hourlyData.add(datum);
                            }
                            // Each reported point replaces the zero entry for its hour, using its
                            // x value as the index, so x must be 0 to 23. For example, {x:14, y:5}
                            // sets slot 14 to 5 and leaves the other 23 slots at zero. An x
                            // outside that range throws from set, and the outer catch discards the
                            // whole reply.
                            for (int k =0; k<dataList.length(); k++) {
                                    Datum datum = new Datum();
                                    int xPos = 0;
                                    try {
                                     JSONObject dataInfo = dataList.getJSONObject(k);
                                        xPos = dataInfo.getInt("x");
                                        datum.setX(xPos);
                                        datum.setY(dataInfo.getInt("y"));
                                    }catch (JSONException ex){
                                        ex.printStackTrace();
                                    }

                                    hourlyData.set(xPos,datum);
                            }
                            speciesModel.setData(hourlyData);
                            results.add(speciesModel);
                        }
                        hourlyModel.setResult(results);
                        // The chart is drawn right after hourlyModel is filled, inside the same
                        // callback, so setBarGraphData reads this reply's results.
                        setUpBarGraph();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike the chart callback, a session loss here also requires success to be false. A missing
     * or empty result shows the empty view instead of leaving the screen unchanged.
     */
    private DeviceHourlyDataAsyncTask.onTaskCompletedResult speciesTableListResult = new DeviceHourlyDataAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String data) {
            try {
                view.setProgresBar2ShowOrHide();
                hourlyModel = new DeviceHourlyModel();
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("status") && !jsonObject.getBoolean("success")
                        && jsonObject.getString("status").equalsIgnoreCase("Lost connection to server, please retry")) {
                    Toast.makeText(ctx, "Session Expired\n Please login again", Toast.LENGTH_SHORT).show();
                } else if(jsonObject.has("result") && jsonObject.getJSONArray("result").length() > 0){
                    JSONArray resultList = jsonObject.getJSONArray("result");
                    speciesModelList = new ArrayList<>();
                    for (int j = 0;  j < resultList.length(); j++) {
                        SpeciesModel speciesModel = new SpeciesModel();
                        JSONObject info = resultList.getJSONObject(j);
                        speciesModel.setSpeciesName(info.optString("speciesName"));
                        speciesModel.setFemaleCount(info.optInt("femaleCount"));
                        speciesModel.setMaleCount(info.optInt("maleCount"));
                        speciesModel.setSpeciesTotal(info.optInt("totalCount"));
                        speciesModel.setDateTime(info.optString("fileDateAndTime"));
                        speciesModel.setGeneric(info.optString("generic"));
                        speciesModelList.add(speciesModel);
                    }
                    // The list is sorted before the view is told to load, so the adapter built in
                    // setRecyclerView receives rows already ordered by SpeciesModel.compareTo.
                    Collections.sort(speciesModelList, SpeciesModel.compareTo);
                    view.loadRecyclerView();
                }else {
                    // Reached when result is absent or empty: the first progress bar and the empty
                    // view are both toggled.
                    view.setProgresBar1ShowOrHide();
                    view.setEmptyViewShowOrHide();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setRecyclerView(RecyclerView recycler) {
        if (speciesModelList != null && speciesModelList.size() > 0)
        {
            RecyclerView recyclerView = ctx.findViewById(R.id.recycler_view);
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(ctx);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(ctx, LinearLayoutManager.VERTICAL));
            // Stores true under isFromDateHourly in shared preferences just before the adapter is
            // created.
            Util.saveBooleanInSP(ctx,"isFromDateHourly",true );
            SpeciesListTableAdapter tableAdapter = new SpeciesListTableAdapter(speciesModelList, ctx, 0, 0);
            recyclerView.setAdapter(tableAdapter);
        }
    }

    @Override
    public void setUpBarGraph() {
        final BarChart chartView = ctx.findViewById(R.id.chart1);
        // The chart is made visible only here, so it appears only after a non-empty hourly reply.
        chartView.setVisibility(View.VISIBLE);
        chartView.setDrawBarShadow(false);
        chartView.setDrawValueAboveBar(true);
        chartView.getDescription().setEnabled(false);
        chartView.setDoubleTapToZoomEnabled(false);
        List<String> labels = new ArrayList<>();
        chartView.setPinchZoom(false);
        chartView.setDrawGridBackground(false);
        // Labels run from 1 to 24 while the data x values run from 0 to 23, so
        // IndexAxisValueFormatter shows hour 0 as 1 and hour 23 as 24.
        for (int i = 1; i <= 24; i++) {
            labels.add(""+i);
        }
        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1.0f);
        // Twenty-four labels with granularity 1 and centred labels give one label per hour group,
        // centred under its grouped bars.
        xAxis.setLabelCount(24);
        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartView.getAxisRight().setEnabled(false);
        YAxis leftAxis = chartView.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(35f);
        leftAxis.setGranularity(1f);
        // Counts are never negative, so the left axis starts at zero, and granularity 1 keeps its
        // ticks on whole numbers.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLabels(true);
        Legend l = chartView.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setFormToTextSpace(5f);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(10f);
        l.setXEntrySpace(1f);
        // Data is attached after the axes and legend are set up, so the 3-second animation runs on
        // the filled chart.
        setBarGraphData(chartView);
        chartView.animateXY(3000, 3000);
    }

    private void setBarGraphData(BarChart chartView) {
        try{
            HashMap<String,String> barColors = Util.getBarColors(ctx);
            List<IBarDataSet> dataSets = new ArrayList<>();

            // One BarDataSet per Result, named after it; the inner loop reads the 24 hourly points
            // that the chart callback always provides.
            for (int k=0; k<hourlyModel.getResult().size() ; k++){
                List<BarEntry> values = new ArrayList<>();
                Result resultModel = hourlyModel.getResult().get(k);
                for (int i = 0; i <24 ; i++) {
                    Datum datum = resultModel.getData().get(i);
                    values.add(new BarEntry(datum.getX(), datum.getY()));
                }
                BarDataSet set1 = new BarDataSet(values,(hourlyModel.getResult().get(k).getName()));
                set1.setDrawIcons(false);
                // A color from Util.getBarColors, looked up by series name, takes priority and is
                // parsed by ColorTemplate.rgb as a hex string. Otherwise the series position picks
                // a color from JOYFUL_COLORS.
                if (barColors.get(hourlyModel.getResult().get(k).getName()) != null) {
                    set1.setColor(ColorTemplate.rgb(barColors.get(hourlyModel.getResult().get(k).getName())));
                }else {
                    set1.setColor(JOYFUL_COLORS[k]);
                }
                dataSets.add(set1);
            }

            // Group width is (bar width + bar space) × n + groupSpace = 0.15n + groupSpace. With
            // this formula each group is exactly 1 unit wide: for three series, 1 − 0.45 = 0.55
            // and 0.45 + 0.55 = 1.
            float groupSpace = 1 - (SPACE_BETWEEN_AXIS_VALUES * hourlyModel.getResult().size());
            // More than six series makes the result negative. For example, seven series give 1 −
            // 1.05 = −0.05, which is replaced by 0.22, so each group is 1.27 units wide and no
            // longer fits one per hour.
            if (groupSpace < 0){
                groupSpace = 0.22f;
            }
            BarData barData = new BarData(dataSets);

            barData.setValueTextSize(10f);
            barData.getFirstRight(dataSets);
            barData.setValueFormatter(new LargeValueFormatter());
            chartView.setData(barData);
            // The bar width is set after setData and before groupBars, because groupBars places
            // the bars using the current width.
            chartView.getBarData().setBarWidth(BAR_THICKNESS);
            // groupBars shifts each entry's x so that the groups start at 0 and follow one
            // another. The library needs at least two data sets for this, so a single series
            // throws into the catch below.
            chartView.groupBars(0f,groupSpace,GROUP_BAR_SPACING);
            chartView.getData().setHighlightEnabled(false);
            chartView.setFitBars(true);
            chartView.setScaleEnabled(true);
            // The view shows 3 to 8 x units at a time, starting at x = 1, and the rest of the 24
            // hours is reached by scrolling.
            chartView.setVisibleXRange(3, 8);
            chartView.moveViewToX(1);
            chartView.setPinchZoom(true);
            chartView.setHorizontalScrollBarEnabled(true);
            chartView.invalidate();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
