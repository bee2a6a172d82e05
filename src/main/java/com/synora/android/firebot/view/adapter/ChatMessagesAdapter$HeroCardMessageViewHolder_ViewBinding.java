/*
 * Connects a HeroCardMessageViewHolder to its item view: ten required children are found by id and
 * cast to their widget types. Only the media view gets a debouncing click listener, which calls
 * onMediaClicked. That view is also kept in a field so unbind can remove the listener after
 * clearing every holder field. A second unbind throws.
 */
package com.synora.android.firebot.view.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;

public class ChatMessagesAdapter$HeroCardMessageViewHolder_ViewBinding implements Unbinder {
  private ChatMessagesAdapter.HeroCardMessageViewHolder target;

  /**
   * The only view in this binding with a listener, so it is the only one unbind must detach.
   */
  private View mediaViewSource;

  public ChatMessagesAdapter$HeroCardMessageViewHolder_ViewBinding(
      final ChatMessagesAdapter.HeroCardMessageViewHolder target, View source) {
    this.target = target;

    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
    target.heroCardContainer = Utils.findRequiredViewAsType(source, R.id.hero_card_container, "field 'heroCardContainer'", LinearLayout.class);
    target.heroCardLayout = Utils.findRequiredViewAsType(source, R.id.hero_card_layout, "field 'heroCardLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.media_view, "field 'mediaView' and method 'onMediaClicked'");
    target.mediaView = Utils.castView(view, R.id.media_view, "field 'mediaView'", RoundedImageView.class);
    mediaViewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClicked();
      }
    });
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.header_title_textview, "field 'titleTextview'", TextViewPlus.class);
    target.subtitleTextview = Utils.findRequiredViewAsType(source, R.id.header_subtitle_textview, "field 'subtitleTextview'", TextViewPlus.class);
    target.descTextview = Utils.findRequiredViewAsType(source, R.id.desc_textview, "field 'descTextview'", TextViewPlus.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", LinearLayout.class);
    // Looked up without a cast, so any view type in the layout with this id satisfies the field.
    target.bottomPaddingView = Utils.findRequiredView(source, R.id.bottom_padding_view, "field 'bottomPaddingView'");
    target.actionbuttonContainer = Utils.findRequiredViewAsType(source, R.id.actionbutton_container, "field 'actionbuttonContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessagesAdapter.HeroCardMessageViewHolder target = this.target;
    // The throw comes before the listener removal, which would otherwise reach a source view that
    // the first unbind already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.heroCardContainer = null;
    target.heroCardLayout = null;
    target.mediaView = null;
    target.titleTextview = null;
    target.subtitleTextview = null;
    target.descTextview = null;
    target.listContainer = null;
    target.bottomPaddingView = null;
    target.actionbuttonContainer = null;

    mediaViewSource.setOnClickListener(null);
    mediaViewSource = null;
  }
}
