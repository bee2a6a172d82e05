/*
 * Binds the views of a TermsConditionsBottomPopup to its fields and sends clicks on its two
 * layouts to the popup's onViewClicked handler. The constructor looks up each required view in the
 * source view, casts it to the expected type and stores it on the target. It keeps the two
 * clickable views so that unbind can later drop their listeners and null every field it set.
 */
package com.synora.android.shared.inAppBilling.view.widget;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class TermsConditionsBottomPopup_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null, so a second unbind call throws
   * IllegalStateException.
   */
  public TermsConditionsBottomPopup target;

  public View view7f0a06d0;

  public View view7f0a06cf;

  public TermsConditionsBottomPopup_ViewBinding(final TermsConditionsBottomPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.popup_content, "field 'popupContent' and method 'onViewClicked'");
    target.popupContent = Utils.castView(view, R.id.popup_content, "field 'popupContent'", LinearLayout.class);
    view7f0a06d0 = view;
    // DebouncingOnClickListener from ButterKnife ignores a click that arrives too soon after one
    // it has just handled, so quick repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both layouts share one handler, which receives the clicked view as its argument.
    view = Utils.findRequiredView(source, R.id.popup_container, "field 'popupContainer' and method 'onViewClicked'");
    target.popupContainer = Utils.castView(view, R.id.popup_container, "field 'popupContainer'", LinearLayout.class);
    view7f0a06cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextViewPlus.class);
    target.rvTermsConditions = Utils.findRequiredViewAsType(source, R.id.rv_terms_conditions, "field 'rvTermsConditions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TermsConditionsBottomPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popupContent = null;
    target.popupContainer = null;
    target.tvNote = null;
    target.rvTermsConditions = null;

    // Clearing the listeners drops the anonymous listeners that capture target, so the views no
    // longer hold on to the popup.
    view7f0a06d0.setOnClickListener(null);
    view7f0a06d0 = null;
    view7f0a06cf.setOnClickListener(null);
    view7f0a06cf = null;
  }
}
