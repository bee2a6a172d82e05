/*
 * Binds the views of TailoredPostAdapter.TwitterViewHolder on top of the shared header views that
 * the superclass binds. These are the tweet text, a link card (rounded image, title, url,
 * container), a play button overlay, an aspect ratio view and a link container. unbind clears
 * these eight fields and then calls the superclass to clear the shared ones.
 */
package com.synora.android.shared.publish.tailoredPosts.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;

public class TailoredPostAdapter$TwitterViewHolder_ViewBinding extends TailoredPostAdapter$BaseTailoredPostViewHolder_ViewBinding {
  public TailoredPostAdapter.TwitterViewHolder target;

  public TailoredPostAdapter$TwitterViewHolder_ViewBinding(TailoredPostAdapter.TwitterViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // The tweet text is a TextViewPlus, not the EllipsizingTextView used for captions in the
    // Instagram, Linkedin, Pinterest and Threads bindings.
    target.tweetTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_twitter_tweet_textview, "field 'tweetTextView'", TextViewPlus.class);
    target.cardImageView = Utils.findRequiredViewAsType(source, R.id.tailored_post_twitter_card_imageview, "field 'cardImageView'", RoundedImageView.class);
    target.cardLinkTitleTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_twitter_card_link_title_textview, "field 'cardLinkTitleTextView'", TextView.class);
    target.cardLinkUrlTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_twitter_card_link_url_textview, "field 'cardLinkUrlTextView'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.tailored_post_twitter_play_btn, "field 'playBtn'", FrameLayout.class);
    // The view under this id must be a RelativeLayout or a subclass of it, since the lookup casts
    // to that class.
    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_twitter_card_container, "field 'cardContainer'", RelativeLayout.class);
    target.aspectRatioView = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_view, "field 'aspectRatioView'", RelativeLayout.class);
    target.linkContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_link_container, "field 'linkContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TailoredPostAdapter.TwitterViewHolder target = this.target;
    // A repeated unbind throws here before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tweetTextView = null;
    target.cardImageView = null;
    target.cardLinkTitleTextView = null;
    target.cardLinkUrlTextView = null;
    target.playBtn = null;
    target.cardContainer = null;
    target.aspectRatioView = null;
    target.linkContainer = null;

    // Clears the shared header fields last; the superclass checks its own target, which is still
    // set on the first call.
    super.unbind();
  }
}
