/*
 * Holds the sticky date header row of the recent followers and unfollowers list, exposing its
 * timestamp text view.
 */
package com.synora.android.prescriptionsActivity.prescriptions.recentFollowUnfollow;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;

public class RecentFollowUnfollowHeaderViewHolder extends RecyclerView.ViewHolder{

    @Bind(R.id.timestamp_text)
    public TextView mTimestampText;

    public RecentFollowUnfollowHeaderViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor means mTimestampText is ready as soon as the holder is
        // created.
        ButterKnife.bind(this, itemView);
    }
}
