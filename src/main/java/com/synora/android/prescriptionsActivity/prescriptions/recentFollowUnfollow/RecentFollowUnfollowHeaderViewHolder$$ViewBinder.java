/*
 * Butter Knife binder for the date header row: it binds the timestamp text view by id and clears
 * it on unbind.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class RecentFollowUnfollowHeaderViewHolder$$ViewBinder<T extends RecentFollowUnfollowHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * If timestamp_text is missing from the row, findRequiredView fails and names mTimestampText in
   * its message.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timestamp_text, "field 'mTimestampText'");
    target.mTimestampText = finder.castView(view, R.id.timestamp_text, "field 'mTimestampText'");
  }

  @Override public void unbind(T target) {
    target.mTimestampText = null;
  }
}
