// Stand-in for the Google Maps Android SDK, written for this project from its callers (not the real library).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;
import java.util.Map;

/**
 * Shows the map as plain text: a line with the camera area, one row per marker on the map (the
 * row's tag is its Marker) and, beneath them, the info window of the last tapped row. Tapping a
 * row shows that marker's info window and reports it to the info-window click listener.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this::showMap);
    private TextView cameraView;
    private LinearLayout rows;
    private FrameLayout infoWindow;
    private Marker shownMarker;

    public SupportMapFragment() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        cameraView = new TextView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        infoWindow = new FrameLayout(context);
        column.addView(cameraView);
        column.addView(rows);
        column.addView(infoWindow);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(column);
        showMap();
        return scrollView;
    }

    private void showMap() {
        if (rows == null) {
            return;
        }
        if (map.camera != null) {
            LatLngBounds bounds = map.camera.bounds;
            cameraView.setText(String.format(Locale.US, "Map area: %.5f, %.5f to %.5f, %.5f",
                    bounds.southwest.latitude, bounds.southwest.longitude,
                    bounds.northeast.latitude, bounds.northeast.longitude));
        }
        rows.removeAllViews();
        int iconSize = (int) cameraView.getTextSize();
        for (Map.Entry<Marker, BitmapDescriptor> item : map.markers.entrySet()) {
            Marker marker = item.getKey();
            TextView row = new TextView(rows.getContext());
            String text = marker.getTitle() != null ? marker.getTitle() : marker.getSnippet();
            if (text != null) {
                // Read as HTML here; the real map shows a marker's title as plain text.
                row.setText(Html.fromHtml(text));
            } else {
                LatLng position = marker.getPosition();
                row.setText(String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude));
            }
            if (item.getValue() != null) {
                Drawable icon = item.getValue().toDrawable(row.getContext());
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding(iconSize / 2);
            }
            row.setPadding(iconSize / 2, iconSize / 2, iconSize / 2, iconSize / 2);
            row.setTag(marker);
            row.setOnClickListener(v -> showInfoWindow((Marker) v.getTag()));
            rows.addView(row);
        }
        if (shownMarker != null && !map.markers.containsKey(shownMarker)) {
            infoWindow.removeAllViews();
            shownMarker = null;
        }
    }

    /**
     * The adapter's getInfoWindow comes first, then its getInfoContents, then a plain window with
     * the title and snippet, as the real map does.
     */
    private void showInfoWindow(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        // The real map puts this view inside its default window frame; here it is shown alone.
        if (window == null && adapter != null) {
            window = adapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(infoWindow.getContext());
            // Also read as HTML, unlike the plain-text title and snippet of the real map's default
            // window.
            text.setText(Html.fromHtml((marker.getTitle() != null ? marker.getTitle() + "<br/>" : "")
                    + (marker.getSnippet() != null ? marker.getSnippet() : "")));
            window = text;
        }
        infoWindow.removeAllViews();
        infoWindow.addView(window);
        shownMarker = marker;
        // The real map calls this listener only when a shown info window is tapped, not when a
        // marker is tapped.
        if (map.infoWindowClickListener != null) {
            map.infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
