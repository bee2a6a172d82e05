/*
 * Feeds the time zone RecyclerView with one header row at position 0, followed by one row per ID
 * in the array it was given. The header's button selects the device's default zone. Each item row
 * shows the zone ID and its standard GMT offset, and a tap on it passes that ID to
 * TimeZoneActivity.timezoneSelected.
 */
package com.synora.android.v2.settings.TimeZoneSettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;

import java.util.TimeZone;

public class TimeZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row position p shows element p-1, because position 0 is the header.
     */
    public String[] Timezone_availId;
    public TimeZoneActivity timeZoneActivity;

    public TimeZoneAdapter(TimeZoneActivity timeZoneActivity,String[] availId) {
        Timezone_availId=availId;
        this.timeZoneActivity=timeZoneActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 for the header and 1 for everything else.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_timezone_header_view, parent, false);
            return new TimeZoneHeaderViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_timezone_item_view, parent, false);
            return new TimeZoneItemViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimeZoneHeaderViewHolder) {
            TimeZoneHeaderViewHolder headerViewHolder = (TimeZoneHeaderViewHolder) holder;
            headerViewHolder.default_timezone_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(timeZoneActivity!=null){
                        // Sends the device's current default zone ID, whatever the search filter
                        // shows.
                        timeZoneActivity.timezoneSelected(TimeZone.getDefault().getID());
                    }
                }
            });
        }

        if (holder instanceof TimeZoneItemViewHolder) {
            final TimeZoneItemViewHolder timeZoneItemViewHolder = (TimeZoneItemViewHolder) holder;
            // Position 0 is the header, so items are shifted by one.
            TimeZone tzone = TimeZone.getTimeZone(Timezone_availId[position-1]);
            timeZoneItemViewHolder.Timezone_name_textview.setText(Timezone_availId[position-1]);
            // Raw offset excludes daylight saving. For +05:30, 19800000 ms gives 330 minutes, so
            // hour 5, Minute 30 and "GMT+5.30"; a whole-hour zone such as +05:00 shows "GMT+5.0".
            int offset = tzone.getRawOffset();
            int Minute = offset / (60 * 1000);
            int hour = Minute / 60;
            Minute = Minute % 60;
            String gmtText="";
            // A zero offset shows plain "GMT".
            if (hour == 0 && Minute == 0) {
                gmtText = "";
            } else {
                if (hour > 0)   gmtText += "+";
                // For negative offsets both parts are negative, e.g. -210 minutes gives hour -3,
                // Minute -30, and Math.abs yields "-3.30" with the sign coming from hour.
                gmtText+=hour + "." + Math.abs(Minute);
            }
            timeZoneItemViewHolder.GMT_textview.setText("GMT"+gmtText);
            timeZoneItemViewHolder.parent_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(timeZoneActivity!=null){
                        // Reads the position at click time rather than the bound position, then
                        // subtracts one for the header.
                        timeZoneActivity.timezoneSelected(Timezone_availId[timeZoneItemViewHolder.getAdapterPosition()-1]);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return 0;
        return 1;
    }

    public final boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty array still shows the default-zone button.
        return Timezone_availId.length+1;
    }
}
