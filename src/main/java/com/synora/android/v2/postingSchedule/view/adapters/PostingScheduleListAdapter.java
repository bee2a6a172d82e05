/*
 * Drives a schedule list in one of two modes fixed at construction. In DISPLAY mode each row is a
 * day from the profile's complete schedule, shown by full name, and a tap opens a
 * PostingScheduleEditFragment for that day in place of the list fragment. In EDIT mode each row is
 * one posting time of the day at dayIndex, shown in 12-hour form and sorted, and a tap opens a
 * time picker whose result is written back through the edit fragment's updateCompleteSchedule.
 * Rows are ordered by sortedTimings, while writes are addressed by index in the unsorted
 * scheduledTimings.
 */
package com.synora.android.v2.postingSchedule.view.adapters;

import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.postingSchedule.view.PostingScheduleEditFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostingScheduleListAdapter extends RecyclerView.Adapter {

    /**
     * One entry per day; these are the rows in DISPLAY mode, and the row position is passed on as
     * the day's index.
     */
    public List<FrequencyResponse.CompleteSchedule> completeScheduleList = new ArrayList<>();
    public FrequencyResponse frequencyResponse;
    public FragmentManager fragmentManager;
    /**
     * Times of the day at dayIndex in stored order; an index into this list is the slot that
     * updateCompleteSchedule receives.
     */
    public List<String> scheduledTimings = new ArrayList<>();
    /**
     * The first N stored times, sorted; these are the rows in EDIT mode.
     */
    public List<String> sortedTimings = new ArrayList<>();
    public PostingScheduleEditFragment postingScheduleEditFragment;
    public enum Mode{DISPLAY,EDIT};
    public Mode mode;
    public int dayIndex;
    public SubscriptionContext subscriptionContext;

    /**
     * Maps the short day keys from the schedule to display names; an unknown key maps to null.
     */
    public HashMap<String, String> dayMapping = new HashMap<String, String>(){{
        put("sun","Sunday");
        put("mon","Monday");
        put("tue","Tuesday");
        put("wed","Wednesday");
        put("thu","Thursday");
        put("fri","Friday");
        put("sat","Saturday");
    }};

    public PostingScheduleListAdapter(FragmentManager fragmentManager, FrequencyResponse frequencyResponse, Mode mode, int dayIndex, SubscriptionContext subscriptionContext)
    {
        this.fragmentManager = fragmentManager;
        this.frequencyResponse = frequencyResponse;
        this.completeScheduleList = frequencyResponse.getProfile().getCompleteSchedule();
        this.mode = mode;
        this.dayIndex = dayIndex;
        // The day at dayIndex is read in both modes, so dayIndex must be a valid index even for
        // DISPLAY.
        scheduledTimings = frequencyResponse.getProfile().getCompleteSchedule().get(dayIndex).getTimes();
        // DISPLAY keeps the first getFrequency() times and EDIT keeps the first custom-frequency
        // count for the day; subList throws if that count exceeds the stored times.
        if(mode == Mode.DISPLAY)
            sortedTimings = new ArrayList<>(scheduledTimings.subList(0, frequencyResponse.getProfile().getFrequency()));
        else {
            String day;
            day = frequencyResponse.getProfile().getCompleteSchedule().get(dayIndex).getDay();
            sortedTimings = new ArrayList<>(scheduledTimings.subList(0, frequencyResponse.getProfile().getCustomFrequencies().get(day).getAsInt()));
        }
        this.subscriptionContext = subscriptionContext;
        // Sorting compares strings, which follows clock order only for zero-padded HH:mm, e.g.
        // "09:30" sorts before "14:00".
        Collections.sort(sortedTimings);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.posting_schedule_list_item, parent, false);
        return new PostingScheduleListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PostingScheduleListItemViewHolder){
            if(Mode.DISPLAY.equals(mode)) {
                String day = completeScheduleList.get(position).getDay();
                ((PostingScheduleListItemViewHolder) holder).bindDisplayMode(day,position);
            }else if(Mode.EDIT.equals(mode)) {
                // In EDIT mode the position indexes the sorted list, so rows show times in
                // ascending order.
                String timing = sortedTimings.get(position);
                ((PostingScheduleListItemViewHolder) holder).bindEditMode(timing, dayIndex);
            }
        }
    }

    @Override
    public int getItemCount() {

        int count = 0;
        // A null mode matches neither branch and yields no rows.
        if(Mode.DISPLAY.equals(mode))
            count = completeScheduleList.size();
        else if(Mode.EDIT.equals(mode)){
            String day = frequencyResponse.getProfile().getCompleteSchedule().get(dayIndex).getDay();
            // Matches the length sortedTimings was cut to in the constructor.
            count = frequencyResponse.getProfile().getCustomFrequencies().get(day).getAsInt();
        }

        return count;
    }

    public class PostingScheduleListItemViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.posting_schedule_item_title) public TextViewPlus itemTitle;

        public PostingScheduleListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public final void bindDisplayMode(String day, int position){

            String displayDay = dayMapping.get(day);
            itemTitle.setText(displayDay);
            // The listener is replaced on every bind, so a recycled holder opens the day it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postingScheduleEditFragment = new PostingScheduleEditFragment();
                    postingScheduleEditFragment.InitializePostingScheduleEditFragment(frequencyResponse,position,displayDay,day, subscriptionContext);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Hiding the list fragment and adding to the back stack lets Back restore it
                    // and remove the edit fragment.
                    transaction.hide(fragmentManager.findFragmentById(R.id.posting_schedule));
                    transaction.replace(R.id.posting_schedule_edit,postingScheduleEditFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }

        public final void bindEditMode(String timing, int day){

            // Maps the sorted row back to its stored slot; with stored ["14:00","09:30"], row 0
            // shows "09:30" and writes to slot 1. A duplicate time resolves to its first
            // occurrence.
            int position = scheduledTimings.indexOf(timing);
            itemTitle.setText(formatTime(timing).get("_12HoursFormat"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The edit fragment is looked up at tap time from the container that the
                    // DISPLAY-mode click filled.
                    PostingScheduleEditFragment finalPostingScheduleEditFragment = (PostingScheduleEditFragment) fragmentManager.findFragmentById(R.id.posting_schedule_edit);
                    Calendar myCalender = Calendar.getInstance();
                    // Expects "H:m" digits; a value without a colon or with non-numeric parts
                    // throws here.
                    int hour = Integer.valueOf(timing.split(":")[0]);
                    int minute = Integer.valueOf(timing.split(":")[1]);
                    TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Only a picker still on screen updates the row and the schedule.
                            if (view.isShown()) {
                                // Built without padding, e.g. 9 and 5 give "9:5"; formatTime still
                                // parses it and yields "09:05 AM" and "09:05".
                                String time = hourOfDay +":"+ minute;
                                myCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                myCalender.set(Calendar.MINUTE, minute);
                                // show the picked time and store it in the schedule
                                itemTitle.setText(formatTime(time).get("_12HoursFormat"));
                                itemTitle.requestLayout();
                                // The stored value is the zero-padded 24-hour form, which keeps
                                // the string sort in clock order.
                                finalPostingScheduleEditFragment.updateCompleteSchedule(day,position,formatTime(time).get("_24HoursFormat"));
                            }
                        }
                    };

                    // The last argument false gives a 12-hour picker with AM/PM, opened at the
                    // row's current time.
                    TimePickerDialog alertDialog = new TimePickerDialog(v.getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,myTimeListener, hour, minute, false);
                    alertDialog.setTitle("Select time");
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Parses an "HH:mm" string and returns it under "_12HoursFormat" and "_24HoursFormat", e.g.
     * "14:30" gives "02:30 PM" and "14:30". If parsing fails, both values are empty strings.
     */
    public final Map<String, String> formatTime(String time){
        String formatted12hrTime = "";
        String formatted24hrTime = "";
        try {
            // Default SimpleDateFormat parsing is lenient, so "25:00" rolls over to "01:00". The
            // AM/PM text follows the default locale.
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
            Date _24HourDt = _24HourSDF.parse(time);
            formatted12hrTime = _12HourSDF.format(_24HourDt);
            formatted24hrTime = _24HourSDF.format(_24HourDt);
        }catch (ParseException pe){
            // an unparsable time leaves both formats empty
        }
        Map<String,String> formattedTime = new HashMap<>();
        formattedTime.put("_12HoursFormat",formatted12hrTime);
        formattedTime.put("_24HoursFormat",formatted24hrTime);
        return formattedTime;
    }

}
