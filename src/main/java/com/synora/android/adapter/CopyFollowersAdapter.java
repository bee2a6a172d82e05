/*
 * Shows user records as expandable rows with follow, blacklist, reply and profile actions, and
 * fetches more records when the last row is bound. getView inflates a follow_row once, keeps its
 * views in a FollowRowViewHolder, and rebinds every per-item value on each call. Paging uses the
 * cursor pair. getView parks cursor in tempCursor, registers a CopyFollowersAutoLoadHttpTask with
 * the activity, and starts it with showAll and username. Then update or clearAutoLoad hides the
 * footer and settles the cursor. The backing list is untyped and its items are cast to
 * TwitterResultVo on each read.
 */
package com.synora.android.adapter;

import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.concurrent.FollowRunnable;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.FollowRowViewHolder;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.BlacklistOnClickListener;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.CopyFollowersAutoLoadHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.Iterator;
import java.util.List;

public class CopyFollowersAdapter extends ArrayAdapter implements ExpandAdapter,
        AutoLoadAdapter<ResultVo>, SelectRowAdapter {

	private String cursor;
	private String tempCursor;
	private String accessToken;
	private long authId;
	private ListView listView;
	private View footerView;
	/**
	 * Passed unchanged to every paging task along with username, so set both before the last row
	 * is bound.
	 */
	private boolean showAll;
	private String username;
	private Long twitterUserId = new Long(0);
	/**
	 * -1 matches no position, so every row starts collapsed.
	 */
	int selectedPosition = -1;

	private UpdateActivity mActivity;
    private FragmentActivity fragmentActivity;
    private AsyncTaskActivity asyncTaskActivity;

	/**
	 * The activity must also be an AsyncTaskActivity, and an ExecutorServiceActivity for follow
	 * clicks; its getJuActivity() must be a FragmentActivity.
	 */
	public CopyFollowersAdapter(UpdateActivity activity, int layoutResourceId, int textViewResourceId, List objects) {
		super(activity.getJuActivity(), layoutResourceId, textViewResourceId, objects);
		mActivity = activity;
        asyncTaskActivity = (AsyncTaskActivity)activity;
        fragmentActivity = (FragmentActivity) activity.getJuActivity();
	}

	@Override
	public int getPosition() {
		return selectedPosition;
	}

	@Override
	public void setPosition(int position) {
		selectedPosition = position;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getAuthId() {
		return authId;
	}

	public void setAuthId(long authId) {
		this.authId = authId;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public Long getTwitterUserId() {
		return twitterUserId;
	}

	@Override
	public void setTwitterUserId(Long twitterUserId) {
		this.twitterUserId = twitterUserId;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public ArrayAdapter getAdapter() {
		return this;
	}

	@Override
	public long getItemId(int position) {

		// One past the last item yields -1 without reading the list, which would throw for that
		// index.
		if(position == getCount())
			return -1;

		TwitterResultVo item = (TwitterResultVo)getItem(position);
		return item.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowRowViewHolder holder;
		
		// Listeners are attached only at inflation. The reply listener keeps the accessToken and
		// authId of that moment, and the quick-action listener keeps the listView of that moment.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.follow_row, null);

			holder = new FollowRowViewHolder();
			holder.userImage = (MaskedImageView) convertView.findViewById(R.id.img_user);
			holder.userImage.setMaskDrawable(R.drawable.mask_white);
			holder.followersCount = (TextView) convertView.findViewById(R.id.followers_count);
			holder.friendsCount = (TextView) convertView.findViewById(R.id.friends_count);
			holder.tweetsCount = (TextView) convertView.findViewById(R.id.tweets_count);

            holder.btnReply = (ImageButton) convertView.findViewById(R.id.btn_reply_to);
            holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId, 1.0f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));

			holder.handle = (TextView) convertView.findViewById(R.id.handle);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.btnFollow = (ImageButton) convertView.findViewById(R.id.btn_follow);
			holder.btnFollow.setOnClickListener(followOnClickListener);
			holder.btnBlacklist = (ImageButton) convertView.findViewById(R.id.btn_blacklist);
			holder.btnBlacklist.setOnClickListener(new BlacklistOnClickListener(mActivity, this));

			holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);

			holder.hiddenView = convertView.findViewById(R.id.hidden_row);
			holder.profileInfoView = convertView.findViewById(R.id.profile_view);

			QuickActionOnClickListener listener = new QuickActionOnClickListener(listView, this);
			holder.profileInfoView.setOnClickListener(listener);

			convertView.setTag(holder);
		} else {
			holder = (FollowRowViewHolder) convertView.getTag();
		}

		holder.position = position;
		holder.profileInfoView.setTag(position);

		// Only the row at selectedPosition shows its hidden panel; every other row, recycled ones
		// included, is hidden.
		if(position == selectedPosition) {
			holder.hiddenView.setVisibility(View.VISIBLE);
		} else {
			holder.hiddenView.setVisibility(View.GONE);
		}

		// the background of the view depends on the row's position
		JUFUtil.changerRowBackground(convertView, position, getCount());
		
		TwitterResultVo twitterResultVo = (TwitterResultVo)getItem(position);

        holder.btnReply.setTag(twitterResultVo);
		holder.twitterId = twitterResultVo.getId();
		holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
		holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
		holder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));
		holder.btnBlacklist.setTag(twitterResultVo);
        holder.txtBio.setText(twitterResultVo.getDescription());

        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setResultVo(twitterResultVo);
        profileHolder.setUpdateActivity(mActivity);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.FOLLOW);
        ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);
        holder.userImage.setOnClickListener(profileOnClickListener);

		holder.handle.setText("@" + twitterResultVo.getScreenName());
		holder.name.setText(twitterResultVo.getName());
		holder.btnFollow.setTag(twitterResultVo);
		// Re-enables a follow button that a previous click disabled on this recycled view.
		holder.btnFollow.setEnabled(true);

		// Both branches set the tag drawable so a recycled row never keeps the previous user's
		// badge.
		if (twitterResultVo.isVerified()) {
			holder.userImage.setTagDrawable(R.drawable.verified_account);
		} else {
			holder.userImage.setTagDrawable(-1);
		}

		String imageUrl = twitterResultVo.getBiggerProfileImageURL();
		holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

		// Moving the token into tempCursor and setting cursor to null blocks a second load for the
		// same page while this one runs. The task is registered with the activity before it
		// starts.
		if(cursor != null && position == getCount() - 1) { // last item in listview, and cursor not null
			tempCursor = cursor;
			cursor = null;

			listView.addFooterView(footerView);

			CopyFollowersAutoLoadHttpTask task = new CopyFollowersAutoLoadHttpTask(
                    mActivity.getJuActivity(), this, accessToken, authId, showAll, username, tempCursor);
            asyncTaskActivity.addAsyncTask(task);
			task.executeTask();
		}

		return convertView;
	}

	/**
	 * Adds 0.25 points per follow, removes the row at once using the record from the button tag,
	 * then runs the follow on the FOLLOW executor. The disabled button blocks a second tap.
	 */
	View.OnClickListener followOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {

			view.setEnabled(false);

			//Add happiness points
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.25F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

			TwitterResultVo twitterResultVo = (TwitterResultVo)view.getTag();
			remove(twitterResultVo);

			ExecutorServiceActivity esActivity = (ExecutorServiceActivity)mActivity;

			esActivity.blockPopup().set(false);

			esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(
					new FollowRunnable(mActivity, CopyFollowersAdapter.this, twitterResultVo, accessToken, authId));
		}
	};

	/**
	 * On success, appends each record, refreshes, takes the new token and clears tempCursor, so a
	 * later clearAutoLoad has nothing to restore. A null result or an error code restores the
	 * pending token instead, so the next bind of the last row retries. The footer is hidden in
	 * both cases.
	 */
	@Override
	public void update(ResultVo resultVo) {
		if(resultVo != null && resultVo.getBuffrErrorCode() == null) {
			List<TwitterResultVo> list = resultVo.getTwitterResultVos();
			if(list != null) {
				for(Iterator<TwitterResultVo> iterator = list.iterator(); iterator.hasNext();) {
					add(iterator.next());
				}
				notifyDataSetChanged();
			}

			// A null token from the result stops further auto-loads.
			cursor = resultVo.getCursor();
			tempCursor = null;
		} else {
			resetCursor();
		}
		hideLoadView();
	}

	/**
	 * Hides the footer but restores the token only when a load is pending, so clearing with
	 * nothing pending leaves cursor as it is.
	 */
	@Override
	public void clearAutoLoad() {
		hideLoadView();
		if(tempCursor != null) {
			resetCursor();
		}
	}

	private void hideLoadView() {
		listView.removeFooterView(footerView);
	}

	private void resetCursor() {
		cursor = tempCursor;
		tempCursor = null;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}
}
