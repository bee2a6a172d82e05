/*
 * Looks up each view the admin screen's fields need by resource ID within the source, casts it to
 * the field's declared type and stores it on the target activity. Later it clears those same
 * fields. bind only works once the layout holding these IDs is in place, because every lookup is
 * required and ButterKnife throws, quoting the field description, when an ID is absent. unbind
 * nulls the same ten fields so the target stops holding its views.
 */
package com.synora.android.settings.AdminPanel;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synora.android.R;

/**
 * The type bound accepts AdminPanelActivity or any subclass, and reaches its protected fields
 * directly through target.
 */
public class AdminPanelActivity$$ViewBinder<T extends com.synora.android.settings.AdminPanel.AdminPanelActivity> implements ButterKnife.ViewBinder<T>{


  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string only names the field, and it appears in the error ButterKnife reports if
    // this ID is missing or the cast fails.
    view = finder.findRequiredView(source, R.id.adminpanel_toolbar, "field 'mAdminpanelToolbar'");
    // If the view under this ID is not a Toolbar, the cast fails here during binding rather than
    // at first use.
    target.mAdminpanelToolbar = finder.castView(view, R.id.adminpanel_toolbar, "field 'mAdminpanelToolbar'");
    view = finder.findRequiredView(source, R.id.disable_actions_chkbox, "field 'disableActionsChkbox'");
    target.disableActionsChkbox = finder.castView(view, R.id.disable_actions_chkbox, "field 'disableActionsChkbox'");
    view = finder.findRequiredView(source, R.id.parent_container, "field 'mParentContainer'");
    target.mParentContainer = finder.castView(view, R.id.parent_container, "field 'mParentContainer'");
    view = finder.findRequiredView(source, R.id.fastforward_btn, "field 'fastForwardBtn'");
    target.fastForwardBtn = finder.castView(view, R.id.fastforward_btn, "field 'fastForwardBtn'");
    view = finder.findRequiredView(source, R.id.delete_chat_btn, "field 'deleteChatBtn'");
    target.deleteChatBtn = finder.castView(view, R.id.delete_chat_btn, "field 'deleteChatBtn'");
    view = finder.findRequiredView(source, R.id.onboarding_btn, "field 'onboardingBtn'");
    target.onboardingBtn = finder.castView(view, R.id.onboarding_btn, "field 'onboardingBtn'");
    view = finder.findRequiredView(source, R.id.userid_textview, "field 'userIdTextview'");
    target.userIdTextview = finder.castView(view, R.id.userid_textview, "field 'userIdTextview'");
    view = finder.findRequiredView(source, R.id.fcm_id_textview, "field 'fcmIDTextView'");
    target.fcmIDTextView = finder.castView(view, R.id.fcm_id_textview, "field 'fcmIDTextView'");
    view = finder.findRequiredView(source, R.id.fcm_token_textview, "field 'fcmTokenTextview'");
    target.fcmTokenTextview = finder.castView(view, R.id.fcm_token_textview, "field 'fcmTokenTextview'");
    view = finder.findRequiredView(source, R.id.gcm_token_textview, "field 'gcmTokenTextview'");
    target.gcmTokenTextview = finder.castView(view, R.id.gcm_token_textview, "field 'gcmTokenTextview'");
  }

  @Override
  public void unbind(T target) {
    // Resets, in the same order, every field that bind assigned; the views themselves are not
    // touched.
    target.mAdminpanelToolbar = null;
    target.disableActionsChkbox = null;
    target.mParentContainer = null;
    target.fastForwardBtn = null;
    target.deleteChatBtn = null;
    target.onboardingBtn = null;
    target.userIdTextview = null;
    target.fcmIDTextView = null;
    target.fcmTokenTextview = null;
    target.gcmTokenTextview = null;
  }
}
