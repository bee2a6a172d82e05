/*
 * Wires the subject-editing fragment to its inflated layout. The constructor looks up four widgets
 * into the fragment's fields and hooks the close and primary CTA views to fragment methods. unbind
 * reverses all of it and may run only once after construction; a second call throws.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class EditEmailSubjectFragment_ViewBinding implements Unbinder {
  public EditEmailSubjectFragment target;

  public View view2131362183;

  public View view2131363636;

  /**
   * Each required lookup throws if the layout lacks that id, and the exception message carries the
   * quoted field or method description.
   */
  public EditEmailSubjectFragment_ViewBinding(final EditEmailSubjectFragment target, View source) {
    this.target = target;

    View view;
    target.screenTitle = Utils.findRequiredViewAsType(source, R.id.screen_title, "field 'screenTitle'", TextViewPlus.class);
    target.screenSubtitle = Utils.findRequiredViewAsType(source, R.id.screen_subtitle, "field 'screenSubtitle'", TextViewPlus.class);
    target.characterCountTextView = Utils.findRequiredViewAsType(source, R.id.character_count, "field 'characterCountTextView'", TextViewPlus.class);
    target.subjectEditText = Utils.findRequiredViewAsType(source, R.id.subject_edit_text, "field 'subjectEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    view2131362183 = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has finished
    // dispatching, so a fast double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.primary_cta, "method 'onMainCtaClicked'");
    view2131363636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainCtaClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditEmailSubjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before anything else makes a repeated unbind hit the null check and
    // throw instead of touching released views.
    this.target = null;

    target.screenTitle = null;
    target.screenSubtitle = null;
    target.characterCountTextView = null;
    target.subjectEditText = null;

    // Listeners are removed as well as the view references because each anonymous listener holds
    // the fragment through its captured target.
    view2131362183.setOnClickListener(null);
    view2131362183 = null;
    view2131363636.setOnClickListener(null);
    view2131363636 = null;
  }
}
