/*
 * Row view holder that adds the blacklist remove button to the shared row fields.
 */
package com.synora.android.instagram.blacklist.holder;

import android.widget.ImageButton;

import com.synora.android.instagram.holder.RowHolder;

public class InstaBlacklistRowHolder extends RowHolder {

    public ImageButton btnRemove;
}
