/*
 * Loads one device's monthly catch summary for a chosen year and shows it four ways: a bar chart
 * of monthly totals, a pie chart of species shares, male and female counts, and a horizontal
 * species list. loadingYearDeviceDataAsync starts a SummarizedDataAsyncTask, and its result
 * reaches deviceListResult. That callback rebuilds the month labels, the bar heights and the
 * per-month DeviceModel list. It then asks the view to rebuild the bar graph and calls
 * dataSeperation to pick a starting month. Tapping a bar fills the same labels, list and pie from
 * that month's model. The three lists share indexes, so bar i, label i and model i all describe
 * the same month.
 */
package com.jalmelix.moskeet.devicegraph;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.jalmelix.moskeet.Constants;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.adapters.SpeciesCountAdapter;
import com.jalmelix.moskeet.graph.XYMarkerView;
import com.jalmelix.moskeet.model.DeviceModel;
import com.jalmelix.moskeet.model.SpeciesModel;
import com.jalmelix.moskeet.services.SummarizedDataAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class SingleDeviceDataPresenter implements SingleDeviceGraphContract.Presenter {

    //bar graph
    private BarChart barChart;
    /**
     * Number of months parsed from the last result. It is 0 until a result arrives, so the first
     * setUpBarGraph draws no bars.
     */
    private int barCount;
    /**
     * Bar heights, one string per month, each holding that month's summed male and female count.
     * setBarGraphData parses them back to floats.
     */
    private ArrayList<String> yAxisarrayList = new ArrayList<>();
    /**
     * Month labels for the x axis, taken in order from R.array.months.
     */
    private ArrayList<String> xAxisarrayList = new ArrayList<>();
    /**
     * One DeviceModel per month, indexed like the bars. Months with no catches still get an entry,
     * so bar x maps to get(x).
     */
    private ArrayList<DeviceModel> getDeviceModelArrayList;
    private RecyclerView recyclerView;
    private SpeciesCountAdapter speciesCountAdapter;
    /**
     * Parsed from the year string by setSelectedYear. It labels the bar data set and is compared
     * with the current year in dataSeperation.
     */
    private int selectedYear;
    //pie chart data
    private PieChart pieChart;
    private SingleDeviceGraphContract.View view;
    /**
     * Used to find views and resources. SingleDeviceDetailActivity passes itself as both the view
     * and this context.
     */
    private SingleDeviceDetailActivity ctx;
    private View graphview;
    private TextView nodata_tv;
    private TextView female_tv;
    private TextView male_tv;

    SingleDeviceDataPresenter(SingleDeviceGraphContract.View view, SingleDeviceDetailActivity context) {
        this.view = view;
        ctx = context;
    }


    @Override
    public void initViews() {
        // bindViews runs first and itself calls setUpBarGraph, so the chart is set up before the
        // text views below are looked up.
        view.bindViews();
        graphview = ctx.findViewById(R.id.graphview);
        nodata_tv = ctx.findViewById(R.id.nodata_tv);
        female_tv = ctx.findViewById(R.id.female_tv);
        male_tv = ctx.findViewById(R.id.male_tv);

    }

    @Override
    public void loadingYearDeviceDataAsync(String year, String deviceId) {
        // Starts the fetch for one device and year. The response string is handed to
        // deviceListResult.onTaskCompleted.
        new SummarizedDataAsyncTask(year, "https://api.trap-tracker.example/devices/monthly_graph", deviceId, ctx, deviceListResult).execute();

    }

    /**
     * Called once from bindViews before any data exists, and again after each successful parse.
     * The second call matters because deviceListResult replaces xAxisarrayList with a new list,
     * and the formatter below is built from whichever list the field holds at this call.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void setUpBarGraph() {
        recyclerView = ctx.findViewById(R.id.recycler_view);
        barChart = ctx.findViewById(R.id.chart1);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setMaxVisibleValueCount(40);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        IndexAxisValueFormatter xAxisformatter = new IndexAxisValueFormatter(xAxisarrayList);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // one label per month
        // At most 12 labels, one per month. Passing false lets the chart place them rather than
        // forcing exactly 12.
        xAxis.setLabelCount(12, false);
        xAxis.setValueFormatter(xAxisformatter);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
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
        mv.setChartView(barChart); // For bounds control
        // Uses whatever barCount and yAxisarrayList hold now: nothing on the first call, the
        // parsed months afterwards.
        setBarGraphData(barCount);
        barChart.animateXY(3000, 3000);

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Bar x values are the month indexes 0 to barCount-1 set in setBarGraphData, so
                // rounding gives the index into getDeviceModelArrayList.
                int x = Math.round(e.getX());
                // Passing false keeps the tapped bar highlighted without calling this listener
                // again.
                barChart.highlightValue(h, false);
                DeviceModel deviceModel = getDeviceModelArrayList.get(x);
                // Only months with species update the display. Tapping an empty month leaves the
                // previous counts, list and pie in place.
                if (deviceModel.getSpeciesModelArrayList() != null && deviceModel.getSpeciesModelArrayList().size() > 0) {
                    female_tv.setVisibility(View.VISIBLE);
                    male_tv.setVisibility(View.VISIBLE);
                    female_tv.setText(new StringBuilder().append("Female :").append(deviceModel.getTotalFcount()));
                    male_tv.setText(new StringBuilder().append("Male :").append(deviceModel.getTotalMcount()));


                    speciesCountAdapter = new SpeciesCountAdapter(deviceModel.getSpeciesModelArrayList(), ctx, deviceModel.getSpeciesModelArrayList().size(), x);

                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(speciesCountAdapter);

                    // The pie total is the month's male plus female count, which equals the sum of
                    // the species totals built during the parse.
                    setUpPieChart(deviceModel.getTotalMcount() + deviceModel.getTotalFcount(), deviceModel);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }


    @Override
    public void setSelectedYear(String year) {
        // year must be a decimal integer string; parseInt throws NumberFormatException on null or
        // on other text.
        selectedYear = Integer.parseInt(year);
    }

    @Override
    public void setUpPieChart(int speciesTotal, DeviceModel model) {
        // Configures chart2 and fills it through setData. speciesTotal is the divisor for every
        // slice's percentage.
        pieChart = ctx.findViewById(R.id.chart2);
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // The hole and translucent ring radii are given as percentages of the pie radius.
        pieChart.setHoleRadius(20f);
        pieChart.setTransparentCircleRadius(40f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // Data is set before animating, so the animation runs over the new slices.
        setData(speciesTotal, model);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTextSize(12f);
    }


    /**
     * Expected shape: "data" is an array whose element 0 is skipped. Each later element is one
     * month, holding [name, male, female] arrays. Any exception abandons the parse and hides the
     * graph.
     */
    private SummarizedDataAsyncTask.onTaskCompletedResult deviceListResult = new SummarizedDataAsyncTask.onTaskCompletedResult() {
        @Override
        public void onTaskCompleted(String result) {
            // Closes the "Loading..." dialog that picking a year shows.
            view.loadSpinners();
            try {
                // Maps species names to configured colour strings. A species missing from it gets
                // a fallback colour by position below.
                HashMap<String, String> colorsList = Util.getColors(ctx);
                String[] months = ctx.getResources().getStringArray(R.array.months);
                DeviceModel deviceModel;
                // The lists are replaced, not cleared, so the formatter built earlier keeps
                // pointing at the old labels until setUpBarGraph runs again.
                xAxisarrayList = new ArrayList<>();
                yAxisarrayList = new ArrayList<>();
                getDeviceModelArrayList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.has("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Element 0 is not a month, so barCount is the month count. An array of length
                    // 0 or 1 gives -1 or 0, skips the loop and reaches the no-data branch.
                    barCount = jsonArray.length() - 1;
                    if (barCount > 0) {
                        for (int i = 1; i < jsonArray.length(); i++) {
                            deviceModel = new DeviceModel();
                            JSONArray speciesArray = jsonArray.getJSONArray(i);
                            // Data element i uses label months[i - 1]. If the data holds more
                            // months than R.array.months, the index throws and the catch hides the
                            // graph.
                            xAxisarrayList.add(months[(i - 1)]);

                            // Example: [["A",3,2],["B",1,0]] gives species totals 5 and 1,
                            // speciesTotal 6, male 4, female 2, and a bar height of "6".
                            if (speciesArray.length() > 0) {
                                final ArrayList<SpeciesModel> speciesModelArrayList = new ArrayList<>();
                                int totalMaleCount = 0;
                                int totalFemaleCount = 0;
                                int speciesTotal = 0;
                                for (int j = 0; j < speciesArray.length(); j++) {
                                    // Each species entry is read as [name, male, female]. getInt
                                    // throws if a count is missing or not numeric, which abandons
                                    // the whole parse.
                                    JSONArray array = speciesArray.getJSONArray(j);
                                    SpeciesModel speciesModel = new SpeciesModel();
                                    String speciesName = array.getString(0);
                                    speciesModel.setSpeciesName(speciesName);
                                    int maleCount = array.getInt(1);
                                    int femaleCount = array.getInt(2);
                                    int total = maleCount + femaleCount;
                                    
                                    speciesTotal += total;
                                    totalMaleCount += maleCount;
                                    totalFemaleCount += femaleCount;
                                    speciesModel.setFemaleCount(femaleCount);
                                    speciesModel.setMaleCount(maleCount);
                                    speciesModel.setSpeciesTotal(total);
                                    speciesModel.setMaleCount(maleCount);
                                    speciesModel.setFemaleCount(femaleCount);
                                    // Known species take their configured colour. Others take the
                                    // palette colour at their position j, which must lie inside
                                    // Constants.MATERIAL_COLORS or the parse is abandoned.
                                    if (colorsList.get(speciesName) != null) {
                                        String color = colorsList.get(speciesName);
                                        speciesModel.setColor(ColorTemplate.rgb(color));
                                    } else {
                                        speciesModel.setColor(Constants.MATERIAL_COLORS[j]);
                                    }
                                    speciesModelArrayList.add(speciesModel);
                                }
                                deviceModel.setTotalMcount(totalMaleCount);
                                deviceModel.setTotalFcount(totalFemaleCount);
                                deviceModel.setSpeciesModelArrayList(speciesModelArrayList);
                                deviceModel.setTotal(String.valueOf(speciesTotal));
                                yAxisarrayList.add(String.valueOf(speciesTotal));
                            } else {
                                // An empty month gets height 0 and a DeviceModel with no species
                                // list, which keeps indexes aligned with the labels.
                                yAxisarrayList.add(String.valueOf(0));
                            }
                            getDeviceModelArrayList.add(deviceModel);
                        }

                    }

                    // The no-data text is shown only when no month was parsed.
                    if (getDeviceModelArrayList.size() == 0) {
                        graphview.setVisibility(View.GONE);
                        nodata_tv.setVisibility(View.VISIBLE);
                    } else {
                        graphview.setVisibility(View.VISIBLE);
                        nodata_tv.setVisibility(View.GONE);
                        // Rebuilds the bar chart from the new lists before dataSeperation
                        // highlights a month on it.
                        view.loadBarGraphs();
                        dataSeperation();

                    }

                } else if (jsonObject.has("error")) {
                    // An error response and a response without data are handled alike: the graph
                    // is hidden and the no-data text shown.
                    graphview.setVisibility(View.GONE);
                    nodata_tv.setVisibility(View.VISIBLE);
                } else {
                    graphview.setVisibility(View.GONE);
                    nodata_tv.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The lists are already cleared, so the old bars go too.
                graphview.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Turns the first count height strings into bar entries at x = 0 to count-1, in one data set
     * labelled with the selected year. count must not exceed the size of yAxisarrayList. Any
     * exception is printed, and the chart keeps its previous data.
     */
    private void setBarGraphData(int count) {
        try {
            float start = 0f;
            ArrayList<BarEntry> values = new ArrayList<>();
            for (int i = (int) start; i < count; i++) {
                // For example, the string "6" becomes a bar of height 6 at that month's index.
                float amount = Float.parseFloat(yAxisarrayList.get(i));
                values.add(new BarEntry(i, amount));
            }
            BarDataSet set1;

            set1 = new BarDataSet(values, "year " + selectedYear);
            set1.setDrawIcons(false);
            set1.setColor(ctx.getResources().getColor(R.color.buttonLogin));
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A width of 0.4 x units leaves gaps between months, which sit one unit apart.
            data.setBarWidth(0.4f);
            data.getFirstRight(dataSets);
            barChart.setData(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each slice value is the species' share of totalcount, rounded to a whole percent. Totals 5
     * and 1 out of 6 give 83.33 → 83 and 16.67 → 17. If totalcount is 0, each float division gives
     * NaN, which Math.round turns into 0.
     */
    private void setData(final int totalcount, DeviceModel deviceModel) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        int[] colorValues = new int[deviceModel.getSpeciesModelArrayList().size()];
        for (int i = 0; i < deviceModel.getSpeciesModelArrayList().size(); i++) {
            float percentage = (((float) deviceModel.getSpeciesModelArrayList().get(i).getSpeciesTotal() / (float) totalcount) * 100);
            String speciesName = deviceModel.getSpeciesModelArrayList().get(i).getSpeciesName();
            entries.add(new PieEntry(Math.round(percentage), speciesName));
            colorValues[i] = deviceModel.getSpeciesModelArrayList().get(i).getColor();
        }
        PieDataSet dataSet = new PieDataSet(entries, "Species Data");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // Each slice takes its own species' colour.
        dataSet.setColors(colorValues);


        PieData pieData = new PieData(dataSet);
        // Draws each slice value with a percent sign.
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.BLACK);
        pieChart.setData(pieData);
        // Clears any previous slice highlight before redrawing with the new data.
        pieChart.highlightValues(null);
        pieChart.notifyDataSetChanged();
        pieChart.invalidate();
    }

    /**
     * Chooses the month to show after a load and fills the labels, list and pie the same way a bar
     * tap does. It picks the current month when the selected year is this year, otherwise the last
     * month in the data. If the data has fewer months than the chosen index, get throws, and
     * deviceListResult's catch hides the graph.
     */
    private void dataSeperation() {
        int x;
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and matches bar indexes: in June it is 5, so bar 5, the
        // sixth month, is highlighted.
        int month = calendar.get(Calendar.MONTH);
        int systemYear = calendar.get(Calendar.YEAR);

        DeviceModel deviceModel;
        if (selectedYear == systemYear) {
            barChart.highlightValue(month, 0, 0);
            x = month;
            deviceModel = getDeviceModelArrayList.get(x);
        } else {
            x = getDeviceModelArrayList.size() - 1;
            barChart.highlightValue(x, 0, 0);
            deviceModel = getDeviceModelArrayList.get(getDeviceModelArrayList.size() - 1);

        }

        female_tv.setVisibility(View.VISIBLE);
        male_tv.setVisibility(View.VISIBLE);
        female_tv.setText(new StringBuilder().append("Female :").append(deviceModel.getTotalFcount()));
        male_tv.setText(new StringBuilder().append("Male :").append(deviceModel.getTotalMcount()));

        // When the chosen month has no species, the list and pie are left as they were.
        ArrayList<SpeciesModel> speciesModelArrayList = deviceModel.getSpeciesModelArrayList();
        // A month without catches has no species list.
        if (speciesModelArrayList != null && speciesModelArrayList.size() > 0) {
            speciesCountAdapter = new SpeciesCountAdapter(deviceModel.getSpeciesModelArrayList(), ctx, deviceModel.getSpeciesModelArrayList().size(), 0);

            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(speciesCountAdapter);

            setUpPieChart(deviceModel.getTotalMcount() + deviceModel.getTotalFcount(), deviceModel);
        }

    }

    @Override
    public void setSpeciesSpinner(Spinner spinner){

    }

}
