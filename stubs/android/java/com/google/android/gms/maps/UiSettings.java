// Stand-in for the Google Maps Android SDK, written for this project from its callers (not the real library).
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // The stand-in map is a list of markers: there is nothing to zoom, so no controls are shown.
    }
}
