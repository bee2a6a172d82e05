/*
 * Supplies the time zone list: one header row at position 0 followed by one row per ID in the
 * given array. Header rows and item rows use different layouts and holders, chosen through
 * getItemViewType. Each binding attaches a click listener that calls back into the owning
 * TimeZoneActivity with a zone ID. The header row sends the device's default zone, and an item row
 * sends its own ID.
 */
package com.synora.android.settings.TimeZoneSettings;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.TimeZone;

public class TimeZoneAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The IDs to show, in display order; position p in the list shows the entry at index p-1.
     */
    String[] Timezone_availId;
    TimeZoneActivity timeZoneActivity;

    public TimeZoneAdapter(TimeZoneActivity timeZoneActivity, String[] Timezone_availId) {
        this.Timezone_availId = Timezone_availId;
        this.timeZoneActivity = timeZoneActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two below, and getItemViewType never
        // returns another type.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2130903359, parent, false);
            holder = new TimeZoneHeaderViewHolder(v);

        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2130903360, parent, false);
            holder = new TimeZoneItemViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TimeZoneHeaderViewHolder) {
            final TimeZoneHeaderViewHolder timeZoneHeaderViewHolder = (TimeZoneHeaderViewHolder) holder;
            // The header button picks the device's current default zone instead of any listed ID.
            timeZoneHeaderViewHolder.default_timezone_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeZoneActivity != null)
                        timeZoneActivity.timezoneSelected(TimeZone.getDefault().getID());
                }
            });
        }

        if (holder instanceof TimeZoneItemViewHolder) {
            final TimeZoneItemViewHolder timeZoneItemViewHolder = (TimeZoneItemViewHolder) holder;
            // Row 0 is the header, so item rows are shifted by one
            final TimeZone timezone = TimeZone.getTimeZone(Timezone_availId[position-1]);

            timeZoneItemViewHolder.Timezone_name_textview.setText(Timezone_availId[position - 1]);
            // Uses the standard offset, which leaves out daylight saving, converted from
            // milliseconds to whole minutes. For example, 19800000 ms becomes 330 minutes, giving
            // hrs 5 and mins 30.
            int TimeZoneOffset = timezone.getRawOffset() / (60 * 1000);
            int hrs = TimeZoneOffset / 60;
            int mins = TimeZoneOffset % 60;

            String hrs_min = "";

            // A zero offset leaves the suffix empty, so the label is just "GMT". A positive offset
            // gets an explicit plus, so 330 minutes becomes "GMT+5.30", while a negative hour
            // value already carries its own minus sign.
            if(hrs!=0 || mins!=0){
                if(hrs>0)
                    hrs_min = "+";
                hrs_min = hrs_min + hrs + "." + Math.abs(mins);
            }

            timeZoneItemViewHolder.GMT_textview.setText("GMT"+hrs_min);

            // The listener captures position at bind time, so the ID it sends is the one shown in
            // this row when it was bound.
            timeZoneItemViewHolder.parent_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeZoneActivity != null)
                        timeZoneActivity.timezoneSelected(Timezone_availId[position-1]);
                }
            });

        }
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty array still gives a count of 1 and a filter
        // with no matches shows only the header.
        return Timezone_availId.length + 1;    }
}
