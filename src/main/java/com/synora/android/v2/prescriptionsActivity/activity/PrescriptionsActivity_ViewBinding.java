/*
 * Binds PrescriptionsActivity's view fields to the views of an inflated layout and releases them
 * again. The constructor looks up each view by resource id, casts it to the field's type and
 * assigns it on the target. It also gives the daily stats body a click handler that calls
 * target.showDailyStatsTooltip(). unbind() may run only once; afterwards every bound field on the
 * activity is null and the click handler is detached.
 */
package com.synora.android.v2.prescriptionsActivity.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.ErrorBarView;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class PrescriptionsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind nulls it so that a second call can be detected.
   */
  public PrescriptionsActivity target;

  /**
   * Kept separately so that unbind can still remove the click listener after the activity's own
   * field has been cleared.
   */
  public View dailyStatsBodyView;

  public PrescriptionsActivity_ViewBinding(final PrescriptionsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type; the
    // quoted string names the field in that error message.
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'parentContainer'", RelativeLayout.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", RelativeLayout.class);
    target.mPrescriptionProgressBar = Utils.findRequiredViewAsType(source, R.id.prescription_progressbar, "field 'mPrescriptionProgressBar'", ProgressBar.class);
    target.mLoadingProgressBody = Utils.findRequiredViewAsType(source, R.id.loading_progress_body, "field 'mLoadingProgressBody'", RelativeLayout.class);
    target.mPrescriptionLoadingGradient = Utils.findRequiredViewAsType(source, R.id.prescription_loading_gradient_iv, "field 'mPrescriptionLoadingGradient'", ImageView.class);
    target.prescriptionToolbarCloseBtn = Utils.findRequiredViewAsType(source, R.id.prescription_toolbar_close_btn, "field 'prescriptionToolbarCloseBtn'", TextViewPlus.class);
    target.selectedAccountProfileImageMiv = Utils.findRequiredViewAsType(source, R.id.selected_account_profile_image_miv, "field 'selectedAccountProfileImageMiv'", MaskImageView.class);
    target.selectedAccountPlatformIconView = Utils.findRequiredViewAsType(source, R.id.selected_account_platform_icon_view, "field 'selectedAccountPlatformIconView'", PlatformIconView.class);
    target.selectedAccountScreenNameTextView = Utils.findRequiredViewAsType(source, R.id.selected_account_screenname_txtview, "field 'selectedAccountScreenNameTextView'", TextView.class);
    target.prescriptionToolbarSkipDoneBtn = Utils.findRequiredViewAsType(source, R.id.prescription_toolbar_skip_done_btn, "field 'prescriptionToolbarSkipDoneBtn'", TextView.class);
    target.prescriptionToolbar = Utils.findRequiredViewAsType(source, R.id.prescription_toolbar, "field 'prescriptionToolbar'", Toolbar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.selectedAccountProfileContainer = Utils.findRequiredViewAsType(source, R.id.selected_account_profile_container, "field 'selectedAccountProfileContainer'", LinearLayout.class);
    target.errorBarView = Utils.findRequiredViewAsType(source, R.id.error_bar_view, "field 'errorBarView'", ErrorBarView.class);
    target.prescriptionDailyStatsIcon = Utils.findRequiredViewAsType(source, R.id.prescription_daily_stats_icon, "field 'prescriptionDailyStatsIcon'", ImageView.class);
    // The daily stats body is fetched as a plain View first, so the same instance serves both the
    // typed field and the click binding; the description names both.
    View view = Utils.findRequiredView(source, R.id.daily_stats_body, "field 'dailyStatsBody' and method 'showDailyStatsTooltip'");
    target.dailyStatsBody = Utils.castView(view, R.id.daily_stats_body, "field 'dailyStatsBody'", LinearLayout.class);
    dailyStatsBodyView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so rapid
    // repeat taps do not each trigger the tooltip.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDailyStatsTooltip();
      }
    });
    target.prescriptionDailyStatsCount = Utils.findRequiredViewAsType(source, R.id.prescription_daily_stats_count, "field 'prescriptionDailyStatsCount'", TextView.class);
    // The separator is only needed as a View, so it is looked up without a cast.
    target.prescriptionDailyStatsSeparator = Utils.findRequiredView(source, R.id.prescription_daily_stats_separator, "field 'prescriptionDailyStatsSeparator'");
  }

  @Override
  public void unbind() {
    PrescriptionsActivity target = this.target;
    // Because target is cleared on the first call, a second unbind fails here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentContainer = null;
    target.mMainContainer = null;
    target.mPrescriptionProgressBar = null;
    target.mLoadingProgressBody = null;
    target.mPrescriptionLoadingGradient = null;
    target.prescriptionToolbarCloseBtn = null;
    target.selectedAccountProfileImageMiv = null;
    target.selectedAccountPlatformIconView = null;
    target.selectedAccountScreenNameTextView = null;
    target.prescriptionToolbarSkipDoneBtn = null;
    target.prescriptionToolbar = null;
    target.fragmentContainer = null;
    target.selectedAccountProfileContainer = null;
    target.errorBarView = null;
    target.prescriptionDailyStatsIcon = null;
    target.dailyStatsBody = null;
    target.prescriptionDailyStatsCount = null;
    target.prescriptionDailyStatsSeparator = null;

    // Removing the listener drops its reference to the activity, which it holds through the final
    // target parameter.
    dailyStatsBodyView.setOnClickListener(null);
    dailyStatsBodyView = null;
  }
}
