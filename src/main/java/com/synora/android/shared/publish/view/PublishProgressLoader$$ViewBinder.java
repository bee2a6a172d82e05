/*
 * Connects a PublishProgressLoader to the views it inflated into itself. bind casts six required
 * views into the loader's fields and routes clicks on the cancel view to onCancelProgressClicked
 * through a debounced listener. unbind clears every field it set.
 */
package com.synora.android.shared.publish.view;

import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.widget.TextViewPlus;

public class PublishProgressLoader$$ViewBinder<T extends PublishProgressLoader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131625587, "field 'uploadPostLoaderContainer'");
    target.uploadPostLoaderContainer = finder.castView(view, 2131625587, "field 'uploadPostLoaderContainer'");
    view = finder.findRequiredView(source, 2131625588, "field 'progressViewContainer'");
    target.progressViewContainer = finder.castView(view, 2131625588, "field 'progressViewContainer'");
    view = finder.findRequiredView(source, 2131625589, "field 'progressCompletedContainer'");
    target.progressCompletedContainer = finder.castView(view, 2131625589, "field 'progressCompletedContainer'");
    view = finder.findRequiredView(source, 2131625590, "field 'successTick'");
    target.successTick = finder.castView(view, 2131625590, "field 'successTick'");
    view = finder.findRequiredView(source, 2131624327, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131624327, "field 'progressBar'");
    // The cancel view both fills cancelProgress and receives the click listener, so taps on it
    // reach the loader's own handler.
    view = finder.findRequiredView(source, 2131624525, "field 'cancelProgress' and method 'onCancelProgressClicked'");
    target.cancelProgress = finder.castView(view, 2131624525, "field 'cancelProgress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onCancelProgressClicked();
      }
    });
  }

  /**
   * Nulling the fields stops the loader from referencing its views after unbinding; any call to
   * its show or hide methods afterwards would dereference null.
   */
  @Override public void unbind(T target) {
    target.uploadPostLoaderContainer = null;
    target.progressViewContainer = null;
    target.progressCompletedContainer = null;
    target.successTick = null;
    target.progressBar = null;
    target.cancelProgress = null;
  }
}
