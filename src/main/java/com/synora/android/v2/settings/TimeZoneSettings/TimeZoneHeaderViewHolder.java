/*
 * Holds the header row's button that TimeZoneAdapter wires to select the device default time zone.
 */
package com.synora.android.v2.settings.TimeZoneSettings;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;

public class TimeZoneHeaderViewHolder extends RecyclerView.ViewHolder {
    public AppCompatButton default_timezone_btn;

    public TimeZoneHeaderViewHolder(View itemView) {
        super(itemView);
        default_timezone_btn = (AppCompatButton) itemView.findViewById(R.id.default_timezone_btn);
    }
}
