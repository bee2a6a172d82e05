// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with an x axis and left and right y axes. A tap highlights the nearest entry and shows
 * the marker there; a second tap on it hides the marker. The y range always includes 0.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final int Y_LABEL_STEPS = 4;
    /**
     * Grid lines always use this one light grey; MPAndroidChart draws each axis's grid lines in
     * that axis's own grid colour.
     */
    private static final int GRID_COLOR = Color.rgb(220, 220, 220);

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter defaultFormatter = new ValueFormatter() {
    };

    /** The visible value ranges and the content area of the last drawing. */
    private float xLow;
    private float xHigh;
    private float yLow;
    private float yHigh;
    protected final RectF content = new RectF();
    private Highlight highlight;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Dragging and zooming are not offered by this chart; the switches are kept. */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    @Override
    protected void onDataChanged() {
        highlight = null;
    }

    /** The x range the content area spans for the data's x range. */
    protected abstract float[] xRange(float dataXMin, float dataXMax);

    /** Draws the data sets inside {@link #content}. */
    protected abstract void drawDataSets(Canvas canvas);

    /** Where the entry at (set, index) is drawn. */
    protected abstract PointF entryPosition(int dataSetIndex, int entryIndex);

    protected float toPixelX(float x) {
        return content.left + (x - xLow) / (xHigh - xLow) * content.width();
    }

    protected float toPixelY(float y) {
        return content.bottom - (y - yLow) / (yHigh - yLow) * content.height();
    }

    /** Sets up {@link #valuePaint} from the data's value style. */
    protected void setupValuePaint() {
        valuePaint.setColor(getData().getValueTextColor());
        valuePaint.setTextSize(dp(getData().getValueTextSize()));
        valuePaint.setTypeface(getData().getValueTypeface());
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    protected String formatValue(float value) {
        ValueFormatter formatter = getData().getValueFormatter();
        return (formatter != null ? formatter : defaultFormatter).getFormattedValue(value);
    }

    private String formatAxis(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        return (formatter != null ? formatter : defaultFormatter).getFormattedValue(value);
    }

    private void setupLabelPaint(AxisBase axis) {
        labelPaint.setColor(axis.getTextColor());
        labelPaint.setTextSize(dp(axis.getTextSize()));
        labelPaint.setTypeface(axis.getTypeface());
    }

    private static float niceStep(float range) {
        float raw = range / Y_LABEL_STEPS;
        if (raw <= 0f) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        T data = getData();
        RectF full = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        RectF chartArea = new RectF(full);
        float legendHeight = legendHeight(full.width());
        if (getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            chartArea.top += legendHeight;
        } else {
            chartArea.bottom -= legendHeight;
        }

        // y range: from the data, always including 0, widened to whole label steps.
        float yMin = Math.min(0f, data.getYMin());
        float yMax = Math.max(0f, data.getYMax());
        if (yMax == yMin) {
            yMax = yMin + 1f;
        }
        // The y range here comes from the data alone, forced to include zero and cut into about
        // four rounded steps; MPAndroidChart instead pads the data range by the axis's top and
        // bottom space, takes any minimum or maximum set on the axis, and aims at the axis's label
        // count, six by default.
        float yStep = niceStep(yMax - yMin);
        yLow = (float) (Math.floor(yMin / yStep) * yStep);
        yHigh = (float) (Math.ceil(yMax / yStep) * yStep);
        List<Float> yTicks = new ArrayList<>();
        for (float v = yLow; v <= yHigh + yStep / 2f; v += yStep) {
            yTicks.add(v);
        }

        float[] range = xRange(data.getXMin(), data.getXMax());
        xLow = range[0];
        xHigh = range[1];
        if (xHigh <= xLow) {
            xLow -= 0.5f;
            xHigh += 0.5f;
        }

        float gap = dp(4);
        float leftLabels = labelsWidth(axisLeft, yTicks);
        float rightLabels = labelsWidth(axisRight, yTicks);
        float xLabels = 0f;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            setupLabelPaint(xAxis);
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            xLabels = fm.descent - fm.ascent + gap;
        }
        // Half a y label's height at the top and bottom keeps the end labels inside the view.
        float yLabelHalf = 0f;
        if (leftLabels > 0f || rightLabels > 0f) {
            setupLabelPaint(leftLabels > 0f ? axisLeft : axisRight);
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            yLabelHalf = (fm.descent - fm.ascent) / 2f;
        }
        content.set(chartArea.left + leftLabels + gap, chartArea.top + gap + yLabelHalf,
                chartArea.right - rightLabels - gap, chartArea.bottom - gap - yLabelHalf);
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            content.bottom -= xLabels;
        } else {
            content.top += xLabels;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // Both y axes label the same single range; MPAndroidChart scales each data set against the
        // left or right axis it depends on.
        drawYAxis(canvas, axisLeft, yTicks, true);
        drawYAxis(canvas, axisRight, yTicks, false);
        drawXAxis(canvas);
        drawDataSets(canvas);
        // The highlight shows only through the marker; MPAndroidChart also draws highlight lines
        // on a line chart and shades a highlighted bar.
        drawMarker(canvas);
        drawLegend(canvas, full);
    }

    private float labelsWidth(YAxis axis, List<Float> ticks) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        setupLabelPaint(axis);
        float width = 0f;
        for (float tick : ticks) {
            width = Math.max(width, labelPaint.measureText(formatAxis(axis, tick)));
        }
        return width + dp(4);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> ticks, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawGridLinesEnabled()) {
            linePaint.setColor(GRID_COLOR);
            linePaint.setStrokeWidth(dp(0.5f));
            for (float tick : ticks) {
                float y = toPixelY(tick);
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            linePaint.setColor(axis.getAxisLineColor());
            linePaint.setStrokeWidth(dp(1));
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
        if (axis.isDrawLabelsEnabled()) {
            setupLabelPaint(axis);
            labelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            float x = left ? content.left - dp(4) : content.right + dp(4);
            for (float tick : ticks) {
                float y = toPixelY(tick) - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(formatAxis(axis, tick), x, y, labelPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        // Labels sit at whole x values inside the data range, thinned out so that they fit.
        float first = (float) Math.ceil(getData().getXMin());
        float last = (float) Math.floor(getData().getXMax());
        setupLabelPaint(xAxis);
        float widest = 0f;
        for (float v = first; v <= last; v += 1f) {
            widest = Math.max(widest, labelPaint.measureText(formatAxis(xAxis, v)));
        }
        int count = (int) (last - first) + 1;
        float step = 1f;
        if (count > 1 && widest > 0f) {
            float perLabel = content.width() / count;
            step = Math.max(1f, (float) Math.ceil((widest + dp(6)) / perLabel));
        }
        float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;

        if (xAxis.isDrawGridLinesEnabled()) {
            linePaint.setColor(GRID_COLOR);
            linePaint.setStrokeWidth(dp(0.5f));
            for (float v = first; v <= last; v += step) {
                float x = toPixelX(v);
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(xAxis.getAxisLineColor());
            linePaint.setStrokeWidth(dp(1));
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        if (xAxis.isDrawLabelsEnabled()) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = labelPaint.getFontMetrics();
            float y = bottom ? content.bottom + dp(4) - fm.ascent : content.top - dp(4) - fm.descent;
            for (float v = first + shift; v <= xHigh; v += step) {
                canvas.drawText(formatAxis(xAxis, v), toPixelX(v), y, labelPaint);
            }
        }
    }

    private void drawMarker(Canvas canvas) {
        MarkerView marker = getMarker();
        if (marker == null || highlight == null) {
            return;
        }
        List<? extends IDataSet<? extends Entry>> sets = getData().getDataSets();
        int setIndex = highlight.getDataSetIndex();
        if (setIndex >= sets.size()) {
            return;
        }
        IDataSet<? extends Entry> set = sets.get(setIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                marker.refreshContent(e, highlight);
                PointF p = entryPosition(setIndex, i);
                marker.draw(canvas, p.x, p.y);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a marker a tap highlights nothing and falls through to the plain view, whereas
        // MPAndroidChart highlights on tap whether or not a marker is set.
        if (getMarker() == null || getData() == null || getData().getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight nearest = nearestEntry(event.getX(), event.getY());
            if (nearest != null && highlight != null && nearest.getX() == highlight.getX()
                    && nearest.getY() == highlight.getY()
                    && nearest.getDataSetIndex() == highlight.getDataSetIndex()) {
                highlight = null;
            } else {
                highlight = nearest;
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Highlight nearestEntry(float touchX, float touchY) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = getData().getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                PointF p = entryPosition(s, i);
                float distance = (float) Math.hypot(p.x - touchX, (p.y - touchY) / 4f);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    Entry e = set.getEntryForIndex(i);
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        // One key per data set in its first colour; MPAndroidChart gives a data set of several
        // colours one key per colour and writes the label at the last.
        for (IDataSet<? extends Entry> set : getData().getDataSets()) {
            items.add(new LegendItem(set.getLabel(), set.getColor(0)));
        }
        return items;
    }
}
