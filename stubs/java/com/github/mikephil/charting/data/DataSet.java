// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries with a label, colours and whether their values are written on the chart. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private static final int DEFAULT_COLOR = 0xFF5B9BD5;

    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        colors.add(DEFAULT_COLOR);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors == null || colors.isEmpty()) {
            this.colors.add(DEFAULT_COLOR);
        } else {
            this.colors.addAll(colors);
        }
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
