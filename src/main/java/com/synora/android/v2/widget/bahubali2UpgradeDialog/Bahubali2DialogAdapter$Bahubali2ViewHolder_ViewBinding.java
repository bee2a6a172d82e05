/*
 * Connects the holder's seven view fields to views found by id inside the item view, and clears
 * those fields again on unbind. Each lookup goes through ButterKnife's findRequiredViewAsType.
 * That call fails with an exception naming the quoted field if the id is missing or the view has
 * another type. The target is kept only so that unbind can null its fields. Once unbind clears it,
 * a second unbind throws IllegalStateException.
 */
package com.synora.android.v2.widget.bahubali2UpgradeDialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class Bahubali2DialogAdapter$Bahubali2ViewHolder_ViewBinding implements Unbinder {
    private Bahubali2DialogAdapter.Bahubali2ViewHolder target;

    public Bahubali2DialogAdapter$Bahubali2ViewHolder_ViewBinding(Bahubali2DialogAdapter.Bahubali2ViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageViewFeature, "field 'imageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        // The subtitle field is bound to the descriptionTextView id, so the names of field and id
        // differ on purpose.
        target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'subtitleTextView'", TextView.class);
        target.countDownBody = Utils.findRequiredViewAsType(source, R.id.countDownBody, "field 'countDownBody'", RelativeLayout.class);
        // The view is looked up as TextViewPlus, so the layout must use that class for this id.
        target.countDownTimerTextView = Utils.findRequiredViewAsType(source, R.id.countDownTimerTextView, "field 'countDownTimerTextView'", TextViewPlus.class);
        target.countDownTitleTextView = Utils.findRequiredViewAsType(source, R.id.countDownTitleTextView, "field 'countDownTitleTextView'", TextView.class);
        target.countDownSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.countDownSubtitleTextView, "field 'countDownSubtitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        Bahubali2DialogAdapter.Bahubali2ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are nulled, so any later unbind call hits the
        // guard above.
        this.target = null;

        target.imageView = null;
        target.titleTextView = null;
        target.subtitleTextView = null;
        target.countDownBody = null;
        target.countDownTimerTextView = null;
        target.countDownTitleTextView = null;
        target.countDownSubtitleTextView = null;
    }
}
