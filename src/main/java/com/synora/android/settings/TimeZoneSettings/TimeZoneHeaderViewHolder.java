/*
 * Holds the header row of the time zone list and keeps a reference to its default-time-zone
 * button, so the adapter can attach a click listener each time the row is bound.
 */
package com.synora.android.settings.TimeZoneSettings;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.synora.android.R;

public class TimeZoneHeaderViewHolder extends RecyclerView.ViewHolder {

    protected AppCompatButton default_timezone_btn;

    public TimeZoneHeaderViewHolder(View itemView) {
        super(itemView);
        default_timezone_btn = (AppCompatButton)itemView.findViewById(R.id.default_timezone_btn);
    }
}
