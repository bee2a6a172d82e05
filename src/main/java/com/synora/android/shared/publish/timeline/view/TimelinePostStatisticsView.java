/*
 * Custom FrameLayout that inflates a statistics layout into itself and shows a name and a count.
 * setupView stores the values and calls populateView to write them into the bound text views. At
 * construction both values are still null, so that first populateView call writes nothing.
 */
package com.synora.android.shared.publish.timeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;

public class TimelinePostStatisticsView extends FrameLayout {

    @BindView(R.id.timeline_post_statistics_view)
    public ConstraintLayout postStatisticsView;
    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.name)
    public TextView name;

    public String displayName;
    public String displayCount;

    public TimelinePostStatisticsView(Context context) {
        this(context, null);
    }

    public TimelinePostStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelinePostStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        populateView();
    }

    public final void initView() {
        // With a null root the XML root's layout params are ignored, and addView gives the
        // inflated view this frame's defaults.
        View view = inflate(getContext(), R.layout.timeline_post_statistics_view, null);
        addView(view);
        ButterKnife.bind(this, view);
    }

    public void setupView(String displayName, Integer displayCount) {
        this.displayName = displayName;
        // A count of 42 is stored as "42"; a null Integer becomes the text "null", so only the
        // name can still be skipped after setupView.
        this.displayCount = String.valueOf(displayCount);
        populateView();
    }

    public final void populateView() {
        if (displayName != null) {
            // Capitalises only the first character, e.g. "likes" becomes "Likes"; an empty name
            // makes substring(0, 1) throw.
            name.setText(displayName.substring(0, 1).toUpperCase() + displayName.substring(1));
        }
        if (displayCount != null) {
            count.setText(displayCount);
        }
    }
}
