/*
 * Renders post scheduling choices (PostTimeOption.Option) as rows and reports the chosen one
 * through OnScheduleOptionsListener. bindView runs a fixed series of render steps: a tick and
 * highlight for the selected option, a chevron for options of type NONE, the title, a separator
 * tinted by whether the row is last, and a subtitle. For a NONE option, the subtitle shows the
 * selected nested option in the accent color if PublishPostUtil finds one. A selected MANUAL_TIME
 * option shows its manual date, formatted by getDateString.
 */
package com.synora.android.shared.publish.core.view.widget.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synora.android.R;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.widget.TextViewPlus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ScheduleOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PostTimeOption.Option> options;
    /**
     * This is a resolved color int, not a resource id, because it is passed straight to setColor
     * and setTextColor.
     */
    public int accentColor;
    public OnScheduleOptionsListener onScheduleOptionsListener;

    public ScheduleOptionsAdapter(List<PostTimeOption.Option> options, int accentColor, OnScheduleOptionsListener onScheduleOptionsListener) {
        this.options = options;
        this.accentColor = accentColor;
        this.onScheduleOptionsListener = onScheduleOptionsListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.v2_publish_schedule_options_item, parent, false);
        return new ScheduleOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only ScheduleOptionsViewHolder, so this check always passes.
        if (holder instanceof ScheduleOptionsViewHolder) {
            ((ScheduleOptionsViewHolder) holder).bindView(options.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class ScheduleOptionsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.schedule_option_container)
        public RelativeLayout scheduleOptionContainer;
        @BindView(R.id.tick_icon)
        public TextViewPlus tickIcon;
        @BindView(R.id.chevron_right_icon)
        public TextViewPlus chevronRightIcon;
        @BindView(R.id.title)
        public TextViewPlus title;
        @BindView(R.id.subtitle)
        public TextViewPlus subtitle;
        @BindView(R.id.option_separator)
        public View optionSeparator;

        @OnClick(R.id.schedule_option_container)
        public void onScheduleOptionClicked() {
            // The position is read at tap time so the listener gets the option currently in that
            // row; taps at NO_POSITION are ignored.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                onScheduleOptionsListener.onScheduleOptionClicked(options.get(pos));
            }
        }

        public ScheduleOptionsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindView(PostTimeOption.Option postTimeOption) {

            renderSelectedOptionIcon(postTimeOption);
            renderNestedOptionIcon(postTimeOption);

            renderOptionTitle(postTimeOption);
            renderOptionSeparator();

            // A NONE option carries nested time options (getTimeOptions). When one of them is
            // selected, the subtitle reflects that nested pick instead of the option's own text.
            if (postTimeOption.getType() == PostTimeOption.Option.Type.NONE) {
                //Check if any nested option is selected
                PostTimeOption.Option selectedOption = PublishPostUtil.getSelectedPostTimeOption(postTimeOption.getTimeOptions());

                if (selectedOption != null) {
                    renderNestedOptionSubtitle(selectedOption);
                } else {
                    renderOptionSubtitle(postTimeOption);
                }
            } else {
                renderOptionSubtitle(postTimeOption);
            }
        }

        /**
         * Every branch sets both the tick visibility and the container background, so a recycled
         * holder cannot keep a previous row's highlight.
         */
        public final void renderSelectedOptionIcon(PostTimeOption.Option postTimeOption) {
            if (postTimeOption.isSelected()) {
                // A new oval drawable is built on each bind, so each tick gets its own instance
                // filled with accentColor.
                GradientDrawable tickIconBg = new GradientDrawable();
                tickIconBg.setColor(accentColor);
                tickIconBg.setShape(GradientDrawable.OVAL);
                tickIcon.setBackgroundDrawable(tickIconBg);

                tickIcon.setVisibility(View.VISIBLE);
                scheduleOptionContainer.setBackgroundColor(ContextCompat.getColor(scheduleOptionContainer.getContext(), R.color.post_time_option_selected_item_bg_color));
            } else {
                tickIcon.setVisibility(View.GONE);
                scheduleOptionContainer.setBackgroundColor(ContextCompat.getColor(scheduleOptionContainer.getContext(), R.color.bg_transparent));
            }
        }

        public final void renderNestedOptionIcon(PostTimeOption.Option postTimeOption) {
            if (postTimeOption.getType() == PostTimeOption.Option.Type.NONE) {
                chevronRightIcon.setVisibility(View.VISIBLE);
            } else {
                chevronRightIcon.setVisibility(View.GONE);
            }
        }

        public final void renderOptionTitle(PostTimeOption.Option postTimeOption) {
            title.setText(postTimeOption.getTitle());
        }

        public final void renderOptionSeparator() {
            // For example, with 4 options the row at position 3 gets a white separator and the
            // other rows use post_time_option_separator_color.
            if (getAdapterPosition() == options.size() - 1) {
                optionSeparator.setBackgroundColor(ContextCompat.getColor(optionSeparator.getContext(), R.color.white));
            } else {
                optionSeparator.setBackgroundColor(ContextCompat.getColor(optionSeparator.getContext(), R.color.post_time_option_separator_color));
            }
        }

        /**
         * This is reached only for a nested option that PublishPostUtil returned as selected, so
         * it does not check isSelected. A MANUAL_TIME pick shows its date and any other type shows
         * getSelectedTitle, both in the accent color.
         */
        public final void renderNestedOptionSubtitle(PostTimeOption.Option postTimeOption) {
            if (postTimeOption.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
                String dateStr = getDateString(subtitle.getContext(), postTimeOption.getManualDate().getTime());
                subtitle.setText(dateStr);
                subtitle.setTextColor(accentColor);
            } else {
                subtitle.setText(postTimeOption.getSelectedTitle());
                subtitle.setTextColor(accentColor);
            }
        }

        public final void renderOptionSubtitle(PostTimeOption.Option postTimeOption) {
            // Only a selected MANUAL_TIME option shows its chosen date in the accent color.
            // Everything else falls back to the option's own subtitle in dark_whale_60.
            if (postTimeOption.getType() == PostTimeOption.Option.Type.MANUAL_TIME && postTimeOption.isSelected()) {
                String dateStr = getDateString(subtitle.getContext(), postTimeOption.getManualDate().getTime());
                subtitle.setText(dateStr);
                subtitle.setTextColor(accentColor);
            } else {
                subtitle.setText(postTimeOption.getSubtitle());
                this.subtitle.setTextColor(ContextCompat.getColor(subtitle.getContext(), R.color.dark_whale_60));
            }
        }
    }

    /**
     * Formats a millisecond timestamp as the TIME_ON_DATE string by filling its ~{time} and
     * ~{date} placeholders. The time follows the device's 24-hour setting, for example 14:05 in
     * 24-hour mode and 2:05 PM otherwise. The date uses the day, a short month name, a right
     * single quotation mark and a two-digit year.
     */
    public final String getDateString(Context context, long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);

        DateFormat timeDateFormat;
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            timeDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            timeDateFormat = new SimpleDateFormat("h:mm aa");
        }
        // Calendar.getInstance uses the default time zone, so the time is rendered in local time,
        // like the date formatter, which also defaults to it.
        timeDateFormat.setTimeZone(cal.getTimeZone());

        String time = timeDateFormat.format(cal.getTime());

        DateFormat dateDateFormat = new SimpleDateFormat("d MMM\u2019yy");
        String date = dateDateFormat.format(cal.getTime());

        // String.replace swaps every occurrence of each literal placeholder; a placeholder the
        // resource lacks leaves that part out.
        return context.getString(R.string.TIME_ON_DATE).replace("~{time}", time).replace("~{date}", date);
    }

    public interface OnScheduleOptionsListener {
        void onScheduleOptionClicked(PostTimeOption.Option postTimeOption);
    }

}
