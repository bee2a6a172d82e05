/*
 * Looks up the header and frame views that every tailored post holder shares, inside the item's
 * root view, and stores them in the holder's fields; unbind sets those fields back to null. Each
 * subclass binding in this package calls this constructor before its own lookups, and calls this
 * unbind after clearing its own fields.
 */
package com.synora.android.shared.publish.tailoredPosts.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.tailoredPosts.widgets.TailoredPostOverlayView;
import com.synora.android.shared.widget.TextViewPlus;

public class TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding implements Unbinder {
  /**
   * Unbind reaches the holder only through this field, and null means unbind has already run. Each
   * subclass declares its own narrower target field that hides this one, so the two are set and
   * cleared separately.
   */
  public TailoredPostAdapter.BaseTailoredPostViewHolder target;

  public TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding(
      TailoredPostAdapter.BaseTailoredPostViewHolder target, View source) {
    this.target = target;

    // Each lookup searches source's view tree for the id and casts the view to the given class. If
    // the id is absent or the view has another type, Butter Knife throws an IllegalStateException
    // that quotes the field description, so every bound layout must contain all nine ids.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
    target.tailoredPostDummyContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_dummy_container, "field 'tailoredPostDummyContainer'", FrameLayout.class);
    target.tailoredPostOverlayView = Utils.findRequiredViewAsType(source, R.id.tailored_post_overlay_view, "field 'tailoredPostOverlayView'", TailoredPostOverlayView.class);
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_item_container, "field 'itemContainer'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.tailored_post_scrollview, "field 'scrollView'", ScrollView.class);
    target.tailoredPostPlatformIcon = Utils.findRequiredViewAsType(source, R.id.tailored_post_platform_icon, "field 'tailoredPostPlatformIcon'", TextViewPlus.class);
    target.tailoredPostUsernameTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_username, "field 'tailoredPostUsernameTextView'", TextViewPlus.class);
    target.headerLocationView = Utils.findRequiredViewAsType(source, R.id.tailored_post_location_textview, "field 'headerLocationView'", TextViewPlus.class);
    target.headerDummyText = Utils.findRequiredViewAsType(source, R.id.dummy_text, "field 'headerDummyText'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so a second unbind fails fast with the
    // exception.
    TailoredPostAdapter.BaseTailoredPostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder must not use these fields; each one is null until a new binding is
    // made.
    target.contentContainer = null;
    target.tailoredPostDummyContainer = null;
    target.tailoredPostOverlayView = null;
    target.itemContainer = null;
    target.scrollView = null;
    target.tailoredPostPlatformIcon = null;
    target.tailoredPostUsernameTextView = null;
    target.headerLocationView = null;
    target.headerDummyText = null;
  }
}
