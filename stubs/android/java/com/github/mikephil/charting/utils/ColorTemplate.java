// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** "#rrggbb" to an opaque colour int. */
    public static int rgb(String hex) {
        return 0xff000000 | (int) (Long.parseLong(hex.replace("#", ""), 16) & 0xffffff);
    }
}
