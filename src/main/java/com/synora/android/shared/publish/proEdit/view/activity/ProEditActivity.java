package com.synora.android.shared.publish.proEdit.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.activity.SplashScreenActivity;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.compose.view.fragment.InstagramFueFragment;
import com.synora.android.shared.publish.compose.view.fragment.LocationSelectionFragment;
import com.synora.android.shared.publish.compose.view.fragment.PostPublisherFragment;
import com.synora.android.shared.publish.compose.view.fragment.PublishPostMediaSelectionFragment;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.publish.core.view.fragment.AccountSelectionToolbarFragment;
import com.synora.android.shared.publish.core.view.widget.ScheduleOptionsToolTipMenu;
import com.synora.android.shared.publish.core.view.widget.SuggestionsBottomSheetView;
import com.synora.android.shared.publish.hashtagManager.activity.HashtagManagerActivity;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.instagramCropPopup.view.InstagramCropDialog;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.publish.proEdit.presenter.ProEditPresenter;
import com.synora.android.shared.publish.proEdit.service.ProEditUploadService;
import com.synora.android.shared.publish.proEdit.view.FocusView;
import com.synora.android.shared.publish.proEdit.view.adapter.ProEditAuthAdapter;
import com.synora.android.shared.publish.proEdit.view.adapter.ProEditHeaderAdapter;
import com.synora.android.shared.publish.proEdit.view.dialog.ProEditCustomToastDialog;
import com.synora.android.shared.publish.proEdit.view.dialog.ProEditDeletePlatformDialog;
import com.synora.android.shared.publish.proEdit.view.dialog.ProEditErrorPopupDialog;
import com.synora.android.shared.publish.proEdit.view.dialog.ProEditTutorialDialog;
import com.synora.android.shared.publish.proEdit.view.fragment.ProEditPostPublisherFragment;
import com.synora.android.shared.publish.reply.MentionsReplyOption;
import com.synora.android.shared.publish.reply.MentionsReplyOptionsToolTipMenu;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.timeline.helper.TakeOffCoreUtils;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.mentions.MentionInCaptionText;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.socket.client.Url;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Implements the presenter's View contract plus the callback interfaces of the media picker,
 * location picker, account toolbar, Instagram first-use fragment, publisher fragment, caption edit
 * text and upload service, so every one of those components reports back to this activity, which
 * mostly relays the event to the presenter.
 */
public class ProEditActivity extends BaseActivity<ProEditPresenter> implements ProEditPresenter.View,
        MentionHelper.MentionListener, PublishPostMediaSelectionFragment.OnMediaSelectedListener,
        LocationSelectionFragment.OnLocationPickedListener, AccountSelectionToolbarFragment.OnAccountsUpdatedListener,
        InstagramFueFragment.InstagramFueCallback, ProEditPostPublisherFragment.OnPostPublishedListener,
        MentionEditText.MediaSelectionListener, ProEditUploadService.ProEditServiceCallBack {

    //Header Listing
    @BindView(R.id.header_recycler_view)
    public RecyclerView headerRecyclerView;
    @BindView(R.id.header_listing_container)
    public RelativeLayout headerRecyclerViewContainer;

    //Auth Listing
    @BindView(R.id.auth_recycler_view)
    public RecyclerView authRecyclerView;
    @BindView(R.id.auth_listing_container)
    public RelativeLayout authRecyclerViewContainer;

    @BindView(R.id.main_content)
    public CoordinatorLayout mainContainer;
    @BindView(R.id.compose_post_container)
    public RelativeLayout composePostContainer;

    @BindView(R.id.text_error_anchor)
    public View textErrorAnchor;

    @BindView(R.id.compose_container_scrollview)
    public ScrollView composeContainerScrollview;

    @BindView(R.id.suggestions_bottom_sheet_view)
    public SuggestionsBottomSheetView suggestionsBottomSheetView;

    @BindView(R.id.compose_post_caption)
    public MentionEditText postCaptionEditText;

    /**
     * Built in initializeViews for the caption field; addComposeType rebuilds it only if it is
     * still null, so later calls change its settings without replacing it.
     */
    public MentionHelper mentionHelper;

    @BindView(R.id.caption_character_count)
    public TextView postCaptionCharacterCount;

    @BindView(R.id.schedule_button)
    public RelativeLayout publishButton;
    @BindView(R.id.schedule_button_text)
    public TextView scheduleButtonText;

    @BindView(R.id.schedule_button_menu_icon)
    public TextView scheduleButtonMenuIcon;

    @BindView(R.id.schedule_button_line_separator)
    public View scheduleButtonLineSeparator;

    @BindView(R.id.compose_post_image_container)
    public LinearLayout composeImageContainer;

    @BindView(R.id.compose_post_video_container)
    public LinearLayout composeVideoContainer;

    @BindView(R.id.link_preview_container)
    public FrameLayout linkPreviewContainer;

    @BindView(R.id.post_link_preview)
    public CardView postLinkPreviewCard;
    @BindView(R.id.post_link_image)
    public ImageView postLinkPreviewImage;
    @BindView(R.id.post_link_title)
    public TextViewPlus postLinkTitle;
    @BindView(R.id.post_link_url)
    public TextViewPlus postLinkUrl;
    @BindView(R.id.post_link_data_container)
    public LinearLayout postLinkDataContainer;

    @BindView(R.id.post_link_preview_no_data)
    public CardView linkPreviewCardWithoutData;
    @BindView(R.id.post_link_url_alternate)
    public TextViewPlus getPostLinkUrlAlternate;

    @BindView(R.id.compose_post_location_container)
    public CardView composeLocationContainer;
    @BindView(R.id.compose_post_location_details)
    public TextViewPlus composeLocationDetails;

    @BindView(R.id.post_publish_scheduled_time)
    public TextView postScheduledTimeTextView;

    @BindView(R.id.first_comment_textview)
    public MentionEditText firstCommentEditText;

    @BindView(R.id.first_comment_layout)
    public RelativeLayout firstCommentLayout;

    @BindView(R.id.first_comment_cta)
    public FrameLayout firstCommentCta;

    @BindView(R.id.accounts_container)
    public RelativeLayout accountsContainer;
    @BindView(R.id.secondary_toolbar)
    public RelativeLayout secondaryToolbar;
    @BindView(R.id.secondary_toolbar_title)
    public TextView secondaryToolbarTitle;
    @BindView(R.id.hashtag_count)
    public TextViewPlus hashtagCountView;

    //Mentions
    @BindView(R.id.mentions_close)
    public TextView mentionsClose;
    @BindView(R.id.media_picker_icon)
    public ImageView mediaPickerIcon;
    @BindView(R.id.location_icon)
    public ImageView locationIcon;
    @BindView(R.id.media_picker_cta)
    public FrameLayout mediaPickerCta;
    @BindView(R.id.hashtagManagerLayout)
    public LinearLayout hashtagManagerLayout;
    @BindView(R.id.enterRightAwayLayout)
    public LinearLayout enterRightAwayView;
    @BindView(R.id.hashtagManagerSelectionLayout)
    public LinearLayout hashtagManagerSelectionLayout;

    /**
     * Support fragment manager cached in onCreate; the picker, first-use and publisher fragments
     * are looked up in it by the same tag strings they were added with, so a lookup with a
     * different tag string finds nothing.
     */
    public FragmentManager fragmentManager;
    /**
     * Cached by showCloseWarning and set back to null by its dismiss callback, so the next warning
     * builds a fresh dialog.
     */
    public MultipleButtonsDialogFragment closeComposeConfirmationDialog;
    public ProEditErrorPopupDialog proEditErrorPopupDialog;
    public CFAlertDialog editedDialog;
    public CFAlertDialog cfAlertDialog;
    public ProEditCustomToastDialog proEditCustomToastDialog;
    public ProEditDeletePlatformDialog proEditDeletePlatformDialog;

    /**
     * Created lazily by initializeCalendar and then kept, so every date and time picker opened
     * later starts from the time computed on the first call.
     */
    public Calendar calendar;
    public TimePickerDialog timePickerDialog;
    public DatePickerDialog datePickerDialog;
    /**
     * Created on first use in showSchedulingOptions and reused; null until then, which
     * isSchedulingOptionsVisible and refreshTooltip check for.
     */
    public ScheduleOptionsToolTipMenu scheduleOptionsToolTipMenu;
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu; // For Instagram Reel, Story and Post options

    public String replyToUserName;

    public ProEditPostPublisherFragment proEditPostPublisherFragment;


    public TextWatcher postCaptionTextWatcher;
    public TextWatcher firstCommentTextWatcher;
    public ImageLoadingListener simpleImageLoadListener;
    /**
     * Map from media uri to its inflated container; showPostImage and the remove buttons keep it
     * in step with the children of composeImageContainer, whose tags hold the same uris.
     */
    public HashMap<String, FrameLayout> imageViews = new HashMap<>();
    /**
     * Same uri-to-container bookkeeping as imageViews, for composeVideoContainer; onResume also
     * reads it to rewind a shown video.
     */
    public HashMap<String, FrameLayout> videoViews = new HashMap<>();
    public MentionsReplyOptionsToolTipMenu mentionsReplyOptionsToolTipMenu;
    public ProEditHeaderAdapter proEditHeaderAdapter;
    public ProEditTutorialDialog proEditTutorialDialog;
    public ProEditAuthAdapter proEditAuthAdapter;


    @BindView(R.id.pro_edit_white_view)
    public FocusView TutorialView;


    /**
     * Set when showCustomToast shows its dialog, so the first tutorial step can dismiss that
     * dialog before showing its own.
     */
    public boolean showingCustomToastDialog = false;

    /**
     * Forwards both choices of the Instagram crop dialog to the presenter; showInstagramCropPopup
     * attaches this one instance to each dialog it creates.
     */
    public InstagramCropDialog.InstagramCropDialogCallback callback = new InstagramCropDialog.InstagramCropDialogCallback() {
        @Override
        public void sendReminderTapped() {
            getPresenter().sendReminderTapped();
        }

        @Override
        public void autoCropTapped() {
            getPresenter().autoCropTapped();
        }
    };

    /**
     * The platform list travels as a Serializable extra under "pro_edit_platform", the same key
     * createPresenter reads back.
     */
    public static Intent getCallingIntent(Context context, ArrayList<ProEditPlatform> proEditPlatforms) {
        Intent intent = new Intent(context, ProEditActivity.class);
        intent.putExtra("pro_edit_platform", proEditPlatforms);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        initializeViews();
        // Posted to the view's message queue, so the sheet is hidden only after onCreate has
        // returned rather than during view setup.
        suggestionsBottomSheetView.post(new Runnable() {
            @Override
            public void run() {
                suggestionsBottomSheetView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_pro_edit;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Binds with BIND_AUTO_CREATE on every start; the result is remembered so that the upload
        // callbacks and onDestroy unbind only a connection that exists.
        uploadIntent = new Intent(ProEditActivity.this, ProEditUploadService.class);
        isUploadServiceBound = bindService(uploadIntent, mConnection, Context.BIND_AUTO_CREATE);

        // Shows the first-run tutorial only if its preference flag is still false; see
        // checkTutorialScreen.
        checkTutorialScreen();
    }

    @Override
    public void onBackPressed() {
        // Back is resolved in priority order: an open location picker is removed with a fade, a
        // visible Instagram first-use fragment swallows the press, an open schedule or reply
        // tooltip handles it, and only otherwise does the presenter decide how to close.
        Fragment locationFragment = fragmentManager.findFragmentByTag(LocationSelectionFragment.class.toString());
        Fragment fueFragment = fragmentManager.findFragmentByTag(InstagramFueFragment.class.toString());

        if (locationFragment != null && locationFragment.isVisible()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.fade_out).remove(locationFragment).commit();
        } else if (fueFragment != null && fueFragment.isVisible()) {
            return;
        } else if (scheduleOptionsToolTipMenu != null && scheduleOptionsToolTipMenu.isShowing()) {
            scheduleOptionsToolTipMenu.onBackPressed();
        } else if (mentionsReplyOptionsToolTipMenu != null && mentionsReplyOptionsToolTipMenu.isShowing()) {
            mentionsReplyOptionsToolTipMenu.onBackPressed();
        } else {
            getPresenter().onCloseButtonClicked();
        }
    }

    @Override
    public ProEditPresenter createPresenter(Bundle savedInstanceState) {

        // Without the extra the presenter is built with its no-argument constructor, so a plain
        // launch still gets a presenter.
        if (getIntent() != null && getIntent().hasExtra("pro_edit_platform")) {
            Bundle extras = getIntent().getExtras();
            ArrayList<ProEditPlatform> proEditPlatforms = (ArrayList<ProEditPlatform>) extras.getSerializable("pro_edit_platform");
            return new ProEditPresenter(proEditPlatforms);
        } else {
            return new ProEditPresenter();
        }

    }

    @Override
    public void showKeyboard() {
        Timber.d("Show Keyboard");

        postCaptionEditText.requestFocus();
        postCaptionEditText.requestFocusFromTouch();
        final InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // showSoftInput returns false when the keyboard was not shown for this view; in that case
        // the keyboard is toggled 200 ms later, once the focus requests above have had a chance to
        // settle.
        if (!imm.showSoftInput(postCaptionEditText, InputMethodManager.SHOW_FORCED)) {
            postCaptionEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }, 200);
        }
    }

    @Override
    public void hideKeyboard() {
        Timber.d("Hide Keyboard");
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token is shared by every view in the window, so using the caption's token
            // hides the keyboard even when the first-comment field has focus.
            imm.hideSoftInputFromWindow(postCaptionEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void moveCursorToBeginning() {
        postCaptionEditText.setSelection(0);
    }

    @Override
    public void onPostUpdated(PublishPost publishPost, Map<String, Set<Board>> authBoardsMap) {
        // Account changes are pushed to the presenter first, and the mention helper then switches
        // to the post's first account so suggestions come from that account.
        getPresenter().onAccountsUpdated(publishPost.getAuthUids(), authBoardsMap);
        updateAccountForMentions(publishPost.getAuthUids());

        if (publishPost.getText() != null) {
            updatePostCaptionView(publishPost.getText());
            // The count shown is the tweet-style length computed by PublishPostUtil from the whole
            // post, not the raw string length.
            updatePostCaptionCharacterCount(PublishPostUtil.getTweetLength(publishPost));
        }
        if (PublishPostUtil.isInMentionsReplyMode(publishPost)) {
            int resId = R.drawable.ic_compose_reply_default;

            // Reply prefix rules, traced for the user "alice": Twitter post, Twitter DM and
            // Instagram post get "@alice ", other conversation types get "alice "; Twitter and
            // Facebook posts lock the prefix and show the reply-to icon, Instagram posts lock it
            // with no icon, and all other types leave replyToUserName unchanged and keep the
            // default icon.
            String screenName = publishPost.getReplyToUserName() + " ";

            if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.TWITTER_POST ||
                    publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.TWITTER_DM ||
                    publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                screenName = "@" + publishPost.getReplyToUserName() + " ";
            }

            if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.TWITTER_POST ||
                    publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST) {
                replyToUserName = screenName;
                resId = R.drawable.ic_compose_reply_to;
            } else if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                replyToUserName = screenName;
                resId = 0;
            }

            // Facebook DMs and Instagram post replies cannot take media from here, so the media
            // button is hidden for them.
            if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM ||
                    publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                mediaPickerCta.setVisibility(View.GONE);
            }

            mentionsReplyToUsername(screenName, resId);

            // Location cannot be attached to any reply, so its button is hidden in every reply
            // mode.
            findViewById(R.id.location_picker_cta).setVisibility(View.GONE);

        } else if (!PublishPostUtil.isInDraftComposeMode(publishPost)) {
            // Draft posts skip this, so their schedule button text and scheduled-time line are
            // left as they were.
            PostTimeOption.Option selectedPostTimeOption = PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption());
            updateScheduleButtonText(selectedPostTimeOption);
        }

        // A location with an empty name is treated like no location at all: the details card is
        // hidden and the icon loses its highlight.
        if (publishPost.getLocation() != null && !TextUtils.isEmpty(publishPost.getLocation().getName())) {
            showLocationDetails(publishPost.getLocation().getName());
            showLocationIconHighlight();
        } else {
            hideLocationDetails();
            removeLocationIconHighlight();
        }

    }

    @Override
    public void updatePostCaption(String postCaption) {
        updatePostCaptionView(postCaption);
    }

    @Override
    public void updatePostCaptionCharacterCount(int postCaptionTweetLength) {
        postCaptionCharacterCount.setText(String.valueOf(postCaptionTweetLength));
    }

    @Override
    public void onPostImageAdded(String imageUri, boolean isValidForAllAccounts) {
        // shouldUpdatePostImage returns true for every uri, so this guard never stops the call.
        if (!shouldUpdatePostImage(imageUri)) {
            return;
        }
        showPostImage(imageUri, isValidForAllAccounts);
    }

    @Override
    public void onPostVideoAdded(String videoUri, long width, long height, boolean isValidForAllAccounts) {
        showPostVideo(videoUri, width, height, isValidForAllAccounts);
    }

    @Override
    public void onPostImageRemoved() {
        hidePostImage();
    }

    @Override
    public void onPostVideoRemoved() {
        hidePostVideo();
    }

    @Override
    public void activateScheduleButton() {
        // Enables the whole button and gives both of its halves the active background and white
        // text; the separator between them is shown as well.
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setEnabled(true);

        scheduleButtonMenuIcon.setBackgroundResource(R.drawable.schedule_button_options_bg);
        scheduleButtonMenuIcon.setTextColor(ContextCompat.getColor(this, R.color.white));

        scheduleButtonText.setBackgroundResource(R.drawable.schedule_button_post_bg);
        scheduleButtonText.setTextColor(ContextCompat.getColor(this, R.color.white));
        scheduleButtonText.setEnabled(true);

        scheduleButtonLineSeparator.setVisibility(View.VISIBLE);

    }

    @Override
    public void showPublishPostButton() {
        publishButton.startAnimation(AnimationUtil.getFadeIn());
        publishButton.setVisibility(View.VISIBLE);
        publishButton.clearAnimation();
    }

    @Override
    public void showBottomSheetLoader() {
        suggestionsBottomSheetView.showLoadingState();
    }

    @Override
    public void hideBottomSheetLoader() {
        suggestionsBottomSheetView.hideLoadingState();
    }

    @Override
    public void showMentionsList(List<MentionUserVo> mentionsList) {
        // Title and visibility are set only when the sheet is not already shown; an open sheet
        // just gets its list re-rendered.
        if (!isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);
            secondaryToolbarTitle.setText(R.string.publish_mentions_toolbar_title);
        }

        suggestionsBottomSheetView.renderMentions(mentionsList);
    }

    @Override
    public void showBottomSheetLayout() {
        suggestionsBottomSheetView.setVisibility(View.VISIBLE);

        // The compose area is padded by the part of the sheet that rises above the bottom toolbar;
        // for example a 280 px sheet over a 56 px toolbar gives 224 px of bottom padding, so the
        // caption is not hidden behind the sheet.
        int bottomPadding = (int) (getResources().getDimension(R.dimen.mentions_bottom_sheet_height) - getResources().getDimension(R.dimen.publish_bottom_toolbar_height));
        composePostContainer.setPadding(0, 0, 0, bottomPadding);
    }

    @Override
    public void hideBottomSheetLayout() {
        // The padding is cleared even if the sheet is already hidden, so the compose area always
        // returns to full height.
        composePostContainer.setPadding(0, 0, 0, 0);
        if (isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.close();
            suggestionsBottomSheetView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBottomSheetLayoutVisible() {
        // Counting the sheet as shown needs both VISIBLE and attachment to a window, so a detached
        // view set to VISIBLE still reads as hidden.
        return suggestionsBottomSheetView.getVisibility() == View.VISIBLE
                && ViewCompat.isAttachedToWindow(suggestionsBottomSheetView);
    }

    @Override
    public void showMentionsToolbar() {
        showSecondaryToolbar();
        secondaryToolbarTitle.setText(R.string.publish_mentions_toolbar_title);
        hashtagCountView.setVisibility(View.GONE);
    }

    @Override
    public void hideMentionsToolbar() {
        hideSecondaryToolbar();
    }

    @Override
    public void updateMentionPriority(MentionUserVo mentionVo) {
        mentionHelper.updatePriority(mentionVo.getId());
    }

    @Override
    public void addTextToPostCaption(String text) {

        // Inserts a hashtag or mention at the caret, first dropping the partial token the user was
        // typing. Trace for "hi @jo" with the caret at 6 and text "@john": the prefix "hi @jo" is
        // replaced by "hi ", the caret moves to 3, "@john " is inserted, giving "hi @john " with
        // the caret at 9.
        String content = postCaptionEditText.getText().toString();
        int currentPosition = postCaptionEditText.getSelectionEnd();
        String subString = content.substring(0, currentPosition);

        // A caret right after a space means no partial token is being typed, so the text is
        // inserted as it is.
        if (currentPosition != 0 && content.charAt(currentPosition - 1) == ' ') {

            //do nothing

        } else if (text.startsWith("@") && currentPosition != 0 && !StringUtil.isEmpty(subString)) {
            int startOfUsername = (content.substring(0, currentPosition)).lastIndexOf("@");

            // When everything before the caret is the lone "@", the text is cut to what follows
            // the caret; lastIndexOf gave 0, so the insert goes at the start.
            if (subString.equals("@")) {
                content = content.substring(currentPosition, content.length());
            } else if (startOfUsername > -1) {
                content = content.replace(subString, subString.substring(0, startOfUsername));
            }
            currentPosition = startOfUsername;
        } else if (!text.equals("#") && (text.startsWith("#") && currentPosition != 0 && (content.charAt(currentPosition - 1)) == '#' && !StringUtil.isEmpty(subString))) {
            int startOfHashtag = (content.substring(0, currentPosition)).lastIndexOf("#");

            if (subString.equals("#")) {
                content = content.substring(currentPosition, content.length());
            } else if (startOfHashtag > -1) {
                content = content.replace(subString, subString.substring(0, startOfHashtag));
            }

            currentPosition = startOfHashtag;
        }

        // A bare "#" is inserted without a trailing space so the user can keep typing the tag;
        // every other text gets one space after it.
        if (!text.equals("#"))
            text = text + " ";

        content = new StringBuilder(content).insert(currentPosition, text).toString();
        postCaptionEditText.setText(content);
        currentPosition += text.length();

        postCaptionEditText.setSelection(currentPosition);
    }

    @Override
    public void addTextToPostFirstComment(String text) {
        // Same insertion rules as addTextToPostCaption, applied to the first-comment field instead
        // of the caption.
        String content = firstCommentEditText.getText().toString();
        int currentPosition = firstCommentEditText.getSelectionEnd();
        String subString = content.substring(0, currentPosition);

        if (currentPosition != 0 && content.charAt(currentPosition - 1) == ' ') {
            //do nothing
        } else if (text.startsWith("@") && currentPosition != 0 && !StringUtil.isEmpty(subString)) {
            int startOfUsername = (content.substring(0, currentPosition)).lastIndexOf("@");

            if (subString.equals("@")) {
                content = content.substring(currentPosition, content.length());
            } else if (startOfUsername > -1) {
                content = content.replace(subString, subString.substring(0, startOfUsername));
            }
            currentPosition = startOfUsername;
        } else if (!text.equals("#") && (text.startsWith("#") && currentPosition != 0 && (content.charAt(currentPosition - 1)) == '#' && !StringUtil.isEmpty(subString))) {
            int startOfHashtag = (content.substring(0, currentPosition)).lastIndexOf("#");

            if (subString.equals("#")) {
                content = content.substring(currentPosition, content.length());
            } else if (startOfHashtag > -1) {
                content = content.replace(subString, subString.substring(0, startOfHashtag));
            }

            currentPosition = startOfHashtag;
        }
        if (!text.equals("#"))
            text = text + " ";

        content = new StringBuilder(content).insert(currentPosition, text).toString();
        firstCommentEditText.setText(content);
        currentPosition += text.length();
        firstCommentEditText.setSelection(currentPosition);
    }

    @Override
    public void addMentionsToEditPost(List<MentionInCaptionText> mentionList, String updatedPostCaption) {

        // The mention list is assigned before the caption is set, so the edit text already holds
        // the mentions when its text is replaced.
        postCaptionEditText.selectedMentions = mentionList;
        updatePostCaption(updatedPostCaption);
    }

    @Override
    public void addComposeType(PublishPost.ComposeType mode, boolean flag) {

        // Guards against a call that arrives while mentionHelper is still null; otherwise the
        // existing helper keeps its state and only the mode and tailored flag change.
        if (this.mentionHelper == null) {
            this.mentionHelper = MentionHelper.getInstance(postCaptionEditText, this, this, false);
        }

        mentionHelper.setPostComposeType(mode);
        mentionHelper.setTailoredPostFlag(flag);
    }

    @Override
    public void addMentionToPostCaption(MentionUserVo mentionVo, List<MentionInCaptionText> mentionInCaptionTexts) {
        // Facebook pages and LinkedIn companies are mentioned by display name; every other service
        // uses the formatted screen name.
        String mentionName = (mentionVo.getService().equalsIgnoreCase("FACEBOOK PAGE") || mentionVo.getService().equalsIgnoreCase("LINKEDIN COMPANY")) ? mentionVo.getName() : StringUtil.formatUsername(mentionVo.getScreenName());

        String content = postCaptionEditText.getText().toString();
        int caretIndex = postCaptionEditText.getSelectionEnd();
        String subString = content.substring(0, caretIndex);

        // Same partial-token removal as addTextToPostCaption, except that any non-empty text
        // before the caret is treated as a mention being typed, without checking what the inserted
        // text starts with.
        if ((caretIndex != 0 && content.charAt(caretIndex - 1) == ' ')) {
            //do nothing
        } else if (caretIndex != 0 && !StringUtil.isEmpty(subString)) {
            int startOfUsername = (content.substring(0, caretIndex)).lastIndexOf("@");

            if (subString.equals("@")) {
                content = content.substring(caretIndex, content.length());
            } else if (startOfUsername > -1) {
                content = content.replace(subString, subString.substring(0, startOfUsername));
            }

            caretIndex = startOfUsername;
        }

        mentionName += " ";

        // Twitter and Instagram mentions stay as plain text; other services also record the
        // mention with its position. Trace: caret 3 and name "Acme Inc" plus its space (9
        // characters) store start "3" and end "11", the index of the added space.
        if (mentionVo.getService().equalsIgnoreCase("TWITTER") ||
                mentionVo.getService().equalsIgnoreCase("INSTAGRAM")) {
            content = new StringBuilder(content).insert(caretIndex, mentionName).toString();
            postCaptionEditText.setText(content);
        } else {
            content = new StringBuilder(content).insert(caretIndex, mentionName).toString();

            MentionInCaptionText mentionInCaptionText = new MentionInCaptionText();
            mentionInCaptionText.setMention(mentionVo);
            mentionInCaptionText.setStartIndex(String.valueOf(caretIndex));
            mentionInCaptionText.setEndIndex(String.valueOf((caretIndex + mentionName.length()) - 1));

            mentionInCaptionTexts.add(mentionInCaptionText);

            // Assigned before setText, like in addMentionsToEditPost, so the field holds the new
            // list when its text changes.
            postCaptionEditText.selectedMentions = mentionInCaptionTexts;
            postCaptionEditText.setText(content);
        }

        caretIndex += mentionName.length();
        postCaptionEditText.setSelection(caretIndex);

    }


    @Override
    public void openSelectMediaScreen(boolean isBufferImageFlowEnabled, boolean shouldAllowGifVideoImageMix, boolean allowSingleVideo) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        PublishPostMediaSelectionFragment postMediaSelectionFragment = PublishPostMediaSelectionFragment.newInstance(isBufferImageFlowEnabled, shouldAllowGifVideoImageMix, allowSingleVideo);
        // Added under the class toString tag; closeMediaSelectionFragment finds it with that same
        // tag.
        fragmentTransaction.setCustomAnimations(R.anim.publish_fragment_slide_in, R.anim.v2_prescr_slide_out)
                .add(R.id.publish_options_container, postMediaSelectionFragment, PublishPostMediaSelectionFragment.class.toString())
                .commit();
    }

    @Override
    public void showInstagramReelOption() {
        List<TimelinePostOptions> postOptions = new ArrayList<>();
        // The three entries reuse PostOptionsType values as tags: the reel entry is EDIT, the post
        // entry DELETE and the story entry APPROVE, which is the mapping showPostOptionsTooltip
        // decodes.
        postOptions.add(new TimelinePostOptions(getString(R.string.INSTAGRAM_REEL), getString(R.string.INSTAGRAM_REEL_MESSAGE), TimelinePostOptions.PostOptionsType.EDIT));
        postOptions.add(new TimelinePostOptions(getString(R.string.INSTAGRAM_POST), getString(R.string.INSTAGRAM_POST_MESSAGE), TimelinePostOptions.PostOptionsType.DELETE));
        postOptions.add(new TimelinePostOptions(getString(R.string.INSTAGRAM_STORY), getString(R.string.INSTAGRAM_STORY_MESSAGE), TimelinePostOptions.PostOptionsType.APPROVE));

        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(mediaPickerCta.getContext(), R.color.publish_blue);

        // The tooltip is shown 200 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPostOptionsTooltip(mediaPickerCta, postOptions);
            }
        }, 200);
    }

    public final void showPostOptionsTooltip(View view, List<TimelinePostOptions> timelinePostOptions) {
        int[] locations = new int[2];

        // View.findViewById also matches the view itself, so with mediaPickerCta passed in this
        // returns that same view.
        FrameLayout mediaPickerView = (FrameLayout) view.findViewById(R.id.media_picker_cta);
        mediaPickerView.getLocationInWindow(locations);

        // The tooltip points 20 px in from the right edge at mid-height; a 120 px wide button
        // whose left edge is at 40 px gives x = 140.
        int x = locations[0] + (mediaPickerView.getWidth() - 20);
        int y = locations[1] + (mediaPickerView.getHeight() / 2);

        postOptionsToolTipMenu.showToolTip(timelinePostOptions, view, view, 0, x, y, new TimelinePostOptionsToolTipMenu.Callback() {
            @Override
            public void onPostOptionSelected(TimelinePostOptions timelinePostOption) {
                hidePostOptions();
                // EDIT selects the reel option and APPROVE the story option; anything else, here
                // the DELETE-tagged entry, selects a normal post.
                if (timelinePostOption.getType() == TimelinePostOptions.PostOptionsType.EDIT) {
                    getPresenter().onReelOptionSelected();
                } else if (timelinePostOption.getType() == TimelinePostOptions.PostOptionsType.APPROVE) {
                    getPresenter().onStoryOptionSelected();
                } else {
                    getPresenter().onPostOptionSelected();
                }
            }

            @Override
            public void onPostOptionsToolTipDismiss() {

            }

        });
    }

    public final void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }


    @Override
    public void renderPlatformHeaderList(ArrayList<ProEditPlatform> proEditPlatforms, ProEditPlatform proEditPlatform) {

        adjustHeaderListingWidth(proEditPlatforms.size());
        // A new adapter replaces the old one on every render; its platform edits and delete
        // requests both end at the presenter.
        proEditHeaderAdapter = new ProEditHeaderAdapter(getBaseContext(), proEditPlatforms, new ProEditHeaderAdapter.ProEditHeaderAdapterListener() {
            @Override
            public void proEditPlatformUpdated(ArrayList<ProEditPlatform> proEditPlatforms, ProEditPlatform proEditPlatform) {
                getPresenter().updatePlatforms(proEditPlatforms);
            }

            @Override
            public void showDeleteActivity(Platform platformToDelete) {

                hideKeyboard();

                android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                android.app.Fragment prev = getFragmentManager().findFragmentByTag("Delete Dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Confirming in the delete dialog first dismisses it and then asks the presenter
                // to remove the platform.
                proEditDeletePlatformDialog = new ProEditDeletePlatformDialog(platformToDelete, new ProEditDeletePlatformDialog.ProEditDeletePlatformDialogListener() {
                    @Override
                    public void deletePlatform(Platform platform) {
                        proEditDeletePlatformDialog.dismiss();
                        getPresenter().removePlatform(platform);
                    }
                });

                // The dialog is shown through the support fragment manager under the "Delete
                // Dialog" tag.
                proEditDeletePlatformDialog.show(getSupportFragmentManager(), "Delete Dialog");
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        headerRecyclerView.setLayoutManager(layoutManager);

        headerRecyclerView.setAdapter(proEditHeaderAdapter);
        proEditHeaderAdapter.notifyDataSetChanged();

        // The accounts row always follows the header list so it matches the selected platform.
        manageAuthListing(proEditPlatform);
    }

    public final void adjustHeaderListingWidth(int listSize) {
        // Width in dp: 46 per platform plus 15, capped at 196 from four platforms up, then scaled
        // by the system display density. Three platforms give 153 dp, which is 306 px at density
        // 2.0; an empty list gives 15 dp.
        int platformsSize = ((listSize >= 4) ? 196 : (listSize * 46 + 15));
        int width = (int) (platformsSize * Resources.getSystem().getDisplayMetrics().density);
        headerRecyclerViewContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, getResources().getDimensionPixelSize(R.dimen.pro_edit_header_listing_width)));
    }

    public final void manageAuthListing(ProEditPlatform proEditPlatform) {
        // A platform with no posts hides the whole accounts row instead of showing an empty list.
        if (proEditPlatform.getPosts().size() > 0) {
            authRecyclerViewContainer.setVisibility(View.VISIBLE);
            proEditAuthAdapter = new ProEditAuthAdapter(getBaseContext(), proEditPlatform.getPosts(), new ProEditAuthAdapter.ProEditAuthAdapterListener() {
                @Override
                public void proEditAuthSelected(PublishPost publishPost) {
                    // The adapter is handed to the presenter so it can call refreshAuthAdapter
                    // with it once the chosen account's post is loaded.
                    getPresenter().updateAuthListing(publishPost, proEditAuthAdapter);
                }

                @Override
                public void removePlatform(Platform platform) {
                    removeSelectedPlatform(platform);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            authRecyclerView.setLayoutManager(layoutManager);

            authRecyclerView.setAdapter(proEditAuthAdapter);
            proEditAuthAdapter.notifyDataSetChanged();
        } else {
            authRecyclerViewContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshAuthAdapter(ProEditAuthAdapter authAdapter, PublishPost publishPost) {
        authAdapter.notifyDataSetChanged();
        // The caption is sent to the presenter first, then written into the field; the first
        // comment changes only when the post has one, so otherwise the field keeps its previous
        // text.
        getPresenter().onPostCaptionUpdated(publishPost.getText());
        updatePostCaption(publishPost.getText());

        if (publishPost.getInstagramPostingItem() != null && publishPost.getInstagramPostingItem().getFirstComment() != null) {
            updateFirstCommentText(publishPost.getInstagramPostingItem().getFirstComment());
        }
    }

    @Override
    public void refreshHeaderListing() {
        // Needs renderPlatformHeaderList to have run first, since that is where the adapter is
        // created.
        proEditHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshAuthListing() {
        // Needs manageAuthListing to have created the adapter first, which happens only for a
        // platform with posts.
        proEditAuthAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCustomToast(String errorMessage) {

        hideKeyboard();

        // The toast appears only after the header tutorial has been marked as shown, so before
        // that these messages are dropped.
        boolean isHeaderTooltipShown = getSharedPreferences("pro_edit_tutorial_data_file", MODE_PRIVATE).getBoolean("pro_edit_header_tooltip_shown", false);
        if (isHeaderTooltipShown) {
            proEditCustomToastDialog = new ProEditCustomToastDialog(errorMessage);
            proEditCustomToastDialog.setCancelable(true);
            showingCustomToastDialog = true;
            proEditCustomToastDialog.show(getSupportFragmentManager(), "Custom Toast");
        }

    }

    @Override
    public void showFinalErrorPopup(List<ValidationSchema.Rule> ruleList) {
        hideKeyboard();
        proEditErrorPopupDialog = new ProEditErrorPopupDialog(ruleList);
        proEditErrorPopupDialog.setCancelable(true);
        // Uses the same "Custom Toast" tag as showCustomToast.
        proEditErrorPopupDialog.show(getSupportFragmentManager(), "Custom Toast");
    }

    @Override
    public void showEditedAlert() {
        // The first button only closes the dialog; the second goes through startUploadPost, which
        // dismisses this dialog before the presenter starts the upload.
        editedDialog = new CFAlertDialog.Builder(this)
                .setTitle("")
                .setMessage(R.string.pro_edit_edited_posts_title)
                .setTextGravity(Gravity.LEFT)
                .addButton(getString(R.string.pro_edit_edited_posts_button1), ContextCompat.getColor(this, R.color.white_95),
                        ContextCompat.getColor(this, R.color.pro_edit_check_for_platform_button), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .addButton(getString(R.string.pro_edit_edited_posts_button2), ContextCompat.getColor(this, R.color.pro_edit_check_for_platform_button),
                        ContextCompat.getColor(this, R.color.white_95), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUploadPost();
                    }
                }).create();

        editedDialog.show();

    }

    public final void startUploadPost() {
        editedDialog.dismiss();
        getPresenter().startUploadPost();
    }

    public final void removeSelectedPlatform(Platform platformToRemove) {
        hideKeyboard();
        getPresenter().removePlatform(platformToRemove);
    }


    @Override
    public void onMediaPicked(List<PostImage> postImages, List<PostVideo> postVideos) {
        getPresenter().onMediaSelected(postImages, postVideos);
    }

    @Override
    public void onNoMediaPicked() {
        getPresenter().onMediaSelectionCancelled();
    }

    @Override
    public void onStoragePermissionDenied() {
        getPresenter().onStoragePermissionDenied();
    }

    @Override
    public void closeMediaSelectionFragment() {
        Fragment mediaPickerFragment = fragmentManager.findFragmentByTag(PublishPostMediaSelectionFragment.class.toString());

        // Removal happens only when the base class reports fragment transactions as allowed;
        // commitAllowingStateLoss does not throw if state has already been saved.
        if (mediaPickerFragment != null && isFragmentTransactionAllowed()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.fade_out).remove(mediaPickerFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showLinkToSettings() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.ENABLE_STORAGE_PERMISSION_FROM_SETTINGS), Snackbar.LENGTH_LONG)
                .setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSystemSettings();

                    }
                }).show();
    }

    public final void openSystemSettings() {
        Intent i = new Intent();
        // Opens the system app-details page for this package in its own task, with no history
        // entry and no place in recents, so the user can grant the storage permission there.
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    @Override
    public void openLocationPicker() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        LocationSelectionFragment locationFragment = LocationSelectionFragment.newInstance();
        // Added under the class toString tag that onBackPressed and closeLocationPicker use to
        // find it.
        fragmentTransaction.setCustomAnimations(R.anim.publish_fragment_slide_in, R.anim.v2_prescr_slide_out)
                .add(R.id.publish_options_container, locationFragment, LocationSelectionFragment.class.toString())
                .commit();
    }

    @Override
    public void closeLocationPicker() {
        Fragment locationFragment = fragmentManager.findFragmentByTag(LocationSelectionFragment.class.toString());

        if (locationFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.fade_out).remove(locationFragment).commit();
        }
    }

    @Override
    public void showLocationDetails(String location) {
        composeLocationContainer.setVisibility(View.VISIBLE);
        composeLocationDetails.setText(location);
    }

    @Override
    public void hideLocationDetails() {
        composeLocationDetails.setText("");
        composeLocationContainer.setVisibility(View.GONE);
    }

    @Override
    public void showImageLoadingState() {
        composeImageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImageLoadingState() {
        // Keeps the image row visible and fades it in.
        composeImageContainer.setVisibility(View.VISIBLE);
        composeImageContainer.startAnimation(AnimationUtil.getFadeIn());
    }

    @Override
    public boolean isSchedulingOptionsVisible() {
        return scheduleOptionsToolTipMenu != null && scheduleOptionsToolTipMenu.isShowing();
    }

    @Override
    public boolean isReplyOptionsVisible() {
        return mentionsReplyOptionsToolTipMenu != null && mentionsReplyOptionsToolTipMenu.isShowing();
    }


    @Override
    public void showSchedulingOptions(PostTimeOption postTimeOption) {
        // The menu is created once and reused; the tooltip appears 200 ms later through a Handler
        // on the calling thread's looper.
        if (scheduleOptionsToolTipMenu == null) {
            scheduleOptionsToolTipMenu = new ScheduleOptionsToolTipMenu(this, R.color.publish_blue);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSchedulingOptionsTooltip(postTimeOption);
            }
        }, 200);

    }

    @Override
    public void showReplyOptions(List<MentionsReplyOption> mentionsReplyOptions) {
        if (mentionsReplyOptionsToolTipMenu == null) {
            mentionsReplyOptionsToolTipMenu = new MentionsReplyOptionsToolTipMenu(this, R.color.publish_blue);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReplyOptionsTooltip(mentionsReplyOptions);
            }
        }, 200);
    }

    public final void showSchedulingOptionsTooltip(PostTimeOption postTimeOption) {

        int locations[] = new int[2];
        scheduleButtonMenuIcon.getLocationInWindow(locations);
        // Both tooltips are anchored at the centre of the schedule menu icon, measured in window
        // coordinates.
        int x = locations[0] + (scheduleButtonMenuIcon.getWidth() / 2);
        int y = locations[1] + (scheduleButtonMenuIcon.getHeight() / 2);

        scheduleOptionsToolTipMenu.showToolTip(postTimeOption, publishButton, publishButton, 0, x, y, new ScheduleOptionsToolTipMenu.Callback() {
            @Override
            public void onTitleBackButtonClicked() {
                hideSchedulingOptions();
            }

            @Override
            public void onPostTimeOptionSelected(PostTimeOption.Option selectedPostTimeOption) {
                getPresenter().onPostTimeOptionSelected(selectedPostTimeOption);
            }

            @Override
            public void onScheduleOptionsToolTipDismiss() {
                // Dismissing the tooltip without a choice is also reported, so the presenter can
                // react to it.
                getPresenter().onScheduleOptionsToolTipDismissed();
            }
        });

    }

    public final void showReplyOptionsTooltip(List<MentionsReplyOption> mentionsReplyOptions) {
        int locations[] = new int[2];
        scheduleButtonMenuIcon.getLocationInWindow(locations);
        int x = locations[0] + (scheduleButtonMenuIcon.getWidth() / 2);
        int y = locations[1] + (scheduleButtonMenuIcon.getHeight() / 2);

        mentionsReplyOptionsToolTipMenu.showToolTip(mentionsReplyOptions, publishButton, publishButton, 0, x, y, new MentionsReplyOptionsToolTipMenu.Callback() {
            @Override
            public void onTitleBackButtonClicked() {
                hideReplyOptions();
            }

            @Override
            public void onReplyOptionSelected(MentionsReplyOption mentionsReplyOption) {
                getPresenter().onReplyOptionSelected(mentionsReplyOption);
            }

            @Override
            public void onReplyOptionsToolTipDismiss() {
                // The reply tooltip reports its dismissal through the same presenter method as the
                // schedule tooltip.
                getPresenter().onScheduleOptionsToolTipDismissed();
            }
        });
    }

    @Override
    public void hideSchedulingOptions() {
        if (isSchedulingOptionsVisible()) {
            scheduleOptionsToolTipMenu.close();
        }
    }

    @Override
    public void hideReplyOptions() {
        if (isReplyOptionsVisible()) {
            mentionsReplyOptionsToolTipMenu.close();
        }
    }

    @Override
    public void initializeCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            Date currentDate = TakeOffCoreUtils.roundMinutes(new Date());
            // 30 minutes ahead
            currentDate.setTime(currentDate.getTime() + 1800000L);
            calendar.setTime(currentDate);
        }
    }

    @Override
    public void openDatePicker(final PostTimeOption.Option timeOption) {
        if (datePickerDialog == null) {
            // The dialog is built once and reused; it opens on the date held by calendar, and no
            // day before today can be picked.
            datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    getPresenter().onDateSet(timeOption, year, monthOfYear, dayOfMonth);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMinDate(Calendar.getInstance());
        }

        // Years are limited to the calendar's year and the next two, so a calendar in year Y
        // allows Y to Y+2.
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 2);
        datePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_blue));
        datePickerDialog.show(getSupportFragmentManager(), DatePickerDialog.class.toString());
    }

    @Override
    public void openTimePicker(final PostTimeOption.Option timeOption) {
        if (timePickerDialog == null) {
            // Built once; the seconds value from the dialog is ignored, and 12- or 24-hour display
            // follows the device setting.
            timePickerDialog = TimePickerDialog.newInstance((view, hourOfDay, minute, second) ->
                    getPresenter().onTimeSet(timeOption, hourOfDay, minute),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
        }

        timePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_blue));
        timePickerDialog.show(getSupportFragmentManager(), TimePickerDialog.class.toString());
    }

    @Override
    public void dismissDateTimePicker() {
        datePickerDialog.dismiss();
        timePickerDialog.dismiss();
    }

    @Override
    public void showPublishPostError(ErrorVo error) {
        ErrorHandler.handleAndShowErrorDialog(this, error);
    }

    @Override
    public void setSuccessDataForPost(PublishPost publishPost) {
        Intent resultIntent = new Intent();
        // The list position the caller passed in is returned unchanged, or -1 when there was none,
        // so the caller can match the result to its item.
        resultIntent.putExtra("item_selected_position",
                getIntent().getIntExtra("item_selected_position", -1));
        resultIntent.putExtra("post_type",
                PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()).getType().name());
        // The reply status label is added only when the post has a reply option.
        if (publishPost.getReplyOption() != null) {
            resultIntent.putExtra("reply_option_status_label", publishPost.getReplyOption().getStatusLabel());
        }
        // The result is only recorded here; finishing is left to other calls such as close.
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void setErrorDataForPost(PublishPost publishPost, boolean isPostCanceled) {
        Intent resultIntent = new Intent();
        // A failure carries a user-facing error message, while a cancellation carries only the
        // "cancelled" flag; both also return the position and post type.
        if (!isPostCanceled) {
            resultIntent.putExtra("error", getString(R.string.publish_compose_failure_message));
        } else {
            resultIntent.putExtra("cancelled", true);
        }
        resultIntent.putExtra("item_selected_position",
                getIntent().getIntExtra("item_selected_position", -1));
        resultIntent.putExtra("post_type",
                PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()).getType().name());
        setResult(RESULT_CANCELED, resultIntent);
    }

    @Override
    public void sendBackUpdatedPost(PublishPost publishPost) {
        // The launching intent itself is reused as the result, so its extras go back with the
        // updated post.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("publish_post", publishPost);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void close() {
        hideKeyboard();
        // When this screen is the task root of a launcher start, the splash screen is started
        // before finish so the task does not end empty.
        if (isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            launchSplashScreenActivity();
        }
        //Analytics Event
        Synora.getInstance().getAnalyticsService().closeProEditMode();

        finish();
    }

    public final void launchSplashScreenActivity() {
        Intent launchIntent = SplashScreenActivity.getCallingIntent(this, 0);
        startActivity(launchIntent);
    }

    @Override
    public void showCloseWarning() {
        if (closeComposeConfirmationDialog == null) {
            closeComposeConfirmationDialog = MultipleButtonsDialogFragment.getInstance(
                    getString(R.string.DISCARD_ANY_CHANGES),
                    getString(R.string.IF_YOU_LEAVE_NOW_ANY_CHANGES_YOU_MADE_WILL_BE_LOST),
                    getString(R.string.LEAVE_ANYWAY),
                    getString(R.string.KEEP_EDITING),
                    R.drawable.v2_dialog_button_red_solid_drawable,
                    R.drawable.v2_dialog_button_gray_hollow_drawable,
                    ContextCompat.getColor(this, R.color.popup_dialog_gray_button_hollow));
            // Leaving closes the screen; keeping editing only dismisses the dialog; any dismissal
            // clears the cached field so the next warning builds a new dialog.
            closeComposeConfirmationDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                    close();
                }

                @Override
                public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                }

                @Override
                public void onDialogDismiss(MultipleButtonsDialogFragment mbdf) {
                    closeComposeConfirmationDialog = null;
                }
            });
        }
        closeComposeConfirmationDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void showHashtagSuggestions(List<Hashtag> hashtags) {
        if (!isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);
            secondaryToolbarTitle.setText(R.string.publish_hashtags_toolbar_title);
        }
        suggestionsBottomSheetView.renderHashtags(hashtags);
        // The listener passes whether the first-comment field has focus, so the presenter knows
        // which field should get the hashtag.
        suggestionsBottomSheetView.setOnHashtagPickedListener(hashtag ->
                getPresenter().onAddHashtagClicked(hashtag, firstCommentEditText.isFocused()));
    }

    @Override
    public void showHashtagsToolbar() {
        showSecondaryToolbar();
        secondaryToolbarTitle.setText(R.string.publish_hashtags_toolbar_title);
        hashtagCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHashtagsToolbar() {
        hideSecondaryToolbar();
    }

    @Override
    public void updateHashtagCount(int hashtagCount) {
        hashtagCountView.setText(String.valueOf(hashtagCount));
    }

    @Override
    public void handleNoInternetError() {
        showNoInternetError();
    }

    // helper methods
    public final void initializeViews() {
        postCaptionTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // count 0 means a deletion. When a deletion leaves the caption no longer than the
                // locked reply prefix, the prefix is restored with the caret after it. The setText
                // call fires this watcher again with a non-zero count, which takes the else
                // branch.
                if (count == 0 && (replyToUserName != null) && text.length() <= replyToUserName.length()) {

                    postCaptionEditText.setText(replyToUserName);
                    postCaptionEditText.setSelection(replyToUserName.length());
                    getPresenter().onPostCaptionUpdated(replyToUserName);

                } else {
                    getPresenter().onPostCaptionUpdated(postCaptionEditText.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        postCaptionEditText.addTextChangedListener(postCaptionTextWatcher);
        firstCommentTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change reports the full first-comment text, not just the changed part.
                getPresenter().onFirstCommentUpdated(firstCommentEditText.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        firstCommentEditText.addTextChangedListener(firstCommentTextWatcher);
        // The helper starts on the profile's currently selected account; updateAccountForMentions
        // switches it later when the post's accounts are known.
        this.mentionHelper = MentionHelper.getInstance(postCaptionEditText, this, this, false);
        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        suggestionsBottomSheetView.setOnMentionPickedListener(mentionVo ->
                getPresenter().onAddMentionClicked(mentionVo));
        simpleImageLoadListener = getPostImageLoadListener();
        int position = postCaptionEditText.getText().length();
        // Puts the caret at the end of any text already in the caption.
        postCaptionEditText.setSelection(position);

        postCaptionEditText.setMediaSelectionListener(this);

        //do by default
        makeMentionsInvisible();

        mentionsClose.setText(getResources().getString(R.string.OK).toUpperCase(Locale.ENGLISH));

    }

    public void checkTutorialScreen() {
        final SharedPreferences sharedPreferences = getSharedPreferences("pro_edit_tutorial_data_file", MODE_PRIVATE);

        boolean isHeaderTooltipShown = sharedPreferences.getBoolean("pro_edit_header_tooltip_shown", false);

        if (!isHeaderTooltipShown) {
            // The header's screen position is known only after layout, so the tutorial waits for a
            // global layout pass and removes the listener at once so it runs a single time.
            headerRecyclerViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    final int[] location = new int[2];
                    headerRecyclerViewContainer.getLocationOnScreen(location);

                    headerRecyclerViewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // getLocationOnScreen includes the status bar, so its height is subtracted to
                    // place the focus overlay in window coordinates; the header step passes 125
                    // and the accounts step passes 100 as the second argument.
                    TutorialView.reDrawFocusView(location[1] - getStatusBarHeight(), 125);

                    TutorialView.setVisibility(View.VISIBLE);

                    // The flag is stored before the dialog appears, so the tutorial is never shown
                    // again even if the user skips it or the screen closes.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("pro_edit_header_tooltip_shown", true);
                    editor.commit();

                    // The dialog is placed 20 px below the top of the highlighted area; NEXT moves
                    // on to the accounts step and skip ends the tutorial.
                    proEditTutorialDialog = new ProEditTutorialDialog("Customize social media platforms by tapping on them.", "NEXT", location[1] + 20,
                            new ProEditTutorialDialog.ProEditTutorialDialogCallback() {
                                @Override
                                public void skipTooltipPressed() {
                                    TutorialView.setVisibility(View.GONE);
                                    proEditTutorialDialog.dismiss();
                                }

                                @Override
                                public void nextPressed() {
                                    TutorialView.setVisibility(View.GONE);
                                    proEditTutorialDialog.dismiss();
                                    showSecondTooltipInTutorial();
                                }
                            });

                    // A custom toast shown earlier is dismissed so it does not sit on top of the
                    // tutorial.
                    if (showingCustomToastDialog) {
                        proEditCustomToastDialog.dismiss();
                        showingCustomToastDialog = false;
                    }

                    proEditTutorialDialog.show(fragmentManager, "proEditTutorialDialog");

                }
            });
        }
    }

    public final int getStatusBarHeight() {
        // Falls back to 25 dp converted to pixels when the platform status-bar dimension resource
        // cannot be found.
        int result = DeviceUtil.convertDpToPixel(25.0F);

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void showSecondTooltipInTutorial() {
        // Waits for the next global layout pass of the accounts row, removing the listener in the
        // first call, before highlighting it; both buttons just close this final step.
        authRecyclerViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                final int[] location = new int[2];
                authRecyclerViewContainer.getLocationOnScreen(location);

                authRecyclerViewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                TutorialView.reDrawFocusView(location[1] - getStatusBarHeight(), 100);

                TutorialView.setVisibility(View.VISIBLE);

                proEditTutorialDialog = new ProEditTutorialDialog("Customize individual accounts within selected platforms by tapping on them", "GOT IT", location[1] + 20,
                        new ProEditTutorialDialog.ProEditTutorialDialogCallback() {
                            @Override
                            public void skipTooltipPressed() {
                                TutorialView.setVisibility(View.GONE);
                                proEditTutorialDialog.dismiss();
                            }

                            @Override
                            public void nextPressed() {
                                TutorialView.setVisibility(View.GONE);
                                proEditTutorialDialog.dismiss();
                            }
                        });

                proEditTutorialDialog.show(fragmentManager, "proEditTutorialDialog");

            }
        });
    }

    @Override
    public void onKeyboardMediaSelected(List<PostImage> postImages) {
        //Media selected from the keyboard are always images, not videos
        getPresenter().onMediaSelected(postImages, null);
    }

    public final void showSecondaryToolbar() {
        // The visibility check keeps the slide animation from replaying, and the accounts bar is
        // hidden while the secondary toolbar is shown.
        if (secondaryToolbar.getVisibility() != View.VISIBLE) {
            accountsContainer.setVisibility(View.GONE);
            secondaryToolbar.setVisibility(View.VISIBLE);
            secondaryToolbar.startAnimation(AnimationUtil.getSlideDown());
        }
    }

    public final void hideSecondaryToolbar() {
        // Reverses showSecondaryToolbar: the accounts bar comes back with a fade and the secondary
        // toolbar slides up and is hidden.
        if (secondaryToolbar.getVisibility() == View.VISIBLE) {
            accountsContainer.setVisibility(View.VISIBLE);
            secondaryToolbar.startAnimation(AnimationUtil.getSlideUp());
            secondaryToolbar.setVisibility(View.GONE);
            accountsContainer.startAnimation(AnimationUtil.getFadeIn());
        }
    }

    @Override
    public void showPostLinkPreviewExpanded(Link link) {
        // Title and url are each hidden when empty, so a link with only a url still shows a
        // compact card.
        if (!TextUtils.isEmpty(link.getTitle())) {
            postLinkTitle.setText(link.getTitle());
            postLinkTitle.setVisibility(View.VISIBLE);
        } else {
            postLinkTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(link.getUrl())) {
            postLinkUrl.setText(link.getUrl());
            postLinkUrl.setVisibility(View.VISIBLE);
        } else {
            postLinkUrl.setVisibility(View.GONE);
        }
        // With an image the card row is split 2:8 between image and text; without one the image
        // gets weight 0 and the text all 10.
        if (link.getImage() != null && !TextUtils.isEmpty(link.getImage().getMedium())) {
            Glide.with(this).load(link.getImage().getMedium()).placeholder(R.drawable.bg_image_loading).error(R.drawable.bg_image_loading).into(postLinkPreviewImage);
            postLinkPreviewImage.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) postLinkPreviewImage.getLayoutParams();
            imageParams.weight = 2.0f;
            postLinkPreviewImage.setLayoutParams(imageParams);
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            contentParams.weight = 8.0f;
            postLinkDataContainer.setLayoutParams(contentParams);
        } else {
            postLinkPreviewImage.setVisibility(View.GONE);

            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) postLinkPreviewImage.getLayoutParams();
            imageParams.weight = 0.0f;
            postLinkPreviewImage.setLayoutParams(imageParams);
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            contentParams.weight = 10.0f;
            postLinkDataContainer.setLayoutParams(contentParams);
        }

        postLinkPreviewCard.setVisibility(View.VISIBLE);
        linkPreviewContainer.setBackgroundResource(R.drawable.compose_image_background);
    }

    @Override
    public void hidePostLinkPreviewExpanded() {
        postLinkPreviewCard.setVisibility(View.GONE);
    }

    @Override
    public void showPostLinkPreviewCollapsed(String linkUrl) {
        linkPreviewCardWithoutData.setVisibility(View.VISIBLE);
        getPostLinkUrlAlternate.setText(linkUrl);
    }

    @Override
    public void hidePostLinkPreviewCollapsed() {
        linkPreviewCardWithoutData.setVisibility(View.GONE);
    }


    public final void updatePostCaptionView(String postCaption) {
        // The caret moves to the end only for a non-empty caption; an empty or null value is
        // passed straight to setText.
        if (!StringUtil.isEmpty(postCaption)) {
            postCaptionEditText.setText(postCaption);
            postCaptionEditText.setSelection(postCaption.length());
        } else {
            postCaptionEditText.setText(postCaption);
        }
    }

    public final void updateAccountForMentions(List<String> authUids) {
        // update selected auth uid for mentions, default to first selected account or the current selected account, if no account is selected
        if (authUids != null && authUids.size() > 0) {
            mentionHelper.setAccountAuthUid(authUids.get(0));
            mentionHelper.setSelectedAuthUids(authUids);

            postCaptionEditText.checkMentionsForServiceUpdate(authUids);
        } else {
            // With no accounts the helper falls back to the profile's current account, the
            // selected-uids list it holds is left as it was, and the null or empty list is still
            // passed on to the caption.
            mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

            postCaptionEditText.checkMentionsForServiceUpdate(authUids);
        }

    }

    @Override
    public void avoidUsernameSuggestions(PublishPost.ComposeType type, boolean isTailored) {
        mentionHelper.setPostComposeType(type);
        mentionHelper.setTailoredPostFlag(isTailored);
    }

    //MentionListener
    @Override
    public void setMentionsFromDB(ArrayList<MentionUserVo> mentionUsers) {
        getPresenter().onMentionsFetched(mentionUsers);
    }

    @Override
    public void makeMentionsVisible() {
        getPresenter().onMakeMentionsVisible();
    }

    @Override
    public void makeMentionsInvisible() {
        getPresenter().onMakeMentionsInvisible();
    }

    @Override
    public void loadingMentionsStarted() {
        getPresenter().onLoadingMentionsStarted();
    }

    @Override
    public void loadingMentionsFailed() {
        getPresenter().onLoadingMentionsFailed();
    }

    @Override
    public void onAccountsUpdated(List<String> authUids, Map<String, Set<Board>> pinnerBoardMap, AccountSelectionToolbarPresenter.SelectedAddAccountsSource source) {
        Timber.d("OnAccountsUpdated, AuthUid size: %d <-----> boardsMapSize: %d", authUids.size(), pinnerBoardMap.size());
        updateAccountForMentions(authUids);
        getPresenter().onAccountsUpdated(authUids, pinnerBoardMap);
    }

    @Override
    public void updateScheduleButtonText(PostTimeOption.Option selectedPostTimeOption) {
        // A null option leaves the button text and the time line unchanged; only a manual time
        // shows the scheduled-time line.
        if (selectedPostTimeOption != null) {
            scheduleButtonText.setText(selectedPostTimeOption.getSelectedTitle());
            if (selectedPostTimeOption.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
                showPostPublishTime(selectedPostTimeOption.getManualDate());
            } else {
                hidePostPublishTime();
            }
        }
    }

    @Override
    public void visibilityForFirstCommentLayout(boolean display) {
        // The first-comment field and its shortcut button are always shown or hidden together.
        firstCommentLayout.setVisibility(display ? View.VISIBLE : View.GONE);
        firstCommentCta.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateFirstCommentText(String firstComment) {
        firstCommentEditText.setText(firstComment);
    }


    @Override
    public void showInstagramCropPopup() {
        InstagramCropDialog dialog = InstagramCropDialog.newInstance();
        dialog.setCallback(callback);
        dialog.show(getSupportFragmentManager(), InstagramCropDialog.class.getName());
    }

    @Override
    public void showPopupForInvalidMediaInstagram(ErrorVo error) {
        // These popups share cfAlertDialog, and a new one is built only when none is showing, so
        // at most one of them is on screen at a time.
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setTitle(error.getTitle())
                    .setMessage(error.getMessage())
                    .addButton(getBaseContext().getString(R.string.CONTINUE), ContextCompat.getColor(getBaseContext(), R.color.white),
                            getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Continue dismisses the dialog through the shared field and
                                    // tells the presenter to go on with the media; the second
                                    // button only closes the dialog.
                                    continueInstagramVideoPosting();
                                }
                            })
                    .addButton("No, will modify my post media", ContextCompat.getColor(getBaseContext(), R.color.white),
                            getResources().getColor(R.color.negative_button_color), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }
    }

    @Override
    public void showInstagramInvalidVideoPopup(ErrorVo error) {
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setTitle(error.getTitle())
                    .setMessage(error.getMessage())
                    .addButton(getBaseContext().getString(R.string.CONTINUE), ContextCompat.getColor(getBaseContext(), R.color.white),
                            getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    continueInstagramVideoPosting();
                                }
                            })
                    .show();
        }
    }

    @Override
    public void showGifRelatedPopup(ErrorVo error) {
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setTitle(error.getTitle())
                    .setMessage(error.getMessage())
                    .addButton(getBaseContext().getString(R.string.CONTINUE), ContextCompat.getColor(getBaseContext(), R.color.white),
                            getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    continueGifPosting();
                                }
                            })
                    .show();
        }
    }

    public final void continueInstagramVideoPosting() {
        // Relies on cfAlertDialog holding the dialog whose button was tapped, which the
        // shared-field guard above keeps true.
        cfAlertDialog.dismiss();
        getPresenter().instagramInvalidVideoPostingTapped();
    }

    public final void continueGifPosting() {
        cfAlertDialog.dismiss();
        getPresenter().gifPostingTapped();
    }


    // helper methods
    public final void showPostPublishTime(Date time) {
        String schedulingForTime = DateUtil.getFormatTime(time.getTime(), this);
        String schedulingForDate = DateUtil.getDate(time.getTime());

        String dateTimeString = schedulingForTime + ", " + schedulingForDate;

        // The resource string contains the placeholder "~{time_date}", which is replaced by the
        // formatted time, a comma and the formatted date.
        postScheduledTimeTextView.setText(getResources().getString(R.string.SCHEDULING_FOR_TIMEDATE).replace("~{time_date}", dateTimeString));
        postScheduledTimeTextView.setVisibility(View.VISIBLE);
    }

    public final void mentionsReplyToUsername(String userName, int resId) {

        // Reuses the scheduled-time line to show the reply target, for example "To: @alice ", with
        // resId as the start drawable; 0 shows no icon.
        String title = "To: " + userName;
        postScheduledTimeTextView.setText(title);
        postScheduledTimeTextView.setVisibility(View.VISIBLE);
        postScheduledTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public final void hidePostPublishTime() {
        postScheduledTimeTextView.setVisibility(View.GONE);
    }

    public final ImageLoadingListener getPostImageLoadListener() {
        // Only the start and success of a load reach the presenter; failures and cancellations are
        // ignored.
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                getPresenter().onPostImageLoadingStarted();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                getPresenter().onPostImageLoadingSuccess();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Result of another screen that returns the reviewed post and its group id; both go to
            // the presenter only when the result is RESULT_OK.
            case 137:
                if (resultCode == RESULT_OK) {
                    PublishPost publishPost = (PublishPost) data.getSerializableExtra("publish_post");
                    String groupId = data.getStringExtra("group_id");
                    getPresenter().onReviewSuccessful(publishPost, groupId);
                }
                break;
            // Result of the hashtag manager opened in hashtagManagerLayoutClicked; the tag goes
            // into whichever field has focus, and is dropped if neither has.
            case 176:
                if (resultCode == RESULT_OK) {
                    String hashtag = (String) data.getSerializableExtra("selected_hashtag_text");
                    if (postCaptionEditText.isFocused()) {
                        addTextToPostCaption(hashtag);
                    } else if (firstCommentEditText.isFocused()) {
                        addTextToPostFirstComment(hashtag);
                    }
                }
                break;
        }
    }

    /**
     * Logic for showing and handling post image
     */

    @Deprecated
    public final boolean shouldUpdatePostImage(String postImageUri) {
        return true;
    }

    public final void showPostImage(final String postImageUri, boolean shouldShowInvalidReason) {

        composeImageContainer.setVisibility(View.VISIBLE);

        // A uri already shown is ignored, though the row is still made visible.
        if (imageViews.containsKey(postImageUri)) {
            return;
        }

        // Oldest images are evicted first: child 0 is the earliest added, and its tag gives the
        // uri to drop from the map. With a limit of 4 and four shown, one is removed before the
        // new one is added, leaving four.
        while (imageViews.size() >= ProEditPresenter.postMaxImageCount) {
            FrameLayout oldestImage = (FrameLayout) composeImageContainer.getChildAt(0);
            String imageUri = (String) oldestImage.getTag();
            imageViews.remove(imageUri);
            composeImageContainer.removeViewAt(0);
        }

        final FrameLayout imageContainer = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.item_image_compose, composeImageContainer, false);

        RoundedImageView postImageView = (RoundedImageView) imageContainer.findViewById(R.id.compose_post_image);
        postImageView.setCornerRadius((int) getResources().getDimension(R.dimen.publish_account_image_corner_radius));
        postImageView.setRoundCorners(RoundedImageView.Corner.ALL);
        imageContainer.setTag(postImageUri);

        imageViews.put(postImageUri, imageContainer);
        composeImageContainer.addView(imageContainer);
        // show/hide reason of invalidation for this post, if applicable
        LinearLayout invalidReasonContainer = (LinearLayout) imageContainer.findViewById(R.id.invalid_media_layout);
        // true hides the invalid-media overlay and false shows it; onPostImageAdded passes its
        // isValidForAllAccounts value here.
        invalidReasonContainer.setVisibility(shouldShowInvalidReason ? View.GONE : View.VISIBLE);
        //Set up Remove button Click Action
        setUpImageRemoveClickAction(imageContainer);
        Glide.with(this).load(Uri.parse(postImageUri)).placeholder(R.drawable.bg_image_loading).error(R.drawable.bg_image_loading).into(postImageView);
    }

    public final void showPostVideo(final String postVideoUri, long width, long height, boolean shouldShowInvalidReason) {

        composeVideoContainer.setVisibility(View.VISIBLE);

        if (videoViews.containsKey(postVideoUri)) {
            return;
        }

        // size > max - 1 is the same test as size >= max, so the oldest videos are evicted until
        // there is room for one more.
        while (videoViews.size() > ProEditPresenter.postMaxVideoCount - 1) {
            FrameLayout oldestVideo = (FrameLayout) composeVideoContainer.getChildAt(0);
            String imageUri = (String) oldestVideo.getTag();
            videoViews.remove(imageUri);
            composeVideoContainer.removeViewAt(0);
        }

        final FrameLayout videoContainer = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.item_video_compose, composeVideoContainer, false);
        final VideoView videoView = (VideoView) videoContainer.findViewById(R.id.vv_post_video);

        videoContainer.setTag(postVideoUri);

        videoViews.put(postVideoUri, videoContainer);
        composeVideoContainer.addView(videoContainer);
        // show/hide reason of invalidation for this post, if applicable
        LinearLayout invalidReasonContainer = (LinearLayout) videoContainer.findViewById(R.id.invalid_media_layout);
        // As with images, true hides the overlay; onPostVideoAdded passes isValidForAllAccounts.
        invalidReasonContainer.setVisibility(shouldShowInvalidReason ? View.GONE : View.VISIBLE);
        //Set up Remove button Click Action
        setUpVideoRemoveClickAction(videoContainer);
        try {
            // A string the URL parser rejects is treated as a file path and set with setVideoPath
            // instead of as a uri.
            Url.parse(postVideoUri);
            videoView.setVideoURI(Uri.parse(postVideoUri));
        } catch (URISyntaxException e) {
            videoView.setVideoPath(postVideoUri);
        }

        videoView.pause();
        //Set up MediaController and skip ahead in 200ms
        MediaController media_Controller = new MediaController(this);
        videoView.setMediaController(media_Controller);
        media_Controller.setAnchorView(videoView);
        // Seeks 200 ms in so the view shows a frame instead of a blank surface.
        videoView.seekTo(200);

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                // A touch on a stopped video rewinds it to the start; returning false lets the
                // VideoView still handle the touch and show its controls.
                if (!videoView.isPlaying()) {
                    videoView.seekTo(0);
                }
                return false;
            }
        });

    }

    public final void setUpImageRemoveClickAction(final FrameLayout imageContainer) {
        ImageView removeButton = (ImageView) imageContainer.findViewById(R.id.compose_post_image_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uri is read from the tag at click time, then the view, the map entry and the
                // presenter's copy are all removed.
                String imageUri = (String) imageContainer.getTag();
                composeImageContainer.removeView(imageViews.get(imageUri));
                imageViews.remove(imageUri);
                getPresenter().removeImageFromPost(imageUri);
            }
        });
    }

    public final void setUpVideoRemoveClickAction(final FrameLayout videoContainer) {
        ImageView removeButton = (ImageView) videoContainer.findViewById(R.id.compose_post_video_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videoUri = (String) videoContainer.getTag();
                composeVideoContainer.removeView(videoViews.get(videoUri));
                videoViews.remove(videoUri);
                getPresenter().removeVideoFromPost(videoUri);
            }
        });
    }

    public final void hidePostImage() {
        // Only hides the row and clears its tag; the child views and the map stay until
        // clearMediaContainers.
        composeImageContainer.setTag("");
        composeImageContainer.startAnimation(AnimationUtil.getFadeOut());
        composeImageContainer.setVisibility(View.GONE);
        composeImageContainer.clearAnimation();
    }

    public final void hidePostVideo() {
        composeVideoContainer.setTag("");
        composeVideoContainer.startAnimation(AnimationUtil.getFadeOut());
        composeVideoContainer.setVisibility(View.GONE);
        composeVideoContainer.clearAnimation();
    }

    @Override
    public void clearMediaContainers() {
        // Clears both rows and both maps together, keeping each map in step with its container.
        composeImageContainer.removeAllViews();
        imageViews.clear();
        composeVideoContainer.removeAllViews();
        videoViews.clear();
    }


    @Override
    public void onLocationPicked(Place place) {
        getPresenter().onLocationPicked(place);
    }

    @Override
    public void onNoLocationPicked() {
        getPresenter().onNoLocationPicked();
    }

    @OnClick(R.id.close_toolbar_mentions)
    public void closeMentions() {
        getPresenter().onMakeMentionsInvisible();
    }

    @OnClick(R.id.media_picker_cta)
    public void selectMediaButtonClicked() {
        getPresenter().onSelectMediaButtonClicked();
    }

    @OnClick(R.id.first_comment_cta)
    public void selectFirstCommentCtaClicked() {
        // ScrollView clamps the target, so scrolling by its own bottom coordinate lands at the end
        // of the content, where the first-comment field is.
        composeContainerScrollview.scrollTo(0, composeContainerScrollview.getBottom());
    }

    @OnClick(R.id.hashtag_picker_cta)
    public void selectHashtagButtonClicked() {
        // Toggles the small menu offering the hashtag manager or direct entry.
        if (hashtagManagerSelectionLayout.getVisibility() == View.GONE) {
            hashtagManagerSelectionLayout.setVisibility(View.VISIBLE);

        } else {
            hashtagManagerSelectionLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.enterRightAwayLayout)
    public void enterRightAwayClicked() {

        hashtagManagerSelectionLayout.setVisibility(View.GONE);

        // The flag tells the presenter whether the first comment is the target; if neither field
        // has focus nothing happens.
        if (postCaptionEditText.isFocused()) {
            getPresenter().onSelectHashtagButtonClicked(false);
        } else if (firstCommentEditText.isFocused()) {
            getPresenter().onSelectHashtagButtonClicked(true);
        }

    }

    @OnClick(R.id.hashtagManagerLayout)
    public void hashtagManagerLayoutClicked() {

        hashtagManagerSelectionLayout.setVisibility(View.GONE);

        HashtagManager.OpenFrom openFrom = HashtagManager.OpenFrom.PUBLISH;

        Intent callingIntent = HashtagManagerActivity.getCallingIntent(ProEditActivity.this, openFrom);
        Synora.getInstance().getAnalyticsService().openHashtagManager(openFrom);
        // Request code 176 is the one onActivityResult handles for the returned hashtag.
        startActivityForResult(callingIntent, 176);

    }

    @OnClick(R.id.location_picker_cta)
    public void pickLocationButtonClicked() {
        getPresenter().onPickLocationButtonClicked();
    }

    @OnClick(R.id.remove_location_button)
    public void removeLocationButtonClicked() {
        getPresenter().onRemoveLocationButtonClicked();
    }

    @OnClick(R.id.post_time_options_button)
    public void postTimeOptionButtonClicked() {
        getPresenter().onPostTimeOptionButtonClicked();
    }

    @OnClick(R.id.schedule_button)
    public void publishButtonClicked() {
        // Mentions are validated before the list is read and handed to the presenter, and only
        // then is publishing started.
        postCaptionEditText.validateMentions();
        getPresenter().setFinalMentionsInPost(postCaptionEditText.selectedMentions);
        getPresenter().onPostPublishButtonClicked();
    }

    @OnClick(R.id.close_toolbar)
    public void closeButtonClicked() {
        showCloseWarning();
    }

    @Override
    public void showLocationIconHighlight() {
        locationIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_location_selected));
    }

    @Override
    public void removeLocationIconHighlight() {
        locationIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_location_unselected));
    }

    @Override
    public void showDialog(SingleButtonDialogFragment instagramFueDialogFragment) {
        instagramFueDialogFragment.show(fragmentManager, "Instagram FUE Dialog");
    }

    @Override
    public void dismiss() {
        // Called by the Instagram first-use fragment and also by onPostPublishSuccess; both end at
        // the presenter's first-use dismiss handler.
        getPresenter().onInstagramFueDismissClicked();
    }

    @Override
    public void hideInstagramFue() {
        // Finds the Instagram first-use fragment by its tag and removes it with a fade-out.
        Fragment locationFragment = fragmentManager.findFragmentByTag(InstagramFueFragment.class.toString());

        if (locationFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.fade_out).remove(locationFragment).commit();
        }
    }

    @Override
    public void onPostPublishSuccess(final PublishPost publishPost, final String groupId) {

        // Stores "close_compose_screen" as true in the tutorial preferences file before handing
        // off to dismiss.
        SharedPreferences sharedPreferences = getSharedPreferences("pro_edit_tutorial_data_file", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("close_compose_screen", true);
        editor.commit();

        dismiss();
    }

    @Override
    public void onPostPublishFailure(PublishPostPublisher.PublishError publishError, ErrorVo errorVo) {
        getPresenter().onPostPublishFailed(publishError, errorVo);
    }

    @Override
    public void dismissPublisher() {

        // Looks for the publisher under its simple class name; commitNow removes it before this
        // method returns.
        PostPublisherFragment postPublisherFragment = (PostPublisherFragment) fragmentManager.findFragmentByTag(PostPublisherFragment.class.getSimpleName());

        if (postPublisherFragment != null && isFragmentTransactionAllowed()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(postPublisherFragment).commitNow();
        }
    }

    /**
     * Adds the publisher only when none is found and a transaction is allowed. commitNow makes it
     * present before this returns. Its tag differs from the one of the publisher made after the
     * upload, so that one still replaces it.
     */
    @Override
    public void publishProEditPost(ArrayList<ProEditPlatform> proEditPlatformArrayList) {
        proEditPostPublisherFragment = (ProEditPostPublisherFragment) fragmentManager.findFragmentByTag(ProEditPostPublisherFragment.class.toString());

        if (proEditPostPublisherFragment == null && isFragmentTransactionAllowed()) {
            proEditPostPublisherFragment = ProEditPostPublisherFragment.newInstance(proEditPlatformArrayList, false);
            fragmentManager.beginTransaction().add(R.id.publish_options_container, proEditPostPublisherFragment, ProEditPostPublisherFragment.class.toString()).commitNow();
        }
    }


    /**
     * With videos, the service bound in onStart receives them through startService; an earlier
     * upload that ended unbound it, so it is bound again here. It reports back through
     * onOperationProgress, onOperationCompleted or onFailedToUpload. Without videos the publisher
     * opens straight away.
     */
    @Override
    public void proEditPostVideoUploaded(ArrayList<ProEditPlatform> proEditPlatformArrayList, List<PostVideo> uploadedVideo) {
        if (uploadedVideo.size() > 0) {
            if (!isUploadServiceBound) {
                isUploadServiceBound = bindService(uploadIntent, mConnection, Context.BIND_AUTO_CREATE);
            }
            uploadIntent.putExtra("postVideo", (Serializable) uploadedVideo);
            uploadIntent.putExtra("proEditPlatforms", proEditPlatformArrayList);
            startService(uploadIntent);
        } else {
            proEditPostPublisherFragment = (ProEditPostPublisherFragment) fragmentManager.findFragmentByTag(ProEditPostPublisherFragment.class.getSimpleName());

            if (proEditPostPublisherFragment == null && isFragmentTransactionAllowed()) {
                proEditPostPublisherFragment = ProEditPostPublisherFragment.newInstance(proEditPlatformArrayList, true);
                fragmentManager.beginTransaction().replace(R.id.publish_options_container, proEditPostPublisherFragment, ProEditPostPublisherFragment.class.getSimpleName()).commit();
            }
        }
    }


    /**
     * unbindService throws IllegalArgumentException if the connection isn't bound. This method and
     * onFailedToUpload both rely on the binding from onStart or proEditPostVideoUploaded, so only
     * one of them should run per binding.
     */
    @Override
    public void onOperationCompleted(List<PostVideo> uploadedVideo, ArrayList<ProEditPlatform> proEditPlatforms) {
        // The service is unbound and stopped before the publisher opens, and the flag is cleared
        // so onDestroy does not unbind again.
        unbindService(mConnection);
        isUploadServiceBound = false;
        stopService(uploadIntent);

        proEditPostPublisherFragment = (ProEditPostPublisherFragment) fragmentManager.findFragmentByTag(ProEditPostPublisherFragment.class.getSimpleName());

        // A publisher already found under the simple-name tag is left in place; otherwise a new
        // one replaces the container contents.
        if (proEditPostPublisherFragment == null && isFragmentTransactionAllowed()) {
            proEditPostPublisherFragment = ProEditPostPublisherFragment.newInstance(proEditPlatforms, true);
            fragmentManager.beginTransaction().replace(R.id.publish_options_container, proEditPostPublisherFragment, ProEditPostPublisherFragment.class.getSimpleName()).commit();

        }
    }

    @Override
    public void onOperationProgress(int progress) {
        // Progress is dropped while no publisher fragment has been stored in the field.
        if (proEditPostPublisherFragment != null) {
            proEditPostPublisherFragment.updatePostPublishProgress(progress);
        }
    }

    @Override
    public void onFailedToUpload(String error) {
        // Same unbind-and-stop sequence as onOperationCompleted; any publisher is dismissed and
        // the error is shown with an empty title.
        unbindService(mConnection);
        isUploadServiceBound = false;
        stopService(uploadIntent);

        if (proEditPostPublisherFragment != null) {
            proEditPostPublisherFragment.dismiss();
        }

        showCFErrorDialog("", error);
    }

    @Override
    public void onInvalidMediaFoundForProEditPosting(ArrayList<ProEditPlatform> proEditPlatformArrayList) {
        getPresenter().updatePlatforms(proEditPlatformArrayList);
    }

    @Override
    public void refreshTooltip() {
        // Only menus that have already been created are refreshed.
        if (scheduleOptionsToolTipMenu != null) {
            scheduleOptionsToolTipMenu.refreshTooltip();
        }
        if (mentionsReplyOptionsToolTipMenu != null) {
            mentionsReplyOptionsToolTipMenu.refreshTooltip();
        }
    }

    @Override
    public void showInvalidScheduleTime() {
        postScheduledTimeTextView.setTextColor(ContextCompat.getColor(this, R.color.error));
        // When right-to-left layout is supported the icon goes on the start side; otherwise it
        // goes on the left.
        if (DeviceUtil.isRTLSupported()) {
            postScheduledTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_schedule_time_invalid, 0, 0, 0);
        } else {
            postScheduledTimeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_schedule_time_invalid, 0, 0, 0);
        }

    }

    @Override
    public void showValidScheduleTime() {

        postScheduledTimeTextView.setTextColor(ContextCompat.getColor(this, R.color.publish_blue));
        if (DeviceUtil.isRTLSupported()) {
            postScheduledTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_schedule_time_valid, 0, 0, 0);
        } else {
            postScheduledTimeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_schedule_time_valid, 0, 0, 0);
        }

    }

    @Override
    public void showError(ErrorVo error, SubscriptionContext subscriptionContext) {
        // parsing buffr error codes to show custom error message
        if (error != null && error.getBuffrErrorCode() != 0) {
            // The two error codes listed get dedicated dialogs built from string resources and are
            // marked handled; every other error goes to the shared error handler with the "Compose
            // screen" label.
            switch (error.getBuffrErrorCode()) {
                case 77008:
                    showCFErrorDialog(getString(R.string.err_one_at_a_time), getString(R.string.err_one_type_only));
                    error.setIsErrorHandled(true);
                    break;
                case 77009:
                    showCFErrorDialog(getString(R.string.err_one_at_a_time), getString(R.string.err_one_video_at_a_time));
                    error.setIsErrorHandled(true);
                    break;
                default:
                    ErrorHandler.handleErrorState(this, error, null, "Compose screen", null, getClass().getSimpleName());
                    break;
            }
        } else {
            ErrorHandler.handleErrorState(this, error, null, "Compose screen", null, getClass().getSimpleName());
        }
        // An error still not handled after those paths gets the generic dialog from
        // handleInfoError.
        if (error != null && error.isUnHandledError()) {
            handleInfoError(error);
        }
    }

    @Override
    public void showFacebookPublishInformation() {
        CFAlertDialog.Builder alertDialog = new CFAlertDialog.Builder(this)
                .setTitle(R.string.facebook_profile_info_title)
                .setMessage(R.string.facebook_profile_info_message)
                .setTextGravity(Gravity.LEFT)
                .addButton(getString(R.string.READ_MORE), ContextCompat.getColor(this, R.color.bright_berry),
                        ContextCompat.getColor(this, R.color.white_95), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Read more opens the help article in the in-app web view; OK only
                                // closes the dialog.
                                openHelpArticle();
                            }
                        })
                .addButton(getString(R.string.OK), ContextCompat.getColor(this, R.color.white_95),
                        ContextCompat.getColor(this, R.color.bright_berry), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        alertDialog.create().show();
    }

    public final void openHelpArticle() {

        String url = "https://help.example/articles/facebook-profiles-no-longer-supported";
        startActivity(WebViewActivity.getCallingIntentForAction(this, OpenBrowserAction.newInstanceForWebview(url, true)));
    }

    @Override
    public void handleReauthentication(Auth authToReauthenticate) {
        String positiveText = null;
        // Only Twitter accounts get a custom button label; for any other platform null is passed
        // on to the dialog factory.
        if (authToReauthenticate != null && authToReauthenticate.getPlatform() == Platform.TWITTER) {
            positiveText = getString(R.string.tw_reauthenticate_dialog_button_text);
        }
        SingleButtonDialogFragment dialogFragment = SingleButtonDialogFragment.getInstance(
                getString(R.string.reauthentication_needed),
                getString(R.string.tw_reauthenticate_dialog_content).replace("{{auth_name}}", authToReauthenticate != null ? "@" + authToReauthenticate.getAuthName() : ""),
                positiveText,
                R.drawable.v2_dialog_button_green_solid_drawable
        );
        dialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment sbDialogFragment) {
                // The button opens the add-account dialog for the same platform and account uid;
                // dismissal resets the static shown-flag on SingleButtonDialogFragment.
                showAddAccountDialog(authToReauthenticate);
                sbDialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {
                SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = false;
            }
        });
        dialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    public final void showAddAccountDialog(Auth authToReauthenticate) {
        AddAccountDialogFragment addAccountDialogFragment = AddAccountDialogFragment.newInstance(
                true,
                authToReauthenticate.getPlatform(),
                authToReauthenticate.getAuthUid(),
                AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION,
                null,
                null,
                true, true);
        addAccountDialogFragment.show(getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
    }

    public final void showCFErrorDialog(String title, String message) {
        new CFAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTextGravity(Gravity.CENTER)
                .addButton(getString(R.string.okay_button_text), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.v2_primary_red),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public final void handleInfoError(ErrorVo errorVo) {

        // No dialog is added once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        SingleButtonDialogFragment dialog = SingleButtonDialogFragment.getInstance(
                getString(R.string.oops_title),
                errorVo.getMessage(),
                getString(R.string.okay_button_text),
                R.drawable.v2_dialog_button_red_solid_drawable
        );
        dialog.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onDialogDismiss(SingleButtonDialogFragment singleButtonDialogFragment) {

            }

            @Override
            public void onButtonClicked(SingleButtonDialogFragment sbDialogFragment) {
                sbDialogFragment.dismiss();
            }
        });

        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoViews != null && !videoViews.isEmpty()) {
            // Picks the first key of a HashMap, whose order is not insertion order, and seeks that
            // video 200 ms in so it shows a frame again; any Throwable from the seek is ignored.
            final VideoView videoView = (VideoView) videoViews.get(videoViews.keySet().toArray()[0])
                    .findViewById(R.id.vv_post_video);

            if (videoView != null) {
                try {
                    videoView.seekTo(200);
                } catch (Throwable throwable) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds only when the flag says a connection exists, and does so before super.onDestroy.
        if (isUploadServiceBound) {
            unbindService(mConnection);
            isUploadServiceBound = false;
        }
        super.onDestroy();
    }

    /*************************************************************************************************
     Scheduling Upload All Posts
     *************************************************************************************************/
    public Intent uploadIntent;
    public ProEditUploadService proEditUploadService;
    /**
     * Tracks whether mConnection is bound; set by each bindService result and cleared after each
     * unbindService.
     */
    private boolean isUploadServiceBound = false;
    public ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            // The binder comes from the service in this process, so it can be cast to the
            // service's LocalBinder; registering this activity as client is what routes the
            // progress, completion and failure callbacks here.
            ProEditUploadService.LocalBinder binder = (ProEditUploadService.LocalBinder) iservice;
            proEditUploadService = binder.getServiceInstance();
            proEditUploadService.registerClient(ProEditActivity.this);
        }

        // Nothing is reset on disconnect, so proEditUploadService and isUploadServiceBound keep
        // their values.
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };


}
