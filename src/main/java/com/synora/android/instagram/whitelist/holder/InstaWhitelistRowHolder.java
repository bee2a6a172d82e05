/*
 * Row view cache that adds the remove button to the RowHolder fields.
 */
package com.synora.android.instagram.whitelist.holder;

import android.widget.ImageButton;

import com.synora.android.instagram.holder.RowHolder;

public class InstaWhitelistRowHolder extends RowHolder {
    public ImageButton btnRemove;
}
