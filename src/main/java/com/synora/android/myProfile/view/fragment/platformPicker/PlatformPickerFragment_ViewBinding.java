/*
 * Binds the platform picker fragment's recycler view, toolbar title and info bar from a source
 * view into the fragment's fields, and sends clicks on the toolbar settings button to
 * onSettingsButtonClicked. unbind undoes this once: it nulls those fields and detaches the
 * button's listener.
 */
package com.synora.android.myProfile.view.fragment.platformPicker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.ErrorBarView;

public class PlatformPickerFragment_ViewBinding implements Unbinder {
  public PlatformPickerFragment target;

  /**
   * Keeps the settings button so unbind can detach its click listener after the constructor's
   * local view is gone.
   */
  public View view7f0a09db;

  public PlatformPickerFragment_ViewBinding(final PlatformPickerFragment target, View source) {
    this.target = target;

    View view;
    target.platformPickerRecyclerView = Utils.findRequiredViewAsType(source, R.id.platform_picker_recyclerview, "field 'platformPickerRecyclerView'", RecyclerView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.infoBarView = Utils.findRequiredViewAsType(source, R.id.info_bar_view, "field 'infoBarView'", ErrorBarView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_settings_btn, "method 'onSettingsButtonClicked'");
    view7f0a09db = view;
    // The debouncing listener keeps rapid repeated taps from all reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlatformPickerFragment target = this.target;
    // Only one unbind is allowed, because target is cleared on the first call and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.platformPickerRecyclerView = null;
    target.toolbarTitle = null;
    target.infoBarView = null;

    view7f0a09db.setOnClickListener(null);
    view7f0a09db = null;
  }
}
