/*
 * Connects a PostingScheduleEditFragment to its inflated layout. The constructor looks up twelve
 * views by id into the fragment's fields and wires two buttons to the fragment's click methods,
 * and unbind reverses all of it. The binding keeps the fragment and the two button views so that
 * unbind can reach them. The constructor must run on a fully inflated view, and unbind may run
 * only once after it.
 */
package com.synora.android.v2.postingSchedule.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class PostingScheduleEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the already-unbound flag that unbind checks.
   */
  public PostingScheduleEditFragment target;

  /**
   * Kept only so unbind can detach the click listeners; every other view is held by the fragment's
   * own fields.
   */
  public View reduceFrequencyButtonView;
  public View increaseFrequencyButtonView;

  public PostingScheduleEditFragment_ViewBinding(PostingScheduleEditFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if source has no view with that id, or if the view is not
    // of the given class. A layout missing any of these ids therefore fails at bind time rather
    // than later through a null field. The quoted string names the field in that error message.
    target.toolbarDay = Utils.findRequiredViewAsType(source, R.id.posting_schedule_edit_toolbar_day, "field 'toolbarDay'", TextViewPlus.class);
    target.toolbarBackBtn = Utils.findRequiredViewAsType(source, R.id.posting_schedule_edit_toolbar_back, "field 'toolbarBackBtn'", TextViewPlus.class);
    target.toolbarSaveBtn = Utils.findRequiredViewAsType(source, R.id.posting_schedule_edit_toolbar_save, "field 'toolbarSaveBtn'", TextViewPlus.class);
    target.saveProgressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader_save, "field 'saveProgressLoader'", ProgressBar.class);
    target.sliderLayoutTitle = Utils.findRequiredViewAsType(source, R.id.title_frequency, "field 'sliderLayoutTitle'", TextViewPlus.class);
    target.frequencyTextView = Utils.findRequiredViewAsType(source, R.id.frequency_text, "field 'frequencyTextView'", TextViewPlus.class);
    target.postsPerDayTextView = Utils.findRequiredViewAsType(source, R.id.popup_slider_tv_title, "field 'postsPerDayTextView'", TextViewPlus.class);
    target.updateFrequencySeekbar = Utils.findRequiredViewAsType(source, R.id.update_frequency_seekbar, "field 'updateFrequencySeekbar'", SeekBar.class);
    target.frequencyMinValueTextView = Utils.findRequiredViewAsType(source, R.id.frequency_min_value, "field 'frequencyMinValueTextView'", TextViewPlus.class);
    target.frequencyMaxValueTextView = Utils.findRequiredViewAsType(source, R.id.frequency_max_value, "field 'frequencyMaxValueTextView'", TextViewPlus.class);
    target.infoFrequency = Utils.findRequiredViewAsType(source, R.id.info_frequency, "field 'infoFrequency'", TextViewPlus.class);
    target.postingListView = Utils.findRequiredViewAsType(source, R.id.posting_schedule_list_item, "field 'postingListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.reduce_frequency_button, "method 'onReduceFrequencyButtonClicked'");
    reduceFrequencyButtonView = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread
    // re-enables them, so a quick double tap reaches the fragment's handler once.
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
    // The field is cleared before anything else, so a second unbind call hits the null check and
    // throws instead of running on stale references.
    PostingScheduleEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be collected while the fragment
    // instance lives on. Fragment code that touches them after unbind sees null.
    target.toolbarDay = null;
    target.toolbarBackBtn = null;
    target.toolbarSaveBtn = null;
    target.saveProgressLoader = null;
    target.sliderLayoutTitle = null;
    target.frequencyTextView = null;
    target.postsPerDayTextView = null;
    target.updateFrequencySeekbar = null;
    target.frequencyMinValueTextView = null;
    target.frequencyMaxValueTextView = null;
    target.infoFrequency = null;
    target.postingListView = null;

    // Removing the listeners drops the anonymous classes, which still capture the fragment through
    // target.
    reduceFrequencyButtonView.setOnClickListener(null);
    reduceFrequencyButtonView = null;
    increaseFrequencyButtonView.setOnClickListener(null);
    increaseFrequencyButtonView = null;
  }
}
