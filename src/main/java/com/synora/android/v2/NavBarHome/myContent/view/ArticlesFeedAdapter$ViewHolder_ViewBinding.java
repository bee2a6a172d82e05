/*
 * Binds the eight view fields of ArticlesFeedAdapter.ViewHolder to child views of one row, found
 * by id, and clears them again. The constructor looks up each field through
 * Utils.findRequiredViewAsType, which throws when a view with that id is absent or of another
 * type. unbind nulls the same fields and can succeed only once per binding, because it clears
 * target first and throws on any later call.
 */
package com.synora.android.v2.NavBarHome.myContent.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;

public class ArticlesFeedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so the same holder's fields can be cleared; null afterwards marks this
   * binding as already cleared.
   */
  public ArticlesFeedAdapter.ViewHolder target;

  @UiThread
  public ArticlesFeedAdapter$ViewHolder_ViewBinding(ArticlesFeedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The string passed with each lookup names the field, so a failed lookup reports which binding
    // broke.
    target.parentContainer = Utils.findRequiredViewAsType(source, R.id.prescription_item_parent_container, "field 'parentContainer'", RelativeLayout.class);
    target.articleImageView = Utils.findRequiredViewAsType(source, R.id.iv_content_reco_image, "field 'articleImageView'", RoundedImageView.class);
    target.articleTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_content_reco_blog_title_text, "field 'articleTitleTextView'", TextView.class);
    target.articleDomainUrlTextView = Utils.findRequiredViewAsType(source, R.id.tv_content_reco_blog_url_text, "field 'articleDomainUrlTextView'", TextView.class);
    target.articleFooterNoteTextView = Utils.findRequiredViewAsType(source, R.id.tv_content_reco_footer_note_text, "field 'articleFooterNoteTextView'", TextView.class);
    target.articleShareButton = Utils.findRequiredViewAsType(source, R.id.btn_content_reco_share_button, "field 'articleShareButton'", Button.class);
    target.ignoreOptionsNoImageView = Utils.findRequiredViewAsType(source, R.id.ignore_options_no_image, "field 'ignoreOptionsNoImageView'", TextViewPlus.class);
    target.ignoreOptionsForImageView = Utils.findRequiredViewAsType(source, R.id.ignore_options_for_image, "field 'ignoreOptionsForImageView'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    ArticlesFeedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the guard above instead of nulling a
    // holder twice.
    this.target = null;

    target.parentContainer = null;
    target.articleImageView = null;
    target.articleTitleTextView = null;
    target.articleDomainUrlTextView = null;
    target.articleFooterNoteTextView = null;
    target.articleShareButton = null;
    target.ignoreOptionsNoImageView = null;
    target.ignoreOptionsForImageView = null;
  }
}
