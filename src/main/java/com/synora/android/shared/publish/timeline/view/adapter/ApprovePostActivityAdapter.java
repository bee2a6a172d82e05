/*
 * Lists a post's approval history in a RecyclerView, with one row per ApprovalActivity in the
 * supplied list. Each row is inflated from one layout. Its header appears only on the first row,
 * and rows alternate between two background colours. The list is read by position at bind time, so
 * any later change to it appears only once the adapter is notified.
 */
package com.synora.android.shared.publish.timeline.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class ApprovePostActivityAdapter extends RecyclerView.Adapter<ApprovePostActivityAdapter.ViewHolder> {

  /**
   * Stored by reference as passed in, and getItemCount reads its current size on each call.
   */
  public List<TakeOffTimeLineItemVo.ApprovalActivity> activities;
  public Context context;

  public ApprovePostActivityAdapter(Context context, List<TakeOffTimeLineItemVo.ApprovalActivity> activities) {
    this.context = context;
    this.activities = activities;
  }

  @Override
  public ApprovePostActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing false for attachToRoot leaves it to the RecyclerView to add the row to the parent.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.approve_post_activity_dialog_adapter, parent, false);
    return new ApprovePostActivityAdapter.ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ApprovePostActivityAdapter.ViewHolder holder, int position) {
    // Only the first row shows the column header
    if (position == 0) {
      // Both branches set visibility because a recycled holder keeps the state from the position
      // it last showed.
      holder.headerContainer.setVisibility(View.VISIBLE);
    } else {
      holder.headerContainer.setVisibility(View.GONE);
    }

    // Alternate row backgrounds
    if (position % 2 == 0) {
      // Positions 0, 2 and 4 get pale_white, while 1 and 3 get white.
      holder.parentContainer.setBackground(context.getResources().getDrawable(R.color.pale_white));
    } else {
      holder.parentContainer.setBackground(context.getResources().getDrawable(R.color.white));
    }

    // A null time shows "-" and is never passed to DateUtil.
    if (activities.get(position).getTime() != null) {
      holder.dateTextView.setText(DateUtil.getFormattedDate(activities.get(position).getTime()));
    } else {
      holder.dateTextView.setText("-");
    }

    holder.actionTextView.setText(activities.get(position).getStatusDisplayName());
    holder.userTextView.setText(activities.get(position).getUserDisplayName());
    holder.adminTextView.setText(activities.get(position).getRoleDisplayName());

  }

  @Override
  public int getItemCount() {
    return activities.size();
  }

  /**
   * Finds the row's views once when the holder is created, so binding does not search the view
   * tree again.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout headerContainer;
    public LinearLayout parentContainer;
    public TextViewPlus dateTextView;
    public TextViewPlus userTextView;
    public TextViewPlus adminTextView;
    public TextViewPlus actionTextView;

    public ViewHolder(View v) {
      super(v);
      headerContainer = (LinearLayout) v.findViewById(R.id.header_container);
      parentContainer = (LinearLayout) v.findViewById(R.id.parent_container);
      dateTextView = (TextViewPlus) v.findViewById(R.id.date_textview);
      userTextView = (TextViewPlus) v.findViewById(R.id.user_textview);
      adminTextView = (TextViewPlus) v.findViewById(R.id.admin_textview);
      actionTextView = (TextViewPlus) v.findViewById(R.id.action_textview);
    }
  }

}
