/*
 * Holds a masked image view, two TextViews and primitive twitter and auth ids.
 */
package com.synora.android.holder;

import android.widget.TextView;

import com.synora.android.image.MaskedImageView;

public class SettingsHolder {
    public MaskedImageView userImage;
    public long twitterId;
    public long authId;
    public TextView name;
    public TextView handle;

}
