/*
 * Connects HelpHolder's question and answer TextViews to the views found by id in a row view, and
 * clears them again on unbind.
 */
package com.synora.android.v1.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class HelpAdapter$HelpHolder_ViewBinding implements Unbinder {
  private HelpAdapter.HelpHolder target;

  @UiThread
  public HelpAdapter$HelpHolder_ViewBinding(HelpAdapter.HelpHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // field name appears in that error.
    target.textQuestion = Utils.findRequiredViewAsType(source, R.id.text_question, "field 'textQuestion'", TextView.class);
    target.textAnswer = Utils.findRequiredViewAsType(source, R.id.text_answer, "field 'textAnswer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpAdapter.HelpHolder target = this.target;
    // A second unbind fails fast because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textQuestion = null;
    target.textAnswer = null;
  }
}
