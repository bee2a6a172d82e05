/*
 * Connects a ReplyOptionsViewHolder to its inflated row. The constructor finds each required view
 * under the source, stores it on the holder's fields, and sends taps on the option container to
 * onScheduleOptionClicked. unbind undoes this exactly once by clearing those fields and removing
 * the click listener.
 */
package com.synora.android.shared.publish.reply;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class MentionsReplyOptionsAdapter$ReplyOptionsViewHolder_ViewBinding implements Unbinder {
  public MentionsReplyOptionsAdapter.ReplyOptionsViewHolder target;

  public View scheduleOptionContainerView;

  public MentionsReplyOptionsAdapter$ReplyOptionsViewHolder_ViewBinding(
      final MentionsReplyOptionsAdapter.ReplyOptionsViewHolder target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so the failure message for
    // a missing view points at both uses.
    view = Utils.findRequiredView(source, R.id.schedule_option_container, "field 'scheduleOptionContainer' and method 'onScheduleOptionClicked'");
    target.scheduleOptionContainer = Utils.castView(view, R.id.schedule_option_container, "field 'scheduleOptionContainer'", RelativeLayout.class);
    scheduleOptionContainerView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // reports the option once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    MentionsReplyOptionsAdapter.ReplyOptionsViewHolder target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleOptionContainer = null;
    target.tickIcon = null;
    target.chevronRightIcon = null;
    target.title = null;
    target.subtitle = null;
    target.optionSeparator = null;

    // The stored view is used here because target.scheduleOptionContainer was already nulled
    // above.
    scheduleOptionContainerView.setOnClickListener(null);
    scheduleOptionContainerView = null;
  }
}
