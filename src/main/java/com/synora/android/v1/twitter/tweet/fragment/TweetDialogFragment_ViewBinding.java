/*
 * Looks up the two mention views by id in the inflated dialog layout and stores them in the
 * fragment's fields, throwing if either is missing or has the wrong type; unbind clears those
 * fields once.
 */
package com.synora.android.v1.twitter.tweet.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class TweetDialogFragment_ViewBinding implements Unbinder {
  public TweetDialogFragment target;

  public TweetDialogFragment_ViewBinding(TweetDialogFragment target, View source) {
    this.target = target;

    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tweet_popup_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.tweet_popup_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TweetDialogFragment target = this.target;
    // Because target is nulled on the first call, any later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.horizontalScrollView = null;
    target.mentionsLayout = null;
  }
}
