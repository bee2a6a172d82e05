/*
 * Backs a ListView of TwitterResultVo accounts, where each row has unfollow, whitelist, reply,
 * profile and quick-action controls, and the row whose position matches selectedPosition shows its
 * hidden section. Pressing unfollow removes the row at once and sends the request, either on an
 * executor or as an HTTP task depending on the activity's type. Paging is driven by a cursor:
 * binding the last row while a cursor is held moves the cursor into tempCursor, shows the footer
 * and starts an auto-load task, and the result comes back through update or clearAutoLoad. Call
 * setListView and setFooterView before paging starts, and setAccessToken and setAuthId before rows
 * are inflated.
 */
package com.synora.android.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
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
import com.synora.android.app.Synora;
import com.synora.android.concurrent.UnfollowRunnable;
import com.synora.android.enums.ButtonGroup;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.holder.ProfileHolder;
import com.synora.android.holder.UnfollowRowViewHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.listener.ProfileOnClickListener;
import com.synora.android.listener.QuickActionOnClickListener;
import com.synora.android.listener.WhitelistOnClickListener;
import com.synora.android.rating.SmartRatingManager;
import com.synora.android.task.NonFollowersAutoLoadHttpTask;
import com.synora.android.task.UnfollowHttpTask;
import com.synora.android.twitter.tweet.listener.TweetOnClickListener;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ResultVo;
import com.synora.android.vo.TwitterResultVo;

import java.util.List;

public class NonFollowersAdapter extends ArrayAdapter implements ExpandAdapter, AutoLoadAdapter<ResultVo>, SelectRowAdapter {

    protected ListView listView;

    protected UpdateActivity updateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    private FragmentActivity fragmentActivity;

    protected String accessToken;
    protected long authId;
    /**
     * Starts at zero rather than null, so the getter returns a value before any setter has run.
     */
    protected Long twitterUserId = new Long(0);

    /**
     * Non-null means another page can be requested; it is null once paging has ended and while a
     * page request is running.
     */
    protected String cursor;

    /**
     * Holds the cursor of the most recently started auto-load, so a failed or cleared load can put
     * it back.
     */
    String tempCursor;

    private View footerView;
    Synora application;

    /**
     * Position of the row whose hidden section is shown; -1 matches no position, so every row
     * stays collapsed.
     */
    int selectedPosition = -1;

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

    public NonFollowersAdapter(UpdateActivity updateActivity, int resource, int textViewResourceId, List objects) {
        // The same object is cast to AsyncTaskActivity, and its getJuActivity result to
        // FragmentActivity, so any other kind of caller fails here with a ClassCastException.
        super(updateActivity.getJuActivity(), resource, textViewResourceId, objects);
        this.updateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.fragmentActivity = (FragmentActivity) updateActivity.getJuActivity();
        this.application = (Synora) updateActivity.getJuActivity().getApplication();
    }

    /**
     * Ids come from each TwitterResultVo's getId, so a row keeps its identity when other items are
     * added or removed.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public ArrayAdapter getAdapter() {
        return this;
    }

    @Override
    public long getItemId(final int position) {
        TwitterResultVo item = (TwitterResultVo)getItem(position);
        return item.getId();
    }

    /**
     * One listener serves every unfollow button and finds its account through the view tag that
     * getView sets on each bind.
     */
    protected View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.isEnabled()) {

                // Disabling first makes a second tap on the same button do nothing; getView
                // enables the button again each time the view is bound.
                view.setEnabled(false);

                // Increase rating

                SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(0.2f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER, true, true);
                TwitterResultVo twitterResultVo = (TwitterResultVo) view.getTag();
                // The row is taken out of the list before the request is sent, not after it
                // finishes.
                remove(twitterResultVo);

                // Activities that supply executors first have their blockPopup flag set to false,
                // and then the work is queued on the UNFOLLOW executor; for any other activity an
                // UnfollowHttpTask runs on its JU activity.
                if (updateActivity instanceof ExecutorServiceActivity) {
                    ExecutorServiceActivity esActivity = (ExecutorServiceActivity) updateActivity;
                    esActivity.blockPopup().set(false);

                    esActivity.getExecutorService(ExecutorServiceType.UNFOLLOW).execute(
                            new UnfollowRunnable(updateActivity, NonFollowersAdapter.this, twitterResultVo, accessToken, authId));
                } else {
                    new UnfollowHttpTask(updateActivity.getJuActivity(), NonFollowersAdapter.this, twitterResultVo, accessToken, authId).executeTask();
                }
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnfollowRowViewHolder holder;
        // A new row builds its holder and attaches its listeners only once, and recycled views
        // reuse them. The reply listener therefore keeps the accessToken and authId values it was
        // built with.
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.unfollow_row, null);
            holder = new UnfollowRowViewHolder();

            holder.userImage = (MaskedImageView)convertView.findViewById(R.id.img_user);
            holder.userImage.setMaskDrawable(R.drawable.mask_white);
            holder.handle = (TextView)convertView.findViewById(R.id.handle);
            holder.name = (TextView)convertView.findViewById(R.id.name);

            holder.btnUnfollow = (ImageButton)convertView.findViewById(R.id.btn_unfollow);
            holder.btnUnfollow.setOnClickListener(unfollowButtonClickListener);

            holder.btnReply = (ImageButton) convertView.findViewById(R.id.btn_reply_to);
            holder.btnReply.setOnClickListener(new TweetOnClickListener(fragmentActivity, accessToken, authId));

            holder.followersCount = (TextView)convertView.findViewById(R.id.followers_count);
            holder.friendsCount = (TextView)convertView.findViewById(R.id.friends_count);
            holder.tweetsCount = (TextView)convertView.findViewById(R.id.tweets_count);

            holder.btnWhitelist = (ImageButton)convertView.findViewById(R.id.btn_whitelist);
            holder.btnWhitelist.setOnClickListener(new WhitelistOnClickListener(updateActivity, this, 0.5f, SmartRatingManager.HappinessPointCategory.CATEGORY_TWITTER));
            holder.txtBio = (TextView)convertView.findViewById(R.id.txt_bio);
            holder.hiddenView = convertView.findViewById(R.id.hidden_row) ;

            holder.profileInfoView = convertView.findViewById(R.id.profile_view);
            // Receives the listView field as it stands when the row is inflated, which is why
            // setListView has to be called first.
            QuickActionOnClickListener listener = new QuickActionOnClickListener(listView, this);
            holder.profileInfoView.setOnClickListener(listener);

            convertView.setTag(holder);

        } else {
            holder = (UnfollowRowViewHolder)convertView.getTag();
        }

        // Everything from here runs on every bind and overwrites views that may still show an
        // earlier item.
        holder.position = position;
        JUFUtil.changerRowBackground(convertView, position, getCount());
        TwitterResultVo twitterResultVo = (TwitterResultVo)getItem(position);


        // The quick-action target is tagged with the row position, while the buttons are tagged
        // with the account object.
        holder.profileInfoView.setTag(position);

        holder.twitterId = twitterResultVo.getId();

        holder.friendsCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        holder.tweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        holder.followersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));

        holder.btnWhitelist.setTag(twitterResultVo);

        holder.txtBio.setText(twitterResultVo.getDescription());

        holder.btnReply.setTag(twitterResultVo);

        // A new ProfileHolder on each bind ties the image click to the current item, not to the
        // item the view was first built for.
        ProfileHolder profileHolder = new ProfileHolder();
        profileHolder.setArrayAdapter(this);
        profileHolder.setUpdateActivity(updateActivity);
        profileHolder.setResultVo(twitterResultVo);
        profileHolder.setAccessToken(accessToken);
        profileHolder.setAuthId(authId); 
        profileHolder.setButtonGroup(ButtonGroup.UNFOLLOW);

        ProfileOnClickListener profileClickListener = new ProfileOnClickListener(profileHolder);

        holder.userImage.setOnClickListener(profileClickListener);


        holder.handle.setText("@" + twitterResultVo.getScreenName());
        holder.name.setText(twitterResultVo.getName());

        holder.btnUnfollow.setTag(twitterResultVo);
        // Undoes any disable left on a recycled view by an earlier unfollow tap.
        holder.btnUnfollow.setEnabled(true);

        if(twitterResultVo.isVerified()) {
            holder.userImage.setTagDrawable(R.drawable.verified_account);
        } else {
            // Non-verified accounts pass -1 where a badge drawable id would go.
            holder.userImage.setTagDrawable(-1);
        }

        // For example, with selectedPosition 3 only row 3 is expanded; a view recycled from row 3
        // and bound at row 7 is hidden again.
        if(position==selectedPosition){
            holder.hiddenView.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenView.setVisibility(View.GONE);
        }

        String imageUrl = twitterResultVo.getBiggerProfileImageURL();
        holder.userImage.setImageUrl(imageUrl, R.drawable.default_user);

        // With 20 rows and cursor "c1", binding row 19 moves "c1" into tempCursor, sets cursor to
        // null, adds the footer and starts the task with "c1". Because cursor is now null, binding
        // row 19 again starts no second request.
        if(cursor!=null&&position==getCount()-1){

            tempCursor = cursor;
            cursor = null;

            listView.addFooterView(footerView);

            NonFollowersAutoLoadHttpTask autoLoadTask = new NonFollowersAutoLoadHttpTask(updateActivity.getJuActivity(), this, accessToken, authId, tempCursor);
            asyncTaskActivity.addAsyncTask(autoLoadTask);
            autoLoadTask.executeTask();
        }

        return convertView;
    }

    /**
     * Draws the whole source bitmap scaled into a new 50 by 50 ARGB_8888 bitmap, clipped to a
     * circle of radius 25 centred at (24.5, 24.5). Pixels outside the circle stay transparent.
     */
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 50;
        int targetHeight = 50;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight,Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }

    @Override
    public void update(ResultVo resultVo) {
        // A result is treated as successful when it is non-null and has no error code. Its
        // accounts are appended if present, and its cursor becomes the next one, so a null cursor
        // there ends paging.
        if(resultVo!=null&&resultVo.getBuffrErrorCode()==null){

            List<TwitterResultVo> twitterResultVos = resultVo.getTwitterResultVos();
            if(twitterResultVos!=null){

                for (TwitterResultVo vo : twitterResultVos) {
                    this.add(vo);
                }
                this.notifyDataSetChanged();
            }

            this.cursor = resultVo.getCursor();
        } else {
            // On failure the cursor of the failed request is restored, so binding the last row
            // again retries the same page.
            resetCursor();
        }

        // The footer added when the load began is removed whether the load succeeded or failed.
        hideLoadView();
    }

    /**
     * Ends an auto-load from outside by removing the footer and restoring the cursor saved when
     * the load started.
     */
    @Override
    public void clearAutoLoad() {
        hideLoadView();
        resetCursor();
    }

    private void hideLoadView() {
        listView.removeFooterView(footerView);
    }

    private void resetCursor() {
        // Moves tempCursor back into cursor and then empties tempCursor.
        cursor = tempCursor;
        tempCursor = null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }
}
