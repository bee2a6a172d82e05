/*
 * Shows a Twitter timeline as tweet rows and loads older pages by itself as the list reaches its
 * end. getView binds each TimelineVo; for retweets it shows the original author and time. When
 * getView binds the last row while fetchMore is true, it calls fetchTweets, which starts a
 * TimelineHttpTask built from the token, auth uid, user id and maxId, and hands the task this
 * adapter. update appends a page, moves maxId to that page's last tweet id, and stops paging once
 * a page comes back empty. Values given through the setters are read each time a task is created.
 */
package com.synora.android.v1.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.holder.TweetHolder;
import com.synora.android.v1.task.TimelineHttpTask;
import com.synora.android.v1.vo.TimelineList;
import com.synora.android.v1.vo.TimelineVo;
import com.synora.android.v1.vo.TwitterResultVo;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class TimelineAdapter extends ArrayAdapter {    

    public String accessToken;
    public long userId;
    /**
     * Id of the oldest tweet added so far. It is null before the first page and after paging
     * stops, and it is sent to the task to ask for the next page.
     */
    public String maxId;
    /**
     * update clears this on an empty page; after that, neither getView nor fetchTweets starts
     * another request.
     */
    public boolean fetchMore = true;
    public TimelineHttpTask httpTask;
    public Activity activity;
    public View progressView;
    public String authUid;

    /**
     * Formats dates as day and short month, for example "5 Mar", using the default locale because
     * no locale is given.
     */
    public SimpleDateFormat df = new SimpleDateFormat("d MMM");

    public TimelineAdapter(Activity context, int layoutId, int resourceId, List objects) {
        super(context, layoutId, resourceId, objects);
        activity = context;
        // Taken from the current selection at construction; setAuthUId can replace it before the
        // next fetch.
        authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TweetHolder holder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.v1_tweet, null);
            holder = new TweetHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TweetHolder) convertView.getTag();
        }

        TwitterResultVo user;
        TimelineVo tweet = (TimelineVo) getItem(position);

        // For a retweet, the row shows the original tweet's author and time, plus a line naming
        // the retweeting user. That line is hidden for plain tweets so recycled rows do not keep
        // it.
        if (tweet.getRetweetedStatus() == null) {
            user = tweet.getUser();
            holder.textReTweetBy.setVisibility(View.GONE);
            holder.textTime.setText(JUFUtil.createTwitterTimelineTime(df, tweet.getCreatedAt()));
        } else {
            user = tweet.getRetweetedStatus().getUser();
            holder.textReTweetBy.setVisibility(View.VISIBLE);
            holder.textReTweetBy.setText(activity.getResources().getString(R.string.RETWEETED_BY, tweet.getUser().getName()));
            holder.textTime.setText(JUFUtil.createTwitterTimelineTime(df, tweet.getRetweetedStatus().getCreatedAt()));
        }

        holder.textHandle.setText(StringUtil.formatUsername(user.getScreenName()));
        holder.textName.setText(user.getName());
        holder.textTweet.setText(tweet.getText());

        String imageUrl = user.getProfileImageURL();
        holder.imageUser.setTag(imageUrl);
        holder.imageUser.setImageUrl(imageUrl, R.drawable.shared_default_user);

        // Binding the last row triggers the next page. For example, with 20 tweets loaded, drawing
        // position 19 calls fetchTweets.
        if (fetchMore && position == getCount() - 1) {
            fetchTweets();
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the list treats no row as selectable or clickable.
        return false;
    }

    public void fetchTweets() {
        // While a request runs, binding the last row again starts no second one for the same maxId.
        if (fetchMore && (httpTask == null || httpTask.getStatus() == AsyncTask.Status.FINISHED)) {
            httpTask = new TimelineHttpTask(activity, accessToken, authUid, userId, maxId);
            httpTask.setProgressView(progressView);
            httpTask.setAdapter(this);
            httpTask.execute();
        }
    }

    /**
     * A null page, or one with an error code, changes nothing; fetchMore stays true, so the next
     * bind of the last row retries. Example: with maxId "100" and a page [100, 99, 98], 100 is
     * removed from the passed list, 99 and 98 are added, and maxId becomes "98". A page holding
     * only [100] becomes empty after the removal, which sets fetchMore to false.
     */
    @SuppressWarnings("unchecked")
    public void update(TimelineList<TimelineVo> tweets) {

        if (tweets != null && tweets.getBuffrErrorCode() == null) {

            // drop the first tweet when it repeats the last one already shown
            if (maxId != null && tweets.size() > 0) {
                TimelineVo tweet = tweets.get(0);

                if (maxId.equals(tweet.getId())) {
                    tweets.remove(0);
                }
            }

            for (Iterator iterator = tweets.iterator(); iterator.hasNext();) {
                TimelineVo tweet = (TimelineVo) iterator.next();
                add(tweet);
            }

            notifyDataSetChanged();

            if (tweets.size() == 0) {
                fetchMore = false;
                maxId = null;
            } else {
                maxId = tweets.get(tweets.size() - 1).getId();
            }
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAuthUId(String authUid) {
        this.authUid = authUid;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }
}
