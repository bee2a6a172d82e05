/*
 * Backs a people-near-me ListView with NearMeVo records and pages in more as the user scrolls.
 * getView binds each record to a recycled row, choosing among follow button, progress bar and
 * status message from the record's state, and wires profile, blacklist and follow clicks through
 * per-bind tag objects. Binding the last row while a cursor is held adds the footer and starts a
 * NearMeAutoLoadHttpTask. Its result comes back through update, which appends new records and
 * stores the next cursor, or restores the old cursor on error.
 */
package com.synora.android.nearme.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.adapter.ExpandAdapter;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.BlacklistOnClickListener;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.nearme.INearMeFragment;
import com.synora.android.nearme.holder.NearMeFollowHolder;
import com.synora.android.nearme.holder.NearMeFollowRowViewHolder;
import com.synora.android.nearme.runnable.FollowRunnable;
import com.synora.android.nearme.task.NearMeAutoLoadHttpTask;
import com.synora.android.nearme.vo.NearMeResultVo;
import com.synora.android.nearme.vo.NearMeVo;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NearMeAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<NearMeResultVo> {

    private UpdateActivity mActivity;
    private String accessToken;
    private Long twitterUserId = 0L;
    private long authId;
    /**
     * Paging token for the next page; while it is null, binding the last row starts no load.
     */
    String cursor;
    /**
     * Holds the token of the load in flight so resetCursor can put it back if that load fails or
     * is cleared.
     */
    String tempCursor;
    private View footerView;
    ListView listView;
    private AsyncTaskActivity asyncTaskActivity;
    INearMeFragment iNearMeFragment;
    /**
     * Seeded with the constructor's records; update skips any incoming record equal to one in
     * here.
     */
    Set<NearMeVo> nearMeVoSet = new HashSet<NearMeVo>();

    public NearMeAdapter(UpdateActivity activity, int resource, int textViewResourceId, List objects) {
        super(activity.getJuActivity(), resource, textViewResourceId, objects);
        nearMeVoSet.addAll(objects);
        mActivity = activity;
        // Throws ClassCastException unless the activity is also an AsyncTaskActivity and an
        // INearMeFragment.
        asyncTaskActivity = (AsyncTaskActivity) activity;
        iNearMeFragment = (INearMeFragment) activity;
    }

    public String getAccessToken(){
        return accessToken;
    }

    public void setAccessToken(String accessToken){
        this.accessToken = accessToken;
    }
    public long getAuthId(){
        return authId;
    }
    public void setAuthId(long authId){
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

    /**
     * Get the Twitter user id
     *
     * @return the twitter user id
     */
    @Override
    public Long getTwitterUserId() {
        return twitterUserId;
    }

    /**
     * Set the twitter user id
     *
     * @param twitterUserId
     */
    @Override
    public void setTwitterUserId(Long twitterUserId) {
        this.twitterUserId = twitterUserId;
    }


    @Override
    public ArrayAdapter getAdapter() {
        return this;
    }

    @Override
    public long getItemId(final int position) {
        final long l;
        // A position equal to getCount is past the last record, for example a footer row, and gets
        // id -1 instead of an item lookup.
        if (position == getCount()) {
            l = -1;
        } else {
            final NearMeVo item = (NearMeVo) getItem(position);
            l = item.getId();
        }
        return l;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        NearMeFollowRowViewHolder holder;
        // reuse views
        if (rowView == null) {
            // Views and click listeners are set up once per inflated row; the holder stored as the
            // row's tag lets recycled rows skip findViewById.
            rowView = View.inflate(getContext(), R.layout.near_me_follow_row, null);

            holder = new NearMeFollowRowViewHolder();

            //set holders userimage
            holder.userImage = (MaskedImageView) rowView.findViewById(R.id.img_user);
            holder.userImage.setMaskDrawable(R.drawable.mask_white);

            // configure view holder
            holder.handle = (TextView) rowView.findViewById(R.id.handle);
            holder.name = (TextView) rowView.findViewById(R.id.name);

            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progress_bar);

            holder.btnFollow = (ImageButton) rowView.findViewById(R.id.btn_follow);
            // One shared follow listener serves every row; the record it acts on comes from the
            // button's tag set at each bind.
            holder.btnFollow.setOnClickListener(follwOnClickListener);

            holder.txtMessage = (TextView) rowView.findViewById(R.id.txt_message);

            holder.followersCount = (TextView) rowView.findViewById(R.id.followers_count);
            holder.friendsCount = (TextView) rowView.findViewById(R.id.friends_count);
            holder.tweetsCount = (TextView) rowView.findViewById(R.id.tweets_count);
            holder.btnBlacklist = (ImageButton) rowView.findViewById(R.id.btn_blacklist);
            // The blacklist listener is created once per row view and finds its record through the
            // button tag set at each bind.
            holder.btnBlacklist.setOnClickListener(new BlacklistOnClickListener(iNearMeFragment, this));

            holder.txtBio = (TextView) rowView.findViewById(R.id.txt_bio);
            holder.hiddenView = rowView.findViewById(R.id.hidden_row);
            rowView.findViewById(R.id.profile_view);

            rowView.setTag(holder);
        } else {
            holder = (NearMeFollowRowViewHolder) rowView.getTag();
        }

        final NearMeVo nearMeVo = (NearMeVo) getItem(position);
        JUFUtil.changerNearMeRowBackground(rowView, position, getCount(), nearMeVo.getUserType());

        // A non-empty user type switches the mask to yellow, and null or empty keeps white; both
        // branches run so a recycled row never keeps the previous record's mask.
        if (nearMeVo.getUserType() != null && nearMeVo.getUserType().length() > 0) {
            holder.userImage.setMaskDrawable(R.drawable.mask_yellow);
        } else {
            holder.userImage.setMaskDrawable(R.drawable.mask_white);
        }

        final TwitterResultVo twitterResultVo = nearMeVo.getUser();
        holder.twitterId = twitterResultVo.getId();

        holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        holder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));

        // Collapses any options panel left open when this row view showed another record.
        holder.hiddenView.setVisibility(View.GONE);

        holder.btnBlacklist.setTag(nearMeVo);
        // add a new NearMeFollowHolder with nearMeVo and uIs
        NearMeFollowHolder followHolder = new NearMeFollowHolder();
        // A fresh holder per bind ties the follow button to this record and its status views, so
        // the shared listener updates the right row.
        followHolder.nearMeVo = nearMeVo;
        followHolder.btnFollow = holder.btnFollow;
        followHolder.progressBar = holder.progressBar;
        followHolder.txtMessage = holder.txtMessage;

        holder.btnFollow.setTag(followHolder);
        // Re-enables a button that an earlier follow click on this recycled view disabled.
        holder.btnFollow.setEnabled(true);

        // The profile click gets a new holder each bind, carrying this adapter, the fragment, the
        // record and the current credentials.
        final ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setUpdateActivity(iNearMeFragment);
        profileHolder.setResultVo(nearMeVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId);

        final ProfileOnClickListener profileOnClickListener = new ProfileOnClickListener(profileHolder);
        holder.userImage.setOnClickListener(profileOnClickListener);

        holder.txtBio.setText(twitterResultVo.getDescription());
        holder.handle.setText("@" + twitterResultVo.getScreenName());
        holder.name.setText(twitterResultVo.getName());
        // Display priority: a follow in progress shows the spinner, then a sent follow request
        // shows a blue pending message, then an existing follow shows a green message, else the
        // follow button.
        if (nearMeVo.isOpInProgress()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.btnFollow.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.GONE);
        } else if (twitterResultVo.isFollowRequestSent()) {
            holder.btnFollow.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setText(R.string.FOLLOW_PENDING);
            holder.txtMessage.setTextColor(iNearMeFragment.getJuActivity().getResources().getColor(R.color.who_blue));
        } else {
            if (!nearMeVo.getFriendship().isFollowing()) {
                holder.btnFollow.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);

            } else {
                holder.btnFollow.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.txtMessage.setText(R.string.ALREDAY_FOLLOWING);
                holder.txtMessage.setTextColor(iNearMeFragment.getJuActivity().getResources().getColor(R.color.who_green));
            }
        }

        if (twitterResultVo.isVerified()) {
            holder.userImage.setTagDrawable(com.synora.android.R.drawable.verified_account);
        } else {
            holder.userImage.setTagDrawable(-1);
        }

        final String imageUrl = twitterResultVo.getBiggerProfileImageURL();

        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

        //Add cursor for auto load view
        if ((cursor != null) && (position == this.getCount() - 1)) {
            // Runs only when binding the last row, e.g. position 19 of 20, while a cursor is held.
            // Moving the cursor into tempCursor and clearing it stops later binds of that row from
            // starting a second load.
            tempCursor = cursor;
            cursor = null;
            // Needs setListView and setFooterView called beforehand; a null listView throws here.
            this.listView.addFooterView(footerView);
            final NearMeAutoLoadHttpTask autoLoadTask = new NearMeAutoLoadHttpTask(mActivity, this, accessToken, authId, tempCursor);
            this.asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }

        return rowView;
    }

    private void showProgress(NearMeFollowHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.btnFollow.setVisibility(View.GONE);
        holder.txtMessage.setVisibility(View.GONE);
    }

    /**
     * Disables the button and marks the record in progress so a rebind keeps showing the spinner.
     * The request runs only when the activity is an ExecutorServiceActivity; otherwise the row
     * stays in its progress state with no task started.
     */
    View.OnClickListener follwOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View buttonView) {
            // Disable the button
            buttonView.setEnabled(false);

            NearMeFollowHolder holder = (NearMeFollowHolder) buttonView.getTag();
            holder.nearMeVo.setOpInProgress(true);
            showProgress(holder);

            if (mActivity instanceof ExecutorServiceActivity) {
                ExecutorServiceActivity esActivity = (ExecutorServiceActivity) mActivity;
                // Clears the activity's popup block flag before the follow task is queued.
                esActivity.blockPopup().set(false);
                esActivity.getExecutorService(ExecutorServiceType.FOLLOW).execute(new FollowRunnable(mActivity, NearMeAdapter.this, holder.nearMeVo, accessToken, authId));
            }
        }
    };

    @Override
    public void update(NearMeResultVo resultVo) {
        // A null result, or one carrying an error code, puts the in-flight cursor back, so binding
        // the last row again retries the same page.
        if ((resultVo == null) || (resultVo.getBuffrErrorCode() != null)) {
            resetCursor();
        } else {
            final List<NearMeVo> nearMeList = resultVo.getRecords();

            if (nearMeList != null && nearMeList.size() > 0) {
                for (final NearMeVo vo : nearMeList) {
                    // only add if it is not present
                    if (!nearMeVoSet.contains(vo)) {
                        add(vo);
                    }
                }
            }
            // A null cursor from the result ends paging, since getView starts a load only when the
            // cursor is non-null.
            cursor = resultVo.getCursor();
        }

        // Runs after both success and failure, so the loading footer goes away once the task
        // reports back.
        this.hideLoadView();
    }

    /**
     * Removes the footer and restores the in-flight cursor so the page can be requested again.
     */
    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        // hide the Load view if shown
        listView.removeFooterView(footerView);
    }

    /**
     * With token T in flight, cursor is null and tempCursor is T; afterwards cursor is T and
     * tempCursor is null. Called with no load in flight, it sets the cursor to null.
     */
    private void resetCursor() {
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
}
