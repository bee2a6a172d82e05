/*
 * Adds a message TextView and two ImageButtons to the RowViewHolder row fields.
 */
package com.synora.android.holder;

import android.widget.ImageButton;
import android.widget.TextView;

public class BlacklistRowViewHolder extends RowViewHolder {
    public TextView txtMessage;
    public ImageButton btnRemove;
    public ImageButton btnAction;
}
