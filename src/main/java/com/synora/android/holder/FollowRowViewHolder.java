/*
 * Adds a message TextView and two ImageButtons to the inherited RowViewHolder fields.
 */
package com.synora.android.holder;

import android.widget.ImageButton;
import android.widget.TextView;

public class FollowRowViewHolder extends RowViewHolder {
    public TextView txtMessage;
    public ImageButton btnBlacklist;
    public ImageButton btnFollow;
}
