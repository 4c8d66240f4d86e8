/*
 * Runs the dashboard screen, which shows a device map with optional breeding-site and disease-case
 * markers, a device list and a yearly bar graph, and switches between these panels by toggling
 * view visibility. Loading is handed to HomeContract.Presenter, which reports back through the
 * view methods here (loadListview, loadBarGraphs, viewMarkerList, diseaseList, ShowErrorMessage,
 * logout). One shared ProgressDialog is shown before the asynchronous requests started here and
 * dismissed in those callbacks or in onMapReady. Tapping a list row or a marker's info window
 * finds a device in the presenter's device list and opens SingleDeviceDetailActivity with its
 * name, id, IMEI and the year chosen in the calendar spinner.
 */
package com.jalmelix.moskeet.homescreen;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.activities.BaseActivity;
import com.jalmelix.moskeet.activities.ProfileActivity;
import com.jalmelix.moskeet.devicegraph.SingleDeviceDetailActivity;
import com.jalmelix.moskeet.devicesummary.DeviceSummaryDataActivity;
import com.jalmelix.moskeet.interventions.AddInterventionActivity;
import com.jalmelix.moskeet.interventions.view.InterventionListActivity;
import com.jalmelix.moskeet.login.LoginActivity;
import com.jalmelix.moskeet.model.DeviceModel;
import com.jalmelix.moskeet.model.data.DeviceData;
import com.jalmelix.moskeet.model.dieasemodel.Result;
import com.jalmelix.moskeet.recommendations.RecommendationsActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements HomeContract.View,
        NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    @BindView(R.id.map_layout)
    LinearLayout map_layout;

    @BindView(R.id.petrol_lv)
    ListView petrol_lv;

    @BindView(R.id.fab)
    FloatingActionButton fabBtn;

    @BindView(R.id.map_view_tv)
    ImageView map_view_tv;

    @BindView(R.id.listview_tv)
    ImageView listview_tv;

    /**
     * Assigned only in onMapReady; viewMarkerList and diseaseList add markers to it, so they
     * depend on the map having become ready first.
     */
    private GoogleMap googleMap;

    private HomeContract.Presenter presenter;

    /**
     * Shared by every load in this screen, so a later load can reuse and re-show it while an
     * earlier one is still pending.
     */
    private ProgressDialog Dialog;

    /**
     * Kept so the checkbox handlers can later take these markers off the map; the markers are
     * added here without a tag.
     */
    private List<Marker> breedingMarkers = new ArrayList<>();
    private List<Marker> diseaseMarkers = new ArrayList<>();
    @BindView(R.id.cal_spinner)
    Spinner cal_Spinner;
    private ArrayList<DeviceModel> deviceModelArrayList;
    @BindView(R.id.cluster_layout)
    LinearLayout cluster_layout;

    @BindView(R.id.button_layout)
    LinearLayout button_layout;
    @BindView(R.id.nodata_tv)
    TextView nodata_tv;
    @BindView(R.id.rl_notification)
    LinearLayout rl_notification;
    @BindView(R.id.spinners_layout)
    LinearLayout spinners_layout;
    @BindView(R.id.calender_layout)
    RelativeLayout calender_layout;
    @BindView(R.id.graphview)
    View graphview;

    @BindView(R.id.map_button)
    Button map_button;

    /**
     * Switches to the map panel: it shows the map, the cluster controls and the notification row,
     * hides the graph, the spinners and the calendar, and highlights the map button while greying
     * the graph button.
     */
    @OnClick(R.id.map_button)
    public void mapButton() {
        nodata_tv.setVisibility(View.GONE);
        rl_notification.setVisibility(View.VISIBLE);
        spinners_layout.setVisibility(View.GONE);
        map_layout.setVisibility(View.VISIBLE);
        graphview.setVisibility(View.GONE);
        cluster_layout.setVisibility(View.VISIBLE);
        map_button.setBackgroundColor(getResources().getColor(R.color.buttonLogin));
        graph_button.setBackgroundColor(getResources().getColor(R.color.grey_dark));
        calender_layout.setVisibility(View.GONE);
    }

    /**
     * Toggles the view mode. The map icon is visible only in list mode, so isShown() is true there
     * and the map is shown; in map mode it is false and the list is shown. isShown() also checks
     * ancestor visibility.
     */
    @OnClick(R.id.fab)
    public void fabButton() {
        setMapAndListIcons(map_view_tv.isShown());
    }

    @BindView(R.id.graph_button)
    Button graph_button;

    /**
     * Mirror of mapButton: it shows the graph with the year spinner and calendar, hides the map
     * pieces, and swaps the button highlight colours.
     */
    @OnClick(R.id.graph_button)
    public void graphButton() {
        spinners_layout.setVisibility(View.VISIBLE);
        rl_notification.setVisibility(View.GONE);
        map_layout.setVisibility(View.GONE);
        cluster_layout.setVisibility(View.GONE);
        calender_layout.setVisibility(View.VISIBLE);
        graphview.setVisibility(View.VISIBLE);
        map_button.setBackgroundColor(getResources().getColor(R.color.grey_dark));
        graph_button.setBackgroundColor(getResources().getColor(R.color.buttonLogin));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must come before anything below touches the @BindView fields.
        ButterKnife.bind(this);

        Dialog = new ProgressDialog(this);
        // The presenter has to exist before bindViews runs, because bindViews calls presenter
        // methods to set up the spinner and the graph.
        presenter = new HomePresenter(this, HomeActivity.this, deviceModelArrayList);
        presenter.initViews();
        Dialog.setMessage(getString(R.string.loading));
        if (Dialog != null) {
            // Stays open until onMapReady or one of the presenter callbacks dismisses it.
            Dialog.show();
        }

        presenter.loadingDeviceListAsync();
        presenter.loadDeviceListAsync();

        petrol_lv.setOnItemClickListener((parent, view, position, id) -> {

            // The row position indexes the presenter's single-device list, so the adapter must be
            // filled from that same list in the same order.
            DeviceData deviceData = presenter.getDeviceSingleList().get(position);

            String mainTitle = "";
            String main_id = "";
            String trapImei = "";
            // Finds the full record by a case-insensitive IMEI match; the last match wins, and if
            // none is found the extras below are sent as empty strings.
            for (com.jalmelix.moskeet.model.data.DeviceModel deviceModel : presenter.getDeviceList()) {
                if (deviceData.getImei().equalsIgnoreCase(deviceModel.getDeviceData().getImei())) {
                    mainTitle = deviceModel.getDeviceData().getName();
                    main_id = deviceModel.getDeviceData().getId();
                    trapImei = deviceModel.getDeviceData().getImei();
                }
            }

            Intent intent = new Intent(HomeActivity.this, SingleDeviceDetailActivity.class);
            intent.putExtra("title", mainTitle);
            intent.putExtra("id", main_id);
            // The year is looked up by the spinner's position in Util.generateYears(), so the
            // spinner items must follow that list's order.
            intent.putExtra("selectedYear", Util.generateYears().get(cal_Spinner.getSelectedItemPosition()));
            intent.putExtra("trapImei", trapImei);
            startActivity(intent);
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Dialog != null) {
            Dialog.dismiss();
            Dialog = null;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.add_intervention) {
            startActivity(new Intent(this, AddInterventionActivity.class));
        } else if (id == R.id.view_intervention) {
            startActivity(new Intent(this, InterventionListActivity.class));
        } else if (id == R.id.device_data) {
            //set SP false as user is directly from the Navigation Drawer
            Util.saveBooleanInSP(this, "isFromIntervention", false);
            startActivity(new Intent(this, DeviceSummaryDataActivity.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
        } else if (id == R.id.recommendation_list) {
            startActivity(new Intent(this, RecommendationsActivity.class));
        } else if (id == R.id.nav_logout) {
            // Logging out clears the stored "isFirsttime" flag and finishes this screen after
            // starting the login screen.
            Util.saveBooleanInSP(this, "isFirsttime", false);
            Toast.makeText(this, "Logged out Successfully", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        // Runs for every item, including unknown ids, and returning true marks the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
        googleMap.setOnInfoWindowClickListener(this);
        presenter.loadMap(googleMap);

        // This closes the loading dialog opened in onCreate.
        Dialog.dismiss();
    }

    /**
     * Checks the devices in list order and opens the first whose id equals the marker's String
     * tag, ignoring case. Markers without a tag, such as those added in this class, open nothing.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        for (int i = 0; i < presenter.getDeviceList().size(); i++) {
            com.jalmelix.moskeet.model.data.DeviceModel deviceModel = presenter.getDeviceList().get(i);
            if (marker.getTag() != null && ((String) marker.getTag()).equalsIgnoreCase(deviceModel.getDeviceData().getId())) {
                Intent intent = new Intent(HomeActivity.this, SingleDeviceDetailActivity.class);
                intent.putExtra("title", deviceModel.getDeviceData().getName());
                intent.putExtra("id", deviceModel.getDeviceData().getId());
                intent.putExtra("selectedYear", Util.generateYears().get(cal_Spinner.getSelectedItemPosition()));
                intent.putExtra("trapImei", deviceModel.getDeviceData().getImei());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void logout() {
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing login screen forward and clears the
        // activities above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.dashboard));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final CheckBox disease_points_chbk = findViewById(R.id.disease_points_chbk);
        final CheckBox breeding_points_chbk = findViewById(R.id.breeding_points_chbk);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the hamburger icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        presenter.setCalenderSpinner(cal_Spinner);
        deviceModelArrayList = new ArrayList<>();
        // Checking asks the presenter for disease data, which it delivers through diseaseList;
        // unchecking removes the markers diseaseList placed.
        disease_points_chbk.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // checked
                Dialog.setMessage(getString(R.string.loading));
                Dialog.show();

                presenter.loadDiseaseListAsync();

            } else {
                // Is not checked
                removeDiseaseMarkers();
            }
        });

        // Same pattern for breeding sites: checking loads them through viewMarkerList, and
        // unchecking removes them.
        breeding_points_chbk.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // checked
                Dialog.setMessage(getString(R.string.loading));
                Dialog.show();

                presenter.loadBreedingListAsync();

            } else {
                // Is not checked
                removeBreedingMarkers();
            }
        });

        map_view_tv.setOnClickListener(v -> setMapAndListIcons(true));

        listview_tv.setOnClickListener(v -> setMapAndListIcons(false));

        presenter.setUpBarGraph();

        // Each selection shows the dialog and reloads the yearly summary for the chosen year, and
        // the presenter also remembers that year; loadBarGraphs or ShowErrorMessage dismiss the
        // dialog afterwards.
        cal_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Dialog.setMessage(getString(R.string.loading));
                Dialog.show();
                // Position i maps straight into Util.generateYears(), so the spinner's entries
                // must line up with that list.
                String calenderSpinnerItemText = Util.generateYears().get(i);
                presenter.loadingYearlySummarizedData(calenderSpinnerItemText);
                presenter.setSelectedYear(calenderSpinnerItemText);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        TextView nameTv = navigationView.getHeaderView(0).findViewById(R.id.name);
        TextView email = navigationView.getHeaderView(0).findViewById(R.id.email);
        TextView mobile = navigationView.getHeaderView(0).findViewById(R.id.mobile);
        String name = Util.getStringFromSP(this, "user");

        // An empty stored user name shows the "not available" string instead of a blank header.
        if (!name.isEmpty()) {
            nameTv.setText(name);
        } else {
            nameTv.setText(getString(R.string.na));
        }

        // Email and mobile are always left blank.
        email.setText("");
        mobile.setText("");
    }

    /**
     * true selects map mode (map, button row and cluster controls shown, list hidden, list icon
     * offered); false selects list mode. In both modes the spinner row is hidden.
     */
    private void setMapAndListIcons(boolean b) {
        if (b) {

            map_view_tv.setVisibility(View.GONE);
            listview_tv.setVisibility(View.VISIBLE);
            petrol_lv.setVisibility(View.GONE);
            map_layout.setVisibility(View.VISIBLE);
            button_layout.setVisibility(View.VISIBLE);
            cluster_layout.setVisibility(View.VISIBLE);
            spinners_layout.setVisibility(View.GONE);
        } else {
            map_view_tv.setVisibility(View.VISIBLE);
            listview_tv.setVisibility(View.GONE);
            petrol_lv.setVisibility(View.VISIBLE);
            map_layout.setVisibility(View.GONE);
            button_layout.setVisibility(View.GONE);
            cluster_layout.setVisibility(View.GONE);
            spinners_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadListview() {
        // The presenter owns the list data and fills the ListView itself.
        presenter.setDevicesListView(petrol_lv);
    }

    @Override
    public void loadBarGraphs() {

        presenter.setUpBarGraph();
        // Dismissal comes after the graph is rebuilt, so the dialog covers the whole reload.
        Dialog.dismiss();
    }

    @Override
    public void ShowErrorMessage() {
        // Failure only closes the loading dialog; no message is shown here.
        Dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu leaves the options menu empty.
        return true;
    }

    @Override
    public void viewMarkerList(ArrayList<DeviceModel> deviceModels, String type) {
        // The dialog is dismissed before the list is checked, so null or empty results still close
        // it.
        Dialog.dismiss();

        if (deviceModels != null && deviceModels.size() > 0) {
            for (int i = 0; i < deviceModels.size(); i++) {
                String lat = deviceModels.get(i).getLatitude();
                String lng = deviceModels.get(i).getLongitude();
                String snippet = deviceModels.get(i).getLocationName();
                // Entries missing either coordinate are skipped; coordinates are parsed with
                // Double.parseDouble, so both strings must be numeric.
                if (lat != null && lng != null) {
                    // Only the "breeding" type adds markers here (blue, kept in breedingMarkers);
                    // any other type adds nothing.
                    if (type.equalsIgnoreCase("breeding")) {
                        Marker m1 = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                .snippet(snippet).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                        breedingMarkers.add(m1);
                    }
                }
            }
        }
    }

    @Override
    public void diseaseList(List<Result> results, String type) {
        // The dialog closes before the markers are placed.
        Dialog.dismiss();
        Runnable runnable = () -> {
            try {
                // The one-second pause runs before any marker is added.
                Thread.sleep(1000);
                for (int i = 0; i < results.size(); i++) {
                    Result result = results.get(i);
                    String lat = result.getLat();
                    String lng = result.getLng();
                    // The HTML snippet is rendered by MyInfoWindowAdapter through Html.fromHtml,
                    // so each field appears on its own line with a bold label.
                    String snippet = "<b>Disease:</b>" + result.getDisease() + "<br>" + "<b>Patient Name:</b>" + result.getPatientName() + "<br>" + "<b>Gender:</b>" + result.getSex() + "<br>" + "<b>Age:</b>" + result.getAge() + "<br>" + "<b>Address:</b>" + result.getAddress() + "<br>" + "<b>Year of Occurrence:</b>" + result.getYear();

                    if (lat != null && lng != null) {
                        // Entries whose latitude is "NA" (any case) are skipped; only the latitude
                        // is checked for this.
                        if (!lat.equalsIgnoreCase("NA")) {

                            if (type.equalsIgnoreCase("breeding")) {
                                Marker m1 = googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                        .snippet(snippet).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                                breedingMarkers.add(m1);
                            } else {
                                // Disease markers are coloured by name: "Dengue" red, "Malaria"
                                // blue, anything else violet, with names compared ignoring case.
                                BitmapDescriptor icon = null;
                                if (results.get(i).getDisease().equalsIgnoreCase("Dengue")) {
                                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                                } else if (results.get(i).getDisease().equalsIgnoreCase("Malaria")) {
                                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                                } else {
                                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET);
                                }

                                Marker m1 = googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                                        .snippet(snippet).icon(icon));
                                diseaseMarkers.add(m1);
                            }


                        }
                    }

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };
        // run() executes the runnable directly on the calling thread and starts no new thread, so
        // the sleep happens there and all markers are added before this method returns.
        new Thread(runnable).run();
    }

    /**
     * Supplies custom contents for marker info windows, rendering each marker's snippet as HTML.
     */
    private class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame and lets getInfoContents supply the
            // inside.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            try {
                @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.marker_info_layout, null);
                // A null or whitespace-only snippet returns null, so the map falls back to its
                // default contents.
                if (marker.getSnippet() != null && marker.getSnippet().trim().length() > 0) {
                    TextView tvLocality = view.findViewById(R.id.marker_info_textview);
                    tvLocality.setText(Html.fromHtml(marker.getSnippet()));
                } else {
                    return null;
                }
                return view;
            } catch (Exception e) {
                // Any inflation or rendering error is printed and null is returned, so the default
                // contents are used.
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Removes every marker diseaseList placed from the map; the list keeps its entries.
     */
    void removeDiseaseMarkers() {
        for (Marker marker : diseaseMarkers) {
            marker.remove();
        }
    }

    /**
     * Removes every tracked breeding marker from the map; the list keeps its entries.
     */
    void removeBreedingMarkers() {
        for (Marker marker : breedingMarkers) {
            marker.remove();
        }
    }
}
