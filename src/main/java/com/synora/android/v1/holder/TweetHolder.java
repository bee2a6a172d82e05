/*
 * Holds the six views of a tweet list item (user image, handle, name, time, text and retweeted-by
 * line), which ButterKnife assigns from the given item view when the holder is constructed.
 */
package com.synora.android.v1.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class TweetHolder {
    @BindView(R.id.item_tweet_miv_user)
    public MaskImageView imageUser;
    @BindView(R.id.item_tweet_tv_handle)
    public TextView textHandle;
    @BindView(R.id.item_tweet_tv_name)
    public TextView textName;
    @BindView(R.id.item_tweet_tv_time)
    public TextView textTime;
    @BindView(R.id.item_tweet_tv_tweet)
    public TextView textTweet;
    @BindView(R.id.item_tweet_tv_retweeted_by)
    public TextView textReTweetBy;

    public TweetHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
