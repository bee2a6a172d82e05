/*
 * Backs a ListView with a mixed list of section headers (WhoHeader) and follower rows (WhoVo),
 * each bound to one of two recycled layouts. When the last item is drawn and a cursor is set,
 * getView moves that cursor into tempCursor, shows the footer and starts an auto-load HTTP task.
 * The task's result comes back through update(), which appends rows and stores the next cursor, or
 * restores tempCursor on a null or error result. The row whose index equals selectedPosition shows
 * its hidden panel, and tapping follow removes a row and hands it to a FollowRunnable. setListView
 * and setFooterView must be called before the last row is drawn, because getView and hideLoadView
 * use both.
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
import com.synora.android.concurrent.FollowRunnable;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.FollowRowViewHolder;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.holder.WhoHeaderHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.BlacklistOnClickListener;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.who.followed.WhoFollowedMeAutoLoadHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.util.TwitterWhoUtil;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v1.vo.WhoHeader;
import com.synora.android.v1.vo.WhoResultVo;
import com.synora.android.v1.vo.WhoVo;

import java.util.List;

/**
 * The list is an untyped ArrayAdapter, so items are cast to WhoHeader or WhoVo whenever they are
 * read.
 */
public class WhoFollowedMeAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<WhoResultVo>, SelectRowAdapter {

    /**
     * HEADER and ROW are returned by getItemViewType and must stay within 0 to getViewTypeCount()
     * - 1 so ListView can recycle views by type.
     */
    private static final int HEADER = 0;
    private static final int ROW = 1;
    protected UpdateActivity updateActivity;
    private View footerView;
    protected String accessToken;
    protected long authId;
    /**
     * Starts at 0 rather than null, so getTwitterUserId returns a value even if the setter is
     * never called.
     */
    protected Long twitterUserId = new Long(0);
    /**
     * A non-null cursor means another page can be loaded. It is set to null while a request is
     * running so only one auto-load starts at a time.
     */
    protected String cursor;
    protected long lastTimeStamp;
    protected long latestTimeStamp;
    /**
     * Holds the cursor of the request in progress so resetCursor can put it back if the load fails
     * or is cleared.
     */
    String tempCursor;
    /**
     * -1 means no row is expanded, because no list position equals -1.
     */
    int selectedPosition = -1;
    protected ListView listView;
    private FragmentActivity fragmentActivity;
    private AsyncTaskActivity asyncTaskActivity;
    Synora application;

    /**
     * The casts require the UpdateActivity to also be an AsyncTaskActivity, and its activity to be
     * a FragmentActivity. Otherwise construction throws ClassCastException.
     */
    public WhoFollowedMeAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.application = (Synora) updateActivity.getJuActivity().getApplication();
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
        // Any item that is not a WhoHeader is treated as a follower row.
        Object whoVo = getItem(position);
        if (whoVo instanceof WhoHeader) {
            return HEADER;
        } else {
            return ROW;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching HEADER and ROW.
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Headers also pass through this cast, so they must be WhoVo instances. Header ids are the
        // negated timestamp so they do not collide with user ids; for example, timestamp 1000
        // gives id -1000.
        WhoVo item = (WhoVo) getItem(position);
        if (getItemViewType(position) == HEADER) {
            return -1 * item.getTimestamp();
        } else {
            return item.getUser().getId();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case HEADER:
                convertView = fetchHeaderView(position, convertView);
                break;
            case ROW:
                convertView = fetchRowView(position, convertView);
                break;
        }

        // Loading starts only when the last position is drawn. With 20 items, drawing position 19
        // while a cursor is set starts the next page.
        if (cursor != null && position == (this.getCount() - 1)) {
            tempCursor = cursor;
            // Clearing cursor here stops later redraws of the last row from launching duplicate
            // tasks until update() or resetCursor sets it again.
            cursor = null;
            listView.addFooterView(footerView);
            WhoFollowedMeAutoLoadHttpTask autoLoadTask = new WhoFollowedMeAutoLoadHttpTask(updateActivity.getJuActivity(), this,
                    accessToken, authId, tempCursor);
            // The task is registered with the activity before it is executed.
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }

        return convertView;
    }

    private View fetchHeaderView(int position, View convertView) {
        WhoHeaderHolder holder;
        // A view and its holder are inflated only when there is no recycled view. Recycled views
        // reuse the holder stored in their tag.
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

    private View fetchRowView(int position, View convertView) {
        FollowRowViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.who_follow_row, null);
            holder = new FollowRowViewHolder();
            holder.userImage = (MaskedImageView) convertView.findViewById(R.id.img_user);
            holder.userImage.setMaskDrawable(R.drawable.mask_white);
            holder.handle = (TextView) convertView.findViewById(R.id.handle);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.btnFollow = (ImageButton) convertView.findViewById(R.id.btn_follow);
            // Listeners are attached once, when the view is inflated. They get the current row's
            // data from tags set during each bind, so recycled views act on the correct item.
            holder.btnFollow.setOnClickListener(follwOnClickListener);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txt_message);
            holder.btnReply = (ImageButton) convertView.findViewById(R.id.btn_reply_to);
            // This listener keeps the accessToken and authId values from when the view was
            // inflated. Later calls to the setters do not reach views that already exist.
            holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId, 1, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.followersCount = (TextView) convertView.findViewById(R.id.followers_count);
            holder.friendsCount = (TextView) convertView.findViewById(R.id.friends_count);
            holder.tweetsCount = (TextView) convertView.findViewById(R.id.tweets_count);
            holder.btnBlacklist = (ImageButton) convertView.findViewById(R.id.btn_blacklist);
            holder.btnBlacklist.setOnClickListener(new BlacklistOnClickListener(updateActivity, this));
            holder.txtBio = (TextView) convertView.findViewById(R.id.txt_bio);
            holder.hiddenView = convertView.findViewById(R.id.hidden_row);
            holder.profileInfoView = convertView.findViewById(R.id.profile_view);
            QuickActionOnClickListener listener = new QuickActionOnClickListener(listView, this);
            holder.profileInfoView.setOnClickListener(listener);
            convertView.setTag(holder);
        } else {
            holder = (FollowRowViewHolder) convertView.getTag();
        }

        // Position tags are refreshed on every bind because a recycled view may now show a
        // different index.
        holder.position = position;
        holder.profileInfoView.setTag(position);

        // Only the row at selectedPosition shows its hidden panel. Every other row hides it, which
        // clears leftover state from recycled views.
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

        holder.btnBlacklist.setTag(whoVo);
        holder.btnFollow.setTag(whoVo);
        holder.btnFollow.setEnabled(true);

        // A new profile listener is built on each bind so it refers to the WhoVo currently shown.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setUpdateActivity(updateActivity);
        profileHolder.setResultVo(whoVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.FOLLOW);
        ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);
        holder.userImage.setOnClickListener(profileOnClickListener);

        holder.txtBio.setText(twitterResultVo.getDescription());
        holder.handle.setText("@" + twitterResultVo.getScreenName());
        holder.name.setText(twitterResultVo.getName());
        // Pending requests show a blue message. Users who follow you but whom you don't follow get
        // the follow button, mutual follows show green, and anyone who no longer follows you shows
        // a red message. The last branch's two conditions together reduce to not being followed by
        // the user.
        if (twitterResultVo.isFollowRequestSent()) {
            holder.btnFollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.FOLLOW_PENDING);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_blue));
        } else if (!whoVo.getFriendship().isFollowing() && whoVo.getFriendship().isFollowedBy()) {
            holder.btnFollow.setVisibility(View.VISIBLE);
            holder.btnFollow.setTag(whoVo);
            holder.txtMessage.setVisibility(View.GONE);
        } else if (whoVo.getFriendship().isFollowing() && whoVo.getFriendship().isFollowedBy()) {
            holder.btnFollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.ALREDAY_FOLLOWING);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_green));
        } else if ((!whoVo.getFriendship().isFollowing() && !whoVo.getFriendship().isFollowedBy()) || (whoVo.getFriendship().isFollowing() && !whoVo.getFriendship().isFollowedBy())) {
            holder.btnFollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.UNFOLLOWED_YOU);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_red));
        }
        holder.btnFollow.setEnabled(true);

        if (twitterResultVo.isVerified()) {
            holder.userImage.setTagDrawable(R.drawable.verified_account);
        } else {
            holder.userImage.setTagDrawable(-1);
        }
        // The default_user drawable is passed alongside the URL on every bind, including for
        // recycled views.
        String imageUrl = twitterResultVo.getBiggerProfileImageURL();
        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

        return convertView;
    }

    View.OnClickListener follwOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Disabling the button at once blocks repeated taps while the row is being removed.
            view.setEnabled(false);
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.33f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
            WhoVo whoVo = (WhoVo) view.getTag();
            // The row leaves the list before the follow request is made, so the list updates right
            // away.
            remove(whoVo);
            // The follow request is only submitted when the activity is an
            // ExecutorServiceActivity. Otherwise the row is removed and nothing is sent.
            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity esActivity = (ExecutorServiceActivity) updateActivity;
                esActivity.blockPopup().set(false);
                esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(new FollowRunnable(updateActivity, WhoFollowedMeAdapter.this, whoVo, accessToken, authId));
            }
        }
    };

    @Override
    public void update(WhoResultVo resultVo) {
        // A result counts as a success only if it is non-null and has no error code.
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
            resultVo.setLatestCheckTimestamp(latestTimeStamp);
            // New whos are built together with the last header already in the list, which is null
            // if the list has no header.
            List<WhoVo> whoList = TwitterWhoUtil.createWhoList(resultVo.getWhos(), findLastHeader());
            if (whoList != null && whoList.size() > 0) {
                for (WhoVo vo : whoList) {
                    this.add(vo);
                }
                WhoVo whoVo = whoList.get(whoList.size() - 1);
                // lastTimeStamp is taken from the last item appended in this batch.
                lastTimeStamp = whoVo.getTimestamp();
            }
            // Stores the next page's cursor. If it is null, no further auto-loads are started.
            cursor = resultVo.getCursor();
        } else {
            // On failure the previous cursor is restored, so drawing the last row again retries
            // the same page.
            resetCursor();
        }
        // The loading footer is removed on both success and failure.
        hideLoadView();
    }

    private WhoHeader findLastHeader() {
        WhoHeader header;
        // Scans backwards so the nearest header to the end is found. It returns null if there is
        // no header, such as when the list is empty.
        for (int index = (getCount() - 1); index >= 0; index--) {
            Object item = getItem(index);
            if (item instanceof WhoHeader) {
                header = (WhoHeader) item;
                return header;
            }
        }
        return null;
    }

    @Override
    public void clearAutoLoad() {
        // Removes the footer and restores any pending cursor, so a later draw of the last row can
        // start loading again.
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        // If no request is pending, tempCursor is null and this also sets cursor to null, which
        // turns auto-loading off.
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
}
