/*
 * Connects a PostingScheduleFragment to its inflated layout. The constructor fills each of the
 * fragment's 18 bound view fields by id and routes two button clicks to the fragment's annotated
 * click methods, and unbind undoes both. ButterKnife.bind on the fragment finds this class by
 * name, so its name and constructor signature must stay as they are. The fragment's setUpFragment
 * reads these fields right after binding, so every lookup must succeed first.
 */
package com.synora.android.v2.postingSchedule.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class PostingScheduleFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here is how a repeated unbind is detected.
   */
  public PostingScheduleFragment target;

  /**
   * Stored only so unbind can later detach the listener; the fragment itself has no field for
   * these two buttons.
   */
  public View reduceFrequencyButtonView;
  public View increaseFrequencyButtonView;

  public PostingScheduleFragment_ViewBinding(PostingScheduleFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at once if source lacks the id or the view has another class, and the
    // quoted text names the field in the error. The ids match the fragment's @BindView
    // annotations, so renaming an id in one place without the other breaks binding.
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.popup_slider_layout, "field 'sliderLayout'", LinearLayout.class);
    target.customeBestTimeLayout = Utils.findRequiredViewAsType(source, R.id.custom_best_time_layout, "field 'customeBestTimeLayout'", LinearLayout.class);
    target.postingListView = Utils.findRequiredViewAsType(source, R.id.posting_schedule_list_item, "field 'postingListView'", RecyclerView.class);
    target.selectedAccountProfileImageMiv = Utils.findRequiredViewAsType(source, R.id.selected_account_profile_image_miv, "field 'selectedAccountProfileImageMiv'", MaskImageView.class);
    target.selectedAccountPlatformIconView = Utils.findRequiredViewAsType(source, R.id.selected_account_platform_icon_view, "field 'selectedAccountPlatformIconView'", PlatformIconView.class);
    target.selectedAccountScreenNameTextView = Utils.findRequiredViewAsType(source, R.id.selected_account_screenname_txtview, "field 'selectedAccountScreenNameTextView'", TextView.class);
    target.clostBtn = Utils.findRequiredViewAsType(source, R.id.auths_toolbar_close_btn, "field 'clostBtn'", TextViewPlus.class);
    target.automaticBestTimeTextView = Utils.findRequiredViewAsType(source, R.id.automatic_best_time_textView, "field 'automaticBestTimeTextView'", TextView.class);
    target.switchManulaBestTime = Utils.findRequiredViewAsType(source, R.id.switch_manual_best_time, "field 'switchManulaBestTime'", SwitchCompat.class);
    target.manualBestTimeTextView = Utils.findRequiredViewAsType(source, R.id.manual_best_time_textView, "field 'manualBestTimeTextView'", TextView.class);
    target.frequencyTextView = Utils.findRequiredViewAsType(source, R.id.frequency_text, "field 'frequencyTextView'", TextViewPlus.class);
    target.updateFrequencySeekbar = Utils.findRequiredViewAsType(source, R.id.update_frequency_seekbar, "field 'updateFrequencySeekbar'", SeekBar.class);
    target.frequencyMinValueTextView = Utils.findRequiredViewAsType(source, R.id.frequency_min_value, "field 'frequencyMinValueTextView'", TextViewPlus.class);
    target.frequencyMaxValueTextView = Utils.findRequiredViewAsType(source, R.id.frequency_max_value, "field 'frequencyMaxValueTextView'", TextViewPlus.class);
    target.infoCustomBestTime = Utils.findRequiredViewAsType(source, R.id.info_custom_best_time, "field 'infoCustomBestTime'", TextViewPlus.class);
    target.infoFrequency = Utils.findRequiredViewAsType(source, R.id.info_frequency, "field 'infoFrequency'", TextViewPlus.class);
    target.titleCustomBestTime = Utils.findRequiredViewAsType(source, R.id.title_custom_best_time, "field 'titleCustomBestTime'", TextViewPlus.class);
    target.titlFrequency = Utils.findRequiredViewAsType(source, R.id.title_frequency, "field 'titlFrequency'", TextViewPlus.class);
    // The quoted text names the target method in the error thrown if this button is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.reduce_frequency_button, "method 'onReduceFrequencyButtonClicked'");
    reduceFrequencyButtonView = view;
    // The debounced listener ignores further clicks on debounced views until the main thread
    // re-enables them, so a double tap calls the fragment's handler once, which steps the
    // frequency once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReduceFrequencyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.increase_frequency_button, "method 'onIncreaseFrequencyButtonClicked'");
    increaseFrequencyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncreaseFrequencyButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the field before the work means a second call hits the null check and throws rather
    // than running on released references.
    PostingScheduleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, so any fragment code still using them, such
    // as a late dialog callback, would see null.
    target.sliderLayout = null;
    target.customeBestTimeLayout = null;
    target.postingListView = null;
    target.selectedAccountProfileImageMiv = null;
    target.selectedAccountPlatformIconView = null;
    target.selectedAccountScreenNameTextView = null;
    target.clostBtn = null;
    target.automaticBestTimeTextView = null;
    target.switchManulaBestTime = null;
    target.manualBestTimeTextView = null;
    target.frequencyTextView = null;
    target.updateFrequencySeekbar = null;
    target.frequencyMinValueTextView = null;
    target.frequencyMaxValueTextView = null;
    target.infoCustomBestTime = null;
    target.infoFrequency = null;
    target.titleCustomBestTime = null;
    target.titlFrequency = null;

    // Detaching the listeners drops the anonymous classes, which hold the fragment through the
    // captured target.
    reduceFrequencyButtonView.setOnClickListener(null);
    reduceFrequencyButtonView = null;
    increaseFrequencyButtonView.setOnClickListener(null);
    increaseFrequencyButtonView = null;
  }
}
