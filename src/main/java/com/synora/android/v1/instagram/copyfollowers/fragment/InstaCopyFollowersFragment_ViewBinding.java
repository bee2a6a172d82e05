/*
 * Finds each of the fragment's bound views in an inflated view, stores it in the matching field,
 * and clears all of them again on unbind. ButterKnife.bind in the fragment finds this class by its
 * name, and the fragment calls unbind from onDestroyView.
 */
package com.synora.android.v1.instagram.copyfollowers.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionEditText;

public class InstaCopyFollowersFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; null marks them as cleared.
     */
    public InstaCopyFollowersFragment target;

    /**
     * Each required lookup throws if the id is missing or the view has the wrong type; the quoted
     * text names the field in that error.
     */
    public InstaCopyFollowersFragment_ViewBinding(InstaCopyFollowersFragment target, View source) {
        this.target = target;

        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
        // helpView is typed as a plain View, so no type check is needed.
        target.helpView = Utils.findRequiredView(source, R.id.help_view, "field 'helpView'");
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
        target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_copyfollower, "field 'lstView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", MentionEditText.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", Button.class);
        target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.insta_copy_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
        target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.insta_copy_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
        target.mHideUserCheckbox = Utils.findRequiredViewAsType(source, R.id.cb_copy_follower_hide_pre_followed, "field 'mHideUserCheckbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        InstaCopyFollowersFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a later call sees the bindings as already gone.
        this.target = null;

        // Nulling each field drops the fragment's references to the destroyed view hierarchy while
        // the fragment itself stays alive.
        target.txtCount = null;
        target.helpView = null;
        target.txtProgress = null;
        target.txtInfo = null;
        target.lstView = null;
        target.progressBar = null;
        target.etUsername = null;
        target.btnSearch = null;
        target.horizontalScrollView = null;
        target.mentionsLayout = null;
        target.mHideUserCheckbox = null;
    }
}
