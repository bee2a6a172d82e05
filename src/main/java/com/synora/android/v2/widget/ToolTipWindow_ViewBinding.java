/*
 * Fills a ToolTipWindow's view fields from the tooltip layout when the window binds to its content
 * view. Construction throws if any of the six required views is missing or has the wrong type.
 * unbind nulls those same fields and may be called only once; no listeners are set here, so there
 * is nothing else to detach.
 */
package com.synora.android.v2.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ToolTipWindow_ViewBinding implements Unbinder {
  public ToolTipWindow target;

  /**
   * Every lookup is by id under source, so source must be the inflated tooltip root that was
   * passed to ButterKnife.bind.
   */
  public ToolTipWindow_ViewBinding(ToolTipWindow target, View source) {
    this.target = target;

    // The title is typed as TextViewPlus, so the view under tooltip_title must be that class or a
    // subclass, or the lookup throws.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tooltip_title, "field 'titleTextView'", TextViewPlus.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.tooltip_description, "field 'descriptionTextView'", TextView.class);
    target.tooltipNavUp = Utils.findRequiredViewAsType(source, R.id.tooltip_nav_up, "field 'tooltipNavUp'", ImageView.class);
    target.tooltipBody = Utils.findRequiredViewAsType(source, R.id.tooltip_body, "field 'tooltipBody'", RelativeLayout.class);
    target.tooltipContent = Utils.findRequiredViewAsType(source, R.id.tooltip_content, "field 'tooltipContent'", LinearLayout.class);
    target.scrollviewTooltip = Utils.findRequiredViewAsType(source, R.id.scrollview_tooltip, "field 'scrollviewTooltip'", ScrollView.class);
  }

  @Override
  public void unbind() {
    ToolTipWindow target = this.target;
    // A repeated unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, these fields are null, and ToolTipWindow methods that use them would fail if
    // called afterwards.
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.tooltipNavUp = null;
    target.tooltipBody = null;
    target.tooltipContent = null;
    target.scrollviewTooltip = null;
  }
}
