/*
 * Connects a thread post preview dialog to its inflated layout. The constructor looks up seven
 * views by id and assigns them to the dialog's fields. It also attaches debounced click listeners
 * to three views: the menu icon calls postOptionsMenuClicked, and both the close and see-less
 * buttons call okButtonClicked. unbind undoes all of this and may run only once, after
 * construction.
 */
package com.synora.android.shared.publish.timeline.threadPostPreviewDialog.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class ThreadPostPreviewDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and relies on that to reject a
   * second call.
   */
  public ThreadPostPreviewDialog target;

  /**
   * Listener-bearing views are held here so unbind can detach their listeners; the two fields
   * below do the same for the close and see-less buttons.
   */
  public View view7f0a0821;

  public View view7f0a0187;

  public View view7f0a0856;

  public ThreadPostPreviewDialog_ViewBinding(final ThreadPostPreviewDialog target, View source) {
    this.target = target;

    View view;
    target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
    target.relativeLayoutParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'relativeLayoutParent'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.thread_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.postOptionsButton = Utils.findRequiredViewAsType(source, R.id.schedule_button, "field 'postOptionsButton'", RelativeLayout.class);
    target.postOptionsButtonText = Utils.findRequiredViewAsType(source, R.id.schedule_button_text, "field 'postOptionsButtonText'", TextView.class);
    // One lookup feeds both the field and the click handler, so the description names both in the
    // error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.schedule_button_menu_icon, "field 'postOptionsMenuTextView' and method 'postOptionsMenuClicked'");
    target.postOptionsMenuTextView = Utils.castView(view, R.id.schedule_button_menu_icon, "field 'postOptionsMenuTextView'", TextView.class);
    view7f0a0821 = view;
    // Debouncing drops any click that arrives before the previous click's posted re-enable runs,
    // so a quick double tap calls postOptionsMenuClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postOptionsMenuClicked();
      }
    });
    target.postOptionsSeparatorView = Utils.findRequiredView(source, R.id.schedule_button_line_separator, "field 'postOptionsSeparatorView'");
    view = Utils.findRequiredView(source, R.id.close_button, "method 'okButtonClicked'");
    view7f0a0187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okButtonClicked();
      }
    });
    // Uses the same handler as the close button, so both buttons trigger one action; neither is
    // kept as a dialog field.
    view = Utils.findRequiredView(source, R.id.see_less_button, "method 'okButtonClicked'");
    view7f0a0856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ThreadPostPreviewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutTopParent = null;
    target.relativeLayoutParent = null;
    target.recyclerView = null;
    target.postOptionsButton = null;
    target.postOptionsButtonText = null;
    target.postOptionsMenuTextView = null;
    target.postOptionsSeparatorView = null;

    // Each listener captured the dialog, so removing it drops the view's reference to the dialog.
    view7f0a0821.setOnClickListener(null);
    view7f0a0821 = null;
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
    view7f0a0856.setOnClickListener(null);
    view7f0a0856 = null;
  }
}
