/*
 * Connects AICaptionSettingsActivity to its layout: the constructor fills the activity's two chip
 * groups, progress container and brand field from views found by id. It then wires the save and
 * close buttons to saveButtonClicked and closeButtonClicked with debounced listeners. It keeps the
 * two button views so unbind can detach their listeners, and unbind may run only once.
 */
package com.synora.android.v3.aiCaption.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v3.aiCaption.adapter.AICaptionSettingsAdapter;

public class AICaptionSettingsActivity_ViewBinding implements Unbinder {
  public AICaptionSettingsActivity target;

  public View view7f0a081b;

  public View view7f0a0187;

  public AICaptionSettingsActivity_ViewBinding(final AICaptionSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is absent or the view has a
    // different type, so the layout and the field types must match.
    target.industryTopicView = Utils.findRequiredViewAsType(source, R.id.industry_view, "field 'industryTopicView'", AICaptionSettingsAdapter.class);
    target.toneTopicView = Utils.findRequiredViewAsType(source, R.id.tone_view, "field 'toneTopicView'", AICaptionSettingsAdapter.class);
    target.progressViewContainer = Utils.findRequiredViewAsType(source, R.id.progress_view_container, "field 'progressViewContainer'", RelativeLayout.class);
    target.brandEditText = Utils.findRequiredViewAsType(source, R.id.brand_edit_text, "field 'brandEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save_button, "method 'saveButtonClicked'");
    view7f0a081b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.saveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeButtonClicked'");
    view7f0a0187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AICaptionSettingsActivity target = this.target;
    // target is nulled before the fields are cleared, and that is what makes a repeated unbind
    // fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.industryTopicView = null;
    target.toneTopicView = null;
    target.progressViewContainer = null;
    target.brandEditText = null;

    // Detaching both listeners releases the references the anonymous listeners hold to the
    // activity.
    view7f0a081b.setOnClickListener(null);
    view7f0a081b = null;
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
