/*
 * Turns a list of ignore options into RecyclerView rows, each inflated from one item layout and
 * filled in by the holder's bind. The adapter keeps the list and the listener, and its inner
 * holder class reads both when a row is tapped, so a change to either field affects later binds
 * and clicks. A null list gives zero rows.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions.contentRecoV2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.prescriptionsActivity.model.AdditionalActions;
import com.synora.android.v2.widget.IgnoreOptionsWidget;

import java.util.List;

/**
 * Rows of the ignore options popup: each option's icon, title and subtitle. Tapping a row hands
 * its option to the listener.
 */
public class IgnoreOptionsAdapter extends RecyclerView.Adapter<IgnoreOptionsAdapter.IgnoreOptionViewHolder> {

    /**
     * Read by onBindViewHolder, getItemCount and the click handler; getItemCount treats null as
     * empty.
     */
    public List<AdditionalActions.Option> optionList;
    /**
     * May be null, and then taps do nothing.
     */
    public IgnoreOptionsWidget.OnIgnoreOptionClickedListener listener;

    public IgnoreOptionsAdapter(List<AdditionalActions.Option> optionList, IgnoreOptionsWidget.OnIgnoreOptionClickedListener listener) {
        this.optionList = optionList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public IgnoreOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_ignore_options_item, parent, false);
        return new IgnoreOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IgnoreOptionViewHolder holder, int position) {
        holder.bind(optionList.get(position));
    }

    @Override
    public int getItemCount() {
        return optionList == null ? 0 : optionList.size();
    }

    public class IgnoreOptionViewHolder extends RecyclerView.ViewHolder {
        public TextViewPlus iconView;
        public TextView titleView;
        public TextView subtitleView;

        public IgnoreOptionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ignore_option_icon);
            titleView = itemView.findViewById(R.id.ignore_option_title);
            subtitleView = itemView.findViewById(R.id.ignore_option_subtitle);
            // The handler is set once for each holder, not on each bind. It looks up the option by
            // the row's current adapter position at tap time, so a recycled row reports the option
            // it shows now.
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or the data has changed
                // before layout catches up. Skipping it keeps -1 from being used as an index.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onIgnoreOptionClicked(optionList.get(position));
                }
            });
        }

        public void bind(AdditionalActions.Option option) {
            // Every view's visibility is set in both branches, since rows are recycled.
            if (option.getIcon() != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setIcon(option.getIcon());
            } else {
                iconView.setVisibility(View.GONE);
            }
            titleView.setText(option.getTitle());
            // A subtitle that StringUtil counts as empty gets GONE rather than blank text, so it
            // takes no space in the row.
            if (StringUtil.isEmpty(option.getSubtitle())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(option.getSubtitle());
            }
        }
    }
}
