/*
 * Wires a HashtagsAdapter.EntityViewHolder to its inflated row. The constructor looks up the
 * required hashtag_text view in the source view and stores it on the holder. unbind later nulls
 * that field and drops the holder reference.
 */
package com.synora.android.shared.publish.core.view.widget.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class HashtagsAdapter$EntityViewHolder_ViewBinding implements Unbinder {
  public HashtagsAdapter.EntityViewHolder target;

  public HashtagsAdapter$EntityViewHolder_ViewBinding(HashtagsAdapter.EntityViewHolder target,
      View source) {
    this.target = target;

    target.hashtagText = Utils.findRequiredViewAsType(source, R.id.hashtag_text, "field 'hashtagText'", TextViewPlus.class);
  }

  @Override
  public void unbind() {
    HashtagsAdapter.EntityViewHolder target = this.target;
    // unbind may run only once. The first call clears target, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hashtagText = null;
  }
}
