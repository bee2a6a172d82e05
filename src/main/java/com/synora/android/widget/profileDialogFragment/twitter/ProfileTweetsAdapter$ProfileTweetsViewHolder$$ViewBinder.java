/*
 * Connects each field of a tweet row view holder to its view in the inflated row layout, and
 * releases them again. bind finds every required id under source, casts the view to the field's
 * type and stores it on the target. It throws when a view is missing or has another type. unbind
 * nulls the same twelve fields, so both methods have to change together when the holder gains or
 * loses a field.
 */
package com.synora.android.widget.profileDialogFragment.twitter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v1.views.MaskImageView;

/**
 * Bound to ProfileTweetsViewHolder so the holder's fields can be set directly. ButterKnife looks
 * this class up by name when a row holder calls ButterKnife.bind.
 */
public class ProfileTweetsAdapter$ProfileTweetsViewHolder$$ViewBinder<T extends ProfileTweetsAdapter.ProfileTweetsViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup names its field in the quoted text, which appears in the exception message if the
   * id is absent or the cast fails.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageRetweetStatus, "field 'retweetStatusImage'");
    target.retweetStatusImage = (ImageView) finder.castView(view, R.id.imageRetweetStatus, "field 'retweetStatusImage'");
    view = finder.findRequiredView(source, R.id.imageUser, "field 'imageUser'");
    target.imageUser = (MaskImageView) finder.castView(view, R.id.imageUser, "field 'imageUser'");
    view = finder.findRequiredView(source, R.id.userInfoContainer, "field 'userInfoContainer'");
    target.userInfoContainer = (RelativeLayout) finder.castView(view, R.id.userInfoContainer, "field 'userInfoContainer'");
    view = finder.findRequiredView(source, R.id.textHandle, "field 'textHandle'");
    target.textHandle = (TextView) finder.castView(view, R.id.textHandle, "field 'textHandle'");
    // The id is all lower case while the field is camel case. This line is the only place the two
    // are matched.
    view = finder.findRequiredView(source, R.id.textname, "field 'textName'");
    target.textName = (TextView) finder.castView(view, R.id.textname, "field 'textName'");
    view = finder.findRequiredView(source, R.id.textTweet, "field 'textTweet'");
    target.textTweet = (TextView) finder.castView(view, R.id.textTweet, "field 'textTweet'");
    view = finder.findRequiredView(source, R.id.imageTweet, "field 'imageTweet'");
    target.imageTweet = (ImageView) finder.castView(view, R.id.imageTweet, "field 'imageTweet'");
    view = finder.findRequiredView(source, R.id.textRetweetBy, "field 'textReTweetBy'");
    target.textReTweetBy = (TextView) finder.castView(view, R.id.textRetweetBy, "field 'textReTweetBy'");
    // Same mismatch of case between the texttime id and the textTime field.
    view = finder.findRequiredView(source, R.id.texttime, "field 'textTime'");
    target.textTime = (TextView) finder.castView(view, R.id.texttime, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.favs_count_textview, "field 'favs_count_textview'");
    target.favs_count_textview = (TextView) finder.castView(view, R.id.favs_count_textview, "field 'favs_count_textview'");
    view = finder.findRequiredView(source, R.id.retweets_count_textview, "field 'retweets_count_textview'");
    target.retweets_count_textview = (TextView) finder.castView(view, R.id.retweets_count_textview, "field 'retweets_count_textview'");
    view = finder.findRequiredView(source, R.id.feed_content, "field 'feedContent'");
    target.feedContent = (LinearLayout) finder.castView(view, R.id.feed_content, "field 'feedContent'");
  }

  /**
   * Nulls every field set in bind so a recycled or discarded row holder stops referencing its
   * views.
   */
  @Override
  public void unbind(T target) {
    target.retweetStatusImage = null;
    target.imageUser = null;
    target.userInfoContainer = null;
    target.textHandle = null;
    target.textName = null;
    target.textTweet = null;
    target.imageTweet = null;
    target.textReTweetBy = null;
    target.textTime = null;
    target.favs_count_textview = null;
    target.retweets_count_textview = null;
    target.feedContent = null;
  }
}
