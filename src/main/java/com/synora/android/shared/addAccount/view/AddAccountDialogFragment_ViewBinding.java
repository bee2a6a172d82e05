/*
 * Binds a dialog fragment's layout views to its fields and releases them again, following the
 * ButterKnife Unbinder contract. The constructor looks up each view by resource id inside the
 * supplied root view and writes it straight into the matching field on the target fragment. unbind
 * later sets those same fields to null. The only state this class keeps is the target reference,
 * set once in the constructor and cleared on the first unbind. The expected order is therefore one
 * construction followed by at most one successful unbind.
 */
package com.synora.android.shared.addAccount.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

/**
 * Holds 79 view lookups: two container views, nineteen service rows of four views each, and one
 * cancel view. unbind clears exactly the same 79 fields.
 */
public class AddAccountDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs. unbind treats null here as its already-cleared
   * marker, so anything reading this field after unbind sees null.
   */
  public AddAccountDialogFragment target;

  /**
   * Lookups run top to bottom against source, which must be the inflated root that holds every id
   * listed. findRequiredViewAsType throws IllegalStateException, naming the quoted field
   * description, when an id is absent or the view found is not of the requested class. Nothing is
   * rolled back, so a throw partway leaves the earlier fields of target assigned and the later
   * ones untouched.
   */
  public AddAccountDialogFragment_ViewBinding(AddAccountDialogFragment target, View source) {
    // Stored first so the binding keeps the fragment reachable for unbind. The lookups below write
    // through the parameter, not through this field.
    this.target = target;

    target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.fl_add_account_top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
    // Requested as ScrollView, so the view under fl_add_account_parent must be a ScrollView or a
    // subclass, whatever the field name suggests; any other class makes the lookup throw.
    target.frameLayoutAccountParent = Utils.findRequiredViewAsType(source, R.id.fl_add_account_parent, "field 'frameLayoutAccountParent'", ScrollView.class);
    // Each service row is four consecutive lookups with matching id prefixes: fl_ for the
    // RelativeLayout container, iv_ for the icon, tv_ for the label and pb_ for the ProgressBar.
    // For example, this row maps fl_add_account_etsy, iv_add_account_etsy_icon,
    // tv_add_account_etsy_text and pb_add_account_etsy_loader onto etsyButtonView, etsyIconView,
    // etsyTextView and etsyProgressBar.
    target.etsyButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_etsy, "field 'etsyButtonView'", RelativeLayout.class);
    target.etsyIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_etsy_icon, "field 'etsyIconView'", ImageView.class);
    // Label ids are not uniform. This row, the next one and the pinterest row end in _text, while
    // every other row ends in _connect_text. A renamed or added row must copy the exact id from
    // the layout rather than follow a pattern.
    target.etsyTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_etsy_text, "field 'etsyTextView'", TextView.class);
    target.etsyProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_etsy_loader, "field 'etsyProgressBar'", ProgressBar.class);
    target.shopifyButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_shopify, "field 'shopifyButtonView'", RelativeLayout.class);
    target.shopifyIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_shopify_icon, "field 'shopifyIconView'", ImageView.class);
    target.shopifyTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_shopify_text, "field 'shopifyTextView'", TextView.class);
    target.shopifyProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_shopify_loader, "field 'shopifyProgressBar'", ProgressBar.class);
    target.twitterButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_twitter, "field 'twitterButtonView'", RelativeLayout.class);
    target.twitterIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_twitter_icon, "field 'twitterIconView'", ImageView.class);
    target.twitterTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_twitter_connect_text, "field 'twitterTextView'", TextView.class);
    target.twitterProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_twitter_loader, "field 'twitterProgressBar'", ProgressBar.class);
    // The ids in this row and the next are shortened to insta. The container and progress-bar
    // field names spell out instagram, while the icon and text fields use the short form, so field
    // names cannot be derived from ids mechanically.
    target.instagramButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_insta, "field 'instagramButtonView'", RelativeLayout.class);
    target.instaIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_insta_icon, "field 'instaIconView'", ImageView.class);
    target.instaTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_insta_connect_text, "field 'instaTextView'", TextView.class);
    target.instagramProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_insta_loader, "field 'instagramProgressBar'", ProgressBar.class);
    target.instagramBusinessButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_insta_business, "field 'instagramBusinessButtonView'", RelativeLayout.class);
    target.instaBusinessIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_insta_business_icon, "field 'instaBusinessIconView'", ImageView.class);
    target.instaBusinessTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_insta_business_connect_text, "field 'instaBusinessTextView'", TextView.class);
    target.instagramBusinessProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_insta_business_loader, "field 'instagramBusinessProgressBar'", ProgressBar.class);
    target.threadAppButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_thread_app, "field 'threadAppButtonView'", RelativeLayout.class);
    target.threadAppIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_thread_app_icon, "field 'threadAppIconView'", ImageView.class);
    target.threadAppTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_thread_app_connect_text, "field 'threadAppTextView'", TextView.class);
    target.threadAppProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_thread_app_loader, "field 'threadAppProgressBar'", ProgressBar.class);
    target.tumblrButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_tumblr, "field 'tumblrButtonView'", RelativeLayout.class);
    target.tumblrIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_tumblr_icon, "field 'tumblrIconView'", ImageView.class);
    target.tumblrTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_tumblr_connect_text, "field 'tumblrTextView'", TextView.class);
    target.tumblrProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_tumblr_loader, "field 'tumblrProgressBar'", ProgressBar.class);
    target.pinterestButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_pinterest, "field 'pinterestButtonView'", RelativeLayout.class);
    target.pinterestIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_pinterest_icon, "field 'pinterestIconView'", ImageView.class);
    target.pinterestTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_pinterest_text, "field 'pinterestTextView'", TextView.class);
    target.pinterestProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_pinterest_loader, "field 'pinterestProgressBar'", ProgressBar.class);
    target.facebookButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_facebook, "field 'facebookButtonView'", RelativeLayout.class);
    target.facebookIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_facebook_icon, "field 'facebookIconView'", ImageView.class);
    target.facebookTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_facebook_connect_text, "field 'facebookTextView'", TextView.class);
    target.facebookProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_facebook_loader, "field 'facebookProgressBar'", ProgressBar.class);
    // Variant rows such as this one and the linkedin company row reuse the base service's id stem
    // with a suffix inserted before the role part. For example, iv_add_account_facebook_group_icon
    // sits beside iv_add_account_facebook_icon, and each gets its own four fields.
    target.facebookGroupButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_facebook_group, "field 'facebookGroupButtonView'", RelativeLayout.class);
    target.facebookGroupIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_facebook_group_icon, "field 'facebookGroupIconView'", ImageView.class);
    target.facebookGroupTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_facebook_group_connect_text, "field 'facebookGroupTextView'", TextView.class);
    target.facebookGroupProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_facebook_group_loader, "field 'facebookGroupProgressBar'", ProgressBar.class);
    target.wordpressButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_wordpress, "field 'wordpressButtonView'", RelativeLayout.class);
    target.wordpressIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_wordpress_icon, "field 'wordpressIconView'", ImageView.class);
    target.wordpressTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_wordpress_connect_text, "field 'wordpressTextView'", TextView.class);
    target.wordpressProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_wordpress_loader, "field 'wordpressProgressBar'", ProgressBar.class);
    target.linkedinButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_linkedin, "field 'linkedinButtonView'", RelativeLayout.class);
    target.linkedinIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_linkedin_icon, "field 'linkedinIconView'", ImageView.class);
    target.linkedinTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_linkedin_connect_text, "field 'linkedinTextView'", TextView.class);
    target.linkedinProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_linkedin_loader, "field 'linkedinProgressBar'", ProgressBar.class);
    target.linkedinCompanyButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_linkedin_company, "field 'linkedinCompanyButtonView'", RelativeLayout.class);
    target.linkedinCompanyIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_linkedin_company_icon, "field 'linkedinCompanyIconView'", ImageView.class);
    target.linkedinCompanyTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_linkedin_company_connect_text, "field 'linkedinCompanyTextView'", TextView.class);
    target.linkedinCompanyProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_linkedin_company_loader, "field 'linkedinCompanyProgressBar'", ProgressBar.class);
    target.tiktokButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_tiktok, "field 'tiktokButtonView'", RelativeLayout.class);
    target.tiktokIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_tiktok_icon, "field 'tiktokIconView'", ImageView.class);
    target.tiktokTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_tiktok_connect_text, "field 'tiktokTextView'", TextView.class);
    target.tiktokProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_tiktok_loader, "field 'tiktokProgressBar'", ProgressBar.class);
    target.youtubeButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_youtube, "field 'youtubeButtonView'", RelativeLayout.class);
    // From this row through the fpx row, the icon lookup asks for TextView rather than ImageView.
    // The five views under these iv_ ids must therefore be TextView instances in the layout; an
    // ImageView there fails the class check and the lookup throws.
    target.youtubeIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_youtube_icon, "field 'youtubeIconView'", TextView.class);
    target.youtubeTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_youtube_connect_text, "field 'youtubeTextView'", TextView.class);
    target.youtubeProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_youtube_loader, "field 'youtubeProgressBar'", ProgressBar.class);
    target.feedButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_feed, "field 'feedButtonView'", RelativeLayout.class);
    target.feedIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_feed_icon, "field 'feedIconView'", TextView.class);
    target.feedTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_feed_connect_text, "field 'feedTextView'", TextView.class);
    target.feedProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_feed_loader, "field 'feedProgressBar'", ProgressBar.class);
    target.twitchButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_twitch, "field 'twitchButtonView'", RelativeLayout.class);
    target.twitchIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_twitch_icon, "field 'twitchIconView'", TextView.class);
    target.twitchTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_twitch_connect_text, "field 'twitchTextView'", TextView.class);
    target.twitchProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_twitch_loader, "field 'twitchProgressBar'", ProgressBar.class);
    target.vimeoButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_vimeo, "field 'vimeoButtonView'", RelativeLayout.class);
    target.vimeoIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_vimeo_icon, "field 'vimeoIconView'", TextView.class);
    target.vimeoTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_vimeo_connect_text, "field 'vimeoTextView'", TextView.class);
    target.vimeoProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_vimeo_loader, "field 'vimeoProgressBar'", ProgressBar.class);
    target.fpxButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_fpx, "field 'fpxButtonView'", RelativeLayout.class);
    target.fpxIconView = Utils.findRequiredViewAsType(source, R.id.iv_add_account_fpx_icon, "field 'fpxIconView'", TextView.class);
    target.fpxTextView = Utils.findRequiredViewAsType(source, R.id.tv_add_account_fpx_connect_text, "field 'fpxTextView'", TextView.class);
    // The fpx row closes the nineteen rows. With the two containers, 78 views are bound by this
    // point, before the cancel lookup.
    target.fpxProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_account_fpx_loader, "field 'fpxProgressBar'", ProgressBar.class);
    // The last lookup, and the second FrameLayout requested after frameLayoutTopParent. Nothing in
    // this class attaches listeners, so after construction every bound field is a plain view
    // reference.
    target.cancelButtonView = Utils.findRequiredViewAsType(source, R.id.fl_add_account_cancel_dialog, "field 'cancelButtonView'", FrameLayout.class);
  }

  /**
   * Releases the fragment's view references. A second call on the same binding throws instead of
   * quietly doing nothing.
   */
  @Override
  public void unbind() {
    // Read into a local so the member can be cleared before the fields are, while the fragment
    // stays reachable through the local copy.
    AddAccountDialogFragment target = this.target;
    // The constructor always assigns target before any lookup, so a null here means an earlier
    // unbind on this binding already finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop so the binding stops referring to the fragment. The
    // assignments below cannot throw once target is known to be non-null, so this step and the
    // loop run together.
    this.target = null;

    // Setting each field to null drops the fragment's references to the old view objects. They can
    // then be garbage-collected while the fragment object itself is still alive. Code that reads
    // any of these fields after unbind must handle null.
    target.frameLayoutTopParent = null;
    target.frameLayoutAccountParent = null;
    target.etsyButtonView = null;
    target.etsyIconView = null;
    target.etsyTextView = null;
    target.etsyProgressBar = null;
    target.shopifyButtonView = null;
    target.shopifyIconView = null;
    target.shopifyTextView = null;
    target.shopifyProgressBar = null;
    target.twitterButtonView = null;
    target.twitterIconView = null;
    target.twitterTextView = null;
    target.twitterProgressBar = null;
    target.instagramButtonView = null;
    target.instaIconView = null;
    target.instaTextView = null;
    target.instagramProgressBar = null;
    target.instagramBusinessButtonView = null;
    target.instaBusinessIconView = null;
    target.instaBusinessTextView = null;
    target.instagramBusinessProgressBar = null;
    target.threadAppButtonView = null;
    target.threadAppIconView = null;
    target.threadAppTextView = null;
    target.threadAppProgressBar = null;
    target.tumblrButtonView = null;
    target.tumblrIconView = null;
    target.tumblrTextView = null;
    target.tumblrProgressBar = null;
    target.pinterestButtonView = null;
    target.pinterestIconView = null;
    target.pinterestTextView = null;
    target.pinterestProgressBar = null;
    // The order mirrors the constructor row by row. Only the set of fields matters here, not the
    // sequence, because each assignment is independent of the others.
    target.facebookButtonView = null;
    target.facebookIconView = null;
    target.facebookTextView = null;
    target.facebookProgressBar = null;
    target.facebookGroupButtonView = null;
    target.facebookGroupIconView = null;
    target.facebookGroupTextView = null;
    target.facebookGroupProgressBar = null;
    target.wordpressButtonView = null;
    target.wordpressIconView = null;
    target.wordpressTextView = null;
    target.wordpressProgressBar = null;
    target.linkedinButtonView = null;
    target.linkedinIconView = null;
    target.linkedinTextView = null;
    target.linkedinProgressBar = null;
    target.linkedinCompanyButtonView = null;
    target.linkedinCompanyIconView = null;
    target.linkedinCompanyTextView = null;
    target.linkedinCompanyProgressBar = null;
    target.tiktokButtonView = null;
    target.tiktokIconView = null;
    target.tiktokTextView = null;
    target.tiktokProgressBar = null;
    target.youtubeButtonView = null;
    target.youtubeIconView = null;
    target.youtubeTextView = null;
    target.youtubeProgressBar = null;
    target.feedButtonView = null;
    target.feedIconView = null;
    target.feedTextView = null;
    target.feedProgressBar = null;
    target.twitchButtonView = null;
    target.twitchIconView = null;
    target.twitchTextView = null;
    target.twitchProgressBar = null;
    target.vimeoButtonView = null;
    target.vimeoIconView = null;
    target.vimeoTextView = null;
    target.vimeoProgressBar = null;
    target.fpxButtonView = null;
    target.fpxIconView = null;
    target.fpxTextView = null;
    target.fpxProgressBar = null;
    // Last of the 79 clears, matching the last constructor lookup. A field bound in the
    // constructor but not listed here would keep its view reachable after unbind, so both lists
    // must change together when a row is added or removed.
    target.cancelButtonView = null;
  }
}
