/*
 * Wires FriendCheckFragment's view fields to the inflated layout. The constructor looks up each
 * view id in the source view and assigns it to the matching field; unbind later clears them all.
 * Each lookup goes through ButterKnife's required-view helpers, which throw IllegalStateException
 * when an id is missing or has the wrong type; the quoted field name is used in that message.
 */
package com.synora.android.v1.twitter.friendcheck.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.views.MaskImageView;

/**
 * Serves as the Unbinder that the fragment stores and calls in onDestroyView.
 */
public class FriendCheckFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  public FriendCheckFragment target;

  /**
   * Each field must be assigned here before onCreateView uses it, because the fragment reads them
   * right after bind returns.
   */
  public FriendCheckFragment_ViewBinding(FriendCheckFragment target, View source) {
    this.target = target;

    target.friend1 = Utils.findRequiredViewAsType(source, R.id.friend1, "field 'friend1'", MentionEditText.class);
    target.friend2 = Utils.findRequiredViewAsType(source, R.id.friend2, "field 'friend2'", MentionEditText.class);
    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", Button.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
    target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    // Uses the untyped lookup because the field is declared as a plain View.
    target.resultView = Utils.findRequiredView(source, R.id.result_view_twitter, "field 'resultView'");
    target.imgFriend1 = Utils.findRequiredViewAsType(source, R.id.friend1_img, "field 'imgFriend1'", MaskImageView.class);
    target.imgFriend2 = Utils.findRequiredViewAsType(source, R.id.friend2_img, "field 'imgFriend2'", MaskImageView.class);
    target.txtNameFriend1 = Utils.findRequiredViewAsType(source, R.id.friend1_name, "field 'txtNameFriend1'", TextView.class);
    target.txtHandleFriend1 = Utils.findRequiredViewAsType(source, R.id.friend1_handle, "field 'txtHandleFriend1'", TextView.class);
    target.btnAction1 = Utils.findRequiredViewAsType(source, R.id.action_btn_1, "field 'btnAction1'", ImageButton.class);
    target.btnAction2 = Utils.findRequiredViewAsType(source, R.id.action_btn_2, "field 'btnAction2'", ImageButton.class);
    target.txtNameFriend2 = Utils.findRequiredViewAsType(source, R.id.friend2_name, "field 'txtNameFriend2'", TextView.class);
    target.txtHandleFriend2 = Utils.findRequiredViewAsType(source, R.id.friend2_handle, "field 'txtHandleFriend2'", TextView.class);
    target.txtMsg1 = Utils.findRequiredViewAsType(source, R.id.msg1, "field 'txtMsg1'", TextView.class);
    target.txtMsg2 = Utils.findRequiredViewAsType(source, R.id.msg2, "field 'txtMsg2'", TextView.class);
    target.imgArrow1 = Utils.findRequiredViewAsType(source, R.id.arrow1_img, "field 'imgArrow1'", ImageView.class);
    target.imgArrow2 = Utils.findRequiredViewAsType(source, R.id.arrow2_img, "field 'imgArrow2'", ImageView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tw_frnd_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tw_frnd_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FriendCheckFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any further unbind call hits the check above.
    this.target = null;

    // Setting each field to null releases the fragment's references to the destroyed view
    // hierarchy.
    target.friend1 = null;
    target.friend2 = null;
    target.btnCheck = null;
    target.txtProgress = null;
    target.txtInfo = null;
    target.progressBar = null;
    target.resultView = null;
    target.imgFriend1 = null;
    target.imgFriend2 = null;
    target.txtNameFriend1 = null;
    target.txtHandleFriend1 = null;
    target.btnAction1 = null;
    target.btnAction2 = null;
    target.txtNameFriend2 = null;
    target.txtHandleFriend2 = null;
    target.txtMsg1 = null;
    target.txtMsg2 = null;
    target.imgArrow1 = null;
    target.imgArrow2 = null;
    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
