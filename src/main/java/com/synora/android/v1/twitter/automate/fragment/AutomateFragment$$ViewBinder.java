/*
 * Binds the fragment's layout views to its public fields and releases them again. bind looks up
 * each id in the root view it is given, casts that view to the field's declared type and stores it
 * on the target. unbind sets the same 23 fields back to null. The ids, field names and view types
 * here must stay in step with the @Bind annotations and field declarations in AutomateFragment,
 * and both methods must list the same fields.
 */
package com.synora.android.v1.twitter.automate.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

/**
 * T is bounded by AutomateFragment so the binder can assign the fragment's public fields directly.
 * ButterKnife.bind(this, rootView) and ButterKnife.unbind(this) in the fragment route their work
 * to this class.
 */
public class AutomateFragment$$ViewBinder<T extends AutomateFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root view passed to ButterKnife.bind. Each field takes two steps.
   * findRequiredView fails with an error naming the field when the id is missing from the layout.
   * castView fails when the view is not of the field's type. The quoted strings only appear in
   * those error messages. One local view variable is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_progress, "field 'txtProgress'");
    target.txtProgress = finder.castView(view, R.id.txt_progress, "field 'txtProgress'");
    view = finder.findRequiredView(source, R.id.txt_info, "field 'txtInfo'");
    target.txtInfo = finder.castView(view, R.id.txt_info, "field 'txtInfo'");
    // The cast target comes from the field's declared type, so progress_bar must be a LinearLayout
    // in the layout, not a progress widget. In the same way, txt_progress must be a TextView and
    // scroll_view a ScrollView.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.checkbox_auto_dm, "field 'checkBoxAutoDm'");
    target.checkBoxAutoDm = finder.castView(view, R.id.checkbox_auto_dm, "field 'checkBoxAutoDm'");
    view = finder.findRequiredView(source, R.id.notify_tweets, "field 'checkBoxNotifyTweets'");
    target.checkBoxNotifyTweets = finder.castView(view, R.id.notify_tweets, "field 'checkBoxNotifyTweets'");
    view = finder.findRequiredView(source, R.id.notify_email, "field 'checkBoxNotifyEmail'");
    target.checkBoxNotifyEmail = finder.castView(view, R.id.notify_email, "field 'checkBoxNotifyEmail'");
    view = finder.findRequiredView(source, R.id.layout_whw, "field 'layoutWhw'");
    target.layoutWhw = finder.castView(view, R.id.layout_whw, "field 'layoutWhw'");
    view = finder.findRequiredView(source, R.id.layout_whw_values, "field 'layoutWhwValues'");
    target.layoutWhwValues = finder.castView(view, R.id.layout_whw_values, "field 'layoutWhwValues'");
    // Ids and field names do not always match: dm_container feeds layoutDMContainer and
    // add_more_dm feeds layoutAddMore. When renaming either side, change the id, the field name
    // and the error string together.
    view = finder.findRequiredView(source, R.id.dm_container, "field 'layoutDMContainer'");
    target.layoutDMContainer = finder.castView(view, R.id.dm_container, "field 'layoutDMContainer'");
    view = finder.findRequiredView(source, R.id.add_more_dm, "field 'layoutAddMore'");
    target.layoutAddMore = finder.castView(view, R.id.add_more_dm, "field 'layoutAddMore'");
    view = finder.findRequiredView(source, R.id.notify_tweets_duration_dropdown, "field 'tvTweetDurationDropDown'");
    target.tvTweetDurationDropDown = finder.castView(view, R.id.notify_tweets_duration_dropdown, "field 'tvTweetDurationDropDown'");
    view = finder.findRequiredView(source, R.id.notify_email_duration_dropdown, "field 'tvEmailDurationDropDown'");
    target.tvEmailDurationDropDown = finder.castView(view, R.id.notify_email_duration_dropdown, "field 'tvEmailDurationDropDown'");
    view = finder.findRequiredView(source, R.id.what_happens_when, "field 'tvWhatHappensWhen'");
    target.tvWhatHappensWhen = finder.castView(view, R.id.what_happens_when, "field 'tvWhatHappensWhen'");
    view = finder.findRequiredView(source, R.id.last_auto_check_time, "field 'tvLastAutoCheckTime'");
    target.tvLastAutoCheckTime = finder.castView(view, R.id.last_auto_check_time, "field 'tvLastAutoCheckTime'");
    view = finder.findRequiredView(source, R.id.next_auto_check_time, "field 'tvNextAutoCheckTime'");
    target.tvNextAutoCheckTime = finder.castView(view, R.id.next_auto_check_time, "field 'tvNextAutoCheckTime'");
    view = finder.findRequiredView(source, R.id.stats_tweeted_time, "field 'tvStatsTweetedTime'");
    target.tvStatsTweetedTime = finder.castView(view, R.id.stats_tweeted_time, "field 'tvStatsTweetedTime'");
    view = finder.findRequiredView(source, R.id.stats_email_time, "field 'tvStatsEmailTime'");
    target.tvStatsEmailTime = finder.castView(view, R.id.stats_email_time, "field 'tvStatsEmailTime'");
    view = finder.findRequiredView(source, R.id.auto_dm_time, "field 'tvAutoDmTime'");
    target.tvAutoDmTime = finder.castView(view, R.id.auto_dm_time, "field 'tvAutoDmTime'");
    view = finder.findRequiredView(source, R.id.free_acc_message, "field 'tvFreeAccountMsg'");
    target.tvFreeAccountMsg = finder.castView(view, R.id.free_acc_message, "field 'tvFreeAccountMsg'");
    view = finder.findRequiredView(source, R.id.add_more_tv, "field 'tvAddMore'");
    target.tvAddMore = finder.castView(view, R.id.add_more_tv, "field 'tvAddMore'");
    // These two fields reuse their id names as field names. The fragment hides both views when it
    // is opened from the V2 settings path.
    view = finder.findRequiredView(source, R.id.automate_tv_autodm_title, "field 'automate_tv_autodm_title'");
    target.automate_tv_autodm_title = finder.castView(view, R.id.automate_tv_autodm_title, "field 'automate_tv_autodm_title'");
    view = finder.findRequiredView(source, R.id.automate_chkbox_autodm_container, "field 'automate_chkbox_autodm_container'");
    target.automate_chkbox_autodm_container = finder.castView(view, R.id.automate_chkbox_autodm_container, "field 'automate_chkbox_autodm_container'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView. Each bound field is set to
   * null so the fragment stops holding the destroyed view tree. Any code that runs afterwards sees
   * null in these fields, which is why the fragment's task callbacks check getView() first.
   */
  @Override public void unbind(T target) {
    target.txtProgress = null;
    target.txtInfo = null;
    target.progressBar = null;
    target.scrollView = null;
    target.checkBoxAutoDm = null;
    target.checkBoxNotifyTweets = null;
    target.checkBoxNotifyEmail = null;
    target.layoutWhw = null;
    target.layoutWhwValues = null;
    target.layoutDMContainer = null;
    target.layoutAddMore = null;
    target.tvTweetDurationDropDown = null;
    target.tvEmailDurationDropDown = null;
    target.tvWhatHappensWhen = null;
    target.tvLastAutoCheckTime = null;
    target.tvNextAutoCheckTime = null;
    target.tvStatsTweetedTime = null;
    target.tvStatsEmailTime = null;
    target.tvAutoDmTime = null;
    target.tvFreeAccountMsg = null;
    target.tvAddMore = null;
    target.automate_tv_autodm_title = null;
    target.automate_chkbox_autodm_container = null;
  }
}
