/*
 * Adds a message TextView and two ImageButtons to the inherited RowViewHolder fields.
 */
package com.synora.android.holder;

import android.widget.ImageButton;
import android.widget.TextView;

public class UnfollowRowViewHolder extends RowViewHolder {
    public TextView txtMessage;
    public ImageButton btnWhitelist;
    public ImageButton btnUnfollow;
}
