/*
 * Connects a PostOptionsViewHolder to its row layout through ButterKnife. The constructor looks up
 * each required view, stores it in the holder's fields, and routes clicks on the option container
 * to onScheduleOptionClicked. unbind reverses this by clearing the fields and the click listener,
 * and it may run only once per binding.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class TimelinePostOptionsAdapter$PostOptionsViewHolder_ViewBinding implements Unbinder {
    public TimelinePostOptionsAdapter.PostOptionsViewHolder target;

    /**
     * Kept so that unbind can remove the click listener it attached.
     */
    public View view7f0a0823;

    public TimelinePostOptionsAdapter$PostOptionsViewHolder_ViewBinding(final TimelinePostOptionsAdapter.PostOptionsViewHolder target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception that findRequiredView throws when the
        // layout lacks this id.
        view = Utils.findRequiredView(source, R.id.schedule_option_container, "field 'scheduleOptionContainer' and method 'onScheduleOptionClicked'");
        target.scheduleOptionContainer = Utils.castView(view, R.id.schedule_option_container, "field 'scheduleOptionContainer'", RelativeLayout.class);
        view7f0a0823 = view;
        // A debouncing listener, so a rapid double tap produces one call to
        // onScheduleOptionClicked rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onScheduleOptionClicked();
            }
        });
        target.tickIcon = Utils.findRequiredViewAsType(source, R.id.tick_icon, "field 'tickIcon'", TextViewPlus.class);
        target.chevronRightIcon = Utils.findRequiredViewAsType(source, R.id.chevron_right_icon, "field 'chevronRightIcon'", TextViewPlus.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextViewPlus.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextViewPlus.class);
        target.optionSeparator = Utils.findRequiredView(source, R.id.option_separator, "field 'optionSeparator'");
    }

    @Override
    public void unbind() {
        TimelinePostOptionsAdapter.PostOptionsViewHolder target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scheduleOptionContainer = null;
        target.tickIcon = null;
        target.chevronRightIcon = null;
        target.title = null;
        target.subtitle = null;
        target.optionSeparator = null;

        view7f0a0823.setOnClickListener(null);
        view7f0a0823 = null;
    }
}
