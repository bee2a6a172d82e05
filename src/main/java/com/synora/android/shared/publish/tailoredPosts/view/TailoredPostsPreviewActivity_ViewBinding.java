/*
 * Connects a TailoredPostsPreviewActivity to its inflated layout. The constructor finds each
 * required view in source, stores it in the activity's fields, and attaches debounced click
 * listeners that forward to the activity's handler methods. The three clicked views are also kept
 * in this object's own fields so that unbind can later detach their listeners. unbind clears the
 * activity's view fields and those listeners, and any later call to it throws, so it is meant to
 * run once, after construction.
 */
package com.synora.android.shared.publish.tailoredPosts.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.publish.core.view.widget.PublishProgressLoader;
import com.synora.android.shared.publish.tailoredPosts.widgets.TailoredPostRecyclerView;
import com.synora.android.shared.widget.ErrorBarView;

public class TailoredPostsPreviewActivity_ViewBinding implements Unbinder {
    public TailoredPostsPreviewActivity target;

    /**
     * This field and the two below each keep a view with a click listener; the constructor sets
     * them, and unbind uses them to remove the listeners.
     */
    public View view7f0a0947;

    public View view7f0a0942;

    public View view7f0a0185;

    public TailoredPostsPreviewActivity_ViewBinding(final TailoredPostsPreviewActivity target, View source) {
        this.target = target;

        View view;
        target.tailoredPostRecyclerView = Utils.findRequiredViewAsType(source, R.id.tailored_post_recyclerview, "field 'tailoredPostRecyclerView'", TailoredPostRecyclerView.class);
        target.leftEasterEggTextView = Utils.findRequiredViewAsType(source, R.id.left_easter_egg_textview, "field 'leftEasterEggTextView'", TextView.class);
        target.rightEasterEggTextView = Utils.findRequiredViewAsType(source, R.id.right_easter_egg_textview, "field 'rightEasterEggTextView'", TextView.class);
        // The description string names both the field and the handler; ButterKnife uses it only in
        // the error it raises when the id is absent from source.
        view = Utils.findRequiredView(source, R.id.tailored_post_schedule_more_options_btn, "field 'postScheduleBtn' and method 'onScheduleMoreOptionsBtnClicked'");
        target.postScheduleBtn = view;
        // The same view goes into the activity's field and into this object, so unbind can still
        // detach the listener after the activity's field has been cleared.
        view7f0a0947 = view;
        // A DebouncingOnClickListener ignores a click that arrives too soon after the previous
        // one, so a rapid double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScheduleMoreOptionsBtnClicked();
            }
        });
        target.tailoredPostPostButtonsParent = Utils.findRequiredViewAsType(source, R.id.tailored_post_post_buttons_parent, "field 'tailoredPostPostButtonsParent'", RelativeLayout.class);
        target.footerButtonContainer = Utils.findRequiredViewAsType(source, R.id.tailored_post_post_button_container, "field 'footerButtonContainer'", RelativeLayout.class);
        target.progressLoader = Utils.findRequiredViewAsType(source, R.id.publish_progress_loader, "field 'progressLoader'", PublishProgressLoader.class);
        target.postBtnTextView = Utils.findRequiredViewAsType(source, R.id.tailored_post_post_btn_textview, "field 'postBtnTextView'", TextView.class);
        target.errorBarView = Utils.findRequiredViewAsType(source, R.id.error_bar_view, "field 'errorBarView'", ErrorBarView.class);
        // The post button has no field on the activity; the reference kept here is the only one,
        // and unbind needs it.
        view = Utils.findRequiredView(source, R.id.tailored_post_post_btn, "method 'onPostBtnClicked'");
        view7f0a0942 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPostBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseBtnClicked'");
        view7f0a0185 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBtnClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TailoredPostsPreviewActivity target = this.target;
        // A second unbind finds target already null and throws, so unbinding must happen exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tailoredPostRecyclerView = null;
        target.leftEasterEggTextView = null;
        target.rightEasterEggTextView = null;
        target.postScheduleBtn = null;
        target.tailoredPostPostButtonsParent = null;
        target.footerButtonContainer = null;
        target.progressLoader = null;
        target.postBtnTextView = null;
        target.errorBarView = null;

        // The anonymous listeners capture the activity, so they are removed here; otherwise the
        // views would keep the activity reachable.
        view7f0a0947.setOnClickListener(null);
        view7f0a0947 = null;
        view7f0a0942.setOnClickListener(null);
        view7f0a0942 = null;
        view7f0a0185.setOnClickListener(null);
        view7f0a0185 = null;
    }
}
