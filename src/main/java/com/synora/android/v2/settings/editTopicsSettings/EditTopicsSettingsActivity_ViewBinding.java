/*
 * Attaches the layout's bottom_sheet_input view to
 * EditTopicsSettingsActivity.topicsBottomSheetView and clears it again on unbind().
 */
package com.synora.android.v2.settings.editTopicsSettings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v2.addEditTopics.widget.TopicsBottomSheetView;

public class EditTopicsSettingsActivity_ViewBinding implements Unbinder {
  public EditTopicsSettingsActivity target;

  public EditTopicsSettingsActivity_ViewBinding(EditTopicsSettingsActivity target, View source) {
    this.target = target;

    // The lookup fails if the view is missing or is not a TopicsBottomSheetView; the quoted text
    // names the field in that failure.
    target.topicsBottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_input, "field 'topicsBottomSheetView'", TopicsBottomSheetView.class);
  }

  @Override
  public void unbind() {
    EditTopicsSettingsActivity target = this.target;
    // A second unbind() throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicsBottomSheetView = null;
  }
}
