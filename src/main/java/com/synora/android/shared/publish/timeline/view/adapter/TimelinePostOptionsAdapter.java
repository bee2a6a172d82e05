/*
 * Lists timeline post options, showing each as a row with a title, a grey subtitle and a separator
 * line, and reports the tapped option to an OnPostOptionsListener. The holder's views are filled
 * in by ButterKnife through the @BindView fields. bindView rebuilds the whole row on each bind, so
 * a recycled holder shows nothing left over from its earlier item.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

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
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class TimelinePostOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as given, not copied; the caller must notify the adapter after changing it.
     */
    public List<TimelinePostOptions> options;
    public int accentColor;
    public OnPostOptionsListener onPostOptionsListener;

    public interface OnPostOptionsListener {
        void onPostOptionClicked(TimelinePostOptions option);
    }

    public TimelinePostOptionsAdapter(List<TimelinePostOptions> options, int accentColor, OnPostOptionsListener listener) {
        this.options = options;
        this.accentColor = accentColor;
        this.onPostOptionsListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v2_publish_schedule_options_item, parent, false);
        return new PostOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PostOptionsViewHolder) {
            ((PostOptionsViewHolder) viewHolder).bindView(options.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class PostOptionsViewHolder extends RecyclerView.ViewHolder {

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

        public PostOptionsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each bind hides the tick and gives the row a transparent background, so this adapter
         * never shows any option as selected.
         */
        public void bindView(TimelinePostOptions option) {
            renderOptionTitle(option);
            renderOptionSeparator();
            renderOptionSubtitle(option);
            tickIcon.setVisibility(View.GONE);
            scheduleOptionContainer.setBackgroundColor(ContextCompat.getColor(scheduleOptionContainer.getContext(),
                    R.color.bg_transparent));
        }

        public final void renderOptionTitle(TimelinePostOptions option) {
            title.setText(option.getTitle());
        }


        /**
         * Compares the holder's position with the list size. With 3 options, position 2 gets the
         * white separator and positions 0 and 1 get the regular separator colour.
         */
        public final void renderOptionSeparator() {
            // The last item gets a white separator
            if (getAdapterPosition() == options.size() - 1) {
                optionSeparator.setBackgroundColor(ContextCompat.getColor(optionSeparator.getContext(), R.color.white));
            } else {
                optionSeparator.setBackgroundColor(ContextCompat.getColor(optionSeparator.getContext(), R.color.post_time_option_separator_color));
            }
        }

        public final void renderOptionSubtitle(TimelinePostOptions option) {
            subtitle.setText(option.getSubtitle());
            subtitle.setTextColor(ContextCompat.getColor(subtitle.getContext(), R.color.dark_whale_60));
        }

        /**
         * ButterKnife attaches this handler to the container through the binding class, behind a
         * debouncing click listener.
         */
        @OnClick(R.id.schedule_option_container)
        public void onScheduleOptionClicked() {
            int selectedPosition = getAdapterPosition();
            // Skips clicks that arrive while the holder has no adapter position, which would
            // otherwise index the list with -1.
            if (selectedPosition != RecyclerView.NO_POSITION) {
                onPostOptionsListener.onPostOptionClicked(options.get(selectedPosition));
            }
        }
    }
}
