/*
 * Shows a full-screen preview of one timeline post as a vertical list. It offers a primary action
 * button and, in some states, a tooltip menu of further actions. Each choice is passed to a
 * callback supplied by whoever opened the dialog. onViewCreated binds the views, plays a slide-up
 * and fade-in, fills the RecyclerView through ThreadPostPreviewAdapter, and picks the button's
 * label and handler from the post's status, the loading type, its rejection and its edit rights.
 * Taps outside, the back key, the cancel view and the button container all go to the presenter's
 * onDismissDialog. Menu choices reach the callback through small wrappers that also pass this
 * dialog.
 */
package com.synora.android.shared.publish.timeline.threadPostPreviewDialog.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions.PostOptionsType;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.publish.timeline.threadPostPreviewDialog.adapter.ThreadPostPreviewAdapter;
import com.synora.android.shared.publish.timeline.threadPostPreviewDialog.presenter.ThreadPostPreviewDialogPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v2.bahubali.model.TrialStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view interface so the presenter can call dismissDialogWithAnimation,
 * and the adapter's callback so thumbnail taps in rows reach the opener.
 */
public class ThreadPostPreviewDialog extends BaseDialogFragment<ThreadPostPreviewDialogPresenter>
        implements ThreadPostPreviewDialogPresenter.View , ThreadPostPreviewAdapter.ThreadPostPreviewAdapterCallback {
    @BindView(R.id.thread_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.schedule_button)
    public RelativeLayout postOptionsButton;
    @BindView(R.id.schedule_button_text)
    public TextView postOptionsButtonText;
    @BindView(R.id.schedule_button_menu_icon)
    public TextView postOptionsMenuTextView;
    @BindView(R.id.schedule_button_line_separator)
    public View postOptionsSeparatorView;
    @BindView(R.id.top_parent)
    public FrameLayout frameLayoutTopParent;
    @BindView(R.id.parent)
    public RelativeLayout relativeLayoutParent;

    /**
     * The post being previewed; the adapter, the button logic, the option list and every callback
     * call read it.
     */
    public TakeOffTimeLineItemVo item;
    public Auth auth;
    /**
     * Decides which primary action and which menu options appear; LOAD_REVIEW, LOAD_DRAFT, LOAD
     * and LOAD_NEXT are told apart below.
     */
    public TimelineFragmentPresenter.LoadingType loadingType;
    public ThreadPostPreviewDialogCallback callback;
    public int index;
    /**
     * Replaced with a new instance each time the menu icon is tapped. It is null until the first
     * tap, so hidePostOptions needs showPostOptions to have run first.
     */
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;

    /**
     * Implemented by the opener. Methods that also receive the dialog let the receiver close it or
     * act on it once its own work finishes.
     */
    public interface ThreadPostPreviewDialogCallback {
        void onPostNowClicked(TakeOffTimeLineItemVo item, ThreadPostPreviewDialog dialog);

        void onDeletePost(TakeOffTimeLineItemVo item, ThreadPostPreviewDialog threadPostPreviewDialog);

        void onDeletePostPermanently(TakeOffTimeLineItemVo item, ThreadPostPreviewDialog threadPostPreviewDialog);

        void onRescheduleButtonClicked(TakeOffTimeLineItemVo item);

        void onViewButtonClicked(TakeOffTimeLineItemVo item);

        void onRejectClicked(TakeOffTimeLineItemVo item, ThreadPostPreviewDialog dialog);

        void onEditButtonClicked(TakeOffTimeLineItemVo item);

        void onDuplicateButtonClicked(TakeOffTimeLineItemVo item);

        void showBahubaliPopup(TrialStatus.Status status, String preSelectedFeatureID);

        void onEditAndApproveClicked(TakeOffTimeLineItemVo item, ThreadPostPreviewDialog dialog);

        void onApproveClicked(TakeOffTimeLineItemVo item);

        void onThumbnailClicked(TakeOffTimeLineItemVo item);
    }

    /**
     * Item, auth, index, loading type and callback are set as fields, not as a Bundle. They are
     * read in onViewCreated, the options menu and every click handler, so each must be set before
     * the dialog is shown; a dialog recreated by the system without them closes.
     */
    public static ThreadPostPreviewDialog newInstance(Auth auth, TakeOffTimeLineItemVo item, int index, TimelineFragmentPresenter.LoadingType loadingType, ThreadPostPreviewDialogCallback callback) {
        ThreadPostPreviewDialog dialog = new ThreadPostPreviewDialog();
        dialog.callback = callback;
        dialog.auth = auth;
        dialog.item = item;
        dialog.index = index;
        dialog.loadingType = loadingType;
        return dialog;
    }

    @Override
    public ThreadPostPreviewDialogPresenter createPresenter(Bundle savedInstanceState) {
        return new ThreadPostPreviewDialogPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses are still routed through the key listener in onCreateDialog, so cancelling
        // by back goes to the presenter rather than straight to cancel.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_thread_post_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, since every @BindView field is null until then and the listener
        // and animation below use them.
        ButterKnife.bind(this, view);
        // A tap on the full-screen top parent that no child consumes asks the presenter to
        // dismiss.
        frameLayoutTopParent.setOnClickListener(view1 -> getPresenter().onDismissDialog());
        // Runs before the callback check, so a recreated dialog animates in even though it closes
        // right away.
        showDialogAnimation();
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system without its post and callback: nothing to preview.
        if (callback == null) {
            dismissAllowingStateLoss();
            return;
        }

        //Adapter construction on Recycler view
        final ThreadPostPreviewAdapter adapter = new ThreadPostPreviewAdapter(getContext(), item, loadingType);
        adapter.setCallback(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Posted or sent posts always get Reschedule, whatever the loading type. Every other
        // status goes through the loading-type tree. For example, LOAD with a rejected post gives
        // Duplicate plus the menu, and LOAD with an uneditable, unrejected post gives View with no
        // menu.
        if (item.getStatus() != TakeOffTimeLineItemVo.Status.POSTED && item.getStatus() != TakeOffTimeLineItemVo.Status.SENT) {
            // In review mode the button approves without dismissing, so closing is left to the
            // callback's receiver.
            if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
                postOptionsButtonText.setText("Approve");
                postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        callback.onApproveClicked(item);
                    }
                });
            } else if ((loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) && loadingType != TimelineFragmentPresenter.LoadingType.LOAD && loadingType != TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
                postOptionsButtonText.setText("Edit");
                postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The dialog is dismissed before the callback, so it is already closing
                        // when the opener moves to the edit screen.
                        dismiss();
                        callback.onEditButtonClicked(item);
                    }
                });
            } else {
                // A rejected post can only be duplicated, even when it is editable, and the menu
                // stays available for delete or post-now.
                if (item.getRejectedBy() != null) {
                    postOptionsButtonText.setText("Duplicate");
                    postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dismiss();
                            callback.onDuplicateButtonClicked(item);
                        }
                    });
                    showMenuOptions(getContext(), postOptionsButtonText, postOptionsMenuTextView, postOptionsSeparatorView);
                } else {
                    // Without edit rights the button widens to 140 dp with no menu, so neither
                    // delete nor post-now is offered.
                    if (!item.isCanEdit()) {
                        postOptionsButtonText.setText("View");
                        postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                dismiss();
                                callback.onViewButtonClicked(item);
                            }
                        });
                        hideMenuOptions(getContext(), postOptionsButtonText, postOptionsMenuTextView, postOptionsSeparatorView);
                    } else {
                        postOptionsButtonText.setText("Edit");
                        postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                dismiss();
                                callback.onEditButtonClicked(item);
                            }
                        });
                        showMenuOptions(getContext(), postOptionsButtonText, postOptionsMenuTextView, postOptionsSeparatorView);
                    }
                }
            }
        } else {
            postOptionsButtonText.setText("Reschedule");
            postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismiss();
                    callback.onRescheduleButtonClicked(item);
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The transparent theme plus MATCH_PARENT width and height lets the layout's own top
        // parent act as the dimmed backdrop. The window attributes are copied first so that only
        // the size changes.
        Dialog dialog = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Other keys return false and keep their default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    // The press is consumed on release, the point where Dialog's own back handling
                    // would cancel. Returning true there keeps dismissal on the presenter's
                    // animated path, and the down event is passed through untouched.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    } else {
                        getPresenter().onDismissDialog();
                        return true;
                    }
                }
            }
        });

        return dialog;
    }

    public final void showDialogAnimation() {
        // measure(0, 0) uses an UNSPECIFIED spec, so before layout the view reports the height it
        // wants. For example, with a wanted height of 1800 px the parent starts 1800 px below its
        // rest position and rises to 0 over 200 ms while the backdrop fades from 0 to 1.
        frameLayoutTopParent.measure(0, 0);
        int animate = frameLayoutTopParent.getMeasuredHeight();

        final ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 0f, 1f);
        final Animator strategySlideAnimation = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", animate, 0);
        strategySlideAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        final AnimatorSet slideUpAnimatorSet = new AnimatorSet();
        slideUpAnimatorSet.playTogether(strategySlideAnimation, alphaAnimator2);
        slideUpAnimatorSet.setDuration(200).start();
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Uses the height left by the last measure or layout pass as the slide distance, so the
        // content ends just out of view.
        int animate = frameLayoutTopParent.getMeasuredHeight();
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 1f, 0f);
        // With a single target value the animator starts from the view's current translationY,
        // normally 0 after the show animation.
        final Animator slideDownAnimation = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", animate);
        slideDownAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
        final AnimatorSet slideDownAnimatorSet = new AnimatorSet();
        slideDownAnimatorSet.setDuration(200);
        slideDownAnimatorSet.playTogether(slideDownAnimation, alphaAnimator);
        slideDownAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // dismiss can throw IllegalStateException when the fragment's state has already
                // been saved or it is no longer attached, for example if the activity stops during
                // the 200 ms slide. That exception is caught here and nothing more is done.
                try {
                    dismiss();
                } catch (IllegalStateException illegalStateException) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideDownAnimatorSet.start();
    }

    @OnClick(R.id.schedule_button_menu_icon)
    public void postOptionsMenuClicked() {
        // Review mode offers only edit-and-approve and reject. Otherwise delete is always listed,
        // post-now is added except for drafts, and permanent delete is added for posted or sent
        // posts. For example, a posted item loaded with LOAD gets post-now, delete and permanent
        // delete.
        List<TimelinePostOptions> list = new ArrayList<>();
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            list.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.EDIT), Synora.getInstance().getString(R.string.edit_and_approve_subtitle), PostOptionsType.EDIT_AND_APPROVE));
            list.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.reject_title), Synora.getInstance().getString(R.string.reject_subtitle), PostOptionsType.REJECT));
        } else {
            if (loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
                list.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.post_now_title), Synora.getInstance().getString(R.string.post_now_subtitle), PostOptionsType.POSTNOW));
            }
            list.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.delete_title), Synora.getInstance().getString(R.string.delete_subtitle), PostOptionsType.DELETE));
            if (item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || item.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
                // The auth's platform display name is put into the permanent-delete title and
                // subtitle.
                String label = auth.getPlatform().getDisplayName();
                list.add(new TimelinePostOptions(Synora.getInstance().getString(R.string.permanent_delete_title, label), Synora.getInstance().getString(R.string.permanent_delete_subtitle, label), PostOptionsType.PERMANENTDELETE));
            }
        }
        // The anchor passed here is the menu icon itself, which showPostOptionsTooltip relies on
        // when it looks up the icon by id.
        showPostOptions(postOptionsMenuTextView, list);

    }

    /**
     * Taps on the button container outside the label reach here, while taps on the label run the
     * handler set in onViewCreated.
     */
    @OnClick({R.id.schedule_button_cancel, R.id.schedule_button})
    public void okButtonClicked() {
        getPresenter().onDismissDialog();
    }

    public void showPostOptions(View view, List<TimelinePostOptions> options) {
        // A new Handler() binds to the calling thread's looper, the main thread for a click. The
        // tooltip is shown 200 ms later.
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(view.getContext(), R.color.publish_blue);
        new Handler().postDelayed(() -> showPostOptionsTooltip(view, options), 200);
    }

    public final void showPostOptionsTooltip(View view, List<TimelinePostOptions> options) {
        int[] location = new int[2];
        // View.findViewById returns the view itself when its id matches, so with the menu icon as
        // the anchor this yields that icon, cast to the TextViewPlus type the layout uses.
        TextViewPlus settingsImageView = (TextViewPlus) view.findViewById(R.id.schedule_button_menu_icon);
        settingsImageView.getLocationInWindow(location);
        // Targets the icon's centre in window coordinates. For example, an icon at (900, 1700)
        // sized 60×48 gives (930, 1724).
        int screenX = location[0] + settingsImageView.getWidth() / 2;
        int screenY = location[1] + settingsImageView.getHeight() / 2;
        postOptionsToolTipMenu.showToolTip(options, view, view, 0, screenX, screenY, new TimelinePostOptionsToolTipMenu.Callback() {

            @Override
            public void onPostOptionSelected(TimelinePostOptions option) {
                // The tooltip closes before any branch runs, so it is gone even when the action
                // fails.
                hidePostOptions();

                if (option.getType() == PostOptionsType.POSTNOW) {
                    try {
                        // The popup is shown instead of posting only when the trial status is not
                        // UNLOCKED and the UI version is non-zero. An UNLOCKED post, or any post
                        // under UI version 0, posts directly.
                        if (item.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                            callback.showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
                        } else {
                            //When base version is used, don't display Bahubali popup.
                            postNow(item);
                        }

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (option.getType() == PostOptionsType.DELETE) {
                    try {
                        TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                        // Deletes the dialog's own item through the callback, then records the
                        // analytics event. If the callback throws, no event is tracked.
                        deletePost(item);
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_DELETE_POST, "Button Clicked");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (option.getType() == PostOptionsType.PERMANENTDELETE) {
                    try {
                        String platform = UserProfileManager.getInstance().getCurrentSelectedAuth().getPlatform().getDisplayName();
                        String permanentTitle = view.getContext().getString(R.string.PERMANENT_DELETE_POST_TEXT, platform);
                        String permanentDeleteSubTitle = view.getContext().getString(R.string.PERMANENT_DELETE_POST_NOTE, platform);
                        TakeOffTimeLineItemVo tag = (TakeOffTimeLineItemVo) view.getTag(R.integer.takeoff_time_line_item);
                        deletePostPermanently(item);
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_PERMANENT_DELETE_POST, "Button Clicked");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (option.getType() == PostOptionsType.REJECT) {
                    try {
                        rejectPost(item);
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_REJECT_POST, "Button Clicked");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (option.getType() == PostOptionsType.EDIT_AND_APPROVE) {
                    try {
                        // The same trial and UI-version gate as post-now decides between the popup
                        // and edit-and-approve.
                        if (item.getBahubaliTrialStatus() != TrialStatus.Status.UNLOCKED && UserProfileManager.getInstance().getUserDetailVo().getUiVersion() != 0) {
                            callback.showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
                        } else {
                            //When base version is used, don't display Bahubali popup.
                            editAndApprovePost(item);
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPostOptionsToolTipDismiss() {
                //Nothing to do
            }
        });
    }

    /**
     * Splits the button into a 100 dp action part and a visible menu icon with a separator, each
     * with its own half of the background.
     */
    public void showMenuOptions(Context context, TextView postOptionsButton, TextView postOptionsMenu, View lineSeparatorView) {
        postOptionsMenu.setVisibility(View.VISIBLE);
        lineSeparatorView.setVisibility(View.VISIBLE);
        postOptionsButton.setBackground(context.getDrawable(R.drawable.schedule_button_post_bg));
        postOptionsMenu.setBackground(context.getDrawable(R.drawable.schedule_button_options_bg));
        ViewGroup.LayoutParams params = postOptionsButton.getLayoutParams();
        params.width = DeviceUtil.convertDpToPixel(100);
        postOptionsButton.setLayoutParams(params);
    }

    /**
     * The counterpart of showMenuOptions: it hides the icon and separator and widens the single
     * rounded button to 140 dp.
     */
    public void hideMenuOptions(Context context, TextView postOptionsButton, TextView postOptionsMenu, View lineSeparatorView) {
        postOptionsMenu.setVisibility(View.GONE);
        lineSeparatorView.setVisibility(View.GONE);
        postOptionsButton.setBackground(context.getDrawable(R.drawable.bg_plans_rounded_blue));
        ViewGroup.LayoutParams params = postOptionsButton.getLayoutParams();
        params.width = DeviceUtil.convertDpToPixel(140);
        postOptionsButton.setLayoutParams(params);
    }

    /**
     * Each wrapper forwards the item together with this dialog, so the receiver decides when to
     * close it.
     */
    public final void postNow(TakeOffTimeLineItemVo item) {
        callback.onPostNowClicked(item, this);
    }

    public final void deletePost(TakeOffTimeLineItemVo item) {
        callback.onDeletePost(item, this);
    }

    public final void deletePostPermanently(TakeOffTimeLineItemVo item) {
        callback.onDeletePostPermanently(item, this);
    }

    public final void rejectPost(TakeOffTimeLineItemVo item) {
        callback.onRejectClicked(item, this);
    }

    public final void editAndApprovePost(TakeOffTimeLineItemVo item) {
        callback.onEditAndApproveClicked(item, this);
    }

    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    @Override
    public void thumbnailClicked(TakeOffTimeLineItemVo item) {
        callback.onThumbnailClicked(item);
    }
}
