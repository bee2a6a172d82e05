/*
 * Wires the dialog's two containers and three button clicks from the inflated layout, and undoes
 * all of it in unbind(). The constructor looks up each view by id. Each clicked view is kept in a
 * field only so that unbind() can remove its listener.
 */
package com.synora.android.shared.publish.instagramCropPopup.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstagramCropDialog_ViewBinding implements Unbinder {
    public InstagramCropDialog target;

    public View view7f0a0877;
    public View view7f0a0275;
    public View view7f0a08ae;

    public InstagramCropDialog_ViewBinding(final InstagramCropDialog target, View source) {
        this.target = target;

        View view;
        // These are the required lookups, so a missing id or a wrong view type fails here, and the
        // quoted text names the member being bound.
        target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.rl_top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
        target.linearLayoutParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'linearLayoutParent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.send_me_reminder, "method 'onSendReminderTapped'");
        view7f0a0877 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling the dialog's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendReminderTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.enable_auto_cropping, "method 'onAutoCroppingTapped'");
        view7f0a0275 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAutoCroppingTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.skip_button, "method 'onSkipTapped'");
        view7f0a08ae = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSkipTapped();
            }
        });
    }

    @Override
    public void unbind() {
        InstagramCropDialog target = this.target;
        // Clearing target marks the bindings as released, so a second unbind() throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayoutTopParent = null;
        target.linearLayoutParent = null;

        // The listeners are removed so these views no longer call into the dialog.
        view7f0a0877.setOnClickListener(null);
        view7f0a0877 = null;
        view7f0a0275.setOnClickListener(null);
        view7f0a0275 = null;
        view7f0a08ae.setOnClickListener(null);
        view7f0a08ae = null;
    }
}
