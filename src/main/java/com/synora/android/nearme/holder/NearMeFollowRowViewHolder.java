/*
 * Extends the shared follow row view holder with a progress bar.
 */
package com.synora.android.nearme.holder;

import android.widget.ProgressBar;

import com.synora.android.holder.FollowRowViewHolder;

public class NearMeFollowRowViewHolder extends FollowRowViewHolder {

	public ProgressBar progressBar;
}
