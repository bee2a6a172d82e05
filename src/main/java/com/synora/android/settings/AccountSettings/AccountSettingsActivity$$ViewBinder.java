/*
 * Binds the account settings activity's view fields to views in a layout and clears them again.
 * bind finds each view under the id given, casts it to the type of the field it is assigned to,
 * and stores it on the target. unbind sets the same 26 fields back to null in the same order.
 * Every lookup is required, so bind must run after the activity's layout is set, and it fails if
 * any id is absent from that layout. A field added to one method needs a matching line in the
 * other.
 */
package com.synora.android.settings.AccountSettings;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;

/**
 * T is the settings activity or a subclass, so the fields written below are the protected fields
 * declared there, which this class reaches because it sits in the same package.
 */
public class AccountSettingsActivity$$ViewBinder<T extends com.synora.android.settings.AccountSettings.AccountSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both calls of a pair use the same id, so an error report names the view that was looked up;
    // an id that changes must change in both calls.
    view = finder.findRequiredView(source, 2131624106, "field 'progressbar'");
    target.progressbar = finder.castView(view, 2131624106, "field 'progressbar'");
    // Only the toolbar lookup uses a named R.id constant; every other pair passes a literal int.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, 2131625237, "field 'platformIconTvp'");
    target.platformIconTvp = finder.castView(view, 2131625237, "field 'platformIconTvp'");
    view = finder.findRequiredView(source, 2131625238, "field 'screenNameTextview'");
    target.screenNameTextview = finder.castView(view, 2131625238, "field 'screenNameTextview'");
    view = finder.findRequiredView(source, 2131625239, "field 'mScrollview'");
    target.mScrollview = finder.castView(view, 2131625239, "field 'mScrollview'");
    view = finder.findRequiredView(source, 2131625243, "field 'mSwitchMarketThisChannel'");
    target.mSwitchMarketThisChannel = finder.castView(view, 2131625243, "field 'mSwitchMarketThisChannel'");
    view = finder.findRequiredView(source, 2131625244, "field 'mAdvanceSettingsBtn'");
    target.mAdvanceSettingsBtn = finder.castView(view, 2131625244, "field 'mAdvanceSettingsBtn'");
    view = finder.findRequiredView(source, 2131625265, "field 'mAutomateBtn'");
    target.mAutomateBtn = finder.castView(view, 2131625265, "field 'mAutomateBtn'");
    view = finder.findRequiredView(source, 2131625240, "field 'prescriptionsSettingsBody'");
    target.prescriptionsSettingsBody = finder.castView(view, 2131625240, "field 'prescriptionsSettingsBody'");
    view = finder.findRequiredView(source, 2131625259, "field 'mWhitelistBtn'");
    target.mWhitelistBtn = finder.castView(view, 2131625259, "field 'mWhitelistBtn'");
    view = finder.findRequiredView(source, 2131625261, "field 'mBlacklistBtn'");
    target.mBlacklistBtn = finder.castView(view, 2131625261, "field 'mBlacklistBtn'");
    view = finder.findRequiredView(source, 2131625247, "field 'mCompetitiorBtn'");
    target.mCompetitiorBtn = finder.castView(view, 2131625247, "field 'mCompetitiorBtn'");
    view = finder.findRequiredView(source, 2131625250, "field 'mKeywordsBtn'");
    target.mKeywordsBtn = finder.castView(view, 2131625250, "field 'mKeywordsBtn'");
    view = finder.findRequiredView(source, 2131625253, "field 'locationsBtn'");
    target.locationsBtn = finder.castView(view, 2131625253, "field 'locationsBtn'");
    view = finder.findRequiredView(source, 2131625249, "field 'mCompetitiorCountTxtview'");
    target.mCompetitiorCountTxtview = finder.castView(view, 2131625249, "field 'mCompetitiorCountTxtview'");
    view = finder.findRequiredView(source, 2131625251, "field 'mKeywordsCountTxtview'");
    target.mKeywordsCountTxtview = finder.castView(view, 2131625251, "field 'mKeywordsCountTxtview'");
    view = finder.findRequiredView(source, 2131625254, "field 'locationsCountTxtview'");
    target.locationsCountTxtview = finder.castView(view, 2131625254, "field 'locationsCountTxtview'");
    view = finder.findRequiredView(source, 2131625270, "field 'mDeleteChannelBtn'");
    target.mDeleteChannelBtn = finder.castView(view, 2131625270, "field 'mDeleteChannelBtn'");
    view = finder.findRequiredView(source, 2131625246, "field 'mInterestBody'");
    target.mInterestBody = finder.castView(view, 2131625246, "field 'mInterestBody'");
    view = finder.findRequiredView(source, 2131625256, "field 'mInterestHelperTextview'");
    target.mInterestHelperTextview = finder.castView(view, 2131625256, "field 'mInterestHelperTextview'");
    view = finder.findRequiredView(source, 2131625258, "field 'preferencesCardview'");
    target.preferencesCardview = finder.castView(view, 2131625258, "field 'preferencesCardview'");
    view = finder.findRequiredView(source, 2131625263, "field 'preferencesHelperTextview'");
    target.preferencesHelperTextview = finder.castView(view, 2131625263, "field 'preferencesHelperTextview'");
    view = finder.findRequiredView(source, 2131625264, "field 'automateBody'");
    target.automateBody = finder.castView(view, 2131625264, "field 'automateBody'");
    view = finder.findRequiredView(source, 2131625267, "field 'loginViaThisAccountBody'");
    target.loginViaThisAccountBody = finder.castView(view, 2131625267, "field 'loginViaThisAccountBody'");
    view = finder.findRequiredView(source, 2131624148, "field 'mParentContainer'");
    target.mParentContainer = finder.castView(view, 2131624148, "field 'mParentContainer'");
    // bind has no early return, so either every field is set or an exception stops it partway with
    // the earlier fields already assigned.
    view = finder.findRequiredView(source, 2131625269, "field 'switchLoginWithAccount'");
    target.switchLoginWithAccount = finder.castView(view, 2131625269, "field 'switchLoginWithAccount'");
  }

  /**
   * After this runs the target holds no view references, and any activity code that still touches
   * these fields gets null.
   */
  @Override
  public void unbind(T target) {
    target.progressbar = null;
    target.mToolbar = null;
    target.platformIconTvp = null;
    target.screenNameTextview = null;
    target.mScrollview = null;
    target.mSwitchMarketThisChannel = null;
    target.mAdvanceSettingsBtn = null;
    target.mAutomateBtn = null;
    target.prescriptionsSettingsBody = null;
    target.mWhitelistBtn = null;
    target.mBlacklistBtn = null;
    target.mCompetitiorBtn = null;
    target.mKeywordsBtn = null;
    target.locationsBtn = null;
    target.mCompetitiorCountTxtview = null;
    target.mKeywordsCountTxtview = null;
    target.locationsCountTxtview = null;
    target.mDeleteChannelBtn = null;
    target.mInterestBody = null;
    target.mInterestHelperTextview = null;
    target.preferencesCardview = null;
    target.preferencesHelperTextview = null;
    target.automateBody = null;
    target.loginViaThisAccountBody = null;
    target.mParentContainer = null;
    target.switchLoginWithAccount = null;
  }
}
