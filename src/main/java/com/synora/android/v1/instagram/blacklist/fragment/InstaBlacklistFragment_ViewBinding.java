/*
 * Binds and releases InstaBlacklistFragment's four view fields. The constructor finds each id in
 * the inflated view and assigns it with a type check, failing if the view is missing or of another
 * type. unbind sets the fields back to null so the fragment holds no views once its view is gone.
 */
package com.synora.android.v1.instagram.blacklist.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;

public class InstaBlacklistFragment_ViewBinding implements Unbinder {
    public InstaBlacklistFragment target;

    public InstaBlacklistFragment_ViewBinding(InstaBlacklistFragment target, View source) {
        this.target = target;

        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
        target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_accounts, "field 'lstView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        InstaBlacklistFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtProgress = null;
        target.txtInfo = null;
        target.lstView = null;
        target.progressBar = null;
    }
}
