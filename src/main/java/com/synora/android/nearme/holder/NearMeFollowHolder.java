/*
 * Groups the follow button, message text, progress bar and record for one near-me follow row.
 */
package com.synora.android.nearme.holder;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.nearme.vo.NearMeVo;


public class NearMeFollowHolder {

	public ImageButton btnFollow;
	public TextView txtMessage;
	public ProgressBar progressBar;
	public NearMeVo nearMeVo;
}
