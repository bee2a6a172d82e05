/*
 * Binds the input row holder's text view and container from its inflated row, then clears both
 * fields on unbind. The text view lookup also checks the view's class and throws if the view is
 * missing or of another type. Unbind throws if it is called a second time.
 */
package com.synora.android.v2.rss.view.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class RSSSuggestionsAdapter$RSSInputCopyViewHolder_ViewBinding implements Unbinder {
  public RSSSuggestionsAdapter.RSSInputCopyViewHolder target;

  public RSSSuggestionsAdapter$RSSInputCopyViewHolder_ViewBinding(RSSSuggestionsAdapter.RSSInputCopyViewHolder target,
      View source) {
    this.target = target;

    target.feedDescription = Utils.findRequiredViewAsType(source, R.id.rss_list_item_description, "field 'feedDescription'", TextViewPlus.class);
    target.feedContainer = Utils.findRequiredView(source, R.id.rss_list_item_container, "field 'feedContainer'");
  }

  @Override
  public void unbind() {
    RSSSuggestionsAdapter.RSSInputCopyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedDescription = null;
    target.feedContainer = null;
  }
}
