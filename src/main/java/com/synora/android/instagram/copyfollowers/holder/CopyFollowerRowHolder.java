/*
 * Row view holder that adds follow and copy-followers image buttons to the shared RowHolder
 * fields.
 */
package com.synora.android.instagram.copyfollowers.holder;

import android.widget.ImageButton;

import com.synora.android.instagram.holder.RowHolder;

public class CopyFollowerRowHolder extends RowHolder {
    public ImageButton btnFollow;
    public ImageButton btnCopyFollowers;
}
