/*
 * Looks up seven views in a source view by resource id, stores them in the fields of a
 * PopupDialogFragment, and clears those fields again on unbind. The constructor does every lookup
 * at once, and a required lookup fails if its id is not found, naming the quoted field in the
 * error. The unbind method can succeed only once, because it drops the target reference before it
 * nulls the fields.
 */
package com.synora.android.v1.popup;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class PopupDialogFragment_ViewBinding implements Unbinder {
    public PopupDialogFragment target;

    public PopupDialogFragment_ViewBinding(PopupDialogFragment target, View source) {
        this.target = target;

        // content, prgTweet and vgTweet are bound as plain View with no type check, while the
        // other four are checked against the class passed as the last argument.
        target.content = Utils.findRequiredView(source, R.id.popup_limit_content, "field 'content'");
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.popup_limit_txt_title, "field 'txtTitle'", TextView.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.popup_limit_imageButton_close, "field 'btnClose'", ImageButton.class);
        target.edtTweet = Utils.findRequiredViewAsType(source, R.id.popup_limit_edt_tweet, "field 'edtTweet'", EditText.class);
        target.prgTweet = Utils.findRequiredView(source, R.id.popup_limit_prg_tweet, "field 'prgTweet'");
        target.btnTweet = Utils.findRequiredViewAsType(source, R.id.popup_limit_btn_tweet, "field 'btnTweet'", Button.class);
        target.vgTweet = Utils.findRequiredView(source, R.id.popup_limit_tweet_box, "field 'vgTweet'");
    }

    @Override
    public void unbind() {
        PopupDialogFragment target = this.target;
        // A second unbind finds target already null and throws here, so the fields are never
        // cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.txtTitle = null;
        target.btnClose = null;
        target.edtTweet = null;
        target.prgTweet = null;
        target.btnTweet = null;
        target.vgTweet = null;
    }
}
