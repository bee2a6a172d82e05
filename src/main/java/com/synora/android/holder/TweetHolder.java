/*
 * Holds public references to one MaskedImageView and five TextViews, with no ids or logic.
 */
package com.synora.android.holder;

import android.widget.TextView;

import com.synora.android.image.MaskedImageView;

public class TweetHolder {
    public MaskedImageView userImage;
    public TextView tweet;
    public TextView name;
    public TextView handle;
    public TextView time;
    public TextView retweetedBy;
}
