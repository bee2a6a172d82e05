// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** The legend labels of the segments of stacked bars, bottom first. */
    public void setStackLabels(String[] labels) {
        this.stackLabels = labels == null ? new String[0] : labels;
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }

    /** The most segments any bar has; 1 when no bar is stacked. */
    @Override
    public int getStackSize() {
        int size = 1;
        for (int i = 0; i < getEntryCount(); i++) {
            float[] vals = getEntryForIndex(i).getYVals();
            if (vals != null) {
                size = Math.max(size, vals.length);
            }
        }
        return size;
    }
}
