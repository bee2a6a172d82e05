/*
 * Row view references for a non-follower list, adding unfollow and whitelist buttons.
 */
package com.synora.android.instagram.nonfollowers.holder;

import android.widget.ImageButton;

import com.synora.android.instagram.holder.RowHolder;

public class UnfollowRowHolder extends RowHolder {
    public ImageButton btnUnfollow;
    public ImageButton btnWhitelist;
}
