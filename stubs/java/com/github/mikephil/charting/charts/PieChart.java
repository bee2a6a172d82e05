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

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Each entry is a slice sized by its share of the total, starting at the top, clockwise. */
public class PieChart extends Chart<PieData> {

    private static final float HOLE_RADIUS = 0.5f;

    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter defaultFormatter = new ValueFormatter() {
    };

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Write each slice's value as its percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /** Leave a white hole in the middle of the pie. */
    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    /** Turning the pie by touch is not offered by this chart; the switch is kept. */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /** Write each entry's label on its slice. */
    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
        invalidate();
    }

    /**
     * The entries of every data set are joined into one pie; in MPAndroidChart a PieData holds a
     * single data set.
     */
    private List<PieEntry> entries() {
        List<PieEntry> entries = new ArrayList<>();
        for (PieDataSet set : getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                entries.add(set.getEntryForIndex(i));
            }
        }
        return entries;
    }

    private int colorOf(int index) {
        int offset = 0;
        for (PieDataSet set : getData().getDataSets()) {
            if (index < offset + set.getEntryCount()) {
                return set.getColor(index - offset);
            }
            offset += set.getEntryCount();
        }
        return Color.GRAY;
    }

    private boolean drawValuesOf(int index) {
        int offset = 0;
        for (PieDataSet set : getData().getDataSets()) {
            if (index < offset + set.getEntryCount()) {
                return set.isDrawValuesEnabled();
            }
            offset += set.getEntryCount();
        }
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF full = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        RectF area = new RectF(full);
        float legendHeight = legendHeight(full.width());
        if (getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            area.top += legendHeight;
        } else {
            area.bottom -= legendHeight;
        }
        // The pie fills the area but for 4dp; MPAndroidChart keeps a margin for the outward shift
        // of a selected slice, and this chart has no tap selection.
        float radius = Math.min(area.width(), area.height()) / 2f - dp(4);
        if (radius <= 0) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        List<PieEntry> entries = entries();
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.abs(e.getValue());
        }
        if (total <= 0f) {
            return;
        }

        float angle = 270f;
        float[] midAngles = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            slicePaint.setColor(colorOf(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            midAngles[i] = angle + sweep / 2f;
            angle += sweep;
        }
        // Only the hole is drawn; MPAndroidChart by default also draws a half-transparent ring
        // around the hole.
        if (drawHole) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * HOLE_RADIUS, slicePaint);
        }

        PieData data = getData();
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setTypeface(data.getValueTypeface());
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float textRadius = drawHole ? radius * (1f + HOLE_RADIUS) / 2f : radius * 0.65f;
        ValueFormatter formatter = data.getValueFormatter() != null ? data.getValueFormatter() : defaultFormatter;
        for (int i = 0; i < entries.size(); i++) {
            boolean drawValue = data.isDrawValuesEnabled() && drawValuesOf(i);
            if (!drawValue && !drawEntryLabels) {
                continue;
            }
            double rad = Math.toRadians(midAngles[i]);
            float x = cx + (float) (textRadius * Math.cos(rad));
            float y = cy + (float) (textRadius * Math.sin(rad));
            PieEntry e = entries.get(i);
            if (drawValue) {
                float value = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                valuePaint.setColor(data.getValueTextColor());
                canvas.drawText(formatter.getFormattedValue(value), x, y, valuePaint);
                y += lineHeight;
            }
            if (drawEntryLabels && e.getLabel() != null) {
                valuePaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y, valuePaint);
            }
        }

        drawLegend(canvas, full);
    }

    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        List<PieEntry> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            items.add(new LegendItem(entries.get(i).getLabel(), colorOf(i)));
        }
        return items;
    }
}
