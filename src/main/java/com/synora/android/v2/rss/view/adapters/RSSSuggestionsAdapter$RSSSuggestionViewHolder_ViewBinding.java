/*
 * Fills the four view fields of a suggestion row holder from its inflated row and sets them to
 * null on unbind. It looks up the same image, title and description ids as the saved feed row's
 * binding. Here, though, the clickable view is the whole row container, not a delete button.
 */
package com.synora.android.v2.rss.view.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class RSSSuggestionsAdapter$RSSSuggestionViewHolder_ViewBinding implements Unbinder {
  public RSSSuggestionsAdapter.RSSSuggestionViewHolder target;

  public RSSSuggestionsAdapter$RSSSuggestionViewHolder_ViewBinding(RSSSuggestionsAdapter.RSSSuggestionViewHolder target,
      View source) {
    this.target = target;

    target.feedImage = Utils.findRequiredViewAsType(source, R.id.rss_list_item_image, "field 'feedImage'", ImageView.class);
    target.feedTitle = Utils.findRequiredViewAsType(source, R.id.rss_list_item_title, "field 'feedTitle'", TextViewPlus.class);
    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.rss_list_item_description, "field 'feedDescription'", TextViewPlus.class);
    target.feedContainer = Utils.findRequiredView(source, R.id.rss_list_item_container, "field 'feedContainer'");
  }

  @Override
  public void unbind() {
    RSSSuggestionsAdapter.RSSSuggestionViewHolder target = this.target;
    // Nulling target first marks the binding as spent, so a later unbind fails at once instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedImage = null;
    target.feedTitle = null;
    target.feedDescription = null;
    target.feedContainer = null;
  }
}
