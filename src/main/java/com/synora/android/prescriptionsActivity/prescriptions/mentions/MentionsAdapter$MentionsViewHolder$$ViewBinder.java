/*
 * Fills the view fields of a MentionsViewHolder from its row layout, and clears them again. For
 * each of the twelve fields, bind looks up the field's layout id inside the source view and casts
 * that view to the field's declared type. unbind sets all twelve fields back to null.
 * MentionsViewHolder's constructor runs this through ButterKnife.bind, so the fields are filled as
 * soon as a holder is built.
 */
package com.synora.android.prescriptionsActivity.prescriptions.mentions;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

public class MentionsAdapter$MentionsViewHolder$$ViewBinder<T extends MentionsAdapter.MentionsViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids fails during
   * binding, with the quoted field description in the message, rather than leaving a field null.
   * castView likewise fails when a view has a different type than its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The shared view variable only carries each found view to the cast that follows it. The pairs
    // do not depend on each other, so their order does not matter.
    view = finder.findRequiredView(source, R.id.record_profile_image, "field 'recordProfileImage'");
    target.recordProfileImage = finder.castView(view, R.id.record_profile_image, "field 'recordProfileImage'");
    view = finder.findRequiredView(source, R.id.record_full_name, "field 'recordFullName'");
    target.recordFullName = finder.castView(view, R.id.record_full_name, "field 'recordFullName'");
    view = finder.findRequiredView(source, R.id.record_username, "field 'recordUsername'");
    target.recordUsername = finder.castView(view, R.id.record_username, "field 'recordUsername'");
    view = finder.findRequiredView(source, R.id.mentions_reply_button, "field 'mentionsReplyButton'");
    target.mentionsReplyButton = finder.castView(view, R.id.mentions_reply_button, "field 'mentionsReplyButton'");
    view = finder.findRequiredView(source, R.id.mentions_tweet_textview, "field 'mentionsTweetTextview'");
    target.mentionsTweetTextview = finder.castView(view, R.id.mentions_tweet_textview, "field 'mentionsTweetTextview'");
    view = finder.findRequiredView(source, R.id.mentions_tweet_timestamp_textview, "field 'mentionsTweetTimestampTextview'");
    target.mentionsTweetTimestampTextview = finder.castView(view, R.id.mentions_tweet_timestamp_textview, "field 'mentionsTweetTimestampTextview'");
    view = finder.findRequiredView(source, R.id.mentions_tweet_timestamp_icon, "field 'mentionsTweetTimestampIcon'");
    target.mentionsTweetTimestampIcon = finder.castView(view, R.id.mentions_tweet_timestamp_icon, "field 'mentionsTweetTimestampIcon'");
    view = finder.findRequiredView(source, R.id.mentions_retweet_button, "field 'mentionsRetweetButton'");
    target.mentionsRetweetButton = finder.castView(view, R.id.mentions_retweet_button, "field 'mentionsRetweetButton'");
    view = finder.findRequiredView(source, R.id.mentions_retweet_count_textview, "field 'mentionsRetweetCountTextview'");
    target.mentionsRetweetCountTextview = finder.castView(view, R.id.mentions_retweet_count_textview, "field 'mentionsRetweetCountTextview'");
    view = finder.findRequiredView(source, R.id.mentions_fav_button, "field 'mentionsFavButton'");
    target.mentionsFavButton = finder.castView(view, R.id.mentions_fav_button, "field 'mentionsFavButton'");
    view = finder.findRequiredView(source, R.id.mentions_fav_count_textview, "field 'mentionsFavCountTextview'");
    target.mentionsFavCountTextview = finder.castView(view, R.id.mentions_fav_count_textview, "field 'mentionsFavCountTextview'");
    view = finder.findRequiredView(source, R.id.mentions_tweet_imageview, "field 'mentionsTweetImageview'");
    target.mentionsTweetImageview = finder.castView(view, R.id.mentions_tweet_imageview, "field 'mentionsTweetImageview'");
  }

  /**
   * Drops the holder's references to the row's views. Any use of a field after this sees null.
   */
  @Override public void unbind(T target) {
    target.recordProfileImage = null;
    target.recordFullName = null;
    target.recordUsername = null;
    target.mentionsReplyButton = null;
    target.mentionsTweetTextview = null;
    target.mentionsTweetTimestampTextview = null;
    target.mentionsTweetTimestampIcon = null;
    target.mentionsRetweetButton = null;
    target.mentionsRetweetCountTextview = null;
    target.mentionsFavButton = null;
    target.mentionsFavCountTextview = null;
    target.mentionsTweetImageview = null;
  }
}
