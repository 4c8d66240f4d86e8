// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.utils;

/**
 * Handed to value formatters as the real library does; this stand-in has no zoom or scroll
 * state to keep in it.
 */
public class ViewPortHandler {
}
