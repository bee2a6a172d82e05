/*
 * Caches the three views of a profile row, looked up once by id in the constructor, so
 * SettingsAdapter's onBindViewHolder can set the icon, the screen name and the click listener
 * without calling findViewById again.
 */
package com.synora.android.settings;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;

class SettingsChannelsViewHolder extends RecyclerView.ViewHolder {
    protected ImageView thirdpartysiteIcon;
    protected RelativeLayout parentContainer;
    protected TextView screennameTxtview;

    SettingsChannelsViewHolder(final View itemView) {
        super(itemView);
        thirdpartysiteIcon = (ImageView) itemView.findViewById(R.id.thirdpartysite_icon);
        parentContainer = (RelativeLayout) itemView.findViewById(R.id.profile_card_container);
        screennameTxtview = (TextView) itemView.findViewById(R.id.screenname);
    }
}
