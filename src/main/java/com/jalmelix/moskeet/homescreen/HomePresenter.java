/*
 * Drives a mosquito-trap home screen: a map of devices, a monthly bar chart of catches, and for
 * one month a species pie chart, legend, male/female totals and a species list, plus device,
 * disease and breeding-point lists. The view calls initViews first, and each load method then
 * starts a background task. Its result comes back to one of five callback fields, which parse the
 * JSON, store it in fields and hand it to the view or the map. The monthly summary fills three
 * month-indexed lists, which setUpBarGraph, the bar tap listener and dataSeperation all read by
 * the same index. selectedYear comes from the calendar spinner; it labels the bar data set and
 * decides which month is shown first.
 */
package com.jalmelix.moskeet.homescreen;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalmelix.moskeet.Constants;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.adapters.PetrolStationsAdapter;
import com.jalmelix.moskeet.adapters.SpeciesCountAdapter;
import com.jalmelix.moskeet.graph.XYMarkerView;
import com.jalmelix.moskeet.model.DeviceModel;
import com.jalmelix.moskeet.model.SpeciesModel;
import com.jalmelix.moskeet.model.data.DeviceData;
import com.jalmelix.moskeet.model.data.DeviceWiseData;
import com.jalmelix.moskeet.model.data.NameWiseDatum;
import com.jalmelix.moskeet.model.dieasemodel.DiseaseModel;
import com.jalmelix.moskeet.services.DeviceListAsyncTask;
import com.jalmelix.moskeet.services.SummarizedDataAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds parsed server data between the asynchronous callbacks and the chart, map and list widgets,
 * which it looks up through the activity.
 */
public class HomePresenter implements HomeContract.Presenter {


    /**
     * Used as the Context for adapters and views, for findViewById, and as the map-ready callback
     * passed to getMapAsync.
     */
    private HomeActivity ctx;
    private HomeContract.View view;
    /**
     * One entry per month, built by summarizedResult in the same order as the bars, so bar x value
     * i always maps to get(i).
     */
    private ArrayList<DeviceModel> getDeviceModelArrayList;
    private ArrayList<String> device_list_spinner = new ArrayList<>();
    /**
     * Number of month arrays in the last summary response: the "data" length minus the skipped
     * element 0.
     */
    private int barCount;
    /**
     * Monthly totals kept as strings; setBarGraphData parses entry i into the height of bar i.
     */
    private ArrayList<String> yAxisarrayList = new ArrayList<>();
    /**
     * Month labels for the bar x axis. summarizedResult replaces this list object, so a formatter
     * built earlier keeps reading the list it was given.
     */
    private ArrayList<String> xAxisarrayList = new ArrayList<>();
    private SpeciesCountAdapter speciesCountAdapter;
    private LinearLayout map_layout;
    private View graphview;
    private TextView nodata_tv, female_tv, male_tv;
    private PieChart pieChart;
    private BarChart barChart;
    private RecyclerView recyclerView;
    /**
     * Stays 0 until setSelectedYear runs, which setCalenderSpinner does when the current year is
     * in the year list.
     */
    private int selectedYear;
    private SupportMapFragment mapFragment;


    /**
     * Gson result of the device-count request; null until deviceListResult parses a response, and
     * read by loadMap and getDeviceList.
     */
    private DeviceWiseData deviceWiseData;
    /**
     * Set only by devicesListResult; read by setDevicesListView and getDeviceSingleList.
     */
    private List<DeviceData> deviceModelList;


    /**
     * Stores the activity and the view contract only; every data field stays empty until a load
     * callback fills it.
     */
    HomePresenter(HomeActivity ctx, HomeContract.View view, ArrayList<DeviceModel> getDeviceModelArrayList) {
        this.view = view;
        this.ctx = ctx;
    }

    /**
     * Adds a blue default marker, with the location name as its snippet, for each model that has
     * both coordinates. A coordinate string that is not a number makes parseDouble throw out of
     * this method.
     */
    @Override
    public void setMap(ArrayList<DeviceModel> deviceModelArrayList, GoogleMap googleMaps) {
        for (int i = 0; i < deviceModelArrayList.size(); i++) {
            String lat = deviceModelArrayList.get(i).getLatitude();
            String lng = deviceModelArrayList.get(i).getLongitude();
            String locName = deviceModelArrayList.get(i).getLocationName();
            // breedingListResult sets coordinates only for active entries with non-empty lat and
            // lng, so every other entry is skipped here.
            if (lat != null && lng != null) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                        .snippet(locName)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                googleMaps.addMarker(markerOptions);
            }
        }
    }

    /**
     * Adds one mosquito-icon marker per device that has mapped coordinates, collects their
     * positions, then fits the camera around them all. Nothing happens until deviceWiseData has
     * been parsed.
     */
    @Override
    public void loadMap(GoogleMap googleMap) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (deviceWiseData != null) {
            if (deviceWiseData.getDeviceModel().size() > 0) {
                for (int i = 0; i < deviceWiseData.getDeviceModel().size(); i++) {
                    com.jalmelix.moskeet.model.data.DeviceModel item = deviceWiseData.getDeviceModel().get(i);
                    String lat = item.getDeviceData().getMappedLat();
                    String lng = item.getDeviceData().getMappedLng();
                    StringBuilder s = new StringBuilder();
                    // The same markup string becomes both title and snippet: the device name in
                    // bold red, the total count, then one "name:count" line per species.
                    s.append("<b> <font color=\"red\">" + item.getDeviceData().getName() + "</font></b><br/><b>Total:</b>" + item.getTotalCount());
                    s.append("<br/>");
                    List<NameWiseDatum> nameWiseData = item.getNameWiseData();
                    for (NameWiseDatum nameWiseDatum :
                            nameWiseData) {
                        s.append("<b>");
                        s.append(nameWiseDatum.getName());
                        s.append(":</b>");
                        s.append(nameWiseDatum.getNameWiseCount());
                        s.append("<br/>");
                    }
                    if (lat != null && lng != null) {
                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                .title(s.toString())
                                .snippet(s.toString())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mosquito)));
                        // The device id travels with the marker, so code that reads a clicked
                        // marker can tell which device it belongs to.
                        marker.setTag(item.getDeviceData().getId());
                        builder.include(marker.getPosition());
                    }
                }
                try {
                    // build throws IllegalStateException when no device had coordinates; the catch
                    // then leaves the camera where it was.
                    LatLngBounds bounds = builder.build();
                    int width = ctx.getResources().getDisplayMetrics().widthPixels;
                    int height = ctx.getResources().getDisplayMetrics().heightPixels;
                    double radius = width;
                    // Padding is 20% of the screen width on every side; for example, a 1080 px
                    // wide screen gives (int) (1080 × 0.20) = 216 px.
                    int padding = (int) (radius * 0.20); // offset from edges of the map 20% of screen
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    googleMap.moveCamera(cu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run before any summary or device-list callback, because those use graphview,
     * map_layout, nodata_tv, female_tv, male_tv and mapFragment.
     */
    @Override
    public void initViews() {
        view.bindViews();
        mapFragment = (SupportMapFragment) ctx.getSupportFragmentManager().findFragmentById(R.id.map);
        graphview = ctx.findViewById(R.id.graphview);
        nodata_tv = ctx.findViewById(R.id.nodata_tv);
        map_layout = ctx.findViewById(R.id.map_layout);
        female_tv = ctx.findViewById(R.id.female_tv);
        male_tv = ctx.findViewById(R.id.male_tv);
    }

    /**
     * Configures the bar chart and fills it from the current summary lists. The summary must
     * therefore be parsed first, or the chart gets no bars and no labels.
     */
    @Override
    public void setUpBarGraph() {
        recyclerView = ctx.findViewById(R.id.recycler_view);
        barChart = ctx.findViewById(R.id.chart1);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);

        barChart.setDoubleTapToZoomEnabled(false);

        barChart.setMaxVisibleValueCount(40);

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);

        // Wraps the current xAxisarrayList object, so the labels match the summary parsed before
        // this call.
        final IndexAxisValueFormatter xAxisformatter = new
                IndexAxisValueFormatter(xAxisarrayList);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // With granularity 1, each integer x value (one bar per month) gets exactly one label.
        xAxis.setGranularity(1f); // one label per month
        xAxis.setLabelCount(12, false);
        xAxis.setValueFormatter(xAxisformatter);

        YAxis leftAxis = barChart.getAxisLeft();

        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setEnabled(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        XYMarkerView mv = new XYMarkerView((Context) view, xAxisformatter);
        mv.setChartView(barChart);
        // Reads barCount and yAxisarrayList, so it draws the months from the most recent summary.
        setBarGraphData(barCount);
        barChart.animateXY(3000, 3000);


        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // Bars sit at integer x values 0..count-1, so rounding recovers the month index;
                // for example, tapping the third bar gives x = 2 and the third month's model.
                final int index = Math.round(e.getX());

                // Passing false re-applies the highlight without firing this listener again.
                barChart.highlightValue(h, false);
                DeviceModel item = getDeviceModelArrayList.get(index);
                // Months whose data array was empty never get a species list, so tapping them
                // leaves the previous month's details on screen.
                if (item.getSpeciesModelArrayList() != null && item.getSpeciesModelArrayList().size() > 0) {
                    female_tv.setVisibility(View.VISIBLE);
                    male_tv.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    female_tv.setText("Female :" + item.getTotalFcount());
                    male_tv.setText("Male :" + item.getTotalMcount());
                    speciesCountAdapter = new SpeciesCountAdapter(item.getSpeciesModelArrayList(), ctx, item.getSpeciesModelArrayList().size(), index);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(speciesCountAdapter);
                    // The sum of male and female counts equals the sum of the species totals, and
                    // setData uses it as the percentage denominator.
                    setUpPieChart(item.getTotalMcount() + item.getTotalFcount(), item);
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * Re-applies the whole pie configuration on every call, then loads the month's slices through
     * setData and animates them. The built-in legend is turned off because setData builds its own
     * legend rows.
     */
    @Override
    public void setUpPieChart(int totalSpeciesCount, DeviceModel item) {

        pieChart = ctx.findViewById(R.id.chart2);
        pieChart.setDrawEntryLabels(true);

        pieChart.setVisibility(View.VISIBLE);
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setExtraBottomOffset(10f);

        // white hole in the middle of the chart
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(15f);
        pieChart.setTransparentCircleRadius(40f);

        pieChart.setDrawCenterText(true);

        pieChart.setCenterTextColor(Color.BLACK);

        // enable rotation of the chart by touch
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        setData(totalSpeciesCount, item);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);

        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(7f);
    }

    /**
     * Binds the device-name list field to the spinner through a standard dropdown layout.
     */
    @Override
    public void setDeviceSpinner(Spinner spinner) {
        ArrayAdapter<String> device_dataAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_item, device_list_spinner);
        device_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(device_dataAdapter);
    }

    /**
     * Fills the spinner with the same year list that the calendar spinner uses.
     */
    @Override
    public void setSpeciesSpinner(Spinner spinner) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_item, Util.generateYears());
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);

    }

    /**
     * Fills the spinner with years, selects the current year's position and records that year as
     * selectedYear. If the current year is not in the list, neither the selection nor selectedYear
     * changes.
     */
    @Override
    public void setCalenderSpinner(Spinner spinner) {
        ArrayAdapter<String> calenderAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_item, Util.generateYears());
        calenderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(calenderAdapter);
        // A second call builds the lookup list, so positions match the adapter only if
        // generateYears returns the same order each time.
        List<String> years = Util.generateYears();
        for (int i = 0; i < years.size(); i++) {
            if (Integer.parseInt(years.get(i)) == Calendar.getInstance().get(Calendar.YEAR)) {
                spinner.setSelection(i);
                setSelectedYear(years.get(i));
            }
        }
    }

    @Override
    public void setDevicesListView(ListView listview) {
        // deviceModelList is null until devicesListResult runs, and that callback calls
        // view.loadListview right after assigning it.
        listview.setAdapter(new PetrolStationsAdapter(ctx, R.layout.petrol_detail_listitem, deviceModelList));
    }

    @Override
    public void setSelectedYear(String year) {
        // A non-numeric year string throws NumberFormatException here.
        selectedYear = Integer.parseInt(year);
    }

    @Override
    public List<com.jalmelix.moskeet.model.data.DeviceModel> getDeviceList() {
        // Throws NullPointerException if called before deviceListResult has parsed a response.
        return deviceWiseData.getDeviceModel();
    }

    @Override
    public List<DeviceData> getDeviceSingleList() {
        return deviceModelList;
    }

    /**
     * Runs on AsyncTask's default serial executor, so it queues behind other tasks started with
     * execute(); the result goes to summarizedResult.
     */
    @Override
    public void loadingYearlySummarizedData(String id) {
        String url = "https://api.trap-monitor.example/devices/monthly_graph";
        SummarizedDataAsyncTask summarizedTask = new SummarizedDataAsyncTask(id, url, ctx, summarizedResult, 3);
        summarizedTask.execute();
    }

    @Override
    public void loadingDeviceListAsync() {
        String url = "https://api.trap-monitor.example/devices/device_mosquito_count";
        DeviceListAsyncTask deviceAsyncTask = new DeviceListAsyncTask(url, ctx, deviceListResult);
        // The thread-pool executor lets this request run alongside serially queued tasks;
        // deviceListResult handles the response.
        deviceAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadDeviceListAsync() {
        String url = "https://api.trap-monitor.example/devicehealth/list";
        JSONObject jsonObject = new JSONObject();

        // Sends an empty JSON object as the request body; devicesListResult handles the response.
        DeviceListAsyncTask asyncTask = new DeviceListAsyncTask(url, ctx, devicesListResult, jsonObject.toString());
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadDiseaseListAsync() {
        String url = "https://api.trap-monitor.example/diseasespoints/list";
        DeviceListAsyncTask asyncTask = new DeviceListAsyncTask(url, ctx, diseaseListResult);
        // Result handled by diseaseListResult.
        asyncTask.execute();
    }

    @Override
    public void loadBreedingListAsync() {
        String url = "https://api.trap-monitor.example/breedingpoints/list";
        DeviceListAsyncTask breedingAsyncTask = new DeviceListAsyncTask(url, ctx, breedingListResult);
        // Result handled by breedingListResult.
        breedingAsyncTask.execute();
    }


    /**
     * Expects a "data" array whose element 0 is skipped. Each later element i is one month,
     * labelled months[i-1]: an array of [speciesName, male, female] rows. For example, a
     * 13-element "data" array gives barCount 12 and labels months[0] through months[11]. Any parse
     * failure, including more months than the months resource holds, ends in the catch, and the
     * screen stays as it was.
     */
    private SummarizedDataAsyncTask.onTaskCompletedResult summarizedResult = new SummarizedDataAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String s) {
            try {
                HashMap<String, String> colorsHashMap = Util.getColors(ctx);
                String[] months = ctx.getResources().getStringArray(R.array.months);
                // Fresh lists on each response, so months from an earlier year or device never
                // linger.
                xAxisarrayList = new ArrayList<>();
                yAxisarrayList = new ArrayList<>();
                getDeviceModelArrayList = new ArrayList<>();
                JSONObject object = new JSONObject(s);
                if (object.has("data")) {
                    JSONArray dataObject = object.getJSONArray("data");
                    barCount = dataObject.length() - 1;
                    if (barCount > 0) {
                        for (int i = 1; i < dataObject.length(); i++) {
                            DeviceModel model = new DeviceModel();
                            JSONArray objectArray = dataObject.getJSONArray(i);

                            xAxisarrayList.add(months[i - 1]);
                            if (objectArray.length() > 0) {
                                ArrayList<SpeciesModel> speciesModelArrayList = new ArrayList<>();
                                int totalSpeciesCount = 0, totalMaleCount = 0, totalFemaleCount = 0;
                                for (int j = 0; j < objectArray.length(); j++) {
                                    JSONArray innerArray = objectArray.getJSONArray(j);
                                    SpeciesModel speciesModel = new SpeciesModel();
                                    String speciesName = innerArray.getString(0);
                                    speciesModel.setSpeciesName(speciesName);
                                    int malecount = 0;
                                    int femalecount = 0;
                                    // For a row ["A", 3, 5], male is 3 and female is 5, so the
                                    // species total is 8 and 8 is added to the month's bar.
                                    malecount += innerArray.getInt(1);
                                    femalecount += innerArray.getInt(2);
                                    int speciesCount = malecount + femalecount;
                                    totalSpeciesCount += speciesCount;
                                    totalMaleCount += malecount;
                                    totalFemaleCount += femalecount;
                                    speciesModel.setFemaleCount(femalecount);
                                    speciesModel.setMaleCount(malecount);
                                    speciesModel.setSpeciesTotal(speciesCount);
                                    // A species found in the colour map uses that colour, parsed
                                    // by ColorTemplate.rgb. Any other species uses the palette
                                    // entry at its row position j; a j past the palette's length
                                    // throws, and the catch drops the whole response.
                                    if (colorsHashMap.get(speciesName) != null) {
                                        speciesModel.setColor(ColorTemplate.rgb(colorsHashMap.get(speciesName)));
                                    } else {
                                        speciesModel.setColor(Constants.MATERIAL_COLORS[j]);
                                    }
                                    speciesModel.setMaleCount(malecount);
                                    speciesModel.setFemaleCount(femalecount);
                                    speciesModelArrayList.add(speciesModel);
                                }
                                model.setTotalMcount(totalMaleCount);
                                model.setTotalFcount(totalFemaleCount);
                                model.setSpeciesModelArrayList(speciesModelArrayList);
                                yAxisarrayList.add(String.valueOf(totalSpeciesCount));
                            } else {
                                // An empty month still gets a zero bar and a model without
                                // species, so the list indexes stay aligned with the months.
                                yAxisarrayList.add(String.valueOf(0));
                            }
                            // Added for every month, empty or not, which keeps the bar index and
                            // the list index the same.
                            getDeviceModelArrayList.add(model);
                        }
                    }
                    // With no months to show, the graph is hidden. The no-data text stays hidden
                    // while the map layout is visible, so it never covers the map.
                    if (getDeviceModelArrayList.size() == 0) {
                        graphview.setVisibility(View.GONE);
                        if (map_layout.getVisibility() == View.VISIBLE) {
                            nodata_tv.setVisibility(View.GONE);
                        } else {
                            female_tv.setVisibility(View.GONE);
                            male_tv.setVisibility(View.GONE);
                            nodata_tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        graphview.setVisibility(View.VISIBLE);
                        nodata_tv.setVisibility(View.GONE);
                        // The bar graph is loaded before dataSeperation, because dataSeperation
                        // uses the barChart and recyclerView that setUpBarGraph assigns.
                        view.loadBarGraphs();
                        dataSeperation();
                    }
                } else if (object.has("error")) {
                    view.ShowErrorMessage();
                    graphview.setVisibility(View.GONE);
                    if (map_layout.getVisibility() == View.VISIBLE) {
                        nodata_tv.setVisibility(View.GONE);
                    } else {
                        nodata_tv.setVisibility(View.VISIBLE);
                        female_tv.setVisibility(View.GONE);
                        male_tv.setVisibility(View.GONE);
                    }
                } else {
                    graphview.setVisibility(View.GONE);
                    if (map_layout.getVisibility() == View.VISIBLE) {
                        nodata_tv.setVisibility(View.GONE);
                    } else {
                        nodata_tv.setVisibility(View.VISIBLE);
                        female_tv.setVisibility(View.GONE);
                        male_tv.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On success, requests the map with the activity as the ready callback, so the map arrives
     * asynchronously. A status equal to the server's lost-connection message logs the user out. A
     * null status, or a response Gson cannot parse, ends in the catch.
     */
    private DeviceListAsyncTask.onTaskCompletedResult deviceListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {
            try {
                Gson gson = new GsonBuilder().create();
                deviceWiseData = gson.fromJson(result, DeviceWiseData.class);
                if (deviceWiseData.getSuccess()) {
                    mapFragment.getMapAsync(ctx);
                } else if (deviceWiseData.getStatus().equalsIgnoreCase("Lost connection to server, please retry")) {
                    view.logout();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads the "result" array into a DeviceData list, then tells the view to load its list. The
     * TypeToken carries the generic element type that Gson cannot get from ArrayList.class alone.
     * A missing "result" array ends in the catch, and the view is not told.
     */
    private DeviceListAsyncTask.onTaskCompletedResult devicesListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String s) {
            try {
                Gson gson = new GsonBuilder().create();
                JSONObject jsonObject = new JSONObject(s);
                Type listType = new TypeToken<ArrayList<DeviceData>>() {
                }.getType();
                deviceModelList = gson.fromJson(jsonObject.getJSONArray("result").toString(), listType);
                view.loadListview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * On success, passes the result list to the view tagged "disease". Otherwise, any reported
     * error logs the user out; a null error list ends in the catch.
     */
    private DeviceListAsyncTask.onTaskCompletedResult diseaseListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String s) {
            try {
                Gson gson = new GsonBuilder().create();
                DiseaseModel model = gson.fromJson(s, DiseaseModel.class);
                if (model.getSuccess()) {
                    view.diseaseList(model.getResult(), "disease");
                } else if (model.getErrors().size() > 0) {
                    view.logout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Turns each "result" entry into a DeviceModel and hands the list to the view tagged
     * "breeding". A status equal to the lost-connection message logs out instead.
     */
    private DeviceListAsyncTask.onTaskCompletedResult breedingListResult = new DeviceListAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String s) {
            try {
                ArrayList<DeviceModel> deviceModelArrayList = new ArrayList<>();
                JSONObject object = new JSONObject(s);
                if (object.has("status") && object.getString("status").equalsIgnoreCase("Lost connection to server, please retry")) {
                    view.logout();
                } else {
                    JSONArray result = object.getJSONArray("result");
                    if (result.length() > 0) {
                        for (int i = 0; i < result.length(); i++) {
                            DeviceModel deviceModel = new DeviceModel();
                            JSONObject jsonObject = result.getJSONObject(i);
                            // optBoolean returns false when "active" is missing or not a boolean.
                            // Such entries are still added, but with no fields set, so setMap
                            // skips them.
                            if (jsonObject.has("active") && jsonObject.optBoolean("active")) {
                                if (jsonObject.has("_id")) {
                                    deviceModel.set_id(jsonObject.optString("_id"));
                                }
                                if (jsonObject.has("deviceID")) {
                                    deviceModel.setTrapIMEI(jsonObject.getString("deviceID"));
                                }
                                if (jsonObject.has("companyID")) {
                                    deviceModel.setCompanyID(jsonObject.getString("companyID"));
                                }
                                if (jsonObject.has("lat") && jsonObject.has("lng")) {
                                    String lat = jsonObject.optString("lat");
                                    String lng = jsonObject.optString("lng");
                                    // Empty strings are not stored, so the coordinates stay unset
                                    // and setMap's null check skips the entry.
                                    if (!lat.isEmpty() && !lng.isEmpty()) {
                                        deviceModel.setLatitude(lat);
                                        deviceModel.setLongitude(lng);
                                    }
                                }
                                if (jsonObject.has("location")) {
                                    deviceModel.setLocationName(jsonObject.optString("location"));
                                }
                                if (jsonObject.has("disease")) {
                                    deviceModel.setDisease(jsonObject.optString("disease"));
                                }
                            }
                            deviceModelArrayList.add(deviceModel);
                        }
                        view.viewMarkerList(deviceModelArrayList, "breeding");
                    } else {
                        // An empty list is still passed to the view, along with a short toast.
                        view.viewMarkerList(deviceModelArrayList, "breeding");
                        Toast.makeText(ctx, "No Breading Points", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Builds one bar per month at x = i from yAxisarrayList. barCount and the list length come
     * from the same loop, so they match. If they did not, get would throw, the catch would swallow
     * it, and the chart would keep its old data.
     */
    private void setBarGraphData(int count) {
        try {
            ArrayList<BarEntry> yVals1 = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                float val = Float.parseFloat(yAxisarrayList.get(i));
                yVals1.add(new BarEntry(i, val));
            }

            // The data-set label shows the selected year, which is 0 if setSelectedYear has not
            // run.
            BarDataSet set1 = new BarDataSet(yVals1, "year " + selectedYear);
            set1.setDrawIcons(false);
            set1.setColor(ctx.getResources().getColor(R.color.buttonLogin));
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.4f);
            data.getFirstRight(dataSets);
            barChart.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one pie slice and one custom legend row per species of the given month. The chart's
     * percent mode then turns the slice values into shares of their sum. For example, species
     * totals 8 and 2 out of 10 give entries 80 and 20. Entries of 33, 33 and 33 (sum 99) each show
     * as 33.3%. A zero total makes each percentage NaN, which Math.round turns into 0.
     */
    private void setData(int totalSpeciesCount, DeviceModel item) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        LinearLayout ll_legends = ctx.findViewById(R.id.ll_legends);
        // Clears the previous month's legend rows before adding the new ones.
        ll_legends.removeAllViews();
        LinearLayout.LayoutParams adjustedParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        adjustedParams.weight = 1.0f;
        adjustedParams.setMargins(15, 5, 5, 5);
        ll_legends.setOrientation(LinearLayout.VERTICAL);
        ll_legends.setGravity(Gravity.START);
        ll_legends.setLayoutParams(adjustedParams);
        // Filled in the same order as the entries, so colour i belongs to species i.
        int[] colorValues = new int[item.getSpeciesModelArrayList().size()];
        for (int i = 0; i < item.getSpeciesModelArrayList().size(); i++) {
            float percentage = (float) (item.getSpeciesModelArrayList().get(i).getSpeciesTotal()) / (float) totalSpeciesCount * 100;
            String speciesName = item.getSpeciesModelArrayList().get(i).getSpeciesName();
            int colorValue = item.getSpeciesModelArrayList().get(i).getColor();
            colorValues[i] = colorValue;
            entries.add(new PieEntry(Math.round(percentage), speciesName));

            LinearLayout ll_legend = new LinearLayout(ctx);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            params.setMargins(15, 5, 5, 5);
            ll_legend.setOrientation(LinearLayout.HORIZONTAL);
            ll_legend.setGravity(Gravity.START);

            TextView colorTextView = new TextView(ctx);
            colorTextView.setTextColor(colorValue);
            // A single glyph tinted with the species colour serves as the legend swatch.
            colorTextView.setText("\u25A0");
            colorTextView.setTextSize(16f);
            ll_legend.addView(colorTextView);

            TextView textView = new TextView(ctx);
            textView.setText(speciesName);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(10f);
            ll_legend.addView(textView);
            ll_legends.addView(ll_legend);
        }

        PieDataSet dataSet = new PieDataSet(entries, "Species Data");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(2f);
        // Slice colours are the month's own species colours, as the legend rows show them.
        dataSet.setColors(colorValues);

        PieData data = new PieData(dataSet);
        dataSet.setValueLinePart1Length(0.1f);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.notifyDataSetChanged();
        pieChart.invalidate();
    }

    /**
     * Shows the details of one month after a summary loads. In the current year that is today's
     * month, because Calendar.MONTH is zero-based (March is 2, the third entry). In any other year
     * it is the last month in the list. If the list is shorter than the month index, get throws,
     * and summarizedResult's catch absorbs it.
     */
    private void dataSeperation() {
        pieChart = ctx.findViewById(R.id.chart2);
        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH);
        int currentYear = cal.get(Calendar.YEAR);


        DeviceModel itemobject;
        if (selectedYear == currentYear) {
            barChart.highlightValue(currentMonth, 0, 0);
            itemobject = getDeviceModelArrayList.get(currentMonth);
        } else {
            barChart.highlightValue(getDeviceModelArrayList.size() - 1, 0, 0);
            itemobject = getDeviceModelArrayList.get(getDeviceModelArrayList.size() - 1);
        }

        // A month with no males and no females hides the pie and its details. INVISIBLE keeps
        // their layout space, so the screen does not jump.
        if (itemobject.getTotalMcount() > 0 || itemobject.getTotalFcount() > 0) {
            female_tv.setVisibility(View.VISIBLE);
            male_tv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            female_tv.setText(Html.fromHtml("<b>Female :</b>" + itemobject.getTotalFcount()));
            male_tv.setText(Html.fromHtml("<b>Male :</b>" + itemobject.getTotalMcount()));
            // Fills the same widgets the bar tap listener fills, passing 0 as the last argument.
            speciesCountAdapter = new SpeciesCountAdapter(itemobject.getSpeciesModelArrayList(), ctx, itemobject.getSpeciesModelArrayList().size(), 0);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(speciesCountAdapter);
            setUpPieChart(itemobject.getTotalMcount() + itemobject.getTotalFcount(), itemobject);
        } else {
            pieChart.setVisibility(View.INVISIBLE);
            female_tv.setVisibility(View.INVISIBLE);
            male_tv.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);

        }
    }
}
