// Stand-in for the Google Maps Android SDK, written for this project from its callers (not the real library).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** A marker icon: a drawable resource, or the default marker in a hue. */
public final class BitmapDescriptor {

    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    /** Used by the stand-in's SupportMapFragment to draw the icon beside the marker's row. */
    public Drawable toDrawable(Context context) {
        if (resourceId != 0) {
            return context.getResources().getDrawable(resourceId, context.getTheme());
        }
        return new ColorDrawable(Color.HSVToColor(new float[]{hue, 1f, 1f}));
    }
}
