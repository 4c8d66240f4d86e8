// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers (not the real library).
package com.github.mikephil.charting.components;

/** The chart's description label. The callers only switch it off, and this stand-in draws none. */
public class Description extends ComponentBase {
}
