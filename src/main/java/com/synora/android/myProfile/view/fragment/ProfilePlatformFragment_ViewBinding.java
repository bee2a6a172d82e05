/*
 * Connects the profile platform fragment's annotated fields to views in its inflated layout and
 * wires the footer button's click to onFooterActionCtaClicked. The constructor performs every
 * lookup at once. unbind reverses them: it nulls every field and removes the click listener, so
 * the fragment no longer reaches the old view tree. A binding instance can be unbound only once.
 */
package com.synora.android.myProfile.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class ProfilePlatformFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the binding as already released.
     */
    public ProfilePlatformFragment target;

    /**
     * Kept apart from the fragment field so that unbind can still remove the click listener after
     * that field is nulled.
     */
    public View addAccountButtonTitleView;

    public ProfilePlatformFragment_ViewBinding(ProfilePlatformFragment target, View source) {
        this.target = target;

        // Each required lookup fails at once when the id is absent from the layout or the view has
        // another type, and the quoted field name appears in the error message.
        target.headerBackdropImage = Utils.findRequiredViewAsType(source, R.id.header_backdrop_image, "field 'headerBackdropImage'", ImageView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.platformLogoImageview = Utils.findRequiredViewAsType(source, R.id.platform_logo_imageview, "field 'platformLogoImageview'", ImageView.class);
        target.platformNameParentLayout = Utils.findRequiredViewAsType(source, R.id.platform_name_parent, "field 'platformNameParentLayout'", LinearLayout.class);
        target.platformNameTextview = Utils.findRequiredViewAsType(source, R.id.platform_name_textview, "field 'platformNameTextview'", TextViewPlus.class);
        target.userCountParent = Utils.findRequiredViewAsType(source, R.id.user_count_parent, "field 'userCountParent'", LinearLayout.class);
        target.userCountTextview = Utils.findRequiredViewAsType(source, R.id.user_count_textview, "field 'userCountTextview'", TextViewPlus.class);
        target.expandedToolbarView = Utils.findRequiredViewAsType(source, R.id.expanded_toolbar_view, "field 'expandedToolbarView'", LinearLayout.class);
        target.fullScreenProgressBar = Utils.findRequiredViewAsType(source, R.id.full_screen_progressbar, "field 'fullScreenProgressBar'", RelativeLayout.class);
        target.blocksRecyclerView = Utils.findRequiredViewAsType(source, R.id.blocks_recyclerview, "field 'blocksRecyclerView'", RecyclerView.class);
        target.footerActionView = Utils.findRequiredViewAsType(source, R.id.footer_action, "field 'footerActionView'", LinearLayout.class);
        View view;
        // This view is fetched untyped first because it serves both a field and a click method;
        // castView then checks its type for the field.
        view = Utils.findRequiredView(source, R.id.add_account_button_title_textview, "field 'addAccountButtonTitleTextView' and method 'onFooterActionCtaClicked'");
        target.addAccountButtonTitleTextView = Utils.castView(view, R.id.add_account_button_title_textview, "field 'addAccountButtonTitleTextView'", TextViewPlus.class);
        addAccountButtonTitleView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a double tap does not run the footer action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFooterActionCtaClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ProfilePlatformFragment target = this.target;
        // Calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerBackdropImage = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.platformLogoImageview = null;
        target.platformNameParentLayout = null;
        target.platformNameTextview = null;
        target.userCountParent = null;
        target.userCountTextview = null;
        target.expandedToolbarView = null;
        target.fullScreenProgressBar = null;
        target.blocksRecyclerView = null;
        target.footerActionView = null;
        target.addAccountButtonTitleTextView = null;

        // The anonymous listener holds the fragment, so removing it drops the view's reference
        // back to the fragment.
        addAccountButtonTitleView.setOnClickListener(null);
        addAccountButtonTitleView = null;
    }
}
