/*
 * Fills a RowViewHolder's fields by looking up views by id in a row and clears them again on
 * unbind. Required lookups make ButterKnife throw when the id is missing or the view has the wrong
 * type. Optional lookups leave the field null instead. An instance is meant to be unbound at most
 * once: the first unbind clears the target, and any later call throws.
 */
package com.synora.android.v1.twitter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;

public class RowViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards marks the bindings as cleared.
     */
    public RowViewHolder target;

    /**
     * The quoted field description in each lookup is only used in the error message when a
     * required view is missing or has the wrong type.
     */
    public RowViewHolder_ViewBinding(RowViewHolder target, View source) {
        this.target = target;

        target.imageUser = Utils.findRequiredViewAsType(source, R.id.item_record_profileimage, "field 'imageUser'", MaskImageView.class);
        target.textHandle = Utils.findRequiredViewAsType(source, R.id.item_record_screenname, "field 'textHandle'", TextView.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.item_record_name, "field 'textName'", TextView.class);
        target.textFollowersCount = Utils.findRequiredViewAsType(source, R.id.item_list_twitter_textView_followers_count, "field 'textFollowersCount'", TextView.class);
        target.textFollowingCount = Utils.findRequiredViewAsType(source, R.id.item_list_twitter_textView_following_count, "field 'textFollowingCount'", TextView.class);
        target.textTweetsCount = Utils.findRequiredViewAsType(source, R.id.item_list_twitter_textView_tweets_count, "field 'textTweetsCount'", TextView.class);
        // The message text and menu container are optional, so rows without them leave null.
        // setContextMenu relies on that by skipping inflation when viewMenu is null.
        target.textMessage = Utils.findOptionalViewAsType(source, R.id.item_list_twitter_textView_message, "field 'textMessage'", TextView.class);
        target.viewMenu = Utils.findOptionalViewAsType(source, R.id.item_list_twitter_layout_menu, "field 'viewMenu'", FrameLayout.class);
        target.textBio = Utils.findRequiredViewAsType(source, R.id.item_list_twitter_textView_bio, "field 'textBio'", TextView.class);
        target.buttonAction = Utils.findRequiredViewAsType(source, R.id.item_follow_unfollow_action_button, "field 'buttonAction'", ImageButton.class);
        target.actionCompletedIndicator = Utils.findRequiredViewAsType(source, R.id.action_completed_indicator, "field 'actionCompletedIndicator'", TextViewPlus.class);
        // These two use a plain findViewById with no type check because the fields are typed as
        // View, and they become null when the row lacks the id.
        target.viewProfile = source.findViewById(R.id.item_record_profile);
        target.viewUserInfo = source.findViewById(R.id.item_list_twitter_layout_user_info);
        // The menu buttons only exist once a menu layout has been inflated into the row. On the
        // first bind they come out null, and the bind made after inflation fills them.
        target.buttonReply = Utils.findOptionalViewAsType(source, R.id.button_reply, "field 'buttonReply'", LinearLayout.class);
        target.buttonWhiteList = Utils.findOptionalViewAsType(source, R.id.button_whitelist, "field 'buttonWhiteList'", LinearLayout.class);
        target.buttonBlackList = Utils.findOptionalViewAsType(source, R.id.button_blacklist, "field 'buttonBlackList'", LinearLayout.class);
        target.buttonUnWhiteList = Utils.findOptionalViewAsType(source, R.id.button_un_whitelist, "field 'buttonUnWhiteList'", LinearLayout.class);
        target.buttonUnBlackList = Utils.findOptionalViewAsType(source, R.id.button_un_blacklist, "field 'buttonUnBlackList'", LinearLayout.class);
        // The container is required, so every row layout used with this holder must contain it.
        target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The field is read into a local and cleared before the views are nulled, so a second call
        // fails the check above instead of clearing twice.
        RowViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the holder's references to the row's views.
        target.imageUser = null;
        target.textHandle = null;
        target.textName = null;
        target.textFollowersCount = null;
        target.textFollowingCount = null;
        target.textTweetsCount = null;
        target.textMessage = null;
        target.viewMenu = null;
        target.textBio = null;
        target.buttonAction = null;
        target.actionCompletedIndicator = null;
        target.viewProfile = null;
        target.viewUserInfo = null;
        target.buttonReply = null;
        target.buttonWhiteList = null;
        target.buttonBlackList = null;
        target.buttonUnWhiteList = null;
        target.buttonUnBlackList = null;
        target.containerView = null;
    }
}
