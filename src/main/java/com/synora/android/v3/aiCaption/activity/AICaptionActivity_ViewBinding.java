/*
 * Binds AICaptionActivity's annotated fields to views in the inflated layout and wires four click
 * views to its button methods; unbind undoes both. The constructor must run after the layout
 * exists, because each lookup is required. Click handlers use ButterKnife's
 * DebouncingOnClickListener, which filters rapid repeat clicks.
 */
package com.synora.android.v3.aiCaption.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v3.aiCaption.adapter.AICaptionActionsAdapter;

public class AICaptionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AICaptionActivity target;

  /**
   * The click views are kept only so that unbind can detach their listeners.
   */
  private View writeCaptionView;

  private View historyButtonView;

  private View settingButtonView;

  private View closeButtonView;

  public AICaptionActivity_ViewBinding(final AICaptionActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.caption_edit_text, "field 'messageTextView'", MentionEditText.class);
    // AICaptionActionsAdapter is looked up here as the view with this id in the layout.
    target.actionsAdapter = Utils.findRequiredViewAsType(source, R.id.actions_adapter_view, "field 'actionsAdapter'", AICaptionActionsAdapter.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.list_empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.progressViewContainer = Utils.findRequiredViewAsType(source, R.id.progress_view_container, "field 'progressViewContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.write_caption_container, "method 'writeCaptionButtonClicked'");
    writeCaptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.writeCaptionButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.history_button, "method 'historyButtonClicked'");
    historyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.historyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_button, "method 'settingButtonClicked'");
    settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.settingButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeButtonClicked'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AICaptionActivity target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views once the bindings are released.
    target.messageTextView = null;
    target.actionsAdapter = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.progressViewContainer = null;

    // Listeners are removed before the references are dropped, so the views can no longer call
    // into the activity.
    writeCaptionView.setOnClickListener(null);
    writeCaptionView = null;
    historyButtonView.setOnClickListener(null);
    historyButtonView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
