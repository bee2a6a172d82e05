/*
 * Binds MentionsChatFragment's views and clicks for ButterKnife.bind in onCreateView: the
 * constructor looks up each required view in the inflated layout, stores it in the fragment's
 * public fields and attaches click listeners for the status, reply and close controls. unbind
 * undoes all of this. It clears the fragment's fields, detaches the listeners and drops its own
 * references, and it may run only once.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.PlatformIconView;
import com.synora.android.v1.views.MaskImageView;

public class MentionsChatFragment_ViewBinding implements Unbinder {
  public MentionsChatFragment target;

  /**
   * These three fields hold the views that carry click listeners so that unbind can detach them
   * later.
   */
  public View view7f0a01de;

  public View view7f0a01dd;

  public View view7f0a0185;

  public MentionsChatFragment_ViewBinding(final MentionsChatFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so an id missing from the layout or a view of another type fails
    // right away with a message that names the field.
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.messages_recyclerView, "field 'chatRecyclerView'", RecyclerView.class);
    target.messagesContainer = Utils.findRequiredViewAsType(source, R.id.messages_container, "field 'messagesContainer'", RelativeLayout.class);
    target.progressLoaderView = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoaderView'", CFProgressLoader.class);
    target.profileContainer = Utils.findRequiredViewAsType(source, R.id.profile_container, "field 'profileContainer'", RelativeLayout.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image_view, "field 'profileImageView'", MaskImageView.class);
    target.profilePlatformView = Utils.findRequiredViewAsType(source, R.id.profile_platform_icon_view, "field 'profilePlatformView'", PlatformIconView.class);
    target.profileUserName = Utils.findRequiredViewAsType(source, R.id.profile_user_name, "field 'profileUserName'", TextView.class);
    target.profileUserHandleName = Utils.findRequiredViewAsType(source, R.id.profile_user_handle_name, "field 'profileUserHandleName'", TextView.class);
    // The status view is looked up once and used twice, cast into its field and given the click
    // listener, hence the description naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.conversation_status, "field 'conversationStatus' and method 'onConversationStatusClick'");
    target.conversationStatus = Utils.castView(view, R.id.conversation_status, "field 'conversationStatus'", TextView.class);
    view7f0a01de = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the status
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConversationStatusClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_reply, "field 'conversationReply' and method 'onConversationReplyClick'");
    target.conversationReply = Utils.castView(view, R.id.conversation_reply, "field 'conversationReply'", TextView.class);
    view7f0a01dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConversationReplyClick();
      }
    });
    // The close button has only a click method and no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseButtonClicked'");
    view7f0a0185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MentionsChatFragment target = this.target;
    // A second call throws, because the target is cleared at the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatRecyclerView = null;
    target.messagesContainer = null;
    target.progressLoaderView = null;
    target.profileContainer = null;
    target.profileImageView = null;
    target.profilePlatformView = null;
    target.profileUserName = null;
    target.profileUserHandleName = null;
    target.conversationStatus = null;
    target.conversationReply = null;

    // Detaching the listeners stops the views from keeping the fragment reachable after unbinding.
    view7f0a01de.setOnClickListener(null);
    view7f0a01de = null;
    view7f0a01dd.setOnClickListener(null);
    view7f0a01dd = null;
    view7f0a0185.setOnClickListener(null);
    view7f0a0185 = null;
  }
}
