// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Each whole x value is a slot; the data sets' bars for that x stand side by side in it. A stacked
 * bar draws its segments one on another, bottom first, each in the colour of its stack index.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private static final float GROUP_WIDTH = 0.8f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] xRange(float dataXMin, float dataXMax) {
        return new float[]{dataXMin - 0.5f, dataXMax + 0.5f};
    }

    private float barWidth() {
        return (toPixelX(1f) - toPixelX(0f)) * GROUP_WIDTH / Math.max(1, getData().getDataSetCount());
    }

    private float barLeft(int dataSetIndex, float x) {
        float groupLeft = toPixelX(x) - (toPixelX(1f) - toPixelX(0f)) * GROUP_WIDTH / 2f;
        return groupLeft + dataSetIndex * barWidth();
    }

    @Override
    protected PointF entryPosition(int dataSetIndex, int entryIndex) {
        BarEntry e = getData().getDataSets().get(dataSetIndex).getEntryForIndex(entryIndex);
        return new PointF(barLeft(dataSetIndex, e.getX()) + barWidth() / 2f, toPixelY(e.getY()));
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        setupValuePaint();
        float zero = toPixelY(0f);
        float width = barWidth();
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            IBarDataSet set = getData().getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = barLeft(s, e.getX());
                float top = toPixelY(e.getY());
                float[] vals = e.getYVals();
                if (vals == null) {
                    barPaint.setColor(set.getColor(i));
                    canvas.drawRect(left, Math.min(top, zero), left + width, Math.max(top, zero), barPaint);
                } else {
                    float base = 0f;
                    for (int k = 0; k < vals.length; k++) {
                        float bottom = toPixelY(base);
                        base += vals[k];
                        float segmentTop = toPixelY(base);
                        barPaint.setColor(set.getColor(k));
                        canvas.drawRect(left, Math.min(segmentTop, bottom), left + width, Math.max(segmentTop, bottom), barPaint);
                    }
                }
                if (getData().isDrawValuesEnabled() && set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(e.getY()), left + width / 2f, Math.min(top, zero) - dp(3), valuePaint);
                }
            }
        }
    }

    /** A stacked data set shows one key per segment, labelled by its stack labels. */
    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (IBarDataSet set : getData().getDataSets()) {
            String[] labels = set.getStackLabels();
            if (set.getStackSize() > 1) {
                for (int k = 0; k < set.getStackSize(); k++) {
                    items.add(new LegendItem(labels.length == 0 ? null : labels[k % labels.length], set.getColor(k)));
                }
            } else {
                items.add(new LegendItem(set.getLabel(), set.getColor(0)));
            }
        }
        return items;
    }
}
