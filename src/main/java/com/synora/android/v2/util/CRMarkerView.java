/*
 * Chart marker that shows the highlighted entry's y value as a whole number in its tvContent text
 * view, and places itself centered above the touched point.
 */
package com.synora.android.v2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.synora.android.R;

@SuppressLint("ViewConstructor")
public class CRMarkerView extends MarkerView{

    public TextView tvContent;

    public CRMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates toward zero, so 12.7 shows as 12 and -3.9 shows as -3.
        int count = (int)e.getY();
        Log.d("Marker", String.valueOf(count));
        tvContent.setText(String.valueOf(count));
    }

    @Override
    public MPPointF getOffset() {

        // Integer division means a 101-pixel-wide marker shifts 50 to the left, and the negative
        // height lifts the marker's bottom edge to the point.
        return MPPointF.getInstance(-(getWidth() /2), -getHeight());
    }
}
