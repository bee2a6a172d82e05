/*
 * Binds user-plus-friendship records into expandable rows with follow, unfollow, remove and reply
 * actions, and pages in more records as the last row is shown. getView inflates a row once and
 * caches its views in a BlacklistRowViewHolder. It then rebinds every per-item value on each call,
 * and selectedPosition decides which row shows its hidden panel. Paging uses two cursor fields:
 * getView hands cursor to a BlacklistAutoLoadHttpTask and parks it in tempCursor, then update or
 * clearAutoLoad ends the load and hides the footer. Call setListView and setFooterView before rows
 * are drawn, since the quick-action listener and the paging code both read those fields.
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
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.concurrent.FollowRunnable;
import com.synora.android.concurrent.UnfollowRunnable;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.BlacklistRowViewHolder;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.blacklist.BlacklistAutoLoadHttpTask;
import com.synora.android.task.blacklist.BlacklistRemoveHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.Iterator;
import java.util.List;

public class BlacklistAdapter extends ArrayAdapter<UserFriendshipVo> implements ExpandAdapter,
        AutoLoadAdapter<UserFriendshipResultVo>, SelectRowAdapter {

	/**
	 * Next page token; non-null means more records can be fetched. It is set to null while a load
	 * runs, so only one task starts per page.
	 */
	private String cursor;
	/**
	 * Holds the token of the load in flight so resetCursor can put it back when that load fails or
	 * is cleared.
	 */
	private String tempCursor;
	private String accessToken;
	private long authId;
	private ListView listView;
	private View footerView;
	private Long twitterUserId = new Long(0);
	/**
	 * Position of the expanded row; -1 matches no position, so every row starts collapsed.
	 */
	int selectedPosition = -1;

    UpdateActivity updateActivity;
    ExecutorServiceActivity esActivity;
    private FragmentActivity fragmentActivity;

	/**
	 * The activity must also be an ExecutorServiceActivity, and its getJuActivity() must be a
	 * FragmentActivity, or the casts below throw ClassCastException.
	 */
	public BlacklistAdapter(UpdateActivity updateActivity, int layoutResourceId, int textViewResourceId, List objects) {
		super(updateActivity.getJuActivity(), layoutResourceId, textViewResourceId, objects);
		this.updateActivity = updateActivity;
        esActivity = (ExecutorServiceActivity)updateActivity;
        fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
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

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	@Override
	public ArrayAdapter getAdapter() {
		return this;
	}

	@Override
	public long getItemId(int position) {

		// A position one past the last item returns -1 instead of calling getItem, which would
		// throw IndexOutOfBoundsException from the backing list.
		if(position == getCount())
			return -1;

		UserFriendshipVo item = getItem(position);
		return item.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlacklistRowViewHolder holder;

		// Views are looked up and listeners attached only when a row is first inflated; a recycled
		// row reuses them through the holder kept in its tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.blacklist_row, null);

			holder = new BlacklistRowViewHolder();
			holder.userImage = (MaskedImageView) convertView.findViewById(R.id.img_user);
			holder.userImage.setMaskDrawable(R.drawable.mask_white);
			holder.handle = (TextView) convertView.findViewById(R.id.handle);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.btnRemove = (ImageButton) convertView.findViewById(R.id.btn_remove);
			holder.btnRemove.setOnClickListener(new RemoveButtonListener());
			holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
			holder.followersCount = (TextView) convertView.findViewById(R.id.followers_count);
			holder.friendsCount = (TextView) convertView.findViewById(R.id.friends_count);
			holder.tweetsCount = (TextView) convertView.findViewById(R.id.tweets_count);
			holder.btnAction = (ImageButton) convertView.findViewById(R.id.btn_action);

			holder.txtMessage = (TextView) convertView.findViewById(R.id.txt_message);
            holder.btnReply = (ImageButton) convertView.findViewById(R.id.btn_reply_to);
            // This listener takes accessToken and authId as they are now, so rows inflated before
            // setAccessToken or setAuthId keep the old values.
            holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId));

			holder.hiddenView = convertView.findViewById(R.id.hidden_row);
			holder.profileInfoView = convertView.findViewById(R.id.profile_view);

			// The listener receives the listView field as it is at inflation, so setListView must
			// be called first.
			QuickActionOnClickListener listener = new QuickActionOnClickListener(listView, this);
			holder.profileInfoView.setOnClickListener(listener);

			convertView.setTag(holder);
		} else {
			holder = (BlacklistRowViewHolder) convertView.getTag();
		}

		holder.position = position;

		// The position is stored again on every bind because a recycled row moves to a new
		// position.
		holder.profileInfoView.setTag(position);

		if(position == selectedPosition) {
			holder.hiddenView.setVisibility(View.VISIBLE);
		} else {
			holder.hiddenView.setVisibility(View.GONE);
		}

		//the background of the view depends on the row's position
		JUFUtil.changerRowBackground(convertView, position, getCount());

		final UserFriendshipVo userVo = getItem(position);
		TwitterResultVo twitterResultVo = userVo.getUser();

		holder.twitterId = twitterResultVo.getId();
		holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
		holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
		holder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));

        // A new ProfileHolder on each bind ties the avatar click to this row's record, the adapter
        // and ButtonGroup.BLACKLIST.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setUpdateActivity(updateActivity);
        profileHolder.setResultVo(userVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.BLACKLIST);
        ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);
        holder.userImage.setOnClickListener(profileOnClickListener);

		holder.txtBio.setText(twitterResultVo.getDescription());
		holder.handle.setText("@" + twitterResultVo.getScreenName());
		holder.name.setText(twitterResultVo.getName());

		// Cases are tested in order and the first match wins: a pending request, then mutual
		// follow, then no follow either way, then following only (unfollow button). Everything
		// left is followed by but not following (follow button). For example, isFollowing false
		// and isFollowedBy true fails the first four tests and lands in the else branch.
		if (twitterResultVo.isFollowRequestSent()) { // hide button, show message
			holder.btnAction.setVisibility(View.GONE);
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(R.string.FOLLOW_PENDING);
			holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_blue));

		} else if (userVo.getFriendship().isFollowing() && userVo.getFriendship().isFollowedBy()) { // hide button, show message
			holder.btnAction.setVisibility(View.GONE);
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(R.string.BOTH_FOLLOW);
			holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_green));

		} else if (!userVo.getFriendship().isFollowing() && !userVo.getFriendship().isFollowedBy()) { // hide button, show message
			holder.btnAction.setVisibility(View.GONE);
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(R.string.BOTH_DONT_FOLLOW);
			holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_red));

		} else if (userVo.getFriendship().isFollowing()) { // following, show unfollow button
			holder.btnAction.setVisibility(View.VISIBLE);
			holder.btnAction.setImageResource(R.drawable.unfollow_btn_drawable);
			holder.btnAction.setOnClickListener(unfollwOnClickListener);
			holder.txtMessage.setVisibility(View.GONE);

		} else { // not following, show follow button
			holder.btnAction.setVisibility(View.VISIBLE);
			holder.btnAction.setImageResource(R.drawable.follow_btn_drawable);
			holder.btnAction.setOnClickListener(follwOnClickListener);
			holder.txtMessage.setVisibility(View.GONE);
		}

		holder.btnRemove.setTag(userVo);
		holder.btnAction.setTag(userVo);
		// A click disables the button, so a recycled row has to be re-enabled here.
		holder.btnAction.setEnabled(true);
        holder.btnReply.setTag(twitterResultVo);

		// Both branches set the tag drawable so a recycled row does not keep the previous user's
		// badge.
		if (twitterResultVo.isVerified()) {
			holder.userImage.setTagDrawable(R.drawable.verified_account);
		} else {
			holder.userImage.setTagDrawable(-1);
		}

		String imageUrl = twitterResultVo.getBiggerProfileImageURL();
		holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

		// When the last item is bound and a token exists, the token moves to tempCursor and cursor
		// becomes null. Later binds of that row then start no second task until update or
		// resetCursor sets cursor again. For example, with 20 items, binding position 19 starts
		// the load, and binding it again while the load runs does nothing.
		if (cursor != null && position == getCount() - 1) { // last item in listview, and cursor not null
			tempCursor = cursor;
			cursor = null;

			listView.addFooterView(footerView);

			BlacklistAutoLoadHttpTask task = new BlacklistAutoLoadHttpTask(updateActivity.getJuActivity(), this, accessToken, authId, tempCursor);
			task.executeTask();
		}

		return convertView;
	}

    /**
     * Disables the button against double taps, drops the row from the list at once, and runs the
     * follow on the FOLLOW executor.
     */
    View.OnClickListener follwOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            view.setEnabled(false);

            //Add happiness points
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            UserFriendshipVo userVo = (UserFriendshipVo)view.getTag();
            // remove uses the record from the button's tag, so the matching row goes away even if
            // positions have shifted since the bind.
            remove(userVo);
            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(new FollowRunnable(updateActivity, BlacklistAdapter.this, userVo, accessToken, authId));
        }
    };

    /**
     * Same flow as the follow listener, except the points are added before the button is disabled
     * and the call runs on the UNFOLLOW executor.
     */
    View.OnClickListener unfollwOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            //Add happiness points
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

            view.setEnabled(false);

            UserFriendshipVo userVo = (UserFriendshipVo)view.getTag();
            remove(userVo);
            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW).execute(new UnfollowRunnable(updateActivity, BlacklistAdapter.this, userVo, accessToken, authId));
        }
    };

	/**
	 * Removes the row locally before the remove request starts, using the record tagged on the
	 * button during the bind.
	 */
	class RemoveButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
            //Add happiness points
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.5F, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

			UserFriendshipVo userVo = (UserFriendshipVo) view.getTag();
			remove(userVo);

			BlacklistRemoveHttpTask task = new BlacklistRemoveHttpTask(updateActivity.getJuActivity(), BlacklistAdapter.this, userVo, accessToken, authId);
			task.executeTask();
		}
	}

	/**
	 * On success, each record is appended in order, the list is refreshed, and cursor takes the
	 * new token; a null token stops further paging. Success leaves tempCursor unchanged. A null
	 * result or one with an error code restores the token instead, so the next bind of the last
	 * row retries. The footer is hidden either way.
	 */
	@Override
	public void update(UserFriendshipResultVo resultVo) {
		if(resultVo != null && resultVo.getBuffrErrorCode() == null) {
			List<UserFriendshipVo> userVo = resultVo.getRecords();

			if(userVo != null) {
				for(Iterator<UserFriendshipVo> iterator = userVo.iterator(); iterator.hasNext();) {
					add(iterator.next());
				}

				notifyDataSetChanged();
			}

			cursor = resultVo.getCursor();
		} else {
			resetCursor();
		}

		hideLoadView();
	}

	@Override
	public void clearAutoLoad() {
		hideLoadView();
		resetCursor();
	}

	private void hideLoadView() {
		listView.removeFooterView(footerView);
	}

	private void resetCursor() {
		cursor = tempCursor;
		tempCursor = null;
	}

}
