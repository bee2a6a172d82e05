/*
 * Shows timeline tweets in rows that cannot be selected, and loads older pages on its own. For a
 * retweet, the row shows the original author and time plus a retweeted-by line. Binding the last
 * row calls fetchTweets, which runs one TimelineHttpTask at a time with the current maxId. update
 * then clears the pending flag, drops a repeated boundary tweet, appends the rest and moves maxId
 * to the last tweet's id, or stops paging when a page comes back empty. Set accessToken, userId,
 * authId and progressView before the first fetch.
 */
package com.synora.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.holder.TweetHolder;
import com.synora.android.image.MaskedImageView;
import com.synora.android.task.TimelineHttpTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.TimelineList;
import com.synora.android.vo.TimelineVo;
import com.synora.android.vo.TwitterResultVo;

import java.text.SimpleDateFormat;
import java.util.List;

public class TimelineAdapter extends ArrayAdapter {

    private String accessToken;
    private long userId;
    private long authId;
    private String maxId;
    private View progressView;

    /**
     * Cleared when a page comes back empty, and nothing in this class sets it back to true.
     */
    private boolean fetchMore = true;

    /**
     * True while a page request is waiting for its reply.
     */
    private boolean fetching = false;

    /**
     * Formats day and short month, for example "5 Mar", and is passed to createTwitterTimelineTime
     * with each creation date.
     */
    private SimpleDateFormat df =  new SimpleDateFormat("d MMM");

    private Activity activity;

    public TimelineAdapter(Activity activity, int resource, int textViewResourceId, List objects) {
        super(activity, resource, textViewResourceId, objects);

        this.activity = activity;
    }

    /**
     * Every row reports itself as disabled, so taps in the list neither select nor click rows.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TweetHolder holder;
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.tweet, null);
            holder = new TweetHolder();

            holder.userImage  = (MaskedImageView)convertView.findViewById(R.id.img_user);
            holder.userImage.setMaskDrawable(R.drawable.mask_white);
            holder.handle     = (TextView)convertView.findViewById(R.id.handle);
            holder.name       = (TextView)convertView.findViewById(R.id.name);
            holder.tweet      = (TextView)convertView.findViewById(R.id.tweet);

            holder.retweetedBy = (TextView)convertView.findViewById(R.id.retweeted_by);

            holder.time       = (TextView)convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (TweetHolder)convertView.getTag();
        }

        JUFUtil.changerRowBackground(convertView, position, getCount());
        TimelineVo timelineVo = (TimelineVo)getItem(position);
        TwitterResultVo user;
        // A plain tweet shows its own author and time. A retweet shows the author and time of the
        // retweeted status, with the retweeting user's name in the retweetedBy line.
        if (timelineVo.getRetweetedStatus() == null) {

            user = timelineVo.getUser();

            holder.retweetedBy.setVisibility(View.GONE);
            holder.time.setText(JUFUtil.createTwitterTimelineTime(df, timelineVo.getCreatedAt()));

        } else {

            user = timelineVo.getRetweetedStatus().getUser();

            holder.retweetedBy.setVisibility(View.VISIBLE);
            holder.retweetedBy.setText(activity.getResources().getString(R.string.RETWEETED_BY, timelineVo.getUser().getName()));

            holder.time.setText(JUFUtil.createTwitterTimelineTime(df, timelineVo.getRetweetedStatus().getCreatedAt()));
        }

        holder.handle.setText("@"+user.getScreenName());
        holder.name.setText(user.getName());
        holder.tweet.setText(timelineVo.getText());


        String imageURL = user.getProfileImageURL();
        holder.userImage.setTag(imageURL);
        holder.userImage.setImageUrl(imageURL, R.drawable.default_user);

        // Reaching the last row asks for the next page, and fetchTweets ignores the call while a
        // request is still pending.
        if(fetchMore && position == getCount() -1){
            fetchTweets();
        }

        return convertView;
    }

    public void fetchTweets(){

        // The fetching flag lets only one request run at a time, and the first request goes out
        // with maxId null.
        if(fetchMore && !fetching) {

            fetching = true;
            TimelineHttpTask task = new TimelineHttpTask(activity, accessToken, userId, authId, maxId);
            task.setProgressView(progressView);
            task.setAdapter(this);
            task.executeTask();
        }
    }

    public void update(TimelineList<TimelineVo> timelineList) {

        // Cleared before the checks, so after a failed or null reply the next bind of the last row
        // retries with the unchanged maxId.
        fetching = false;

        if(timelineList != null && timelineList.getBuffrErrorCode() == null){


            // If maxId is "100" and the page starts with tweet "100", that tweet is already the
            // last row, so it is dropped.
            if(maxId != null && timelineList.size() > 0) {

                TimelineVo timelineVo = timelineList.get(0);
                if(maxId.equals(timelineVo.getId())) {
                    timelineList.remove(0);
                }
            }

            for (TimelineVo timelineVo : timelineList) {
                this.add(timelineVo);
            }
            this.notifyDataSetChanged();

            // Emptiness is tested after that drop, so a page holding only the boundary tweet ends
            // paging; otherwise maxId becomes the id of the last tweet appended.
            if(timelineList.size() == 0) {
                fetchMore = false;
                maxId = null;
            } else {
                TimelineVo timelineVo = timelineList.get(timelineList.size() -1);
                maxId = timelineVo.getId();
            }
        }
    }




    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public View getProgressView() {
        return progressView;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }
}
