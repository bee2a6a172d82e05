/*
 * Backs a list of whitelisted accounts: each row shows a profile, its counts and a relationship
 * message or a follow/unfollow button, and has a remove button. getView binds rows through a
 * cached holder. When the last row is drawn while a cursor is held, it adds a footer view and
 * starts an HTTP task for the next page. update appends the page it is given and stores the next
 * cursor. While a load runs, the cursor is parked in tempCursor so no second load starts, and
 * resetCursor puts it back if the load fails or is cleared. The follow, unfollow and remove
 * handlers drop the row at once and pass the network work to executors or tasks.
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
import com.synora.android.holder.ProfileHolder;
import com.synora.android.holder.WhitelistRowViewHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.WhitelistAutoLoadHttpTask;
import com.synora.android.task.WhitelistRemoveHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.v1.twitter.vo.UserFriendshipResultVo;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.List;

/**
 * Serves as its own expand, auto-load and selectable-row adapter, so the listeners and tasks it
 * creates get this instance back.
 */
public class WhitelistAdapter extends ArrayAdapter<UserFriendshipVo> implements ExpandAdapter, AutoLoadAdapter<UserFriendshipResultVo>, SelectRowAdapter {

    UpdateActivity updateActivity;
    /**
     * This is the same object as updateActivity, cast so that the executor services and the popup
     * flag can be reached.
     */
    ExecutorServiceActivity esActivity;

    private String accessToken;
    private long authId;
    private FragmentActivity fragmentActivity;

    // autoload fields
    private ListView listView;
    private View footerView;
    /**
     * Cursor for the next page: null stops autoload, and it is also null while a load is in
     * flight.
     */
    private String cursor;
    /**
     * Holds the cursor taken by the running load, so resetCursor can restore it and the page can
     * be requested again.
     */
    private String tempCursor;
    /**
     * Starts at zero and is only read or written through its accessor pair.
     */
    private Long twitterUserId = new Long(0);
    /**
     * Position of the expanded row; -1 means no row is expanded.
     */
    int selectedPosition = -1;

    /**
     * The activity from getJuActivity must be a FragmentActivity, and updateActivity must also be
     * an ExecutorServiceActivity. Otherwise these casts throw ClassCastException.
     */
    public WhitelistAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.esActivity = (ExecutorServiceActivity) updateActivity;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
    }

    public int getPosition() {
        return selectedPosition;
    }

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

    /**
     * Ids come from getItemId, which uses each item's own id.
     */
    public boolean hasStableIds() {
        return true;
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

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public ArrayAdapter getAdapter() {
        return this;
    }

    /**
     * A position equal to the count is one past the last item, such as a footer row. With 5 items,
     * position 5 returns -1 instead of calling getItem out of range.
     */
    public long getItemId(int position) {
        if (position == getCount()) {
            return -1L;
        }

        UserFriendshipVo item = getItem(position);
        return item.getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        WhitelistRowViewHolder holder;
        // first time load so create the view and add it to the view holder
        if (rowView == null) {
            // Views and listeners are built only when no recycled view is passed in. Recycled rows
            // reuse the holder stored in the view's tag.
            rowView = View.inflate(getContext(), R.layout.whitelist_row, null);
            holder = new WhitelistRowViewHolder();

            holder.userImage = ((MaskedImageView) rowView.findViewById(R.id.img_user));
            holder.userImage.setMaskDrawable(R.drawable.mask_white);

            holder.handle = ((TextView) rowView.findViewById(R.id.handle));
            holder.name = ((TextView) rowView.findViewById(R.id.name));

            holder.btnRemove = ((ImageButton) rowView.findViewById(R.id.btn_remove));
            // Made once per row view, but it reads the item from the button's tag at click time.
            // Because the tag is reset on every bind, a recycled row acts on the item it currently
            // shows.
            holder.btnRemove.setOnClickListener(new UnwhitelistButtonListener());

            holder.txtBio = ((TextView) rowView.findViewById(R.id.txt_bio));

            holder.followersCount = ((TextView) rowView.findViewById(R.id.followers_count));
            holder.friendsCount = ((TextView) rowView.findViewById(R.id.friends_count));
            holder.tweetsCount = ((TextView) rowView.findViewById(R.id.tweets_count));

            holder.btnAction = ((ImageButton) rowView.findViewById(R.id.btn_action));

            holder.txtMessage = ((TextView) rowView.findViewById(R.id.txt_message));

            holder.btnReply = ((ImageButton) rowView.findViewById(R.id.btn_reply_to));
            holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId, 1f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));

            holder.hiddenView = rowView.findViewById(R.id.hidden_row);

            holder.profileInfoView = rowView.findViewById(R.id.profile_view);

            // Gets the list and this adapter so a click can change selectedPosition and refresh
            // the rows.
            QuickActionOnClickListener quickActionOnClickListener = new QuickActionOnClickListener(listView, this);
            holder.profileInfoView.setOnClickListener(quickActionOnClickListener);

            rowView.setTag(holder);

        } else {
            holder = (WhitelistRowViewHolder) rowView.getTag();
        }

        // 1. this is important for the quick action listener to work
        holder.position = position;
        // The tag is refreshed on every bind, so the quick action listener reads the position the
        // row shows now, not the one it was inflated for.
        holder.profileInfoView.setTag(position);

        if (position == selectedPosition) {
            holder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenView.setVisibility(View.GONE);
        }

        // The background is picked from the row's position and the total count.
        JUFUtil.changerRowBackground(rowView, position, getCount());

        UserFriendshipVo userVo = getItem(position);
        TwitterResultVo twitterResultVo = userVo.getUser();
        holder.twitterId = twitterResultVo.getId();

        holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        holder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));

        // add holder for on click listener
        ProfileHolder profileHolder = new ProfileHolder();
        // A fresh holder per bind ties the profile click to the item now in this row, with the
        // whitelist button group.
        profileHolder.setArrayAdapter(this);
        profileHolder.setUpdateActivity(updateActivity);
        profileHolder.setResultVo(userVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.WHITELIST);

        ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);
        holder.userImage.setOnClickListener(profileOnClickListener);

        holder.txtBio.setText(twitterResultVo.getDescription());
        holder.handle.setText("@" + twitterResultVo.getScreenName());
        holder.name.setText(twitterResultVo.getName());

        // The checks run in order: a pending follow request comes first, then mutual following,
        // then no link either way. Only a one-way relationship gets a button. For example,
        // following=true and followedBy=false shows the unfollow button.
        if (twitterResultVo.isFollowRequestSent()) {
            holder.btnAction.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);

            holder.txtMessage.setText(R.string.FOLLOW_PENDING);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_blue));
        } else if (userVo.getFriendship().isFollowing() && userVo.getFriendship().isFollowedBy()) {
            holder.btnAction.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);

            holder.txtMessage.setText(R.string.BOTH_FOLLOW);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_green));
        } else if (!userVo.getFriendship().isFollowing() && !userVo.getFriendship().isFollowedBy()) {
            holder.btnAction.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);

            holder.txtMessage.setText(R.string.BOTH_DONT_FOLLOW);
            holder.txtMessage.setTextColor(updateActivity.getJuActivity().getResources().getColor(R.color.who_red));
        } else {
            // Re-enabled because the click handlers disable the button, and this view may be
            // recycled from a row that was clicked.
            holder.btnAction.setEnabled(true);
            if (userVo.getFriendship().isFollowing()) {
                holder.btnAction.setVisibility(View.VISIBLE);
                holder.btnAction.setImageResource(R.drawable.unfollow_btn_drawable);
                holder.btnAction.setOnClickListener(unfollwOnClickListener);

                holder.txtMessage.setVisibility(View.GONE);
            } else {
                holder.btnAction.setVisibility(View.VISIBLE);
                holder.btnAction.setImageResource(R.drawable.follow_btn_drawable);
                holder.btnAction.setOnClickListener(follwOnClickListener);

                holder.txtMessage.setVisibility(View.GONE);
            }
        }

        // set the tag for button listener
        holder.btnRemove.setTag(userVo);
        // Tags are set on every bind so the shared listeners find the current item.
        holder.btnAction.setTag(userVo);
        holder.btnReply.setTag(twitterResultVo);

        if (twitterResultVo.isVerified()) {
            holder.userImage.setTagDrawable(R.drawable.verified_account);
        } else {
            // Passing -1 clears a verified badge left on a recycled view.
            holder.userImage.setTagDrawable(-1);
        }

        String imageUrl = twitterResultVo.getBiggerProfileImageURL();

        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

        // autoload logic
        if (cursor != null && position == getCount() - 1) {
            // This runs only when the last item is bound and a cursor exists. With 20 items it
            // runs at position 19. Moving the cursor into tempCursor and clearing it stops later
            // binds of that row from starting a second load.
            tempCursor = cursor;
            cursor = null;
            // The footer is added before the task starts, and hideLoadView takes it off again when
            // the load ends or is cleared.
            listView.addFooterView(footerView);
            WhitelistAutoLoadHttpTask task = new WhitelistAutoLoadHttpTask(updateActivity.getJuActivity(), this, accessToken, authId, tempCursor);
            task.executeTask();
        }
        return rowView;
    }

    /**
     * Disables the button against repeat taps and removes the row at once. It then clears the
     * popup-block flag and runs the follow on the FOLLOW executor.
     */
    View.OnClickListener follwOnClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            view.setEnabled(false);
            UserFriendshipVo userVo = (UserFriendshipVo) view.getTag();

            WhitelistAdapter.this.remove(userVo);

            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(new FollowRunnable(updateActivity, WhitelistAdapter.this, userVo, accessToken, authId));
        }
    };

    /**
     * Mirrors the follow handler, but runs an UnfollowRunnable on the UNFOLLOW executor.
     */
    View.OnClickListener unfollwOnClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            view.setEnabled(false);
            UserFriendshipVo userVo = (UserFriendshipVo) view.getTag();

            WhitelistAdapter.this.remove(userVo);

            esActivity.blockPopup().set(false);
            esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW).execute(new UnfollowRunnable(updateActivity, WhitelistAdapter.this, userVo, accessToken, authId));

        }
    };

    /**
     * A result counts as success only if it is non-null and has no error code. On success the
     * records are appended and the returned cursor becomes the next one, and a null cursor ends
     * autoload. On failure the parked cursor comes back, so the next bind of the last row retries.
     * The footer is removed in both cases.
     */
    public void update(UserFriendshipResultVo resultVo) {
        if (resultVo != null && resultVo.getBuffrErrorCode() == null) {

            List<UserFriendshipVo> twitterResultVos = resultVo.getRecords();
            if (null != twitterResultVos) {

                for (UserFriendshipVo twtResultVo : twitterResultVos) {
                    add(twtResultVo);
                }

                // Runs only when records were returned. An empty list still reaches this line and
                // notifies.
                notifyDataSetChanged();
            }

            // Taken even when there are no records, so the next page can still be requested.
            cursor = resultVo.getCursor();

        } else {
            resetCursor();
        }

        hideLoadView();
    }

    /**
     * Stops a pending load's footer and restores the parked cursor so loading can resume later.
     */
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        // Needs listView and footerView to have been set before any load starts.
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        // If no load is parked, this sets cursor to null and autoload stops.
        cursor = tempCursor;
        tempCursor = null;
    }

    /**
     * Removes the row at once, then sends the whitelist-removal request with the current token and
     * auth id. The item is read from the tag set in getView.
     */
    class UnwhitelistButtonListener implements View.OnClickListener {

        public void onClick(View view) {
            UserFriendshipVo userVo = (UserFriendshipVo) view.getTag();
            WhitelistAdapter.this.remove(userVo);

            WhitelistRemoveHttpTask task = new WhitelistRemoveHttpTask(updateActivity.getJuActivity(), WhitelistAdapter.this, userVo, accessToken, authId);
            task.executeTask();

        }
    }
}
