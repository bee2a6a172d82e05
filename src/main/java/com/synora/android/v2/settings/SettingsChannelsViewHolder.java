/*
 * Holds the three views of one settings channel row. They are looked up once when the holder is
 * created, so SettingsAdapter can fill them on each bind.
 */
package com.synora.android.v2.settings;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.PlatformIconView;

public class SettingsChannelsViewHolder extends RecyclerView.ViewHolder {

    public PlatformIconView thirdpartysiteIcon;
    public RelativeLayout parentContainer;
    public TextView screennameTxtview;

    public SettingsChannelsViewHolder(View v) {
        super(v);

        // A missing id gives null here, and a view of another class throws ClassCastException.
        thirdpartysiteIcon = (PlatformIconView) v.findViewById(R.id.thirdpartysite_icon);
        parentContainer = (RelativeLayout) v.findViewById(R.id.parent_container);
        screennameTxtview = (TextView) v.findViewById(R.id.screenname_txtview);
    }
}
