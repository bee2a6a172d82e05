/*
 * Row holder that adds follow and blacklist buttons to the fields of RowHolder.
 */
package com.synora.android.instagram.fans.holder;

import android.widget.ImageButton;

import com.synora.android.instagram.holder.RowHolder;

public class FollowRowHolder extends RowHolder  {
    public ImageButton btnFollow;
    public ImageButton btnBlacklist;
}
