/*
 * Attaches the trial banner holder to its container, background image, title, button label, icon
 * and button views, all found by id in source, and detaches them on unbind. The button and its
 * label are separate views, so the holder sets the label text and the click handler on different
 * objects.
 */
package com.synora.android.myProfile.view.fragment.platformPicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PlatformPickerAdapter$TrialBannerViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the banner holder until unbind; a null value means the bindings are already cleared.
   */
  public PlatformPickerAdapter.TrialBannerViewHolder target;

  @UiThread
  public PlatformPickerAdapter$TrialBannerViewHolder_ViewBinding(
      PlatformPickerAdapter.TrialBannerViewHolder target, View source) {
    this.target = target;

    target.trialBannerContainer = Utils.findRequiredViewAsType(source, R.id.platform_picker_trial_banner_container, "field 'trialBannerContainer'", RelativeLayout.class);
    target.trialBannerBgImageView = Utils.findRequiredViewAsType(source, R.id.platform_picker_trial_banner_bg_imageview, "field 'trialBannerBgImageView'", ImageView.class);
    target.trialBannerTitleTextView = Utils.findRequiredViewAsType(source, R.id.platform_picker_trial_banner_title_textview, "field 'trialBannerTitleTextView'", TextView.class);
    target.trialBannerBtnTitleTextView = Utils.findRequiredViewAsType(source, R.id.platform_picker_trial_banner_btn_title_textview, "field 'trialBannerBtnTitleTextView'", TextView.class);
    // The icon must be a TextViewPlus; any other class at this id makes the lookup throw instead
    // of assigning.
    target.trialBannerBtnIcon = Utils.findRequiredViewAsType(source, R.id.platform_picker_trial_banner_btn_icon, "field 'trialBannerBtnIcon'", TextViewPlus.class);
    target.trialBannerBtn = Utils.findRequiredViewAsType(source, R.id.platform_picker_trial_banner_btn, "field 'trialBannerBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlatformPickerAdapter.TrialBannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes unbind one-shot.
    this.target = null;

    // After this the holder's bind would hit null views, so unbind belongs only at teardown.
    target.trialBannerContainer = null;
    target.trialBannerBgImageView = null;
    target.trialBannerTitleTextView = null;
    target.trialBannerBtnTitleTextView = null;
    target.trialBannerBtnIcon = null;
    target.trialBannerBtn = null;
  }
}
