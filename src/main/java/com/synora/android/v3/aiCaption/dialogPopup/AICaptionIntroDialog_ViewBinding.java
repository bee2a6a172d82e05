/*
 * Wires an AICaptionIntroDialog to the views of an inflated root. The constructor fills its two
 * layout fields and attaches click listeners that call tryAICaptionClicked and okButtonClicked,
 * and unbind reverses each step.
 */
package com.synora.android.v3.aiCaption.dialogPopup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synora.android.R;

public class AICaptionIntroDialog_ViewBinding implements Unbinder {
    public AICaptionIntroDialog target;

    /**
     * Kept so unbind can remove the try button's listener; the next field does the same for the
     * close button.
     */
    public View view2131364361;

    public View view2131362183;

    public AICaptionIntroDialog_ViewBinding(final AICaptionIntroDialog target, View source) {
        this.target = target;

        View view;
        // Required lookups: a missing id or a view of another type fails here with a message
        // naming the field, rather than leaving a null.
        target.frameLayoutTopParent = Utils.findRequiredViewAsType(source, R.id.top_parent, "field 'frameLayoutTopParent'", FrameLayout.class);
        target.relativeLayoutParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'relativeLayoutParent'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.try_ai_caption_clicked, "method 'tryAICaptionClicked'");
        view2131364361 = view;
        // Debounced, so a quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tryAICaptionClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_button, "method 'okButtonClicked'");
        view2131362183 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AICaptionIntroDialog target = this.target;
        // A second unbind fails instead of passing silently; target is cleared before the dialog's
        // fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayoutTopParent = null;
        target.relativeLayoutParent = null;

        view2131364361.setOnClickListener(null);
        view2131364361 = null;
        view2131362183.setOnClickListener(null);
        view2131362183 = null;
    }
}
