/*
 * Connects an IntroPopupDialog to its inflated view tree. Each required view is found by id and
 * assigned to the matching dialog field. The close and main buttons also get debounced listeners
 * that call onCloseBtnClicked and onPopupBtnClicked. The two clickable views are kept in this
 * object so that unbind can remove their listeners after nulling the dialog's fields. A missing
 * view, or one of the wrong type, throws during construction, and unbind works only once.
 */
package com.synora.android.v2.widget.bahubali2UpgradeDialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class IntroPopupDialog_ViewBinding implements Unbinder {
  public IntroPopupDialog target;

  /**
   * Holds the close button so unbind can detach its listener.
   */
  public View view7f0a00f4;

  /**
   * Holds the main button for the same reason.
   */
  public View view7f0a00f7;

  public IntroPopupDialog_ViewBinding(final IntroPopupDialog target, View source) {
    this.target = target;

    View view;
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", RelativeLayout.class);
    // closeBtn is a plain View field, so no cast is needed, and the same view then receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.bahubali_upgrade_dialog_close_btn, "field 'closeBtn' and method 'onCloseBtnClicked'");
    target.closeBtn = view;
    view7f0a00f4 = view;
    // The debouncing listener drops quick repeat taps, so a double tap does not call
    // onCloseBtnClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClicked();
      }
    });
    target.planNameTextView = Utils.findRequiredViewAsType(source, R.id.bahubali_upgrade_dialog_plan_name_textview, "field 'planNameTextView'", TextView.class);
    target.imagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.bahubali_upgrade_images_recycler_view, "field 'imagesRecyclerView'", RecyclerView.class);
    target.selectedImageIndicatorLinearLayout = Utils.findRequiredViewAsType(source, R.id.bahubali_upgrade_selected_image_indicator_linear_layout, "field 'selectedImageIndicatorLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bahubali_upgrade_popup_btn, "field 'popupBtn' and method 'onPopupBtnClicked'");
    // castView checks that the view under this id is a TextView before storing it, and throws
    // otherwise.
    target.popupBtn = Utils.castView(view, R.id.bahubali_upgrade_popup_btn, "field 'popupBtn'", TextView.class);
    // The uncast view is kept, since only the listener needs removing later.
    view7f0a00f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPopupBtnClicked();
      }
    });
    target.cardview = Utils.findRequiredViewAsType(source, R.id.bahubali_upgrade_dialog_cardview, "field 'cardview'", CardView.class);
    target.ribbonBadgeTextView = Utils.findRequiredViewAsType(source, R.id.bahubali_upgrade_popup_ribbon_badge_textview, "field 'ribbonBadgeTextView'", TextView.class);
    target.footerTextView = Utils.findRequiredViewAsType(source, R.id.bahubali_upgrade_popup_footer_textview, "field 'footerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    IntroPopupDialog target = this.target;
    // A second unbind throws here rather than calling setOnClickListener on the already-nulled
    // button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentContainer = null;
    target.closeBtn = null;
    target.planNameTextView = null;
    target.imagesRecyclerView = null;
    target.selectedImageIndicatorLinearLayout = null;
    target.popupBtn = null;
    target.cardview = null;
    target.ribbonBadgeTextView = null;
    target.footerTextView = null;

    // Listeners are detached before the references are dropped, so the buttons no longer call into
    // the dialog after unbinding.
    view7f0a00f4.setOnClickListener(null);
    view7f0a00f4 = null;
    view7f0a00f7.setOnClickListener(null);
    view7f0a00f7 = null;
  }
}
