/*
 * Shows a list that mixes header items with user rows in a ListView, and recycles each of the two
 * view kinds through a holder stored in the view's tag. A row shows the user's counts, bio and
 * verified badge, and either an unfollow button or a status message chosen from the two friendship
 * flags. When the last item is drawn and a cursor is held, getView parks the cursor in tempCursor,
 * adds the footer and starts an auto-load task; update then appends the results and stores the
 * next cursor, or restores the parked one on error. setListView and setFooterView must be called
 * before that path runs, since getView, update and clearAutoLoad all use both fields.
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
import com.synora.android.shared.app.Synora;
import com.synora.android.concurrent.UnfollowRunnable;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.holder.UnfollowRowViewHolder;
import com.synora.android.holder.WhoHeaderHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.listener.WhitelistOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.who.unfollowed.WhoUnfollowedMeAutoLoadHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.util.TwitterWhoUtil;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v1.vo.WhoHeader;
import com.synora.android.v1.vo.WhoResultVo;
import com.synora.android.v1.vo.WhoVo;

import java.util.List;

/**
 * T is only used to cast items for add and remove; the raw ArrayAdapter holds both WhoHeader and
 * WhoVo items.
 */
public class WhoUnfollowedMeAdapter<T> extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<WhoResultVo>, SelectRowAdapter {

	protected Long twitterUserId = new Long(0);
	protected UpdateActivity updateActivity;
	protected String accessToken;
	protected long authId;
	/**
	 * A non-null cursor means another page can be loaded. While a load is running it is null and
	 * tempCursor holds the value, so redrawing the last row cannot start a second load.
	 */
	protected String cursor;
	protected ListView listView;
	/**
	 * Set by update to the timestamp of the last item it appended.
	 */
	protected long lastTimeStamp;
	/**
	 * Written into every successful result in update before its items are turned into list
	 * entries.
	 */
	protected long latestTimeStamp;
	private View footerView;
	String tempCursor;
	Synora application;
	private static final int HEADER = 0;
	private static final int ROW = 1;
	private AsyncTaskActivity asyncTaskActivity;
	private FragmentActivity fragmentActivity;
	/**
	 * -1 means no row is expanded; a row whose position matches shows its hidden view.
	 */
	int selectedPosition = -1;

	public WhoUnfollowedMeAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
		super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
		this.updateActivity = updateActivity;
		// These casts throw ClassCastException unless the activity implements AsyncTaskActivity,
		// getJuActivity returns a FragmentActivity and the application is a Synora.
		asyncTaskActivity = (AsyncTaskActivity) updateActivity;
		application = (Synora) updateActivity.getJuActivity().getApplication();
		fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
	}

	@Override
	public int getPosition() {
		return selectedPosition;
	}

	@Override
	public void setPosition(int position) {
		this.selectedPosition = position;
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

	public Long getTwitterUserId() {
		return twitterUserId;
	}

	public void setTwitterUserId(Long twitterUserId) {
		this.twitterUserId = twitterUserId;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setLastTimeStamp(long lastTimeStamp) {
		this.lastTimeStamp = lastTimeStamp;
	}

	public void setLatestTimeStamp(long latestTimeStamp) {
		this.latestTimeStamp = latestTimeStamp;
	}
	@Override
	public ArrayAdapter getAdapter() {
		return this;
	}

	@Override
	public int getItemViewType(int position) {
		Object whoVo = getItem(position);
		if (whoVo instanceof WhoHeader) {
			return HEADER;
		}
		return ROW;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Headers get the negated timestamp and rows get the user id, so a header at timestamp 1000
	 * gets id -1000 and cannot collide with a positive user id. The stable ids declared above rely
	 * on this. The cast needs header items to also be WhoVo instances.
	 */
	@Override
	public long getItemId(int position) {
		WhoVo item = (WhoVo) getItem(position);
		if (getItemViewType(position) == HEADER) {
			return -1 * item.getTimestamp();
		} else {
			return item.getUser().getId();
		}
	}

	private View fetchHeaderView(int position, View convertView) {
		WhoHeaderHolder holder;
		if (convertView == null) {
			holder = new WhoHeaderHolder();
			convertView = View.inflate(getContext(), R.layout.who_header, null);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (WhoHeaderHolder) convertView.getTag();
		}

		WhoHeader whoHeader = (WhoHeader) getItem(position);
		holder.txtTitle.setText(whoHeader.getTitle());

		return convertView;
	}

	/**
	 * Listeners are attached only when a view is inflated, and per-item data reaches them through
	 * tags that are reset on every bind. The reply listener keeps the accessToken and authId that
	 * were set when the view was first built.
	 */
	private View fetchRowView(int position, View convertView) {
		UnfollowRowViewHolder holder;
		if (convertView == null) {

			convertView = View.inflate(getContext(), R.layout.who_unfollow_row, null);

			holder = new UnfollowRowViewHolder();

			holder.userImage = (MaskedImageView) convertView.findViewById(R.id.img_user);
			holder.userImage.setMaskDrawable(R.drawable.mask_white);
			holder.handle = (TextView) convertView.findViewById(R.id.handle);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.btnUnfollow = (ImageButton) convertView.findViewById(R.id.btn_unfollow);
			holder.btnUnfollow.setOnClickListener(unfollowButtonClickListener);

			holder.txtMessage = (TextView) convertView.findViewById(R.id.txt_message);
			holder.followersCount = (TextView) convertView.findViewById(R.id.followers_count);
			holder.friendsCount = (TextView) convertView.findViewById(R.id.friends_count);
			holder.tweetsCount = (TextView) convertView.findViewById(R.id.tweets_count);
			holder.btnReply = (ImageButton) convertView.findViewById(R.id.btn_reply_to);
			holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId));

			holder.btnWhitelist = (ImageButton) convertView.findViewById(R.id.btn_whitelist);
			holder.btnWhitelist.setOnClickListener(new WhitelistOnClickListener(updateActivity, this));

			holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);

			holder.hiddenView = convertView.findViewById(R.id.hidden_row);
			holder.profileInfoView = convertView.findViewById(R.id.profile_view);
			QuickActionOnClickListener listener = new QuickActionOnClickListener(listView, this);
			holder.profileInfoView.setOnClickListener(listener);

			convertView.setTag(holder);

		} else {
			holder = (UnfollowRowViewHolder) convertView.getTag();
		}

		// The position tag is renewed on each bind so the shared quick-action listener sees the
		// current row, not the one the view was built for.
		holder.position = position;
		holder.profileInfoView.setTag(Integer.valueOf(position));
		// Must set both states, because a recycled view may still be expanded from an earlier
		// position.
		if (position == selectedPosition) {

			holder.hiddenView.setVisibility(View.VISIBLE);

		} else {
			holder.hiddenView.setVisibility(View.GONE);
		}

		JUFUtil.changeRowBackground(this, WhoHeader.class, position, convertView);

		WhoVo whoVo = (WhoVo) getItem(position);
		TwitterResultVo twitterResultVo = whoVo.getUser();

		holder.btnReply.setTag(twitterResultVo);

		holder.twitterId = twitterResultVo.getId();

		holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
		holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
		holder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));
		holder.btnWhitelist.setTag(whoVo);
		holder.btnUnfollow.setTag(whoVo);
		holder.btnUnfollow.setEnabled(true);
		holder.txtBio.setText(twitterResultVo.getDescription());

		ProfileHolder profileHolder = new ProfileHolder();
		profileHolder.setArrayAdapter(this);
		profileHolder.setUpdateActivity(updateActivity);
		profileHolder.setResultVo(whoVo);
		profileHolder.setAccessToken(accessToken);
		profileHolder.setAuthId(authId);
		profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
		com.synora.android.listener.ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);

		holder.userImage.setOnClickListener(profileOnClickListener);

		holder.handle.setText("@" + twitterResultVo.getScreenName());
		holder.name.setText(twitterResultVo.getName());

		// The status is chosen from the flags. Following but not followed back shows the unfollow
		// button. Followed back shows the blue message whether or not the user is followed, so
		// following=false with followedBy=true also gives REFOLLOWED_YOU. Neither flag shows the
		// green message.
		if (whoVo.getFriendship().isFollowing() && !whoVo.getFriendship().isFollowedBy()) {
			holder.btnUnfollow.setVisibility(View.VISIBLE);
			holder.btnUnfollow.setTag(whoVo);
			holder.txtMessage.setVisibility(View.GONE);
		} else if ((whoVo.getFriendship().isFollowing() && whoVo.getFriendship().isFollowedBy())
				|| (!whoVo.getFriendship().isFollowing() && whoVo.getFriendship().isFollowedBy())) {
			holder.btnUnfollow.setVisibility(View.GONE);
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(R.string.REFOLLOWED_YOU);
			holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_blue));
		} else if (!whoVo.getFriendship().isFollowing() && !whoVo.getFriendship().isFollowedBy()) {
			holder.btnUnfollow.setVisibility(View.GONE);
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(R.string.YOU_DONT_FOLLOW);
			holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_green));
		}
		holder.btnUnfollow.setEnabled(true);
		
		// -1 clears the badge so a recycled view does not keep the verified mark of a previous
		// user.
		if(twitterResultVo.isVerified()){
			holder.userImage.setTagDrawable(R.drawable.verified_account);
		}
		else{
			holder.userImage.setTagDrawable(-1);
		}
		String imageUrl = twitterResultVo.getBiggerProfileImageURL();
		holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);
		
		return convertView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case HEADER:
			convertView = fetchHeaderView(position, convertView);
			break;
		case ROW:
			convertView = fetchRowView(position, convertView);
			break;
		}

		// Example: with 20 items and cursor "abc", drawing position 19 moves "abc" to tempCursor,
		// nulls cursor, shows the footer and starts the task. Drawing position 19 again does
		// nothing until update or clearAutoLoad sets cursor again.
		if (cursor != null && position == getCount() - 1) {
			tempCursor = cursor;
			cursor = null;
			listView.addFooterView(footerView);
			WhoUnfollowedMeAutoLoadHttpTask autoLoadTask = new WhoUnfollowedMeAutoLoadHttpTask(updateActivity.getJuActivity(), this,
					accessToken, authId, tempCursor);
			asyncTaskActivity.addAsyncTask(autoLoadTask);
			autoLoadTask.executeTask();
		}

		return convertView;
	}

	/**
	 * A null result or a non-null error code counts as failure and restores the parked cursor. On
	 * success the cursor is replaced by the result's cursor even when no items came back, so a
	 * null cursor there stops further auto-loads. The footer is removed in both cases.
	 */
	@Override
	public void update(WhoResultVo resultVo) {
		if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
			resultVo.setLatestCheckTimestamp(latestTimeStamp);
			// Receives the last header already in the list, or null if there is none.
			List<WhoVo> whoList = TwitterWhoUtil.createWhoList(resultVo.getWhos(), findLastHeader());
			if (whoList != null && whoList.size() > 0) {
				// add to adapter
				for (WhoVo vo : whoList) {
					add((T) vo);
				}
				// update last timestamp
				WhoVo whoVo = whoList.get(whoList.size() - 1);
				lastTimeStamp = whoVo.getTimestamp();
			}
			// update cursor
			cursor = resultVo.getCursor();
			tempCursor = null;
		} else {
			// no data because of an error, so restore the previous cursor
			resetCursor();
		}
		hideLoadView();
	}

	/**
	 * Scans from the end, so with items [H1, r, H2, r, r] it returns H2 after checking two rows.
	 */
	private WhoHeader findLastHeader() {
		int count = getCount() - 1;
		while (count >= 0) {
			Object item = getItem(count--);
			if (item instanceof WhoHeader) {
				return (WhoHeader) item;
			}
		}
		return null;
	}

	@Override
	public void clearAutoLoad() {
		hideLoadView();
		resetCursor();
	}
	private void hideLoadView() {
		listView.removeFooterView(footerView);
	}
	/**
	 * Only acts while a load is parked, so a cursor that update has already stored is never
	 * overwritten.
	 */
	private void resetCursor() {
		if (tempCursor != null) {
			cursor = tempCursor;
			tempCursor = null;
		}
	}
	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	/**
	 * Disables the tapped button first to block repeat taps, then removes the row from the list
	 * before any network call runs. The unfollow job is only queued when the activity is an
	 * ExecutorServiceActivity; otherwise the row is removed with no job queued.
	 */
	protected View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			view.setEnabled(false);
			//increment happiness score for user on every unfollow action
			SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.33f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
			WhoVo whoVo = (WhoVo) view.getTag();
			remove((T) whoVo);
			if (updateActivity instanceof ExecutorServiceActivity) {
				ExecutorServiceActivity esActivity = (ExecutorServiceActivity) updateActivity;
				// Sets the activity's popup-blocking flag to false before the unfollow job is
				// queued.
				esActivity.blockPopup().set(false);
				esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW).execute(
						new UnfollowRunnable(updateActivity, WhoUnfollowedMeAdapter.this, whoVo, accessToken, authId));
			}
		}
	};
}
