/*
 * Holds public references to a SmartImageView, four TextViews, two Buttons and an ImageView, plus
 * three ids; callers fill and read every field directly.
 */
package com.synora.android.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

public class ManageAccountsHolder {
    public SmartImageView userImage;
    public TextView name;
    public TextView handle;
    public TextView accountType;
    public TextView followersCount;
    public Button makePremium;
    public Button removeButton;
    public long twitterId;
    public long authId;
    public String authUId;
    public ImageView imgAccountType;

}
