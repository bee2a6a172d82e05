/*
 * Backs a list of followed accounts flagged as inactive, showing one of three inactivity filters
 * at a time while paging results in from the network. Each fetched page arrives through update,
 * which files every record into a 30-day cache and, depending on its inactivity tags, into the
 * 90-day and 180-day caches. Only the cache matching inactiveSince is mirrored into the adapter's
 * visible rows. Binding the last row calls loadNext when a cursor remains; the cursor is nulled
 * while a request is in flight and restored on failure. Unfollow taps remove the row from every
 * cache and hand the network call to an executor.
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
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.listener.WhitelistOnClickListener;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.InactiveFollowingAutoLoadHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveUserVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;

/*
   The cursor parameter is used to load the next set of records.
 */
public class InactiveFollowingAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<InactiveResultVo>, SelectRowAdapter {
    /**
     * Passed to the listeners, holders and tasks created here; TweetOnClickListener receives the
     * value when a row is inflated, so set it before the list first renders.
     */
    protected String accessToken;
    protected long authId;
    /**
     * Only read and written through its accessor pair here; it starts at zero rather than null.
     */
    protected Long twitterUserId = new Long(0);
    /**
     * Token for the next page. Null means either no more pages or a request already running, and
     * that is what keeps getView and setInactiveSince from starting a second load.
     */
    protected String cursor;
    protected ListView listView;
    protected UpdateActivity updateActivity;
    private View zeroResultsView;
    private View footerView;
    /**
     * Index of the expanded row whose hidden panel is shown; -1 matches no position, so every row
     * starts collapsed.
     */
    int selectedPosition = -1;
    /**
     * Expected to be INACTIVE_30, INACTIVE_90 or INACTIVE_180; any other value, null included,
     * leaves the visible list empty.
     */
    private String inactiveSince;
    /**
     * Every fetched record lands here. Records tagged INACTIVE_90 or INACTIVE_180 also go in the
     * 90-day list, and INACTIVE_180 ones also go in the 180-day list, so each longer span is a
     * subset of the shorter ones.
     */
    private List<InactiveUserVo> inactive30Records = new ArrayList<InactiveUserVo>();
    private List<InactiveUserVo> inactive90Records = new ArrayList<InactiveUserVo>();
    private List<InactiveUserVo> inactive180Records = new ArrayList<InactiveUserVo>();

    private AsyncTaskActivity asyncTaskActivity;
    Synora application;
    private FragmentActivity fragmentActivity;

    /**
     * The activity passed in must also be an AsyncTaskActivity, and its getJuActivity must return
     * a FragmentActivity whose application is Synora, or the casts below throw ClassCastException.
     */
    public InactiveFollowingAdapter(UpdateActivity updateActivityRef, int resource,
                                    int textViewResourceId, List objects) {
        super(updateActivityRef.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivityRef;
        asyncTaskActivity = (AsyncTaskActivity) updateActivityRef;
        application = (Synora) updateActivityRef.getJuActivity().getApplication();
        fragmentActivity = (FragmentActivity) updateActivityRef.getJuActivity();
    }

    @Override
    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public void setPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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

    /**
     * Switching from INACTIVE_30 to INACTIVE_180 refills the rows from the cached 180-day list
     * without a request; only when that list is empty and a cursor remains is another page
     * fetched.
     */
    public void setInactiveSince(String inactiveSince) {
        this.inactiveSince = inactiveSince;
        clear();

        //Switch the records when the inactiveSince is changed,else get the api results
        List<InactiveUserVo> records = new ArrayList<InactiveUserVo>();
        // An unrecognised value keeps the fresh empty list, so the adapter shows nothing.
        if ("INACTIVE_30".equals(inactiveSince))
            records = inactive30Records;
        else if ("INACTIVE_90".equals(inactiveSince))
            records = inactive90Records;
        else if ("INACTIVE_180".equals(inactiveSince))
            records = inactive180Records;

        for (InactiveUserVo inactiveUserVo : records) {
            add(inactiveUserVo);
        }
        // The zero-results view is only hidden here; showing it is left to update once paging has
        // run out.
        if (zeroResultsView != null && getAdapter().getCount() > 0)
            zeroResultsView.setVisibility(View.GONE);
        //load another record  if the current list is empty
        if (cursor != null && getAdapter().getCount() == 0)
            loadNext();

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public ArrayAdapter getAdapter() {
        return this;
    }

    /**
     * Ids are the user's account id, which is what backs the stable-ids claim above as long as
     * each user appears once among the visible rows.
     */
    @Override
    public long getItemId(int position) {
        InactiveUserVo inactiveUserVo = (InactiveUserVo) getItem(position);
        return inactiveUserVo.getUser().getId();
    }


    /**
     * Dropping the record from all three caches as well keeps a removed user from reappearing when
     * the filter is switched.
     */
    @Override
    public void remove(Object object) {
        super.remove(object);
        inactive30Records.remove(object);
        inactive90Records.remove(object);
        inactive180Records.remove(object);
    }

    /**
     * Mirrors update for a single record: it goes into each cache its tags qualify it for and into
     * the visible rows only when that cache is the active one. The same index is used for every
     * list.
     */
    @Override
    public void insert(Object object, int index) {

        if (object instanceof InactiveUserVo) {
            InactiveUserVo inactiveUserVo = (InactiveUserVo) object;
            inactive30Records.add(index, inactiveUserVo);
            if ("INACTIVE_30".equals(inactiveSince))
                super.insert(inactiveUserVo, index);

            for (String inactive : inactiveUserVo.getInactiveUsers()) {
                if ("INACTIVE_90".equals(inactive)) {
                    inactive90Records.add(index, inactiveUserVo);
                    if ("INACTIVE_90".equals(inactiveSince))
                        super.insert(inactiveUserVo, index);
                } else if ("INACTIVE_180".equals(inactive)) {
                    inactive90Records.add(index, inactiveUserVo);
                    inactive180Records.add(index, inactiveUserVo);
                    if ("INACTIVE_180".equals(inactiveSince))
                        super.insert(inactiveUserVo, index);
                }
            }
        }
    }


    /**
     * Disabling the button first keeps a second tap on the same row from queueing a duplicate
     * unfollow; getView re-enables it when the view is reused for another record.
     */
    protected View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            view.setEnabled(false);

            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.25f,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);

            InactiveUserVo inactiveUserVo = (InactiveUserVo) view.getTag();

            // The row disappears before the unfollow runs, so the list updates at once; the
            // runnable receives this adapter and the record.
            remove(inactiveUserVo);

            // Without an ExecutorServiceActivity the row is still removed, but no unfollow task is
            // submitted.
            if (updateActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity esActivity = (ExecutorServiceActivity) updateActivity;
                esActivity.blockPopup().set(false);
                esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW)
                        .execute(new UnfollowRunnable(updateActivity, InactiveFollowingAdapter.this, inactiveUserVo, accessToken, authId));
            }

        }
    };

    /**
     * Listeners are attached once per inflated row and read their target from tags, so the tags
     * set on every bind below are what tie a recycled row to its current record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        UnfollowRowViewHolder viewHolder;
        if (convertView == null) {
            row = View.inflate(getContext(), R.layout.unfollow_row, null);
            viewHolder = new UnfollowRowViewHolder();
            viewHolder.userImage = (MaskedImageView) row.findViewById(R.id.img_user);
            viewHolder.userImage.setMaskDrawable(R.drawable.mask_white);
            viewHolder.handle = (TextView) row.findViewById(R.id.handle);
            viewHolder.name = (TextView) row.findViewById(R.id.name);
            viewHolder.btnUnfollow = (ImageButton) row.findViewById(R.id.btn_unfollow);
            viewHolder.btnUnfollow.setOnClickListener(unfollowButtonClickListener);
            viewHolder.btnReply = (ImageButton) row.findViewById(R.id.btn_reply_to);
            viewHolder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId));
            viewHolder.followersCount = (TextView) row.findViewById(R.id.followers_count);
            viewHolder.friendsCount = (TextView) row.findViewById(R.id.friends_count);
            viewHolder.tweetsCount = (TextView) row.findViewById(R.id.tweets_count);
            viewHolder.btnWhitelist = (ImageButton) row.findViewById(R.id.btn_whitelist);
            viewHolder.btnWhitelist.setOnClickListener(new WhitelistOnClickListener(updateActivity, this, 0.5f,
                    SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            viewHolder.txtBio = (TextView) row.findViewById(R.id.txt_bio);
            viewHolder.hiddenView = row.findViewById(R.id.hidden_row);
            viewHolder.profileInfoView = row.findViewById(R.id.profile_view);

            QuickActionOnClickListener qaListener = new QuickActionOnClickListener(listView, this);
            viewHolder.profileInfoView.setOnClickListener(qaListener);
            row.setTag(viewHolder);
        } else {
            viewHolder = (UnfollowRowViewHolder) row.getTag();
        }

        viewHolder.position = position;
        // Set on each bind because a recycled row changes position.
        viewHolder.profileInfoView.setTag(position);

        // Only the row matching selectedPosition shows its hidden panel; every other row is
        // collapsed explicitly so a reused view does not stay expanded.
        if (position == selectedPosition) {
            viewHolder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hiddenView.setVisibility(View.GONE);
        }

        JUFUtil.changerRowBackground(row, position, getCount());

        InactiveUserVo inactiveUserVo = (InactiveUserVo) getItem(position);

        TwitterResultVo twitterResultVo = inactiveUserVo.getUser();

        viewHolder.btnReply.setTag(twitterResultVo);
        viewHolder.twitterId = twitterResultVo.getId();

        viewHolder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        viewHolder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        viewHolder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));
        viewHolder.btnWhitelist.setTag(inactiveUserVo);
        viewHolder.txtBio.setText(twitterResultVo.getDescription());

        // A new holder and listener are built on every bind, so a tap on the image refers to the
        // record now shown rather than the one the row was inflated for.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setUpdateActivity(updateActivity);
        profileHolder.setResultVo(inactiveUserVo);
        profileHolder.setAccessToken(this.accessToken);
        profileHolder.setAuthId(authId);
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);
        ProfileOnClickListener onClickListener = new ProfileOnClickListener(profileHolder);

        viewHolder.userImage.setOnClickListener(onClickListener);

        viewHolder.handle.setText("@" + twitterResultVo.getScreenName());
        viewHolder.name.setText(twitterResultVo.getName());
        viewHolder.btnUnfollow.setTag(inactiveUserVo);
        // Re-enables a button that the click listener may have disabled while this view showed an
        // earlier record.
        viewHolder.btnUnfollow.setEnabled(true);

        // Both branches set the badge, so a recycled row never keeps a previous user's verified
        // mark.
        if (twitterResultVo.isVerified()) {
            viewHolder.userImage.setTagDrawable(R.drawable.verified_account);
        } else {
            viewHolder.userImage.setTagDrawable(-1);
        }

        String thumbURL = twitterResultVo.getBiggerProfileImageURL();

        viewHolder.userImage.setImageUrl(thumbURL, R.drawable.default_user);


        // Reaching the last row fetches the next page. With 20 rows and a cursor set, binding
        // position 19 calls loadNext, which nulls the cursor, so binding position 19 again while
        // the request runs starts nothing.
        if (cursor != null && position == getCount() - 1) {
            loadNext();
        }


        return row;
    }

    String tempCursor = null;

    /**
     * Requires setListView and setFooterView first. The cursor is parked in tempCursor so
     * resetOffset can put it back if the response fails or clearAutoLoad is called; the task is
     * registered with the activity before it starts.
     */
    public void loadNext() {
        tempCursor = cursor;
        cursor = null;
        listView.addFooterView(footerView);
        InactiveFollowingAutoLoadHttpTask autoLoadTask = new InactiveFollowingAutoLoadHttpTask(updateActivity.getJuActivity(), InactiveFollowingAdapter.this, accessToken, authId, tempCursor);
        asyncTaskActivity.addAsyncTask(autoLoadTask);
        autoLoadTask.executeTask();
    }

    /**
     * On success the returned cursor replaces the parked one, so a null cursor from the server
     * ends paging. Example: a record tagged INACTIVE_180 goes into all three caches, one tagged
     * INACTIVE_90 into the 30-day and 90-day caches, and an untagged one into the 30-day cache
     * only.
     */
    public void update(InactiveResultVo inactiveResultVo) {
        if (inactiveResultVo != null && inactiveResultVo.getBuffrErrorCode() == null) {
            cursor = inactiveResultVo.getCursor();
            List<InactiveUserVo> inactiveUserVos = inactiveResultVo.getRecords();
            if (inactiveUserVos != null && inactiveUserVos.size() > 0) {
                for (InactiveUserVo inactiveUserVo : inactiveUserVos) {
                    inactive30Records.add(inactiveUserVo);

                    if ("INACTIVE_30".equals(inactiveSince))
                        add(inactiveUserVo);

                    for (String inactive : inactiveUserVo.getInactiveUsers()) {
                        if ("INACTIVE_90".equals(inactive)) {
                            inactive90Records.add(inactiveUserVo);
                            if ("INACTIVE_90".equals(inactiveSince))
                                add(inactiveUserVo);
                        } else if ("INACTIVE_180".equals(inactive)) {
                            inactive90Records.add(inactiveUserVo);
                            inactive180Records.add(inactiveUserVo);
                            if ("INACTIVE_180".equals(inactiveSince)) {
                                add(inactiveUserVo);
                            }
                        }
                    }
                }

                // Only called when records arrived; add has already put them into the adapter.
                notifyDataSetChanged();


            }
            hideLoadView();

            // With no cursor and no visible rows, the zero-results view is shown. With a cursor
            // but no visible rows, another page is fetched at once, as when a page held only
            // 30-day records while INACTIVE_180 is selected. Otherwise the next load waits for the
            // last row to be bound.
            if (cursor == null && getAdapter().getCount() == 0) {
                if (zeroResultsView != null)
                    zeroResultsView.setVisibility(View.VISIBLE);
            } else if (cursor != null && getAdapter().getCount() == 0)
                loadNext();
        } else {
            // A null result or one with an error code puts the parked cursor back, so the next
            // bind of the last row retries the same page.
            resetOffset();
            hideLoadView();
        }
    }


    /**
     * Undoes what loadNext set up, as for a failed response: the footer is removed and the parked
     * cursor restored.
     */
    public void clearAutoLoad() {
        hideLoadView();
        resetOffset();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    /**
     * If no cursor is parked, this sets cursor to null, which stops further automatic loads.
     */
    private void resetOffset() {
        cursor = tempCursor;
        tempCursor = null;
    }


    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setZeroResultsView(View zeroResultsView) {
        this.zeroResultsView = zeroResultsView;
    }
}
