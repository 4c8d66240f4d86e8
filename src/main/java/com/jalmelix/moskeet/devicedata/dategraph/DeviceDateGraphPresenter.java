/*
 * Fetches a device's mosquito counts for a date range and shows them as a line chart and a species
 * table. loadHourlyBarGraph and loadHourlyTable each send the device id and the from and to dates,
 * with the saved token, through a DeviceHourlyDataAsyncTask. Each response reaches its own
 * callback. The chart callback maps the first "result" element with Gson and passes it to
 * setUpBarGraph. The table callback fills speciesModelList and then asks the view to load its
 * list. setRecyclerView reads that shared list, so it does nothing until a table response with
 * rows has arrived.
 */
package com.jalmelix.moskeet.devicedata.dategraph;

import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelix.moskeet.MyMarkerView;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.adapters.SpeciesListTableAdapter;
import com.jalmelix.moskeet.model.SpeciesModel;
import com.jalmelix.moskeet.model.dategraphmodel.DateGraphModel;
import com.jalmelix.moskeet.services.DeviceHourlyDataAsyncTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDateGraphPresenter implements DeviceDateGraphContract.presenter {

    private DeviceDateGraphActivity ctx;
    private DeviceDateGraphContract.view view;
    private List<SpeciesModel> speciesModelList;

    /**
     * Handles the chart response. It takes only the first element of "result". Any parse failure,
     * such as a missing or empty "result" array, is caught and printed, and the chart is left as
     * it was.
     */
    private DeviceHourlyDataAsyncTask.onTaskCompletedResult deviceListResult = new DeviceHourlyDataAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String response) {
            try {
                // Called before parsing, so the progress bar changes even when the response turns
                // out to be malformed.
                view.setProgresBar1ShowOrHide();
                JSONObject obj = new JSONObject(response);
                JSONArray mosquitoList = obj.getJSONArray("result");
                Object list = mosquitoList.get(0);
                Gson gson = new GsonBuilder().create();
                DateGraphModel dateGraphModels = gson.fromJson(list.toString(), DateGraphModel.class);
                // The Gson mapping above has already run, so this check only decides whether the
                // chart is drawn.
                if (obj.getBoolean("success")) {
                    setUpBarGraph(dateGraphModels);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the table response. It either reports an expired session, builds and sorts the
     * species list, or shows the empty view.
     */
    private DeviceHourlyDataAsyncTask.onTaskCompletedResult speciesTableListResult = new DeviceHourlyDataAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String response) {
            try {
                view.setProgresBar2ShowOrHide();
                JSONObject obj = new JSONObject(response);


                // All three conditions are needed: "status" must be present, "success" must be
                // false, and the status must equal the lost_connection string, ignoring case. If
                // "success" is absent, getBoolean throws and the catch below only prints the
                // error.
                if (obj.has("status") && !obj.getBoolean("success") && obj.getString("status").equalsIgnoreCase(ctx.getString(R.string.lost_connection))) {

                    Toast.makeText(ctx, "Session Expired\n" +
                            " Please login again", Toast.LENGTH_SHORT).show();
                } else {
                    if (obj.has("result") && obj.getJSONArray("result").length() > 0) {
                        JSONArray mosquitoList = obj.getJSONArray("result");
                        // A fresh list replaces the previous one, so rows from an earlier date
                        // range are not mixed in.
                        speciesModelList = new ArrayList<>();
                        for (int i = 0; i < mosquitoList.length(); i++) {
                            SpeciesModel speciesModel = new SpeciesModel();
                            JSONObject jsonObject = mosquitoList.getJSONObject(i);
                            // The opt getters fall back to "" or 0 for missing keys, so one
                            // incomplete row does not abort the whole table.
                            speciesModel.setSpeciesName(jsonObject.optString("speciesName"));
                            speciesModel.setFemaleCount(jsonObject.optInt("femaleCount"));
                            speciesModel.setMaleCount(jsonObject.optInt("maleCount"));
                            speciesModel.setSpeciesTotal(jsonObject.optInt("totalCount"));
                            speciesModel.setDateTime(jsonObject.optString("fileDateAndTime"));
                            speciesModel.setGeneric(jsonObject.optString("generic"));
                            speciesModelList.add(speciesModel);
                        }
                        // Sorting happens before the view is told to load, so the adapter receives
                        // the rows already in order.
                        Collections.sort(speciesModelList, SpeciesModel.compareTo);
                        view.loadRecyclerView();
                    } else {
                        // When "result" is missing or empty, speciesModelList keeps whatever it
                        // held before this response.
                        view.setProgresBar1ShowOrHide();
                        view.setEmptyViewShowOrHide();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The activity serves as the context for view lookups, string resources and shared
     * preferences. It is also the chart's value-selection listener.
     */
    DeviceDateGraphPresenter(DeviceDateGraphContract.view view, DeviceDateGraphActivity ctx) {
        this.ctx = ctx;
        this.view = view;
    }

    @Override
    public void initViews() {
        view.bindViews();
    }

    @Override
    public void getDeviceDataAsync() {

    }

    @Override
    public void getDeviceTimeAnalytics() {

    }

    /**
     * Builds the body {"_id", "fromDate", "toDate"} and sends it with the "token" string from
     * shared preferences. The reply goes to deviceListResult.
     */
    @Override
    public void loadHourlyBarGraph(String id, String local_start_time, String local_end_time) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("_id", id);
            obj.put("fromDate", local_start_time);
            obj.put("toDate", local_end_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceHourlyDataAsyncTask asyncTask = new DeviceHourlyDataAsyncTask("https://api.insect-monitor.example/devices/device_graph",
                Util.getStringFromSP(ctx, "token"), obj.toString(), null, deviceListResult);
        // The thread-pool executor lets this request run at the same time as the table request,
        // instead of queuing behind it on AsyncTask's default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Sends the same body shape as the chart request to the table endpoint. The reply goes to
     * speciesTableListResult.
     */
    @Override
    public void loadHourlyTable(String id, String local_start_time, String local_end_time) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("_id", id);
            obj.put("fromDate", local_start_time);
            obj.put("toDate", local_end_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DeviceHourlyDataAsyncTask asyncTask = new DeviceHourlyDataAsyncTask("https://api.insect-monitor.example/devices/device_graph_table",
                Util.getStringFromSP(ctx, "token"), obj.toString(), null, speciesTableListResult);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setRecyclerView(RecyclerView deviceDataRecyclerView) {
        // Runs only after a table response has filled the list.
        if (speciesModelList != null && speciesModelList.size() > 0) {
            RecyclerView deviceRecyclerView = ctx.findViewById(R.id.recycler_view);
            deviceRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
            deviceRecyclerView.setItemAnimator(new DefaultItemAnimator());
            deviceRecyclerView.addItemDecoration(new DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL));
            // The "isFromDateHourly" flag is stored as false before the adapter is created.
            Util.saveBooleanInSP(ctx, "isFromDateHourly", false);
            SpeciesListTableAdapter adapter = new SpeciesListTableAdapter(speciesModelList, ctx, 0,0);
            deviceRecyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void setUpBarGraph(DateGraphModel dateGraphModels) {
        // Configures the chart, then builds one point per element of getMosquito(). Each element
        // is a list of strings: index 0 is an epoch value that becomes the axis label, and index 1
        // is the count.
        LineChart chart = ctx.findViewById(R.id.line_chart);
        // enable touch gestures
        chart.setTouchEnabled(true);
        chart.setPinchZoom(true);
        MyMarkerView mv = new MyMarkerView(ctx, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        chart.setBackgroundColor(Color.WHITE);
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setOnChartValueSelectedListener(ctx);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);

        // x-axis labels: the date of each data point
        String[] xValues = new String[dateGraphModels.getMosquito().size()];

        for(int i=0; i< dateGraphModels.getMosquito().size(); i++){
            String data = dateGraphModels.getMosquito().get(i).get(0);
            // The string is parsed with Long.valueOf, so a non-numeric timestamp throws here, and
            // the exception propagates out of this method.
            xValues[i] = Util.getDate(Long.valueOf(data));
        }

        ArrayList<Entry> yValues = new ArrayList<>();
        ArrayList<Float> maxlist= new ArrayList<>();

        for (int i = 0; i < dateGraphModels.getMosquito().size(); i++) {
            String mosiCount = dateGraphModels.getMosquito().get(i).get(1);
            float count = Float.valueOf(mosiCount);
            // The x value is the point's index rather than its time, so the formatter below can
            // map it back to a label. For example, [[t0,"3"],[t1,"7"]] gives the entries (0,3) and
            // (1,7).
            yValues.add(new Entry(i, count));
            maxlist.add(count);
        }
        Collections.sort(maxlist);
        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(5f, 5f, 0f);
        // Setting the maximum to the point count leaves the last index, n-1, inside the axis. With
        // 2 points the axis runs to 2.
        xAxis.setAxisMaximum(xValues.length);


        IAxisValueFormatter formatter = (value, axis) -> {
            // Only in-range positions get a label. The cast truncates, so 1.0 maps to xValues[1],
            // while the axis end at n, or any negative value, shows "".
            if (value >= 0 && value < xValues.length) {
                return xValues[(int) value];
            } else {
                return "";
            }
        };
        xAxis.setGranularity(1f); // one label per entry
        xAxis.setValueFormatter(formatter);

        YAxis yAxisLeft= chart.getAxisLeft();

        YAxis yAxisRight= chart.getAxisRight();
        yAxisRight.setEnabled(false);


        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);
        // The y range runs from 0 to the largest count. For the counts 3 and 7 it spans 0 to 7.
        yAxisLeft.setAxisMaximum(findMax(maxlist));
        yAxisLeft.setAxisMinimum(0);


        LineDataSet set1 = new LineDataSet(yValues, "Mosquito Count");
        set1.setColor(Color.RED);
        set1.setCircleColor(Color.RED);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(0, set1);

        LineData data = new LineData(dataSets);
        chart.setData(data);
        // This is set on the LineData after it is attached, so it applies to its data set and
        // prints value labels as whole numbers with grouping. For example, 1234.0 becomes "1,234".
        data.setValueFormatter(new DecimalRemover(new DecimalFormat("###,###,###")));
        chart.animateX(1500);
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Returns the largest element. The start value Float.MIN_VALUE is the smallest positive float,
     * not a negative one, so an empty list returns that tiny positive value.
     */
    private static Float findMax(List<Float> list) {
        Float max = Float.MIN_VALUE;
        for (Float a : list) {
            if (max < a)
                max = a;
        }
        return max;
    }

    /**
     * Reuses PercentFormatter's interface but formats through the given DecimalFormat, so no
     * percent sign is added.
     */
    public class DecimalRemover extends PercentFormatter {
        DecimalFormat mFormat;

        DecimalRemover(DecimalFormat format) {
            this.mFormat = format;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }


}
