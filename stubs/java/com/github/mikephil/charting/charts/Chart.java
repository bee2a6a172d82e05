// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;

import java.util.ArrayList;
import java.util.List;

/** A chart view: its data, legend and description, and the text shown while it has no data. */
public abstract class Chart<T extends ChartData<?>> extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataPaint.setColor(Color.rgb(247, 189, 51));
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(dp(12));
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        onDataChanged();
        invalidate();
    }

    /** Removes every data set from the data; the data object itself stays. */
    public void clearValues() {
        if (data != null) {
            data.clearValues();
        }
        onDataChanged();
        invalidate();
    }

    /** Redraws after the data changed. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        onDataChanged();
        invalidate();
    }

    /** Lets subclasses drop state tied to the old data. */
    protected void onDataChanged() {
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is held but never drawn here; MPAndroidChart draws an enabled description's
     * text in the lower right corner of the chart.
     */
    public Description getDescription() {
        return description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    protected MarkerView getMarker() {
        return marker;
    }

    public void setNoDataTextColor(int color) {
        noDataPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, noDataPaint);
            return;
        }
        drawChart(canvas);
    }

    /** Draws the chart; only called when there is data. */
    protected abstract void drawChart(Canvas canvas);

    /** The colour keys of the legend, as (label, colour) pairs. */
    protected abstract List<LegendItem> legendItems();

    protected static final class LegendItem {
        final String label;
        final int color;

        LegendItem(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    /** Height the legend takes at the given width, 0 when it is off or drawn inside. */
    protected float legendHeight(float width) {
        if (!legend.isEnabled() || legend.isDrawInsideEnabled()) {
            return 0f;
        }
        List<List<LegendItem>> rows = legendRows(width);
        return rows.isEmpty() ? 0f : rows.size() * legendLineHeight() + dp(4);
    }

    private float legendLineHeight() {
        setupLegendPaint();
        Paint.FontMetrics fm = legendPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, dp(8)) + dp(2);
    }

    private void setupLegendPaint() {
        legendPaint.setColor(legend.getTextColor());
        legendPaint.setTextSize(dp(legend.getTextSize()));
        legendPaint.setTypeface(legend.getTypeface());
    }

    private float itemWidth(LegendItem item) {
        return dp(8) + dp(4) + legendPaint.measureText(item.label == null ? "" : item.label) + dp(10);
    }

    private List<List<LegendItem>> legendRows(float width) {
        setupLegendPaint();
        List<List<LegendItem>> rows = new ArrayList<>();
        List<LegendItem> row = new ArrayList<>();
        float used = 0f;
        for (LegendItem item : legendItems()) {
            float w = itemWidth(item);
            if (legend.isWordWrapEnabled() && !row.isEmpty() && used + w > width) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0f;
            }
            row.add(item);
            used += w;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    /** Draws the legend in the given area, at its top or bottom as the legend is aligned. */
    protected void drawLegend(Canvas canvas, RectF area) {
        if (!legend.isEnabled()) {
            return;
        }
        List<List<LegendItem>> rows = legendRows(area.width());
        float lineHeight = legendLineHeight();
        float top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? area.top
                : area.bottom - rows.size() * lineHeight;
        Paint.FontMetrics fm = legendPaint.getFontMetrics();
        for (int r = 0; r < rows.size(); r++) {
            List<LegendItem> row = rows.get(r);
            float rowWidth = 0f;
            for (LegendItem item : row) {
                rowWidth += itemWidth(item);
            }
            float x;
            switch (legend.getHorizontalAlignment()) {
                case CENTER:
                    x = area.centerX() - rowWidth / 2f;
                    break;
                case RIGHT:
                    x = area.right - rowWidth;
                    break;
                case LEFT:
                default:
                    x = area.left;
                    break;
            }
            float centerY = top + r * lineHeight + lineHeight / 2f;
            for (LegendItem item : row) {
                legendFormPaint.setColor(item.color);
                float size = dp(8);
                // Each key is a filled square; MPAndroidChart also offers circle and line forms
                // for legend keys.
                canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, legendFormPaint);
                String label = item.label == null ? "" : item.label;
                canvas.drawText(label, x + size + dp(4), centerY - (fm.ascent + fm.descent) / 2f, legendPaint);
                x += itemWidth(item);
            }
        }
    }
}
