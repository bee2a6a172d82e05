/*
 * Binds and unbinds the fields of an InstaRowViewHolder against a row view. The constructor looks
 * up each view id in the source view and assigns the result to the holder. unbind clears the
 * stored holder first and then nulls every field it set, so a second unbind throws instead of
 * repeating.
 */
package com.synora.android.v1.instagram.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class InstaRowViewHolder_ViewBinding implements Unbinder {
  public InstaRowViewHolder target;

  public InstaRowViewHolder_ViewBinding(InstaRowViewHolder target, View source) {
    this.target = target;

    // Required lookups throw an error naming the field if the id is missing or the view has
    // another type; the quoted strings only label that error.
    target.imageUser = Utils.findRequiredViewAsType(source, R.id.item_list_instagram_imageView_user, "field 'imageUser'", MaskImageView.class);
    target.textHandle = Utils.findRequiredViewAsType(source, R.id.item_list_instagram_textView_handle, "field 'textHandle'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.item_list_instagram_textView_name, "field 'textName'", TextView.class);
    target.textWebsite = Utils.findRequiredViewAsType(source, R.id.item_list_instagram_textView_website, "field 'textWebsite'", TextView.class);
    // Optional lookups leave the field null when the id is absent, so rows without a message text
    // or a menu container still bind.
    target.textMessage = Utils.findOptionalViewAsType(source, R.id.item_list_instagram_textView_message, "field 'textMessage'", TextView.class);
    target.viewMenu = Utils.findOptionalViewAsType(source, R.id.item_list_instagram_layout_menu, "field 'viewMenu'", FrameLayout.class);
    target.textBio = Utils.findRequiredViewAsType(source, R.id.item_list_instagram_textView_bio, "field 'textBio'", TextView.class);
    target.buttonAction = Utils.findRequiredViewAsType(source, R.id.item_list_instagram_button_action, "field 'buttonAction'", ImageButton.class);
    // Plain findViewById with no type check and no error; the field is null when the layout lacks
    // the profile view.
    target.viewProfile = source.findViewById(R.id.item_list_instagram_layout_profile);
    // These menu buttons resolve only if the row view contains them, as after setContextMenu
    // inflates a menu; otherwise each is set to null.
    target.buttonReply = Utils.findOptionalViewAsType(source, R.id.button_reply, "field 'buttonReply'", LinearLayout.class);
    target.buttonWhiteList = Utils.findOptionalViewAsType(source, R.id.button_whitelist, "field 'buttonWhiteList'", LinearLayout.class);
    target.buttonBlackList = Utils.findOptionalViewAsType(source, R.id.button_blacklist, "field 'buttonBlackList'", LinearLayout.class);
    target.buttonUnWhiteList = Utils.findOptionalViewAsType(source, R.id.button_un_whitelist, "field 'buttonUnWhiteList'", LinearLayout.class);
    target.buttonUnBlackList = Utils.findOptionalViewAsType(source, R.id.button_un_blacklist, "field 'buttonUnBlackList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    InstaRowViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageUser = null;
    target.textHandle = null;
    target.textName = null;
    target.textWebsite = null;
    target.textMessage = null;
    target.viewMenu = null;
    target.textBio = null;
    target.buttonAction = null;
    target.viewProfile = null;
    target.buttonReply = null;
    target.buttonWhiteList = null;
    target.buttonBlackList = null;
    target.buttonUnWhiteList = null;
    target.buttonUnBlackList = null;
  }
}
