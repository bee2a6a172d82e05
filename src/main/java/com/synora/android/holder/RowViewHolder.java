/*
 * Holds the views shared by list rows plus the row's position, and implements PositionHolder by
 * returning the public position and hiddenView fields.
 */
package com.synora.android.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synora.android.image.MaskedImageView;

public class RowViewHolder implements PositionHolder {
    public MaskedImageView userImage;
    /**
     * Boxed Long, so unlike a primitive id it can be null.
     */
    public Long twitterId;
    public TextView name;
    public TextView handle;
    public TextView followersCount;
    public TextView friendsCount;
    public TextView tweetsCount;
    public ImageButton btnReply;
    public int position;
    public TextView txtBio;
    public View hiddenView;

    public View profileInfoView;

    public int getPosition() {
        return position;
    }

    public View getHiddenView() {
        return hiddenView;
    }
}
