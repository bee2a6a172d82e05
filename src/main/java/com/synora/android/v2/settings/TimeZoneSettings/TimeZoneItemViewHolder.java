/*
 * Holds the three views of a time zone row: the ID text, the GMT offset text and the tappable
 * container that TimeZoneAdapter fills and listens to.
 */
package com.synora.android.v2.settings.TimeZoneSettings;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;

public class TimeZoneItemViewHolder extends RecyclerView.ViewHolder {
    public TextView Timezone_name_textview;
    public TextView GMT_textview;
    public RelativeLayout parent_container;
    public TimeZoneItemViewHolder(View itemView) {
        super(itemView);
        // The field is named for the zone name, but it is bound to the Timezone_ID_textview view,
        // and the adapter puts the zone ID into it.
        Timezone_name_textview = (TextView) itemView.findViewById(R.id.Timezone_ID_textview);
        GMT_textview= (TextView) itemView.findViewById(R.id.GMT_textview);
        parent_container= (RelativeLayout) itemView.findViewById(R.id.parent_container);
    }
}
