// Stand-in for the Google Maps Android SDK, written for this project from its callers (not the real library).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
