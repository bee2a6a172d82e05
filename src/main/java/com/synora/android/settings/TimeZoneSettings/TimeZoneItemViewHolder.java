/*
 * Caches the three views of one time zone row, found once when the holder is created, so each bind
 * only sets text and a listener: the zone ID label, the GMT offset label, and the row container
 * that receives taps.
 */
package com.synora.android.settings.TimeZoneSettings;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synora.android.R;

public class TimeZoneItemViewHolder extends RecyclerView.ViewHolder {

    protected TextView GMT_textview;
    protected TextView Timezone_name_textview;
    protected RelativeLayout parent_container;

    public TimeZoneItemViewHolder(View itemView) {
        super(itemView);
        Timezone_name_textview = (TextView) itemView.findViewById(R.id.Timezone_name_textview);
        GMT_textview = (TextView) itemView.findViewById(R.id.GMT_textview);
        parent_container = (RelativeLayout) itemView.findViewById(R.id.parent_container);
    }
}
