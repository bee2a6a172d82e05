/*
 * Links the views of a GridViewPreviewDialog layout to the dialog's fields and its menu click
 * handler, and undoes that link in unbind. The constructor looks up each view by id in source and
 * throws if a required view is missing or of the wrong type. It stores the menu icon in
 * view7f0a0821 so unbind can remove that view's listener later. unbind may run only once, and
 * afterwards the dialog's view fields are null.
 */
package com.synora.android.shared.publish.timeline.gridViewPreviewDialog.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class GridViewPreviewDialog_ViewBinding implements Unbinder {
  public GridViewPreviewDialog target;

  public View view7f0a0821;

  /**
   * source is the root holding the dialog's layout; target keeps a reference to the dialog until
   * unbind.
   */
  public GridViewPreviewDialog_ViewBinding(final GridViewPreviewDialog target, View source) {
    this.target = target;

    View view;
    target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
      target.relativeLayoutParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'relativeLayoutParent'", RelativeLayout.class);
      target.authImageview = Utils.findRequiredViewAsType(source, R.id.profile_imageview, "field 'authImageview'", ImageView.class);
      target.authNameTextView = Utils.findRequiredViewAsType(source, R.id.auth_name_textview, "field 'authNameTextView'", TextViewPlus.class);
      target.dateTimeTextView = Utils.findRequiredViewAsType(source, R.id.date_time_textview, "field 'dateTimeTextView'", TextViewPlus.class);
      target.postImageview = Utils.findRequiredViewAsType(source, R.id.post_imageview, "field 'postImageview'", ImageView.class);
      target.multipleImagesLayout = Utils.findRequiredViewAsType(source, R.id.multiple_images_layout, "field 'multipleImagesLayout'", LinearLayout.class);
      target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTextView'", TextViewPlus.class);
      target.captionTextView = Utils.findRequiredViewAsType(source, R.id.caption_textview, "field 'captionTextView'", TextViewPlus.class);
      target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status_textview, "field 'statusTextView'", TextViewPlus.class);
      target.postOptionsButton = Utils.findRequiredViewAsType(source, R.id.schedule_button, "field 'postOptionsButton'", RelativeLayout.class);
      target.postOptionsButtonText = Utils.findRequiredViewAsType(source, R.id.schedule_button_text, "field 'postOptionsButtonText'", TextView.class);
    // The menu icon is fetched as a plain View first, so the same reference can be cast into the
    // field and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.schedule_button_menu_icon, "field 'postOptionsMenuTextView' and method 'postOptionsMenuClicked'");
      target.postOptionsMenuTextView = Utils.castView(view, R.id.schedule_button_menu_icon, "field 'postOptionsMenuTextView'", TextView.class);
    view7f0a0821 = view;
      // DebouncingOnClickListener drops a click that arrives right after another, so rapid taps
      // call postOptionsMenuClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View clickedView) {
        target.postOptionsMenuClicked();
      }
    });
      // Bound as a plain View because no cast is needed.
      target.postOptionsSeparatorView = Utils.findRequiredView(source, R.id.schedule_button_line_separator, "field 'postOptionsSeparatorView'");
  }

  @Override
  public void unbind() {
    GridViewPreviewDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      target.frameLayoutTopParent = null;
      target.relativeLayoutParent = null;
      target.authImageview = null;
      target.authNameTextView = null;
      target.dateTimeTextView = null;
      target.postImageview = null;
      target.multipleImagesLayout = null;
      target.nameTextView = null;
      target.captionTextView = null;
      target.statusTextView = null;
      target.postOptionsButton = null;
      target.postOptionsButtonText = null;
      target.postOptionsMenuTextView = null;
      target.postOptionsSeparatorView = null;

    // Removing the listener drops its reference to the dialog, so the view can no longer reach it.
    view7f0a0821.setOnClickListener(null);
    view7f0a0821 = null;
  }
}
