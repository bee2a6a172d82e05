/*
 * ButterKnife view binder for ToolTipWindow. bind finds each required view in source by resource
 * id, casts it to the type of the matching field and stores it on the target; unbind clears the
 * same five fields. The string passed with each id names the field, for the error raised when that
 * view is absent.
 */
package com.synora.android.widget;

import android.view.View;

import butterknife.ButterKnife;

public class ToolTipWindow$$ViewBinder<T extends com.synora.android.widget.ToolTipWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625557, "field 'descriptionTextview'");
    target.descriptionTextview = finder.castView(view, 2131625557, "field 'descriptionTextview'");
    view = finder.findRequiredView(source, 2131625357, "field 'tooltipNavUp'");
    target.tooltipNavUp = finder.castView(view, 2131625357, "field 'tooltipNavUp'");
    view = finder.findRequiredView(source, 2131625554, "field 'tooltipBody'");
    target.tooltipBody = finder.castView(view, 2131625554, "field 'tooltipBody'");
    view = finder.findRequiredView(source, 2131625356, "field 'tooltipContent'");
    target.tooltipContent = finder.castView(view, 2131625356, "field 'tooltipContent'");
    view = finder.findRequiredView(source, 2131625556, "field 'scrollviewTooltip'");
    target.scrollviewTooltip = finder.castView(view, 2131625556, "field 'scrollviewTooltip'");
  }

  /**
   * Nulling the fields lets the target drop its references to the inflated views.
   */
  @Override public void unbind(T target) {
    target.descriptionTextview = null;
    target.tooltipNavUp = null;
    target.tooltipBody = null;
    target.tooltipContent = null;
    target.scrollviewTooltip = null;
  }
}
