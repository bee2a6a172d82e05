// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.data;

/** One bar: its x slot and its height, or for a stacked bar its segments, bottom first. */
public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        this.yVals = null;
    }

    /** A stacked bar; its y is the sum of the values. */
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
    }

    /** The stacked values, or null for a plain bar. */
    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
