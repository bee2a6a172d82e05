/*
 * Connects a TweetHolder to its item view: the constructor looks up each of the six item_tweet ids
 * in the source view and casts it to the field's type, and unbind releases those references once.
 */
package com.synora.android.v1.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

public class TweetHolder_ViewBinding implements Unbinder {
  public TweetHolder target;

  public TweetHolder_ViewBinding(TweetHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so the layout must contain all six ids with matching view classes.
    target.imageUser = Utils.findRequiredViewAsType(source, R.id.item_tweet_miv_user, "field 'imageUser'", MaskImageView.class);
    target.textHandle = Utils.findRequiredViewAsType(source, R.id.item_tweet_tv_handle, "field 'textHandle'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.item_tweet_tv_name, "field 'textName'", TextView.class);
    target.textTweet = Utils.findRequiredViewAsType(source, R.id.item_tweet_tv_tweet, "field 'textTweet'", TextView.class);
    target.textReTweetBy = Utils.findRequiredViewAsType(source, R.id.item_tweet_tv_retweeted_by, "field 'textReTweetBy'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.item_tweet_tv_time, "field 'textTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TweetHolder target = this.target;
    // Clearing target before nulling the fields makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageUser = null;
    target.textHandle = null;
    target.textName = null;
    target.textTweet = null;
    target.textReTweetBy = null;
    target.textTime = null;
  }
}
