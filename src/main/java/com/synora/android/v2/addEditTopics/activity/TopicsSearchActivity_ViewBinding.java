/*
 * Binds the child views of a source view onto TopicsSearchActivity's fields by resource id, and
 * clears them again on unbind. Construction must come first, and unbind may run only once.
 */
package com.synora.android.v2.addEditTopics.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.ErrorBarView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.addEditTopics.widget.AddCustomTopicButton;
import com.synora.android.v2.addEditTopics.widget.TopicPickerView;

public class TopicsSearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  public TopicsSearchActivity target;

  public TopicsSearchActivity_ViewBinding(TopicsSearchActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type; the quoted
    // text names the field in that error. No click listeners are set here, since the activity adds
    // its own in setListeners.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", TextViewPlus.class);
    target.topicsSearchEditText = Utils.findRequiredViewAsType(source, R.id.topics_search_edittext, "field 'topicsSearchEditText'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarChildContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_child_container, "field 'toolbarChildContainer'", RelativeLayout.class);
    // Found without a cast because the field is a plain View.
    target.backgroundView = Utils.findRequiredView(source, R.id.background_view, "field 'backgroundView'");
    target.topicPickerView = Utils.findRequiredViewAsType(source, R.id.topic_picker_view, "field 'topicPickerView'", TopicPickerView.class);
    target.addCustomTopicButton = Utils.findRequiredViewAsType(source, R.id.add_custom_topic_button, "field 'addCustomTopicButton'", AddCustomTopicButton.class);
    target.footerTextView = Utils.findRequiredViewAsType(source, R.id.footer_textview, "field 'footerTextView'", TextView.class);
    target.footerContainer = Utils.findRequiredViewAsType(source, R.id.footer_container, "field 'footerContainer'", LinearLayout.class);
    target.progressLoader = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressLoader'", ProgressBar.class);
    target.errorBarView = Utils.findRequiredViewAsType(source, R.id.error_bar_view, "field 'errorBarView'", ErrorBarView.class);
    target.footerMessage = Utils.findRequiredViewAsType(source, R.id.footer_message, "field 'footerMessage'", RelativeLayout.class);
    target.footerSpellItRightTextView = Utils.findRequiredViewAsType(source, R.id.footer_spell_it_right_textview, "field 'footerSpellItRightTextView'", TextViewPlus.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the fields below can still be reset
    // through it.
    TopicsSearchActivity target = this.target;
    // A second unbind finds null here and throws before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views; later use of a field then
    // fails on null.
    target.closeBtn = null;
    target.topicsSearchEditText = null;
    target.toolbar = null;
    target.toolbarChildContainer = null;
    target.backgroundView = null;
    target.topicPickerView = null;
    target.addCustomTopicButton = null;
    target.footerTextView = null;
    target.footerContainer = null;
    target.progressLoader = null;
    target.errorBarView = null;
    target.footerMessage = null;
    target.footerSpellItRightTextView = null;
    target.scrollview = null;
  }
}
