/*
 * Connects a TimelinePostOptionsToolTipMenu to the views of its layout and clears that connection
 * again. The constructor looks up each required view by id, casts it into the menu's matching
 * field, and puts debounced click listeners on the background, tool tip container and content
 * container that call the menu's handlers. Each of those three views is kept in its own field so
 * unbind can detach its listener after nulling the menu's view fields.
 */
package com.synora.android.shared.publish.timeline.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.HighlighterFrameLayout;

public class TimelinePostOptionsToolTipMenu_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    public TimelinePostOptionsToolTipMenu target;

    /**
     * The three views that have click listeners are held here only so unbind can remove those
     * listeners.
     */
    public View view2131364321;
    public View view2131364302;
    public View view2131362254;

    public TimelinePostOptionsToolTipMenu_ViewBinding(final TimelinePostOptionsToolTipMenu target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming this field and method if the layout
        // lacks the id; castView likewise reports a view of the wrong type.
        view = Utils.findRequiredView(source, R.id.tooltip_background, "field 'toolTipBackground' and method 'onToolTipBackgroundClicked'");
        target.toolTipBackground = Utils.castView(view, R.id.tooltip_background, "field 'toolTipBackground'", HighlighterFrameLayout.class);
        view2131364321 = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap cannot call close twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolTipBackgroundClicked();
            }
        });

        // This container routes to the same close handler as the background, so taps on either
        // close the menu.
        view = Utils.findRequiredView(source, R.id.tool_tip_container, "field 'toolTipContainer' and method 'onToolTipBackgroundClicked'");
        target.toolTipContainer = Utils.castView(view, R.id.tool_tip_container, "field 'toolTipContainer'", LinearLayout.class);
        view2131364302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolTipBackgroundClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer' and method 'onTooltipContentClicked'");
        target.contentContainer = Utils.castView(view, R.id.content_container, "field 'contentContainer'", CardView.class);
        view2131362254 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTooltipContentClicked();
            }
        });

        // The arrows and the two content views have no click handlers, so they are only looked up
        // and cast.
        target.toolTipArrow = Utils.findRequiredViewAsType(source, R.id.tooltip_arrow, "field 'toolTipArrow'", ImageView.class);
        target.toolTipUpwardArrow = Utils.findRequiredViewAsType(source, R.id.tooltip_up_arrow, "field 'toolTipUpwardArrow'", ImageView.class);

        target.outerContent = Utils.findRequiredView(source, R.id.outer_content, "field 'outerContent'");
        target.innerContent = Utils.findRequiredView(source, R.id.inner_content, "field 'innerContent'");
    }

    @Override
    public void unbind() {
        TimelinePostOptionsToolTipMenu target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.toolTipBackground = null;
        target.toolTipContainer = null;
        target.contentContainer = null;
        target.toolTipArrow = null;
        target.toolTipUpwardArrow = null;
        target.outerContent = null;
        target.innerContent = null;

        // Listeners are removed from the kept views so they no longer call into the menu, then the
        // references are dropped.
        view2131364321.setOnClickListener(null);
        view2131364321 = null;
        view2131364302.setOnClickListener(null);
        view2131364302 = null;
        view2131362254.setOnClickListener(null);
        view2131362254 = null;
    }
}
