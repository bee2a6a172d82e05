/*
 * Binds the views of one Instagram list row and configures them. The constructor binds the row's
 * views, records its position and applies an action, which decides whether the row shows an action
 * button, a message text or neither. setContextMenu can inflate a menu layout into the row's menu
 * container and then rebinds, so the buttons inside that menu become reachable. ACTION pairs each
 * button action with a background selector and an icon. CONTEXT_MENU pairs each list kind with the
 * menu layout to inflate. parentView keeps the row view so the later rebind targets the same view.
 */
package com.synora.android.v1.instagram.holder;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.holder.PositionHolder;
import com.synora.android.v1.views.MaskImageView;

public class InstaRowViewHolder implements PositionHolder {
    @BindView(R.id.item_list_instagram_imageView_user)
    public MaskImageView imageUser;

    @BindView(R.id.item_list_instagram_textView_handle)
    public TextView textHandle;

    @BindView(R.id.item_list_instagram_textView_name)
    public TextView textName;

    @BindView(R.id.item_list_instagram_textView_website)
    public TextView textWebsite;

    @BindView(R.id.item_list_instagram_textView_message)
    public TextView textMessage;

    @BindView(R.id.item_list_instagram_layout_menu)
    public FrameLayout viewMenu;

    @BindView(R.id.item_list_instagram_textView_bio)
    public TextView textBio;

    @BindView(R.id.item_list_instagram_button_action)
    public ImageButton buttonAction;

    @BindView(R.id.item_list_instagram_layout_profile)
    public View viewProfile;

    //bind buttons(reuse)
    @Nullable
    @BindView(R.id.button_reply)
    public LinearLayout buttonReply;

    @Nullable
    @BindView(R.id.button_whitelist)
    public LinearLayout buttonWhiteList;

    @Nullable
    @BindView(R.id.button_blacklist)
    public LinearLayout buttonBlackList;

    @Nullable
    @BindView(R.id.button_un_whitelist)
    public LinearLayout buttonUnWhiteList;

    @Nullable
    @BindView(R.id.button_un_blacklist)
    public LinearLayout buttonUnBlackList;

    public int position;
    public CONTEXT_MENU contextMenu;
    public ACTION action;
    /**
     * Root row view, kept so setContextMenu can rebind after adding the menu view into it.
     */
    public View parentView;

    /**
     * Binding must run before setAction, because setAction changes the visibility of buttonAction
     * and textMessage; a null action makes the constructor throw.
     */
    public InstaRowViewHolder(View view, int position, ACTION action) {
        this.parentView = view;
        ButterKnife.bind(this, view);
        this.position = position;
        setAction(action);
    }

    /**
     * A null menu throws even when the row has no menu container; without a container only the
     * contextMenu field is stored.
     */
    public void setContextMenu(Context context, CONTEXT_MENU contextMenu) {
        if (contextMenu == null) {
            throw new NullPointerException("Context Menu cannot be null");
        }

        this.contextMenu = contextMenu;
        if (this.viewMenu != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false gives the menu the container's layout params
            // without attaching it; addView then attaches it, and each call adds one more menu
            // view because none is removed.
            View menuView = inflater.inflate(contextMenu.getLayoutMenuResId(), viewMenu, false);
            this.viewMenu.addView(menuView);

            ButterKnife.setDebug(true);
            // Rebinding the whole row resolves the optional reply, whitelist and blacklist
            // buttons, which exist only once the menu layout has been inflated.
            ButterKnife.bind(this, parentView);
            this.buttonReply.setVisibility(View.GONE);
        }

    }

    public void setAction(ACTION action) {
        if (action == null) {
            throw new NullPointerException("Button action is missing.. Follow / Un follow");
        }
        this.action = action;

        // Example: FOLLOW reaches the default branch and shows the green selector behind the
        // add-user icon; MESSAGE and NONE never reach it, so their zero resource ids are never
        // applied.
        switch (action) {
            case MESSAGE:
                buttonAction.setVisibility(View.GONE);
                textMessage.setVisibility(View.VISIBLE);
                break;
            case NONE:
                buttonAction.setVisibility(View.GONE);
                textMessage.setVisibility(View.GONE);
                break;
            default:
                textMessage.setVisibility(View.GONE);
                buttonAction.setVisibility(View.VISIBLE);
                buttonAction.setImageResource(action.getDrawableResId());
                buttonAction.setBackgroundResource(action.getBackgroundResId());
                break;
        }
    }

    public enum ACTION {
        FOLLOW(R.drawable.v1_selector_action_green, R.drawable.v1_ic_action_add_user),
        UN_FOLLOW(R.drawable.v1_selector_action_red, R.drawable.v1_ic_action_remove_user),
        REMOVE(R.drawable.v1_selector_action_gray, R.drawable.v1_ic_action_cancel),
        FRIEND_CHECK(R.drawable.v1_selector_action_blue, R.drawable.v1_ic_action_like),
        COPY_FOLLOWERS(R.drawable.v1_selector_action_blue, R.drawable.v1_ic_import_export),
        MESSAGE(0, 0),
        NONE(0, 0);

        public int drawableResId;
        public int backgroundResId;

        /**
         * The first argument is the background selector and the second the icon, the reverse of
         * the field order above.
         */
        private ACTION(int backgroundResId, int drawableResId) {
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

    /**
     * Several list kinds share a layout: FANS and NEAR_BY both use the blacklist menu, while
     * WHITE_LIST and BLACK_LIST use the un-whitelist and un-blacklist menus.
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
        BLACK_LIST(R.layout.v1_item_menu_un_blacklist);

        public int layoutMenuResId;

        private CONTEXT_MENU(int layoutMenuResId) {
            this.layoutMenuResId = layoutMenuResId;
        }

        public int getLayoutMenuResId() {
            return this.layoutMenuResId;
        }
    }
}
