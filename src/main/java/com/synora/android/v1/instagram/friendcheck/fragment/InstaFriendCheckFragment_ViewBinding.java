/*
 * Wires the fragment's view fields to views found by resource id in an inflated layout, then
 * clears those same fields again on unbind. The constructor must be given the layout that holds
 * every listed id, because each lookup is required and fails at once if the id is absent. unbind
 * nulls the same set of fields and detaches from the fragment, so each binding can be released
 * only once.
 */
package com.synora.android.v1.instagram.friendcheck.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synora.android.R;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.views.MaskImageView;

public class InstaFriendCheckFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind; null afterwards marks the binding as cleared, which
     * is how a second unbind call is detected.
     */
    public InstaFriendCheckFragment target;

    public InstaFriendCheckFragment_ViewBinding(InstaFriendCheckFragment target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from source, so a layout missing any of
        // these ids fails here at bind time instead of leaving a null field; the quoted string
        // names the field in that error. resultView is kept as a plain View with no type check.
        target.resultView = Utils.findRequiredView(source, R.id.result_view, "field 'resultView'");
        // The AsType variant also casts the found view to the given class, so the friend1_img
        // element in the layout must be a MaskImageView or binding fails.
        target.imgFriend1 = Utils.findRequiredViewAsType(source, R.id.friend1_img, "field 'imgFriend1'", MaskImageView.class);
        target.txtNameFriend1 = Utils.findRequiredViewAsType(source, R.id.friend1_name, "field 'txtNameFriend1'", TextView.class);
        target.txtHandleFriend1 = Utils.findRequiredViewAsType(source, R.id.friend1_handle, "field 'txtHandleFriend1'", TextView.class);
        target.btnAction1 = Utils.findRequiredViewAsType(source, R.id.action_btn_1, "field 'btnAction1'", ImageButton.class);
        target.imgFriend2 = Utils.findRequiredViewAsType(source, R.id.friend2_img, "field 'imgFriend2'", MaskImageView.class);
        target.txtNameFriend2 = Utils.findRequiredViewAsType(source, R.id.friend2_name, "field 'txtNameFriend2'", TextView.class);
        target.txtHandleFriend2 = Utils.findRequiredViewAsType(source, R.id.friend2_handle, "field 'txtHandleFriend2'", TextView.class);
        target.btnAction2 = Utils.findRequiredViewAsType(source, R.id.action_btn_2, "field 'btnAction2'", ImageButton.class);
        target.txtMsg1 = Utils.findRequiredViewAsType(source, R.id.msg1, "field 'txtMsg1'", TextView.class);
        target.txtMsg2 = Utils.findRequiredViewAsType(source, R.id.msg2, "field 'txtMsg2'", TextView.class);
        target.imgArrow1 = Utils.findRequiredViewAsType(source, R.id.arrow1_img, "field 'imgArrow1'", ImageView.class);
        target.imgArrow2 = Utils.findRequiredViewAsType(source, R.id.arrow2_img, "field 'imgArrow2'", ImageView.class);
        target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'txtProgress'", TextView.class);
        target.txtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'txtInfo'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", LinearLayout.class);
        target.lstView = Utils.findRequiredViewAsType(source, R.id.lst_view, "field 'lstView'", ListView.class);
        // Typed as MentionEditText, so the et_username element in the layout must be that custom
        // view and not a plain EditText.
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", MentionEditText.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", Button.class);
        target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.insta_frnd_mentions_scrollview, "field 'horizontalScrollView'", HorizontalScrollView.class);
        target.mentionsLayout = Utils.findRequiredViewAsType(source, R.id.insta_frnd_mentions_layout, "field 'mentionsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copying to a local first lets the body keep clearing the fragment's fields after the
        // binding itself has let go of it.
        InstaFriendCheckFragment target = this.target;
        // A second unbind finds target already null and throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here so the fragment keeps no references
        // into the old view hierarchy; a field added to the constructor needs a matching line
        // here.
        target.resultView = null;
        target.imgFriend1 = null;
        target.txtNameFriend1 = null;
        target.txtHandleFriend1 = null;
        target.btnAction1 = null;
        target.imgFriend2 = null;
        target.txtNameFriend2 = null;
        target.txtHandleFriend2 = null;
        target.btnAction2 = null;
        target.txtMsg1 = null;
        target.txtMsg2 = null;
        target.imgArrow1 = null;
        target.imgArrow2 = null;
        target.txtProgress = null;
        target.txtInfo = null;
        target.progressBar = null;
        target.lstView = null;
        target.etUsername = null;
        target.btnSearch = null;
        target.horizontalScrollView = null;
        target.mentionsLayout = null;
    }
}
