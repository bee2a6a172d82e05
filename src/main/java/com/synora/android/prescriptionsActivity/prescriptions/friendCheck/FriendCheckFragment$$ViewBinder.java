/*
 * Connects the friend-check fragment's view fields to the views of its inflated layout and
 * releases them again. bind first lets the parent binder fill the base fragment's fields. It then
 * looks up each layout id in the source and assigns the cast view straight into the matching field
 * of the target. unbind calls the parent and then nulls every field this class assigned. The two
 * lists must stay in step: a field added to one needs the same entry in the other, and bind has to
 * run before the fragment reads any of these fields.
 */
package com.synora.android.prescriptionsActivity.prescriptions.friendCheck;

import android.view.View;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment$$ViewBinder;

/**
 * The type parameter lets this binder serve FriendCheckFragment or any subclass of it. Direct
 * field assignment works because the target fields are not private and live in this same package.
 */
public class FriendCheckFragment$$ViewBinder<T extends FriendCheckFragment> extends BasePrescriptionFragment$$ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView looks the id up in the source and fails with the
   * quoted field description when the layout lacks it. castView then converts the found view to
   * the declared field type, so a view of the wrong class also fails here rather than at first
   * use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs before the local lookups, so the parent's fields are already assigned when this method
    // returns.
    super.bind(finder, target, source);

    // One scratch variable is reused for every lookup; it only carries the found view into the
    // cast on the following line.
    View view;
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.progress_loader, "field 'progress_loader'");
    target.progress_loader = finder.castView(view, R.id.progress_loader, "field 'progress_loader'");
    view = finder.findRequiredView(source, R.id.older_progress, "field 'older_progress'");
    target.older_progress = finder.castView(view, R.id.older_progress, "field 'older_progress'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.friend_check_result_body, "field 'friendCheckResultBody'");
    target.friendCheckResultBody = finder.castView(view, R.id.friend_check_result_body, "field 'friendCheckResultBody'");
    view = finder.findRequiredView(source, R.id.source_profile_maskimageview, "field 'sourceProfileMaskimageview'");
    target.sourceProfileMaskimageview = finder.castView(view, R.id.source_profile_maskimageview, "field 'sourceProfileMaskimageview'");
    view = finder.findRequiredView(source, R.id.source_user_name, "field 'sourceUserName'");
    target.sourceUserName = finder.castView(view, R.id.source_user_name, "field 'sourceUserName'");
    view = finder.findRequiredView(source, R.id.source_user_screenname, "field 'sourceUserScreenname'");
    target.sourceUserScreenname = finder.castView(view, R.id.source_user_screenname, "field 'sourceUserScreenname'");
    view = finder.findRequiredView(source, R.id.source_target_relation_textview, "field 'sourceTargetRelationTextview'");
    target.sourceTargetRelationTextview = finder.castView(view, R.id.source_target_relation_textview, "field 'sourceTargetRelationTextview'");
    view = finder.findRequiredView(source, R.id.source_target_relation_icon, "field 'sourceTargetRelationIcon'");
    target.sourceTargetRelationIcon = finder.castView(view, R.id.source_target_relation_icon, "field 'sourceTargetRelationIcon'");
    view = finder.findRequiredView(source, R.id.target_source_relation_textview, "field 'targetSourceRelationTextview'");
    target.targetSourceRelationTextview = finder.castView(view, R.id.target_source_relation_textview, "field 'targetSourceRelationTextview'");
    view = finder.findRequiredView(source, R.id.target_source_relation_icon, "field 'targetSourceRelationIcon'");
    target.targetSourceRelationIcon = finder.castView(view, R.id.target_source_relation_icon, "field 'targetSourceRelationIcon'");
    view = finder.findRequiredView(source, R.id.target_profile_maskimageview, "field 'targetProfileMaskimageview'");
    target.targetProfileMaskimageview = finder.castView(view, R.id.target_profile_maskimageview, "field 'targetProfileMaskimageview'");
    view = finder.findRequiredView(source, R.id.target_user_name, "field 'targetUserName'");
    target.targetUserName = finder.castView(view, R.id.target_user_name, "field 'targetUserName'");
    view = finder.findRequiredView(source, R.id.target_user_screenname, "field 'targetUserScreenname'");
    target.targetUserScreenname = finder.castView(view, R.id.target_user_screenname, "field 'targetUserScreenname'");
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headerTextview'");
    target.headerTextview = finder.castView(view, R.id.header_textview, "field 'headerTextview'");
    view = finder.findRequiredView(source, R.id.source_user_username_edittext, "field 'sourceUserUsernameEdittext'");
    target.sourceUserUsernameEdittext = finder.castView(view, R.id.source_user_username_edittext, "field 'sourceUserUsernameEdittext'");
    view = finder.findRequiredView(source, R.id.target_user_username_edittext, "field 'targetUserUsernameEdittext'");
    target.targetUserUsernameEdittext = finder.castView(view, R.id.target_user_username_edittext, "field 'targetUserUsernameEdittext'");
    view = finder.findRequiredView(source, R.id.check_relation_btn, "field 'checkRelationBtn'");
    target.checkRelationBtn = finder.castView(view, R.id.check_relation_btn, "field 'checkRelationBtn'");
    view = finder.findRequiredView(source, R.id.try_again_btn, "field 'tryAgainBtn'");
    target.tryAgainBtn = finder.castView(view, R.id.try_again_btn, "field 'tryAgainBtn'");
    // The fragment later passes this scroll view to BottomSheetBehavior.from, which requires the
    // view to sit directly inside a CoordinatorLayout; a layout change here must keep that
    // structure.
    view = finder.findRequiredView(source, R.id.bottomsheet_nestedscrollview, "field 'bottomsheetNestedscrollview'");
    target.bottomsheetNestedscrollview = finder.castView(view, R.id.bottomsheet_nestedscrollview, "field 'bottomsheetNestedscrollview'");
    view = finder.findRequiredView(source, R.id.follow_unfollow_btn, "field 'followUnfollowBtn'");
    target.followUnfollowBtn = finder.castView(view, R.id.follow_unfollow_btn, "field 'followUnfollowBtn'");
  }

  /**
   * Clears the same twenty-two fields that bind set, so the fragment keeps no references to views
   * of a discarded layout. The parent's unbind runs first to clear the base fields.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mainContent = null;
    target.progress_loader = null;
    target.older_progress = null;
    target.progress = null;
    target.friendCheckResultBody = null;
    target.sourceProfileMaskimageview = null;
    target.sourceUserName = null;
    target.sourceUserScreenname = null;
    target.sourceTargetRelationTextview = null;
    target.sourceTargetRelationIcon = null;
    target.targetSourceRelationTextview = null;
    target.targetSourceRelationIcon = null;
    target.targetProfileMaskimageview = null;
    target.targetUserName = null;
    target.targetUserScreenname = null;
    target.headerTextview = null;
    target.sourceUserUsernameEdittext = null;
    target.targetUserUsernameEdittext = null;
    target.checkRelationBtn = null;
    target.tryAgainBtn = null;
    target.bottomsheetNestedscrollview = null;
    target.followUnfollowBtn = null;
  }
}
