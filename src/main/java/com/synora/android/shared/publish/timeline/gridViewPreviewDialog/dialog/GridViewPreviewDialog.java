/*
 * Shows a full-screen preview of one timeline post: the account's avatar and name, a date line,
 * the first media thumbnail, the caption, a status label and one primary action button. The label
 * and handler of that button depend on the item's status and on the loading type passed in. Each
 * user action (primary button, overflow entries, status label, thumbnail tap) is handed to the
 * GridViewPreviewDialogCallback given at construction, and the dialog itself changes no post. Back
 * presses and backdrop taps go to the presenter's onDismissDialog, and dismissDialogWithAnimation,
 * part of the presenter's View contract, slides the card out before dismissing. The item, auth,
 * callback and loadingType fields are set once in newInstance and read by every later handler.
 */
package com.synora.android.shared.publish.timeline.gridViewPreviewDialog.dialog;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseDialogFragment;
import com.synora.android.shared.publish.timeline.gridViewPreviewDialog.presenter.GridViewPreviewDialogPresenter;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.publish.timeline.presenter.TimelineFragmentPresenter;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineItemVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v2.bahubali.model.TrialStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's View so the presenter can ask for the animated close through
 * dismissDialogWithAnimation.
 */
public class GridViewPreviewDialog extends BaseDialogFragment<GridViewPreviewDialogPresenter> implements GridViewPreviewDialogPresenter.View {

    @BindView(R.id.auth_name_textview)
    TextViewPlus authNameTextView;

    @BindView(R.id.date_time_textview)
    TextViewPlus dateTimeTextView;

    /**
     * Full-window backdrop. Tapping it requests dismissal, and its measured height sets how far
     * the card slides in and out.
     */
    @BindView(R.id.top_parent)
    FrameLayout frameLayoutTopParent;

    /**
     * The preview card that the enter and exit animations move vertically.
     */
    @BindView(R.id.parent)
    RelativeLayout relativeLayoutParent;

    @BindView(R.id.name_textview)
    TextViewPlus nameTextView;

    @BindView(R.id.status_textview)
    TextViewPlus statusTextView;

    @BindView(R.id.post_imageview)
    ImageView postImageview;

    @BindView(R.id.profile_imageview)
    ImageView authImageview;

    @BindView(R.id.caption_textview)
    TextViewPlus captionTextView;

    /**
     * Marker for posts with more than one media item; onViewCreated sets its visibility per media
     * case.
     */
    @BindView(R.id.multiple_images_layout)
    LinearLayout multipleImagesLayout;

    @BindView(R.id.schedule_button)
    RelativeLayout postOptionsButton;

    /**
     * Primary action label. Its text, click handler and, in the draft and list cases, its
     * background and width are all set in onViewCreated.
     */
    @BindView(R.id.schedule_button_text)
    TextView postOptionsButtonText;

    /**
     * Overflow icon. Clicking it runs postOptionsMenuClicked, and hideMenuOptions hides it
     * together with the separator.
     */
    @BindView(R.id.schedule_button_menu_icon)
    TextView postOptionsMenuTextView;

    @BindView(R.id.schedule_button_line_separator)
    View postOptionsSeparatorView;

    /**
     * The previewed post. It is set only through newInstance and captured by every click handler.
     */
    TakeOffTimeLineItemVo item;

    /**
     * Rebuilt on each showPostOptions call and closed by hidePostOptions when an option is picked;
     * it stays null until the menu is first opened.
     */
    TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;

    GridViewPreviewDialogCallback callback;
    Auth auth;
    private ImageLoader imageLoader;
    private DisplayImageOptions highQualityImageOptions;
    int index;
    /**
     * Selects the date source, status label, primary action and overflow entries. LOAD_DRAFT and
     * LOAD_REVIEW get their own branches, and the other types fall into the general ones.
     */
    TimelineFragmentPresenter.LoadingType loadingType;

    /**
     * Arguments are kept in plain fields, not in a Bundle. auth and item are read in onViewCreated
     * and callback in click handlers, so all three must be set before the view is created; a
     * dialog recreated by the system without them closes.
     */
    public static GridViewPreviewDialog newInstance(
            Auth auth, TakeOffTimeLineItemVo item,
            int index, TimelineFragmentPresenter.LoadingType loadingType, final GridViewPreviewDialogCallback callback) {
        GridViewPreviewDialog fragment = new GridViewPreviewDialog();
        fragment.callback = callback;
        fragment.auth = auth;
        fragment.item = item;
        fragment.index = index;
        fragment.loadingType = loadingType;
        return fragment;
    }

    @Override
    public GridViewPreviewDialogPresenter createPresenter(Bundle savedInstanceState) {
        return new GridViewPreviewDialogPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses are also intercepted by the key listener in onCreateDialog, so they close
        // through the presenter rather than a plain cancel.
        setCancelable(true);
        // Universal Image Loader's process-wide singleton, used for the avatar and the post
        // thumbnail.
        this.imageLoader = ImageLoader.getInstance();

        // One options object serves all images: memory caching, a 200 ms fade applied only to
        // bitmaps loaded from the network (the three flags are network, disk, memory), a view
        // cleared before each load, and the placeholder drawable while loading.
        this.highQualityImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .resetViewBeforeLoading(true)
                .showImageOnLoading(ContextCompat.getDrawable(getContext(), R.drawable.v2_image_placeholder))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework places the returned view in the
        // dialog window itself.
        return inflater.inflate(R.layout.dialog_gridview_posty_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, since the backdrop listener and the entry animation below use
        // the bound views.
        ButterKnife.bind(this, view);
        // Backdrop taps go to the presenter's onDismissDialog, the same entry the back key uses.
        frameLayoutTopParent.setOnClickListener(v -> getPresenter().onDismissDialog());
        showDialogAnimation();
        super.onViewCreated(view, savedInstanceState);
        // Recreated by the system without its post and callback: nothing to preview.
        if (callback == null) {
            dismissAllowingStateLoss();
            return;
        }
        // From here on auth and item are dereferenced directly; both come from newInstance.
        imageLoader.displayImage(auth.getProfileImageUrl(), authImageview, highQualityImageOptions);
        authNameTextView.setText(auth.getAuthName());
        // Drafts and review items are dated by creation time, and every other loading type by sent
        // time. The text is the date, " - ", then the time formatted for this context.
        if(loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            dateTimeTextView.setText(DateUtil.getDate(item.getCreatedAt()) + " - " + DateUtil.getFormatTime(item.getCreatedAt(), getContext()));
        } else {
            dateTimeTextView.setText(DateUtil.getDate(item.getSentTime()) + " - " + DateUtil.getFormatTime(item.getSentTime(), getContext()));
        }

        // Media order: videos win over images. With videos and images both present, the first
        // video's small thumbnail shows and the marker is forced visible. For example, 1 video + 1
        // image shows the marker, 1 video alone hides it, and 2 videos show it. If no branch
        // matches, the image view and the marker keep their layout state.
        if (item.getVideos() != null && item.getVideos().size() > 0 && item.getImages().size() > 0) {
            // Copying the videos into a list gives index access to the first one.
            List<VideoVo> videosList = new ArrayList<>(item.getVideos());
            imageLoader.displayImage(videosList.get(0).getThumbnailImage().getSmall(), postImageview, highQualityImageOptions);
            multipleImagesLayout.setVisibility(View.VISIBLE);
        } else if (item.getVideos() != null && item.getVideos().size() > 0) {
            List<VideoVo> videosList = new ArrayList<>(item.getVideos());
            imageLoader.displayImage(videosList.get(0).getThumbnailImage().getSmall(), postImageview, highQualityImageOptions);
            multipleImagesLayout.setVisibility(item.getVideos().size() > 1 ? View.VISIBLE : View.GONE);
        } else if (item.getImages().size() > 0 && item.getImages().get(0) != null) {
            imageLoader.displayImage(item.getImages().get(0).getSmall(), postImageview, highQualityImageOptions);
            multipleImagesLayout.setVisibility(item.getImages().size() > 1 ? View.VISIBLE : View.GONE);
        }

        // A thumbnail tap forwards the item to onThumbnailClicked and leaves the dialog open.
        postImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    showThumbnail(item);
                }
        });

        // Falls back to the account name when the creator username is null or empty.
        String createdByUsername = item.getCreatedByUsername();
        if (createdByUsername != null && !createdByUsername.isEmpty()) {
            nameTextView.setText(createdByUsername);
        } else {
            nameTextView.setText(auth.getAuthName());
        }

        captionTextView.setText(item.getText());

        // Review items always read Pending review in green and open the activity popup. Drafts
        // branch on getRejectedBy below.
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            statusTextView.setVisibility(View.VISIBLE);
            // dot_emoji is used as a format pattern that takes the status text as its argument.
            statusTextView.setText(String.format(getContext().getString(R.string.dot_emoji), "Pending review"));
            statusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.v2_green_a400));
            statusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActivityPopup(item);
                }
            });
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            // A non-null getRejectedBy marks a rejected draft: the label is red and opens the
            // rejection reason popup. Other drafts read Pending approval in green and open the
            // activity popup.
            if (item.getRejectedBy() != null) {
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText(String.format(getContext().getString(R.string.dot_emoji), "Rejected"));
                statusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.v2_crowdfire_red));
                statusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRejectionReasonPopup(item);
                    }
                });
            } else {
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText(String.format(getContext().getString(R.string.dot_emoji), "Pending approval"));
                statusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.v2_green_a400));
                statusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActivityPopup(item);
                    }
                });
            }
        }else {
            // For other loading types there is no label for a null or POSTED status. PROCESSING
            // reads Processing, and any other status, SENT included, reads Not Posted; both are
            // red and have no click handler.
            if (item.getStatus() == null) {
                statusTextView.setVisibility(View.GONE);
            } else if (item.getStatus().equals(TakeOffTimeLineItemVo.Status.POSTED)) {
                statusTextView.setVisibility(View.GONE);
            } else {
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText(String.format(
                        getContext().getString(R.string.dot_emoji),
                        item.getStatus().equals(TakeOffTimeLineItemVo.Status.PROCESSING) ? "Processing" : "Not Posted"
                ));
                statusTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.v2_crowdfire_red));
            }
        }

        // A POSTED or SENT status wins over the loading type and offers Reschedule. Otherwise
        // review items get Approve, while drafts and the LOAD and LOAD_NEXT lists choose between
        // Duplicate, Edit and View, and any remaining type gets Edit.
        if (item.getStatus() == TakeOffTimeLineItemVo.Status.POSTED || item.getStatus() == TakeOffTimeLineItemVo.Status.SENT) {
            postOptionsButtonText.setText("Reschedule");
            postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes at once without the slide-out animation, then the host is
                    // told which item to reschedule.
                    dismiss();
                    callback.onRescheduleButtonClicked(item);
                }
            });
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            postOptionsButtonText.setText("Approve");
            postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Approve leaves the dialog open. The host receives this dialog and can close
                    // it itself, for example through dismissDialogWithAnimation.
                    approvePost(item);
                }
            });
        } else if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_DRAFT ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD ||
                loadingType == TimelineFragmentPresenter.LoadingType.LOAD_NEXT) {
            // Rejected items offer Duplicate instead of Edit but keep the overflow menu, whose
            // entries postOptionsMenuClicked picks from loadingType.
            if (item.getRejectedBy() != null) {
                postOptionsButtonText.setText("Duplicate");
                postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        callback.onDuplicateButtonClicked(item);
                    }
                });
                showMenuOptions(getContext(), postOptionsButtonText, postOptionsMenuTextView, postOptionsSeparatorView);
            } else {
                // isCanEdit decides between Edit, which keeps the overflow menu, and View, which
                // removes it.
                if (item.isCanEdit()) {
                    postOptionsButtonText.setText("Edit");
                    postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            callback.onEditButtonClicked(item);
                        }
                    });
                    showMenuOptions(getContext(), postOptionsButtonText, postOptionsMenuTextView, postOptionsSeparatorView);
                } else {
                    postOptionsButtonText.setText("View");
                    postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            callback.onViewButtonClicked(item);
                        }
                    });
                    // For read-only items the overflow icon and separator are hidden, and the
                    // button is widened to 140 dp.
                    hideMenuOptions(getContext(), postOptionsButtonText, postOptionsMenuTextView, postOptionsSeparatorView);
                }
            }
        } else {
            // Fallback for any other loading type. Neither showMenuOptions nor hideMenuOptions
            // runs here or in the Reschedule and Approve branches, so the icon keeps its layout
            // visibility.
            postOptionsButtonText.setText("Edit");
            postOptionsButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callback.onEditButtonClicked(item);
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a transparent themed dialog stretched to the full window, so the backdrop view
        // covers the whole screen.
        Dialog dialog = new Dialog(getContext(), R.style.v2_transparent_bg_dialog_theme);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom starts from the window's current attributes, so only width and height change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's ACTION_UP is consumed and sent to the presenter. Consuming
                // it stops Dialog's own back handling, which cancels on key up. Every other event,
                // including the back ACTION_DOWN, returns false and keeps its default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)
                ) {
                    getPresenter().onDismissDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    private void showDialogAnimation() {
        // measure(0, 0) passes UNSPECIFIED specs (mode UNSPECIFIED with size 0 encodes to 0),
        // because the view has no layout yet when called from onViewCreated.
        frameLayoutTopParent.measure(0, 0);
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 0f, 1f);
        // The card starts one backdrop height below its rest position and rises to 0 while the
        // backdrop fades in; both run together over 200 ms with deceleration.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", height, 0);
        slideAnimator.setInterpolator(new DecelerateInterpolator(1f));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(slideAnimator, alphaAnimator);
        set.setDuration(200).start();
    }

    @Override
    public void dismissDialogWithAnimation() {
        // Reuses the height from the last measure or layout. The single-value ofFloat animates
        // from the current translationY down to that height, accelerating.
        int height = frameLayoutTopParent.getMeasuredHeight();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(frameLayoutTopParent, "alpha", 1f, 0f);
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(relativeLayoutParent, "translationY", height);
        slideAnimator.setInterpolator(new AccelerateInterpolator(1f));

        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.playTogether(slideAnimator, alphaAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // dismiss can throw IllegalStateException if state was saved before the animation
                // ends; it is caught so the end callback does not crash.
                try {
                    dismiss();
                } catch (IllegalStateException e){}
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Overflow entries come from loadingType: review gets Edit-and-approve and Reject, drafts get
     * only Delete, and every other type gets Post now and Delete. Titles and subtitles are read
     * through the application instance.
     */
    @OnClick(R.id.schedule_button_menu_icon)
    public void postOptionsMenuClicked() {
        List<TimelinePostOptions> postOptionsList = new ArrayList<>();
        if (loadingType == TimelineFragmentPresenter.LoadingType.LOAD_REVIEW) {
            postOptionsList.add(new TimelinePostOptions(
                    Synora.getInstance().getString(R.string.EDIT),
                    Synora.getInstance().getString(R.string.edit_and_approve_subtitle),
                    TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE));
            postOptionsList.add(new TimelinePostOptions(
                    Synora.getInstance().getString(R.string.reject_title),
                    Synora.getInstance().getString(R.string.reject_subtitle),
                    TimelinePostOptions.PostOptionsType.REJECT));
        } else if (loadingType != TimelineFragmentPresenter.LoadingType.LOAD_DRAFT) {
            postOptionsList.add(new TimelinePostOptions(
                    Synora.getInstance().getString(R.string.post_now_title),
                    Synora.getInstance().getString(R.string.post_now_subtitle),
                    TimelinePostOptions.PostOptionsType.POSTNOW));
            postOptionsList.add(new TimelinePostOptions(
                    Synora.getInstance().getString(R.string.delete_title),
                    Synora.getInstance().getString(R.string.delete_subtitle),
                    TimelinePostOptions.PostOptionsType.DELETE));
        } else {
            postOptionsList.add(new TimelinePostOptions(
                    Synora.getInstance().getString(R.string.delete_title),
                    Synora.getInstance().getString(R.string.delete_subtitle),
                    TimelinePostOptions.PostOptionsType.DELETE));
        }

        showPostOptions(postOptionsMenuTextView, postOptionsList);
    }

    /**
     * A new tooltip menu is built on every call. Showing it is deferred 200 ms on a Handler bound
     * to the calling thread's looper, and the anchor's position is read only at that point.
     */
    public void showPostOptions(View anchorView, List<TimelinePostOptions> postOptionList) {
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(anchorView.getContext(), R.color.publish_blue);
        Handler handler = new Handler();
        handler.postDelayed(() -> showPostOptionsTooltip(anchorView, postOptionList), 200);
    }

    private void showPostOptionsTooltip(View anchorView, List<TimelinePostOptions> postOptionList) {
        int[] locationOnScreen = new int[2];
        // With the icon itself as anchor, findViewById returns that same view, because the search
        // includes the view's own id. The cast holds as long as the layout's icon is a
        // TextViewPlus.
        TextViewPlus postOptionsMenuTextView = (TextViewPlus) anchorView.findViewById(R.id.schedule_button_menu_icon);
        postOptionsMenuTextView.getLocationInWindow(locationOnScreen);
        // getLocationInWindow gives the icon's top-left corner in window coordinates, and adding
        // half its size gives the centre. For example, left 900 and width 48 give centerX 924.
        int centerX = locationOnScreen[0] + (postOptionsMenuTextView.getWidth() / 2);
        int centerY = locationOnScreen[1] + (postOptionsMenuTextView.getHeight() / 2);

        postOptionsToolTipMenu.showToolTip(postOptionList, anchorView, anchorView, 0, centerX, centerY, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionSelected(TimelinePostOptions selectedPostOption) {
                // The tooltip is closed before the chosen action runs.
                hidePostOptions();

                if (selectedPostOption.getType() == TimelinePostOptions.PostOptionsType.POSTNOW) {
                    // Each option runs in its own try block, so an exception, for example from a
                    // null user detail, is recorded to Crashlytics and printed instead of escaping
                    // the tooltip callback.
                    try {
                        // Post now runs directly only when the item's trial status is UNLOCKED or
                        // the user's UI version is 0. Otherwise the host is asked to show the
                        // trial popup with the item's status and preselected feature id.
                        if(item.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED
                                || UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                            postNow(item);
                        } else {
                            callback.showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (selectedPostOption.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                    try {
                        deletePost(item);
                        // The event is tracked only if the delete callback returned without
                        // throwing.
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_INSTA_DELETE_POST, "Button Clicked");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (selectedPostOption.getType() == TimelinePostOptions.PostOptionsType.PERMANENTDELETE) {
                    try {
                        Auth currentSelectedAuth = UserProfileManager.getInstance().getCurrentSelectedAuth();
                        String socialNetworkAuthName = currentSelectedAuth.getPlatform().getDisplayName();
                        String deletePostText = anchorView.getContext().getString(R.string.PERMANENT_DELETE_POST_TEXT,
                                socialNetworkAuthName);
                        String deletePostNote = anchorView.getContext().getString(R.string.PERMANENT_DELETE_POST_NOTE,
                                socialNetworkAuthName);
                        TakeOffTimeLineItemVo takeOffTimeLineItemVo = (TakeOffTimeLineItemVo) anchorView.getTag(R.integer.takeoff_time_line_item);
                        deletePostPermanently(item);
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_PERMANENT_DELETE_POST, "Button Clicked");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (selectedPostOption.getType() == TimelinePostOptions.PostOptionsType.REJECT) {
                    try {
                        // Reject passes the dialog to the host and leaves it open; the event is
                        // tracked only after the callback returns normally.
                        rejectPost(item);
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_TAKEOFF_TWITTER_REJECT_POST, "Button Clicked");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else if (selectedPostOption.getType() == TimelinePostOptions.PostOptionsType.EDIT_AND_APPROVE) {
                    try {
                        // Same gate as Post now: UNLOCKED trial status or UI version 0 leads to
                        // edit-and-approve, anything else to the trial popup.
                        if (item.getBahubaliTrialStatus() == TrialStatus.Status.UNLOCKED
                                || UserProfileManager.getInstance().getUserDetailVo().getUiVersion() == 0) {
                            editAndApprovePost(item);
                        } else {
                            callback.showBahubaliPopup(item.getBahubaliTrialStatus(), item.getPreSelectedFeatureID());
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPostOptionsToolTipDismiss() {
            }
        });
    }

    /**
     * Split-button layout: the icon and separator are shown, the button and icon get their paired
     * backgrounds, and the main button is fixed at 100 dp converted to pixels. It edits the
     * current layout params, so the views must already be bound.
     */
    public void showMenuOptions(Context context, TextView postOptionsButtonText, TextView postOptionsMenuTextView, View postOptionsSeparatorView) {
        postOptionsMenuTextView.setVisibility(View.VISIBLE);
        postOptionsSeparatorView.setVisibility(View.VISIBLE);

        postOptionsButtonText.setBackground(context.getDrawable(R.drawable.schedule_button_post_bg));
        postOptionsMenuTextView.setBackground(context.getDrawable(R.drawable.schedule_button_options_bg));

        ViewGroup.LayoutParams params = postOptionsButtonText.getLayoutParams();
        params.width = DeviceUtil.convertDpToPixel(100);
        postOptionsButtonText.setLayoutParams(params);
    }

    /**
     * Single-button layout: the icon and separator are gone, there is one rounded background, and
     * the width is 140 dp converted to pixels.
     */
    public void hideMenuOptions(Context context, TextView postOptionsButtonText, TextView postOptionsMenuTextView, View postOptionsSeparatorView) {
        postOptionsMenuTextView.setVisibility(View.GONE);
        postOptionsSeparatorView.setVisibility(View.GONE);

        postOptionsButtonText.setBackground(context.getDrawable(R.drawable.bg_plans_rounded_blue));

        ViewGroup.LayoutParams params = postOptionsButtonText.getLayoutParams();
        params.width = DeviceUtil.convertDpToPixel(140);
        postOptionsButtonText.setLayoutParams(params);
    }

    /**
     * Host side of every action. Edit, View, Reschedule and Duplicate are called right after
     * dismiss. The methods that take the dialog, plus the two popups, trial popup and thumbnail
     * callbacks, are called while the dialog stays open.
     */
    public interface GridViewPreviewDialogCallback {
        void onPostNowClicked(TakeOffTimeLineItemVo item, GridViewPreviewDialog dialog);
        void onDeletePost(TakeOffTimeLineItemVo item, GridViewPreviewDialog dialog);
        void onEditButtonClicked(TakeOffTimeLineItemVo item);
        void onViewButtonClicked(TakeOffTimeLineItemVo item);
        void onRescheduleButtonClicked(TakeOffTimeLineItemVo item);
        void onDuplicateButtonClicked(TakeOffTimeLineItemVo item);
        void onApproveClicked(TakeOffTimeLineItemVo item, GridViewPreviewDialog dialog);
        void onDeletePostPermanently(TakeOffTimeLineItemVo item, GridViewPreviewDialog dialog);
        void onRejectClicked(TakeOffTimeLineItemVo item, GridViewPreviewDialog dialog);
        void onEditAndApproveClicked(TakeOffTimeLineItemVo item, GridViewPreviewDialog dialog);
        void showActivityPopup(TakeOffTimeLineItemVo item);
        void showBahubaliPopup(TrialStatus.Status bahubaliFeatureStatus, String preSelectedFeatureId);
        void showRejectionReasonPopup(TakeOffTimeLineItemVo item);
        void onThumbnailClicked(TakeOffTimeLineItemVo item);
    }

    /**
     * Thin wrappers: each forwards to the matching callback method and passes this dialog where
     * the signature takes one.
     */
    private void postNow(TakeOffTimeLineItemVo model) {
        callback.onPostNowClicked(model, this);
    }

    private void deletePost(TakeOffTimeLineItemVo model) {
        callback.onDeletePost(model, this);
    }

    private void approvePost(TakeOffTimeLineItemVo model) {
        callback.onApproveClicked(model, this);
    }

    private void deletePostPermanently(TakeOffTimeLineItemVo model) {
        callback.onDeletePostPermanently(model, this);
    }

    private void rejectPost(TakeOffTimeLineItemVo model) {
        callback.onRejectClicked(model, this);
    }

    private void editAndApprovePost(TakeOffTimeLineItemVo model) {
        callback.onEditAndApproveClicked(model, this);
    }

    private void showActivityPopup(TakeOffTimeLineItemVo model) {
        callback.showActivityPopup(model);
    }

    private void showThumbnail(TakeOffTimeLineItemVo item) {
        callback.onThumbnailClicked(item);
    }

    private void showRejectionReasonPopup(TakeOffTimeLineItemVo model) {
        callback.showRejectionReasonPopup(model);
    }

    /**
     * Only the tooltip's selection callback calls this, and showPostOptions has always created the
     * menu by then.
     */
    private void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }
}
