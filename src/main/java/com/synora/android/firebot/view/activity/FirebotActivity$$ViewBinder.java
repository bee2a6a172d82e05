/*
 * Binds the activity's views and click handlers on top of the superclass binding. Each required
 * view is looked up by id in the source, cast to its field's type and stored on the target. The
 * menu and publish containers get debounced listeners that call the target's handlers. `unbind`
 * clears the seven view fields after the superclass has cleared its own, so `bind` must run before
 * any code reads these fields.
 */
package com.synora.android.firebot.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

public class FirebotActivity$$ViewBinder<T extends com.synora.android.firebot.view.activity.FirebotActivity> extends com.synora.android.firebot.view.activity.BaseFirebotActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binding runs first, so the inherited fields are set before this class adds
    // its own.
    super.bind(finder, target, source);

    View view;
    // `findRequiredView` fails with the quoted description if the id is absent, so every one of
    // these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'firebotToolbarSubTitle'");
    target.firebotToolbarSubTitle = finder.castView(view, R.id.toolbar_subtitle, "field 'firebotToolbarSubTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_title_container, "field 'firebotToolbarTitleContainer'");
    target.firebotToolbarTitleContainer = finder.castView(view, R.id.toolbar_title_container, "field 'firebotToolbarTitleContainer'");
    view = finder.findRequiredView(source, R.id.error_bar, "field 'errorBarView'");
    target.errorBarView = finder.castView(view, R.id.error_bar, "field 'errorBarView'");
    view = finder.findRequiredView(source, R.id.topics_bottom_sheet_view, "field 'topicsBottomSheetView'");
    target.topicsBottomSheetView = finder.castView(view, R.id.topics_bottom_sheet_view, "field 'topicsBottomSheetView'");
    view = finder.findRequiredView(source, R.id.full_screen_loader, "field 'fullScreenProgressbar'");
    target.fullScreenProgressbar = finder.castView(view, R.id.full_screen_loader, "field 'fullScreenProgressbar'");
    // The menu and publish containers are only given listeners and never stored on the target. The
    // debouncing listener drops repeat taps that arrive before the first click has been handled.
    view = finder.findRequiredView(source, R.id.toolbar_menu_container, "method 'onMenuClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMenuClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_publish_container, "method 'onPublishClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPublishClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the field references are cleared here; the click listeners set in `bind` stay attached
    // to their views.
    target.toolbar = null;
    target.progressbar = null;
    target.firebotToolbarSubTitle = null;
    target.firebotToolbarTitleContainer = null;
    target.errorBarView = null;
    target.topicsBottomSheetView = null;
    target.fullScreenProgressbar = null;
  }
}
