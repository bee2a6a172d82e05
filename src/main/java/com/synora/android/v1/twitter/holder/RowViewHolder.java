/*
 * Holds the views of one list row that shows a user, with their name, handle, counts, bio, an
 * action button and an optional context menu. The constructor binds the annotated fields through
 * ButterKnife before calling setAction, because setAction changes the visibility of views that
 * binding fills in. setContextMenu inflates the menu layout chosen by the CONTEXT_MENU value into
 * viewMenu and then binds again. That second bind is how the reply, whitelist and blacklist
 * buttons get set, because they only exist inside the inflated menu. ACTION decides whether the
 * row shows an image button or a message text.
 */
package com.synora.android.v1.twitter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.holder.PositionHolder;
import com.synora.android.v1.views.MaskImageView;

public class RowViewHolder implements PositionHolder {

    @BindView(R.id.item_record_profileimage)
    public MaskImageView imageUser;
    @BindView(R.id.item_record_name)
    public TextView textName;
    @BindView(R.id.item_record_screenname)
    public TextView textHandle;
    @BindView(R.id.item_list_twitter_textView_followers_count)
    public TextView textFollowersCount;
    @BindView(R.id.item_list_twitter_textView_following_count)
    public TextView textFollowingCount;
    @BindView(R.id.item_list_twitter_textView_tweets_count)
    public TextView textTweetsCount;
    @BindView(R.id.item_list_twitter_textView_message)
    public TextView textMessage;
    @BindView(R.id.item_list_twitter_layout_menu)
    public FrameLayout viewMenu;
    @BindView(R.id.item_list_twitter_textView_bio)
    public TextView textBio;
    @BindView(R.id.item_follow_unfollow_action_button)
    public ImageButton buttonAction;
    @BindView(R.id.action_completed_indicator)
    public TextViewPlus actionCompletedIndicator;
    @BindView(R.id.button_reply)
    public LinearLayout buttonReply;
    @BindView(R.id.button_whitelist)
    public LinearLayout buttonWhiteList;
    @BindView(R.id.button_un_whitelist)
    public LinearLayout buttonUnWhiteList;
    @BindView(R.id.button_blacklist)
    public LinearLayout buttonBlackList;
    @BindView(R.id.button_un_blacklist)
    public LinearLayout buttonUnBlackList;

    @BindView(R.id.item_record_profile)
    public View viewProfile;
    @BindView(R.id.item_list_twitter_layout_user_info)
    public View viewUserInfo;
    /**
     * Stays null until setContextMenu is called.
     */
    public CONTEXT_MENU contextMenu;
    @BindView(R.id.container)
    public LinearLayout containerView;

    public ACTION action;
    /**
     * Never assigned in this class.
     */
    public Long twitterId;

    public View parentView;

    public int position;

    /**
     * A null action makes setAction throw a NullPointerException, so no holder is built without
     * one.
     */
    public RowViewHolder(View view, int position, ACTION action) {
        parentView = view;
        ButterKnife.bind(this, view);
        this.position = position;
        setAction(action);
    }

    /**
     * A null menu throws at once. If the row has no menu container, only the field is recorded.
     * Otherwise, each call inflates and adds one more copy of the layout, so calling it twice on
     * one holder leaves two menus in viewMenu.
     */
    public void setContextMenu(Context context, CONTEXT_MENU ctMenu) {
        if (ctMenu == null) {
            throw new NullPointerException("Context Menu cannot be null");
        }

        this.contextMenu = ctMenu;
        if (viewMenu != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false for attach lets the parent's layout params apply, and addView on the
            // next line attaches it explicitly.
            View v = inflater.inflate(ctMenu.getLayoutMenuResId(), viewMenu, false);
            viewMenu.addView(v);
            // Turns on ButterKnife's debug logging for the binds that follow.
            ButterKnife.setDebug(true);
            // Bind again so the buttons of the inflated menu are picked up
            ButterKnife.bind(this, parentView);
        }
    }

    /**
     * Throws on null. MESSAGE hides the button and shows the message text. Every other value shows
     * the button with that action's icon and background, so FOLLOW gives the follow icon on the
     * green selector.
     */
    public void setAction(ACTION action) {

        if (action == null) {
            throw new NullPointerException("Button action is missing.. Follow / Un follow");
        }

        this.action = action;
        switch (action) {
            case MESSAGE:
                buttonAction.setVisibility(View.GONE);
                textMessage.setVisibility(View.VISIBLE);
                break;
            default:
                textMessage.setVisibility(View.GONE);
                buttonAction.setVisibility(View.VISIBLE);
                buttonAction.setImageResource(action.getDrawableResId());
                buttonAction.setBackgroundResource(action.getBackgroundResId());
                break;
        }
    }

    /**
     * Maps each kind of user list to the menu layout its rows show. For example, FANS and NEAR_BY
     * rows get the blacklist menu, while WHITE_LIST rows get the un-whitelist menu.
     */
    public enum CONTEXT_MENU {

        NON_FOLLOWERS(R.layout.v1_item_menu_whitelist),
        FANS(R.layout.v1_item_menu_blacklist),
        RECENT_FOLLOWERS(R.layout.v1_item_menu_blacklist),
        RECENT_UN_FOLLOWERS(R.layout.v1_item_menu_whitelist),
        INACTIVE_FOLLOWING(R.layout.v1_item_menu_whitelist),
        ALL_FOLLOWING(R.layout.v1_item_menu_whitelist),
        COPY_FOLLOWERS(R.layout.v1_item_menu_blacklist),
        NEAR_BY(R.layout.v1_item_menu_blacklist),
        WHITE_LIST(R.layout.v1_item_menu_un_whitelist),
        BLACK_LIST(R.layout.v1_item_menu_un_blacklist),
        KEYWORD_SEARCH(R.layout.v1_item_menu_blacklist);
        public int layoutMenuResId;

        CONTEXT_MENU(int layoutMenuResId) {
            this.layoutMenuResId = layoutMenuResId;
        }

        public int getLayoutMenuResId() {
            return this.layoutMenuResId;
        }

    }

    /**
     * Pairs each row action with an icon and a background selector. MESSAGE carries 0 for both,
     * and setAction's MESSAGE branch never reads them.
     */
    public enum ACTION {
        FOLLOW(R.drawable.v1_ic_action_follow, R.drawable.v1_selector_action_green),
        UN_FOLLOW(R.drawable.v1_ic_action_unfollow, R.drawable.v1_selector_action_red),
        REMOVE(R.drawable.v1_ic_action_remove, R.drawable.v1_selector_action_gray),
        MESSAGE(0, 0);

        public int drawableResId;
        public int backgroundResId;

        ACTION(int drawableResId, int backgroundResId) {
            this.drawableResId = drawableResId;
            this.backgroundResId = backgroundResId;
        }

        public int getDrawableResId() {
            return this.drawableResId;
        }

        public int getBackgroundResId() {
            return this.backgroundResId;
        }
    }
}
