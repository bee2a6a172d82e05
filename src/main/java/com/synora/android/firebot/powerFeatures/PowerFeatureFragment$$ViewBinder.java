/*
 * Attaches each view field of a PowerFeatureFragment and its one click handler to the inflated
 * layout, and clears the same fields when the view is released. bind looks up every id through the
 * finder, casts the view to the field's type and assigns it straight onto the target. unbind then
 * sets those fields back to null so the fragment keeps no view references. The fragment calls bind
 * right after inflating its layout, and every field must be assigned before any fragment code
 * reads it.
 */
package com.synora.android.firebot.powerFeatures;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.widget.TextViewPlus;

/**
 * The binder is generic over T so a subclass of the fragment can reuse it. Fields are written
 * directly, which only works because the fragment declares them non-private within this package.
 */
public class PowerFeatureFragment$$ViewBinder<T extends com.synora.android.firebot.powerFeatures.PowerFeatureFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView raises an error when an id is absent from the inflated layout, and castView
   * does the same when the view has the wrong type. The quoted description in each call names the
   * field in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent_container, "field 'parentContainer'");
    target.parentContainer = (RelativeLayout) finder.castView(view, R.id.parent_container, "field 'parentContainer'");
    view = finder.findRequiredView(source, R.id.powerFeatures_body, "field 'powerFeaturesBody'");
    target.powerFeaturesBody = (RelativeLayout) finder.castView(view, R.id.powerFeatures_body, "field 'powerFeaturesBody'");
    view = finder.findRequiredView(source, R.id.account_list_container, "field 'accountListContainer'");
    target.accountListContainer = (LinearLayout) finder.castView(view, R.id.account_list_container, "field 'accountListContainer'");
    view = finder.findRequiredView(source, R.id.select_account_btn, "field 'selectAccountBtn'");
    target.selectAccountBtn = (LinearLayout) finder.castView(view, R.id.select_account_btn, "field 'selectAccountBtn'");
    view = finder.findRequiredView(source, R.id.list_of_accounts_rv, "field 'listOfAccountsRv'");
    target.listOfAccountsRv = (RecyclerView) finder.castView(view, R.id.list_of_accounts_rv, "field 'listOfAccountsRv'");
    view = finder.findRequiredView(source, R.id.selected_account_thirdparty_icon_iv, "field 'selectedAccountThirdpartyIconIv'");
    target.selectedAccountThirdpartyIconIv = (ImageView) finder.castView(view, R.id.selected_account_thirdparty_icon_iv, "field 'selectedAccountThirdpartyIconIv'");
    view = finder.findRequiredView(source, R.id.selected_account_profile_image_miv, "field 'selectedAccountProfileImageMiv'");
    target.selectedAccountProfileImageMiv = (MaskImageView) finder.castView(view, R.id.selected_account_profile_image_miv, "field 'selectedAccountProfileImageMiv'");
    view = finder.findRequiredView(source, R.id.selected_account_screenname_txtview, "field 'selectedAccountScreennameTxtview'");
    target.selectedAccountScreennameTxtview = (TextView) finder.castView(view, R.id.selected_account_screenname_txtview, "field 'selectedAccountScreennameTxtview'");
    view = finder.findRequiredView(source, R.id.power_feature_toolbar_close_btn, "field 'powerFeatureToolbarCloseBtn'");
    target.powerFeatureToolbarCloseBtn = (TextViewPlus) finder.castView(view, R.id.power_feature_toolbar_close_btn, "field 'powerFeatureToolbarCloseBtn'");
    view = finder.findRequiredView(source, R.id.power_feature_toolbar_settings_btn, "field 'powerFeatureToolbarSettingsBtn'");
    target.powerFeatureToolbarSettingsBtn = (ImageView) finder.castView(view, R.id.power_feature_toolbar_settings_btn, "field 'powerFeatureToolbarSettingsBtn'");
    view = finder.findRequiredView(source, R.id.power_feature_toolbar_container_rl, "field 'powerFeatureToolbarContainerRl'");
    target.powerFeatureToolbarContainerRl = (RelativeLayout) finder.castView(view, R.id.power_feature_toolbar_container_rl, "field 'powerFeatureToolbarContainerRl'");
    view = finder.findRequiredView(source, R.id.power_feature_down_arrow_iv, "field 'powerFeatureDownArrowIv'");
    target.powerFeatureDownArrowIv = (ImageView) finder.castView(view, R.id.power_feature_down_arrow_iv, "field 'powerFeatureDownArrowIv'");
    view = finder.findRequiredView(source, R.id.power_features_recycler_view, "field 'powerFeaturesRecyclerView'");
    target.powerFeaturesRecyclerView = (RecyclerView) finder.castView(view, R.id.power_features_recycler_view, "field 'powerFeaturesRecyclerView'");
    // The field is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.overlay_view, "field 'overlayView'");
    target.overlayView = view;
    view = finder.findRequiredView(source, R.id.add_account_btn, "field 'addAccountBtn'");
    target.addAccountBtn = (LinearLayout) finder.castView(view, R.id.add_account_btn, "field 'addAccountBtn'");
    view = finder.findRequiredView(source, R.id.power_feature_toolbar, "field 'powerFeatureToolbar'");
    target.powerFeatureToolbar = (Toolbar) finder.castView(view, R.id.power_feature_toolbar, "field 'powerFeatureToolbar'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (RelativeLayout) finder.castView(view, R.id.progress, "field 'progress'");
    // This one view serves both a field and a click method, so the description names both. A
    // missing view is reported for either use.
    view = finder.findRequiredView(source, R.id.insta_features_missing_view, "field 'instagramFeaturesMissingView' and method 'onInstaFeaturesMissingClicked'");
    target.instagramFeaturesMissingView = (RelativeLayout) finder.castView(view, R.id.insta_features_missing_view, "field 'instagramFeaturesMissingView'");
    // ButterKnife's debouncing listener drops a click that arrives right after another one has
    // fired. A fast double tap therefore opens the web page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The click is forwarded to the fragment's method, which holds the actual behaviour.
        target.onInstaFeaturesMissingClicked();
      }
    });
  }

  /**
   * Every field assigned in bind is cleared, in the same order. The click listener set in bind is
   * not removed and stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.parentContainer = null;
    target.powerFeaturesBody = null;
    target.accountListContainer = null;
    target.selectAccountBtn = null;
    target.listOfAccountsRv = null;
    target.selectedAccountThirdpartyIconIv = null;
    target.selectedAccountProfileImageMiv = null;
    target.selectedAccountScreennameTxtview = null;
    target.powerFeatureToolbarCloseBtn = null;
    target.powerFeatureToolbarSettingsBtn = null;
    target.powerFeatureToolbarContainerRl = null;
    target.powerFeatureDownArrowIv = null;
    target.powerFeaturesRecyclerView = null;
    target.overlayView = null;
    target.addAccountBtn = null;
    target.powerFeatureToolbar = null;
    target.progress = null;
    target.instagramFeaturesMissingView = null;
  }
}
