/*
 * Shows analytics metrics in a RecyclerView, one row per element of the data list, with the row
 * count taken from that list's size. Each bind stripes the row background by position and writes
 * the metric name. It then computes a value from either the overview gain or the sum of the
 * advanced current-period counts. Finally it builds a coloured percentage label, with an arrow
 * icon string chosen by the indicator.
 */
package com.synora.android.v2.NavBarHome.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.NavBarHome.myContent.model.AdvanceAnalyticsData;

import java.util.List;

public class AdvanceAnalyticsListAdapter extends RecyclerView.Adapter<AdvanceAnalyticsListAdapter.ViewHolder> {

  /**
   * The list behind the rows; getItemCount and onBindViewHolder both read it directly, so it must
   * not be null.
   */
  public List<AdvanceAnalyticsData.Data> data;

  public AdvanceAnalyticsListAdapter(List<AdvanceAnalyticsData.Data> data) {
    this.data = data;
  }

  @Override public AdvanceAnalyticsListAdapter.ViewHolder onCreateViewHolder(
      ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false so the RecyclerView attaches the row itself; parent only
    // supplies layout params.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.v2_advance_analytics_list_layout, parent, false);
    return new AdvanceAnalyticsListAdapter.ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    // Odd positions get white and even ones grey100, e.g. position 0 is grey, 1 is white and 2 is
    // grey. Both branches set a colour, so a recycled row never keeps the wrong stripe.
    if (position % 2 != 0) {
      holder.row.setBackgroundColor(
          ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
    } else {
      holder.row.setBackgroundColor(
          ContextCompat.getColor(holder.itemView.getContext(), R.color.v2_grey100));
    }
    AdvanceAnalyticsData.Data data = this.data.get(position);
    holder.setPosition(position);

    holder.titeTextView.setText(data.getMetric());

    // A nonzero overview gain wins and is truncated to int, e.g. 12.9 shows as 12. A gain of
    // exactly zero falls through to the advanced counts instead.
    if (data.getOverView() != null && data.getOverView().getGainInCurrentPeriod() != 0.00) {
      holder.valueTextView.setText(String.valueOf((int) data.getOverView().getGainInCurrentPeriod()));
    } else if (data.getAdvanced() != null && data.getAdvanced().getCurrentPeriod() != null) {
      // Sums the counts of every current-period item, e.g. counts 3, 5 and 2 show 10; an empty
      // list shows 0.
      int sum = 0;
      for (AdvanceAnalyticsData.CurrentPeriod item : data.getAdvanced().getCurrentPeriod()) {
        sum = sum + item.getCount();
      }
      holder.valueTextView.setText(String.valueOf(sum));
    } else {
      // Cleared explicitly so a recycled holder does not keep the previous row's value.
      holder.valueTextView.setText("");
    }

    // Stays empty when overview is null or the indicator matches none of the three strings. In
    // those cases the text colour is left as the recycled holder had it.
    String percentageValue = "";
    if (data.getOverView() != null) {
      if (data.getOverView().getIndicator() != null) {
        // Positive gives green text and the up-arrow icon string, a space, then the percentage and
        // %; e.g. a percentage printing as 12 yields the icon followed by " 12%".
        if (data.getOverView().getIndicator().equals("positive")) {
          holder.percentTextView.setTextColor(
              ContextCompat.getColor(holder.itemView.getContext(), R.color.bg_green_normal));
          percentageValue = holder.itemView.getContext().getString(R.string.material_icon_up_arrow)
              + " "
              + String.valueOf(data.getOverView().getPercentage())
              + "%";
        } else if (data.getOverView().getIndicator().equals("negative")) {
          holder.percentTextView.setTextColor(
              ContextCompat.getColor(holder.itemView.getContext(), R.color.v2_crowdfire_red));
          percentageValue = holder.itemView.getContext().getString(R.string.material_icon_down_arrow)
              + " "
              + String.valueOf(data.getOverView().getPercentage())
              + "%";
        } else if (data.getOverView().getIndicator().equals("neutral")) {
          // Neutral uses black text and no icon, just the percentage and %.
          holder.percentTextView.setTextColor(
              ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
          percentageValue = String.valueOf(data.getOverView().getPercentage()) + "%";
        }
      } else {
        // With no indicator the text is black and the label is empty.
        holder.percentTextView.setTextColor(
            ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
        percentageValue = "";
      }
    }

    holder.percentTextView.setText(percentageValue);
  }

  @Override public int getItemCount() {
    return data.size();
  }

  /**
   * Holds the four row views, found once per inflated row, so binds do not search the view tree
   * again.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    public TableRow row;
    public TextViewPlus titeTextView;
    public TextViewPlus valueTextView;
    public TextViewPlus percentTextView;
    public int pos;

    public ViewHolder(View itemView) {
      super(itemView);
      row = (TableRow) itemView.findViewById(R.id.row);
      titeTextView = (TextViewPlus) itemView.findViewById(R.id.listTitle);
      valueTextView = (TextViewPlus) itemView.findViewById(R.id.valueLabel);
      percentTextView = (TextViewPlus) itemView.findViewById(R.id.percentageLabel);
    }


    public void setPosition(int position) {
      pos = position;
    }
  }


}
