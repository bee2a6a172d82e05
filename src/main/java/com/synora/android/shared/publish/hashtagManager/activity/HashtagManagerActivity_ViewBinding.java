/*
 * Connects a HashtagManagerActivity to the views in its layout and sends clicks on six of those
 * views to the activity's handler methods. The constructor looks up each view by id under the
 * given root and stores it in the activity's field. For each clickable view, it also keeps the
 * view in this object so that unbind can later detach its listener. unbind reverses this by
 * clearing the activity's view fields and every listener, and it may run only once per binding.
 */
package com.synora.android.shared.publish.hashtagManager.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionEditText;

/**
 * Holds the bound activity until unbind runs; a null target marks the binding as already cleared.
 */
public class HashtagManagerActivity_ViewBinding implements Unbinder {
  public HashtagManagerActivity target;

  /**
   * These six view fields keep each clickable view after binding, so unbind can remove its
   * listener without searching the layout again.
   */
  public View view7f0a00ee;

  public View view7f0a01b4;

  public View view7f0a01fc;

  public View view7f0a00b1;

  public View view7f0a081b;

  public View view7f0a0187;

  /**
   * source is the root that is searched; if any id used here is absent from it, the lookup throws
   * with a message naming the field or method, so the layout must contain every one of these ids.
   */
  public HashtagManagerActivity_ViewBinding(final HashtagManagerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'backButtonClicked'");
    // castView fails if the found view is not a TextViewPlus, so the view type in the layout and
    // the field type must agree.
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", TextViewPlus.class);
    view7f0a00ee = view;
    // Butter Knife's debouncing listener filters out rapid repeated clicks, so a fast double tap
    // does not reach backButtonClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClicked();
      }
    });
    target.addEditLayout = Utils.findRequiredViewAsType(source, R.id.hm_add_edit_container, "field 'addEditLayout'", RelativeLayout.class);
    target.folderNameTextView = Utils.findRequiredViewAsType(source, R.id.folder_name_textView, "field 'folderNameTextView'", TextInputEditText.class);
    target.hashtagTextView = Utils.findRequiredViewAsType(source, R.id.hashtag_textview, "field 'hashtagTextView'", MentionEditText.class);
    target.tagCountTextView = Utils.findRequiredViewAsType(source, R.id.tag_count_textView, "field 'tagCountTextView'", TextViewPlus.class);
    target.folderRecyclerView = Utils.findRequiredViewAsType(source, R.id.folderList, "field 'folderRecyclerView'", RecyclerView.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.hm_listing_container, "field 'listLayout'", RelativeLayout.class);
    target.listRecyclerView = Utils.findRequiredViewAsType(source, R.id.hashtag_manager_list_view, "field 'listRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm_selection_button, "field 'confirmSelectionButton' and method 'confirmSelectionButtonClicked'");
    target.confirmSelectionButton = Utils.castView(view, R.id.confirm_selection_button, "field 'confirmSelectionButton'", TextViewPlus.class);
    view7f0a01b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmSelectionButtonClicked();
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.create_hashtag_button, "field 'createHashtagButton' and method 'newHashtagClicked'");
    target.createHashtagButton = Utils.castView(view, R.id.create_hashtag_button, "field 'createHashtagButton'", TextViewPlus.class);
    view7f0a01fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newHashtagClicked();
      }
    });
    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progress_loader, "field 'progressLoader'", CFProgressLoader.class);
    // The add, save and close views are bound only for their clicks; no activity field is assigned
    // for these three, so the only references to them are this binding's fields.
    view = Utils.findRequiredView(source, R.id.add_hashtag_button, "method 'addNewHashtagClicked'");
    view7f0a00b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewHashtagClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'saveHashtagClicked'");
    view7f0a081b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveHashtagClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeButtonClicked'");
    view7f0a0187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HashtagManagerActivity target = this.target;
    // A second unbind throws instead of working on a binding that is already cleared, because
    // target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the views; any handler that reads
    // these fields afterwards sees null.
    target.backButton = null;
    target.addEditLayout = null;
    target.folderNameTextView = null;
    target.hashtagTextView = null;
    target.tagCountTextView = null;
    target.folderRecyclerView = null;
    target.listLayout = null;
    target.listRecyclerView = null;
    target.confirmSelectionButton = null;
    target.emptyLayout = null;
    target.createHashtagButton = null;
    target.progressLoader = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity as target.
    view7f0a00ee.setOnClickListener(null);
    view7f0a00ee = null;
    view7f0a01b4.setOnClickListener(null);
    view7f0a01b4 = null;
    view7f0a01fc.setOnClickListener(null);
    view7f0a01fc = null;
    view7f0a00b1.setOnClickListener(null);
    view7f0a00b1 = null;
    view7f0a081b.setOnClickListener(null);
    view7f0a081b = null;
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;
  }
}
