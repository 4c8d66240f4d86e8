/*
 * Supplies the Google Maps marker info window from a layout, filling its first two text views with
 * the marker's title and snippet.
 */
package com.jalmelix.moskeet.maputils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalmelix.moskeet.R;

public class InfoWindowCustom implements GoogleMap.InfoWindowAdapter {

	LayoutInflater inflater = null;
	Context context;

	public InfoWindowCustom(Context context) {
		this.context = context;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Because getInfoWindow always returns a view, the map never falls back to this method.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh view is inflated, with no parent, each time a marker's window is shown.
		View v = inflater.inflate(R.layout.map_marker_info_window, null);

		TextView txt_marker1 = v.findViewById(R.id.txt_marker1);
		TextView txt_marker2 = v.findViewById(R.id.txt_marker2);
		TextView txt_marker3 = v.findViewById(R.id.txt_marker3);

		txt_marker1.setText(marker.getTitle());
		txt_marker2.setText(marker.getSnippet());

		return v;
	}

}
