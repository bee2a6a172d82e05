/*
 * Extends RowHolder with the friend-check button of one list row.
 */
package com.synora.android.instagram.friendcheck.holder;

import android.widget.ImageButton;

import com.synora.android.instagram.holder.RowHolder;

public class FriendCheckRowHolder extends RowHolder {

    public ImageButton btnFriendCheck;
}
