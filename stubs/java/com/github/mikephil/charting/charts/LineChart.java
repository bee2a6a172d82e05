// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Each data set is a line through its entries, in the order given. */
public class LineChart extends BarLineChartBase<LineData> {

    private final Paint seriesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] xRange(float dataXMin, float dataXMax) {
        return new float[]{dataXMin, dataXMax};
    }

    @Override
    protected PointF entryPosition(int dataSetIndex, int entryIndex) {
        Entry e = getData().getDataSets().get(dataSetIndex).getEntryForIndex(entryIndex);
        return new PointF(toPixelX(e.getX()), toPixelY(e.getY()));
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        setupValuePaint();
        for (int s = 0; s < getData().getDataSetCount(); s++) {
            LineDataSet set = getData().getDataSets().get(s);
            // Entries are always joined by straight segments; MPAndroidChart can also draw a set
            // as a cubic or stepped line.
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                PointF p = entryPosition(s, i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            seriesPaint.setStyle(Paint.Style.STROKE);
            seriesPaint.setStrokeWidth(dp(1.5f));
            seriesPaint.setColor(set.getColor(0));
            canvas.drawPath(path, seriesPaint);

            for (int i = 0; i < set.getEntryCount(); i++) {
                PointF p = entryPosition(s, i);
                if (set.isDrawCirclesEnabled()) {
                    seriesPaint.setStyle(Paint.Style.FILL);
                    // Circles take the set's colours here, while MPAndroidChart paints them in the
                    // set's separate circle colours.
                    seriesPaint.setColor(set.getColor(i));
                    canvas.drawCircle(p.x, p.y, dp(3), seriesPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        seriesPaint.setColor(Color.WHITE);
                        canvas.drawCircle(p.x, p.y, dp(1.5f), seriesPaint);
                    }
                }
                if (getData().isDrawValuesEnabled() && set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(set.getEntryForIndex(i).getY()), p.x, p.y - dp(5), valuePaint);
                }
            }
        }
    }
}
