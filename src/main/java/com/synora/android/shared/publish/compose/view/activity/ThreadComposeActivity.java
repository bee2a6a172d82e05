/*
 * Runs the compose screen for a post whose text can be split into several thread segments, each
 * shown as a ComposeThreadView inside threadContainer, with currentThreadView marking the segment
 * being edited. User actions such as clicks, text edits, picker results and activity results go to
 * ThreadComposePresenter, which answers through the View methods here to redraw captions, media,
 * documents, location, buttons, tooltips and dialogs. Thread views carry their index as a tag, and
 * every add, split, delete or collapse renumbers the tags and tells the presenter which thread is
 * now current. The upload service is bound in onStart and unbound in onStop, and also when an
 * upload completes or fails; it reports progress, completion and failure back through the service
 * callback methods. Outcomes go back to the launching screen through setResult before the activity
 * finishes.
 */
package com.synora.android.shared.publish.compose.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.fenchtose.tooltip.Tooltip;
import com.fenchtose.tooltip.TooltipAnimation;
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
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.compose.interactor.PublishPostPublisher;
import com.synora.android.shared.publish.compose.presenter.ThreadComposePresenter;
import com.synora.android.shared.publish.compose.service.DownloadDocumentService;
import com.synora.android.shared.publish.compose.service.TwitterThreadUploadService;
import com.synora.android.shared.publish.compose.service.UploadService;
import com.synora.android.shared.publish.compose.threadView.ComposeThreadView;
import com.synora.android.shared.publish.compose.view.fragment.InstagramFueFragment;
import com.synora.android.shared.publish.compose.view.fragment.LocationSelectionFragment;
import com.synora.android.shared.publish.compose.view.fragment.PostPublisherFragment;
import com.synora.android.shared.publish.compose.view.fragment.PublishPostDocumentSelectionFragment;
import com.synora.android.shared.publish.compose.view.fragment.PublishPostMediaSelectionFragment;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.publish.core.helper.MediaHandler;
import com.synora.android.shared.publish.core.helper.PublishPostUtil;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.core.model.Link;
import com.synora.android.shared.publish.core.model.PostDocumentMeta;
import com.synora.android.shared.publish.core.model.PostImage;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PostVideo;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.publish.core.view.fragment.AccountSelectionToolbarFragment;
import com.synora.android.shared.publish.core.view.widget.ScheduleOptionsToolTipMenu;
import com.synora.android.shared.publish.core.view.widget.SuggestionsBottomSheetView;
import com.synora.android.shared.publish.hashtagManager.activity.HashtagManagerActivity;
import com.synora.android.shared.publish.hashtagManager.database.HashtagManagerDB;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManager;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;
import com.synora.android.shared.publish.instagramCropPopup.view.InstagramCropDialog;
import com.synora.android.shared.publish.proEdit.model.ProEditPlatform;
import com.synora.android.shared.publish.proEdit.view.activity.ProEditActivity;
import com.synora.android.shared.publish.reply.MentionsReplyOption;
import com.synora.android.shared.publish.reply.MentionsReplyOptionsToolTipMenu;
import com.synora.android.shared.publish.review.model.ValidationSchema;
import com.synora.android.shared.publish.review.view.activity.ReviewActivity;
import com.synora.android.shared.publish.timeline.helper.TakeOffCoreUtils;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptions;
import com.synora.android.shared.publish.timeline.model.TimelinePostOptionsToolTipMenu;
import com.synora.android.shared.publish.timeline.view.dialogPopup.RejectPostDialog;
import com.synora.android.shared.takeoff.vo.TakeOffTimeLineImagesVo;
import com.synora.android.shared.takeoff.vo.TakeoffValidateVideoVo;
import com.synora.android.shared.takeoff.vo.VideoVo;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.JuPreferences;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.utils.DeviceUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.widget.RoundedImageView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.mentions.MentionInCaptionText;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v2.NavBarHome.mentions.models.ConversationObject;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v3.aiCaption.activity.AICaptionActivity;
import com.synora.android.v3.aiCaption.dialogPopup.AICaptionIntroDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.socket.client.Url;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class ThreadComposeActivity extends BaseActivity<ThreadComposePresenter>
        implements ThreadComposePresenter.View,
                   MentionHelper.MentionListener,
                   PublishPostMediaSelectionFragment.OnMediaSelectedListener,
                   PublishPostDocumentSelectionFragment.OnDocumentSelectedListener,
                   LocationSelectionFragment.OnLocationPickedListener,
                   AccountSelectionToolbarFragment.OnAccountsUpdatedListener,
                   InstagramFueFragment.InstagramFueCallback,
                   PostPublisherFragment.OnPostPublishedListener,
                   MentionEditText.MediaSelectionListener,
        TwitterThreadUploadService.TwitterThreadServiceCallBack{

    /**
     * Used both as the SharedPreferences file name and as the boolean key inside it;
     * checkProEditFeatureTooltip finishes the activity when this flag is true and clears it first,
     * so the finish happens only once per setting.
     */
    private static final String CLOSE_COMPOSE_SCREEN = "close_compose_screen";
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them to tell a review
     * result, a hashtag manager pick and an AI caption result apart.
     */
    private static final int REQUEST_REVIEW_PROCESS = 137;
    private static final int REQUEST_HASHTAG_MANAGER_ACCESS = 176;
    private static final int REQUEST_AI_CAPTION = 178;

    /**
     * Found by tag or created in initializeAccountsView; showAccountsInvalid, disableAccountsEdit
     * and disablePlatforms dereference it, so initializeAccountsView has to run before any of
     * them.
     */
    public AccountSelectionToolbarFragment accountSelectionToolbarFragment;
    @BindView(R.id.accounts_container)
    public RelativeLayout accountsContainer;
    @BindView(R.id.accounts_container_proxy)
    public FrameLayout accountsContainerProxy;
    @BindView(R.id.add_thread_layout)
    public RelativeLayout addThreadLayout;
    @BindView(R.id.ai_caption_cta)
    public FrameLayout aiCaptionCta;
    /**
     * Set lazily by initializeCalendar and then kept; openDatePicker and openTimePicker read its
     * fields for their starting values, so initializeCalendar must run before either picker is
     * opened.
     */
    public Calendar calendar;
    /**
     * Shared slot for most CFAlertDialogs built here. Each builder first checks that this slot is
     * null or not showing, so only one of these dialogs is up at a time, and the continue and
     * trial handlers dismiss the dialog through this field.
     */
    public CFAlertDialog cfAlertDialog;
    /**
     * Built on the first showCloseWarning call and set back to null from the dialog's dismiss
     * callback, so the next warning is rebuilt and picks the text variant that fits the post's
     * current mode.
     */
    public MultipleButtonsDialogFragment closeComposeConfirmationDialog;
    @BindView(R.id.compose_container_scrollview)
    public ScrollView composeContainerScrollview;
    @BindView(R.id.compose_post_document_container)
    public CardView composeDocumentContainer;
    @BindView(R.id.compose_document_icon)
    public TextViewPlus composeDocumentIcon;
    @BindView(R.id.compose_post_document_remove)
    public TextViewPlus composeDocumentRemoveCta;
    @BindView(R.id.compose_post_document_size)
    public TextViewPlus composeDocumentSize;
    @BindView(R.id.compose_post_document_title)
    public TextViewPlus composeDocumentTitle;
    @BindView(R.id.compose_post_location_container)
    public CardView composeLocationContainer;
    @BindView(R.id.compose_post_location_details)
    public TextViewPlus composeLocationDetails;
    @BindView(R.id.compose_post_container)
    public RelativeLayout composePostContainer;
    /**
     * The segment the user is editing; caption, media and mention methods act on this view only.
     * It changes on focus, index tap, add, split, delete and collapse, and
     * updatePostForThreadContainer and updatePostForInstagramPosting set it to null so that
     * addComposeType rebuilds every view.
     */
    public ComposeThreadView currentThreadView;
    /**
     * Created on the first openDatePicker call and reused, so the listener keeps the
     * PostTimeOption.Option passed on that first call.
     */
    public DatePickerDialog datePickerDialog;
    @BindView(R.id.enterRightAwayLayout)
    public LinearLayout enterRightAwayView;
    @BindView(R.id.first_comment_cta)
    public FrameLayout firstCommentCta;
    @BindView(R.id.first_comment_textview)
    public MentionEditText firstCommentEditText;
    @BindView(R.id.first_comment_layout)
    public RelativeLayout firstCommentLayout;
    /**
     * Forwards every first-comment edit to the presenter; attached once in initializeViews.
     */
    public TextWatcher firstCommentTextWatcher;
    public FragmentManager fragmentManager;
    @BindView(R.id.post_link_url_alternate)
    public TextViewPlus getPostLinkUrlAlternate;
    @BindView(R.id.hashtag_count)
    public TextViewPlus hashtagCountView;
    @BindView(R.id.hashtagManagerLayout)
    public LinearLayout hashtagManagerLayout;
    @BindView(R.id.hashtagManagerSelectionLayout)
    public LinearLayout hashtagManagerSelectionLayout;
    @BindView(R.id.post_link_preview_no_data)
    public CardView linkPreviewCardWithoutData;
    @BindView(R.id.link_preview_container)
    public FrameLayout linkPreviewContainer;
    @BindView(R.id.loader_layout)
    public RelativeLayout loaderLayout;
    @BindView(R.id.main_content)
    public CoordinatorLayout mainContainer;
    @BindView(R.id.media_picker_cta)
    public FrameLayout mediaPickerCta;
    @BindView(R.id.media_picker_icon)
    public ImageView mediaPickerIcon;
    /**
     * Replaced by initMentionHelperForThread whenever the current thread changes, so mention
     * lookups always act on the focused caption field.
     */
    public MentionHelper mentionHelper;
    @BindView(R.id.mentions_close)
    public TextView mentionsClose;
    public MentionsReplyOptionsToolTipMenu mentionsReplyOptionsToolTipMenu;
    @BindView(R.id.more_cta)
    public FrameLayout moreCta;
    @BindView(R.id.navigation_buttons_container)
    public LinearLayout navigationButtonContainerLayout;
    @BindView(R.id.caption_character_count)
    public TextView postCaptionCharacterCount;
    /**
     * Shared caption watcher, created once and attached to each caption field when it gains focus;
     * it keeps the reply prefix, syncs the thread text with the presenter and schedules the undo
     * snapshot.
     */
    public TextWatcher postCaptionTextWatcher;
    @BindView(R.id.post_link_data_container)
    public LinearLayout postLinkDataContainer;
    @BindView(R.id.post_link_preview)
    public CardView postLinkPreviewCard;
    @BindView(R.id.post_link_image)
    public ImageView postLinkPreviewImage;
    @BindView(R.id.post_link_title)
    public TextViewPlus postLinkTitle;
    @BindView(R.id.post_link_url)
    public TextViewPlus postLinkUrl;
    public TimelinePostOptionsToolTipMenu postOptionsToolTipMenu;
    public PostPublisherFragment postPublisherFragment;
    @BindView(R.id.post_publish_scheduled_time)
    public TextView postScheduledTimeTextView;
    @BindView(R.id.pro_edit_cta)
    public FrameLayout proEditCta;
    @BindView(R.id.schedule_button)
    public RelativeLayout publishButton;
    /**
     * Set only in mentions reply mode for Twitter posts, Facebook posts and Instagram posts; while
     * it is non-null the caption watcher will not let the caption shrink below this prefix.
     */
    public String replyToUserName;
    @BindView(R.id.schedule_button_line_separator)
    public View scheduleButtonLineSeparator;
    @BindView(R.id.schedule_button_menu_icon)
    public TextView scheduleButtonMenuIcon;
    @BindView(R.id.schedule_button_text)
    public TextView scheduleButtonText;
    public ScheduleOptionsToolTipMenu scheduleOptionsToolTipMenu;
    @BindView(R.id.secondary_toolbar)
    public RelativeLayout secondaryToolbar;
    @BindView(R.id.secondary_toolbar_title)
    public TextView secondaryToolbarTitle;
    @BindView(R.id.selected_accounts_view)
    public FrameLayout selectedAccountsView;
    public ImageLoadingListener simpleImageLoadListener;
    @BindView(R.id.split_thread_cta)
    public FrameLayout splitThreadCta;
    @BindView(R.id.suggestions_bottom_sheet_view)
    public SuggestionsBottomSheetView suggestionsBottomSheetView;
    @BindView(R.id.text_error_anchor)
    public View textErrorAnchor;
    @BindView(R.id.thread_container)
    public LinearLayout threadContainer;
    /**
     * Created on the first openTimePicker call and reused, so its listener keeps the option passed
     * on that first call.
     */
    public TimePickerDialog timePickerDialog;
    /**
     * Filled in by onServiceConnected; uploadDocument checks it to decide whether to bind again.
     */
    public TwitterThreadUploadService twitterThreadUploadService;
    /**
     * Replaced on every bind; the same intent is used later for startService and stopService, with
     * upload extras put onto it before starting.
     */
    public Intent uploadIntent;
    /**
     * Tracks whether mConnection is bound, so unbinding happens only after a bind and the video
     * upload path knows when to bind again.
     */
    private boolean isUploadServiceBound;
    /**
     * Replaced on every caption edit, because a cancelled java.util.Timer cannot take new tasks;
     * only the task from the last edit survives to run.
     */
    public Timer timer = new Timer();
    // Debounce delay before the latest caption text is recorded for undo/redo
    public final long DELAY = 350L;

    /**
     * Copies analyticsData into a HashMap so the extra is Serializable and createPresenter can
     * read it back as HashMap; passing a null map makes putAll throw NullPointerException.
     */
    public static Intent getCallingIntent(Context context, PublishPost publishPost, Map<String, Object> analyticsData) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("publish_post", publishPost);
        HashMap hashMap = new HashMap();
        hashMap.putAll(analyticsData);
        intent.putExtra("analytics_properties", hashMap);
        return intent;
    }

    /**
     * Carries the post and the failed-repost flag; createPresenter reads the flag with a default
     * of false, and the boards and analytics extras read as null here.
     */
    public static Intent getCallingIntentFromTimelineRepost(Context context, PublishPost publishPost, boolean fromFailedRepost) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("publish_post", publishPost);
        intent.putExtra("was_failed_repost", fromFailedRepost);
        return intent;
    }

    /**
     * Carries only the post; createPresenter then reads null boards and analytics and false for
     * the repost and tailored flags.
     */
    public static Intent getCallingIntent(Context context, PublishPost publishPost) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("publish_post", publishPost);
        return intent;
    }

    /**
     * Without a publish_post extra, createPresenter builds the presenter with its no-argument
     * constructor.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, ThreadComposeActivity.class);
    }

    /**
     * Adds only the shortcut flag, so createPresenter finds no publish_post and uses the
     * no-argument presenter.
     */
    public static Intent getCallingIntentFromAppShortcut(Context context) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("launched_from_app_shortcut", true);
        return intent;
    }

    /**
     * The boards map is copied into a HashMap because createPresenter casts the extra back to
     * HashMap<String, Set<Board>>.
     */
    public static Intent getCallingIntentForPinterest(Context context, PublishPost publishPost,
                                                      Map<String, Set<Board>> accountBoardsMap) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("publish_post", publishPost);
        intent.putExtra("pinterest_boards", new HashMap<>(accountBoardsMap));
        return intent;
    }

    /**
     * Same as the Pinterest launch, plus the failed-repost flag that createPresenter passes on to
     * the presenter.
     */
    public static Intent getCallingIntentForPinterestRepost(Context context, PublishPost publishPost,
                                                            Map<String, Set<Board>> accountBoardsMap, boolean wasFailedRepost) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("publish_post", publishPost);
        intent.putExtra("pinterest_boards", new HashMap<>(accountBoardsMap));
        intent.putExtra("was_failed_repost", wasFailedRepost);

        return intent;
    }

    /**
     * Marks the post as tailored for one platform; the boards extra is added only when a map is
     * given, so createPresenter reads null for it otherwise.
     */
    public static Intent getCallingIntentForTailoredPost(Context context, PublishPost publishPost,
                                                         Platform socialNetwork,
                                                         Map<String, Set<Board>> accountsBoardsMap) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("publish_post", publishPost);
        intent.putExtra("platform", socialNetwork);
        intent.putExtra("is_tailored_post", true);
        if (null != accountsBoardsMap) {
            intent.putExtra("pinterest_boards", new HashMap<>(accountsBoardsMap));
        }

        return intent;
    }

    /**
     * Carries the post and the platform; createPresenter reads the post here and takes defaults
     * for the boards, analytics, repost and tailored values.
     */
    public static Intent getCallingIntentForMentionsReply(Context context, PublishPost publishPost,
                                                          Platform socialNetwork) {
        Intent intent = new Intent(context, ThreadComposeActivity.class);
        intent.putExtra("publish_post", publishPost);
        intent.putExtra("platform", socialNetwork);

        return intent;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_thread_compose;
    }

    /**
     * Builds the presenter from launch extras. getSerializable returns null for a missing boards
     * or analytics extra and the booleans default to false, so a bare post launch still builds the
     * full presenter; with no post at all the empty constructor is used.
     */
    @Override
    public ThreadComposePresenter createPresenter(Bundle savedInstanceState) {
        if (null != getIntent() &&
            getIntent().hasExtra("publish_post")) {
            PublishPost publishPost = (PublishPost) getIntent().getExtras().getSerializable("publish_post");
            HashMap<String, Set<Board>> accountBoardsMap =
                    (HashMap<String, Set<Board>>) getIntent().getExtras().getSerializable("pinterest_boards");
            HashMap<String, Object> analyticsMap =
                    (HashMap<String, Object>) getIntent().getExtras().getSerializable("analytics_properties");
            boolean wasFailedRepost = getIntent().getBooleanExtra("was_failed_repost", false);
            boolean isTailoredPost = getIntent().getBooleanExtra("is_tailored_post", false);
            return new ThreadComposePresenter(publishPost, analyticsMap, accountBoardsMap, wasFailedRepost, isTailoredPost);
        } else {
            return new ThreadComposePresenter();
        }
    }

    /**
     * initializeViews reads currentThreadView, so a thread view must already exist when it runs,
     * and fragmentManager is set first because later view callbacks use it. The bottom sheet is
     * hidden through post(), which queues the change to run on the main thread after onCreate
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        initializeViews();

        suggestionsBottomSheetView.post(() -> suggestionsBottomSheetView.setVisibility(View.GONE));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The upload service is bound on every start and unbound on stop or when an upload
        // completes or fails.
        bindTwitterThreadUploadService();
    }

    /**
     * Unbinds before calling super so the service stops sending callbacks to an activity that is
     * no longer visible.
     */
    @Override
    public void onStop() {
        unbindTwitterThreadUploadService();
        super.onStop();
    }

    /**
     * Back press closes one layer at a time: the location picker first, then the Instagram
     * first-use screen (which swallows the press), then the schedule menu, then the reply menu;
     * only when none of these is showing does it fall through to the presenter's close flow.
     */
    @Override
    public void onBackPressed() {
        Fragment locationSelectionFragment = fragmentManager.findFragmentByTag(LocationSelectionFragment.class.toString());
        Fragment instagramFueFragment = fragmentManager.findFragmentByTag(InstagramFueFragment.class.toString());

        if (null != locationSelectionFragment && locationSelectionFragment.isVisible()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.fade_out)
                    .remove(locationSelectionFragment)
                    .commit();
        } else if (null != instagramFueFragment && instagramFueFragment.isVisible()) {
            // Do nothing
        } else if (null != scheduleOptionsToolTipMenu && scheduleOptionsToolTipMenu.isShowing()) {
            scheduleOptionsToolTipMenu.onBackPressed();
        } else if(null != mentionsReplyOptionsToolTipMenu && mentionsReplyOptionsToolTipMenu.isShowing()){
            mentionsReplyOptionsToolTipMenu.onBackPressed();
        } else {
            getPresenter().onCloseButtonClicked();
        }
    }

    /**
     * Runs when the user leaves through Home or the task switcher, and saves the post as a draft
     * at that moment.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        getPresenter().savePostInDraft();
    }

    // region Callbacks
    public InstagramCropDialog.InstagramCropDialogCallback callback =
            new InstagramCropDialog.InstagramCropDialogCallback() {
                @Override
                public void sendReminderTapped() {
                    // Both crop dialog choices are forwarded to the presenter, which decides how
                    // to go on with the image.
                    getPresenter().sendReminderTapped();
                }

                @Override
                public void autoCropTapped() {
                    getPresenter().autoCropTapped();
                }
            };

    public AICaptionIntroDialog.AICaptionIntroDialogCallback aiCaptionIntroDialogCallback =
            new AICaptionIntroDialog.AICaptionIntroDialogCallback() {
                @Override
                public void tryAICaptionClicked() {
                    // Passes true, while the AI caption button click passes false, so the
                    // presenter can tell whether it was launched from the intro dialog.
                    getPresenter().openAICaption(true);
                }
            };
    // endregion

    // region View implementation and their helpers
    @Override
    public void showKeyboard() {

        // The keyboard is raised only after the AI caption intro has been marked as shown; until
        // then the caption is not focused and no keyboard appears.
        SharedPreferences shareTutorialData = getSharedPreferences("ai_caption_tutorial_data_file", MODE_PRIVATE);
        boolean onBoardingShown = shareTutorialData.getBoolean("ai_caption_intro_screen_shown", false);

        if(onBoardingShown){
            Timber.d("Show Keyboard");
            currentThreadView.getCaptionEditTextView().requestFocus();
            currentThreadView.getCaptionEditTextView().requestFocusFromTouch();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // showSoftInput returns false when the request is not taken, for example while the
            // window is not ready; the 200 ms delayed toggle then retries once.
            if (!inputMethodManager.showSoftInput(currentThreadView.getCaptionEditTextView(), InputMethodManager.SHOW_FORCED)) {
                currentThreadView.getCaptionEditTextView().postDelayed(
                        () -> inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0),
                        200L
                );
            }
        }
    }

    /**
     * Hides the keyboard through the caption field's window token, but only when some view holds
     * focus.
     */
    @Override
    public void hideKeyboard() {
        Timber.d("Hide Keyboard");
        if (null != getCurrentFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentThreadView.getCaptionEditTextView().getWindowToken(), 0);
        }
    }

    @Override
    public void moveCursorToBeginning() {
        currentThreadView.getCaptionEditTextView().setSelection(0);
    }

    /**
     * A new intent is created on each bind; BIND_AUTO_CREATE starts the service if it is not
     * already running. The flag is set as soon as bindService has been called.
     */
    private void bindTwitterThreadUploadService() {
        uploadIntent = new Intent(this, TwitterThreadUploadService.class);
        bindService(uploadIntent, mConnection, Context.BIND_AUTO_CREATE);
        isUploadServiceBound = true;
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound, so the
     * flag guards the call, and clearing it lets onStop, onOperationCompleted and onFailedToUpload
     * each call this without doubling up.
     */
    private void unbindTwitterThreadUploadService() {
        if (isUploadServiceBound) {
            unbindService(mConnection);
            isUploadServiceBound = false;
        }
    }

    /**
     * Receives the local binder; once connected, the activity registers itself as the service's
     * client so progress, completion and failure callbacks reach this screen.
     */
    public ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the upload service: cast the IBinder and get the service instance
            TwitterThreadUploadService.LocalBinder binder = (TwitterThreadUploadService.LocalBinder) service;
            // The cast holds only for an in-process binder of this service type, which is what
            // binding to TwitterThreadUploadService here yields.
            twitterThreadUploadService = binder.getServiceInstance();
            twitterThreadUploadService.registerClient(ThreadComposeActivity.this); //Activity register in the service as client for callbacks!
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d("Upload Service", "Service Disconnected");
        }
    };

    /**
     * Only the thread whose tag matches currentThreadView's tag stays editable. With one thread or
     * none the loop is skipped and the editable state is left as it is.
     */
    private void updateEditableCurrentThread(){
        if (threadContainer.getChildCount() > 1) {
            for (int i = 0; i < threadContainer.getChildCount(); i++) {
                ComposeThreadView composeThreadView = (ComposeThreadView) threadContainer.getChildAt(i);
                if (((Integer) composeThreadView.getTag()).intValue() == ((Integer) currentThreadView.getTag()).intValue()) {
                    composeThreadView.makeThreadEditable(true);
                } else {
                    composeThreadView.makeThreadEditable(false);
                }
            }
        }
    }

    /**
     * Redraws the screen from the post the presenter holds: accounts and mention context first,
     * then the current thread's caption and length (the post-level text is the fallback when the
     * thread has no text), editability, reply or schedule labels, location, document, and finally
     * the keyboard unless the post is only being viewed.
     */
    @Override
    public void onPostUpdated(PublishPost publishPost, Map<String, Set<Board>> accountsBoardsMap) {
        getPresenter()
                .onAccountsUpdated(publishPost.getAuthUids(), accountsBoardsMap);
        updateAccountForMentions(publishPost.getAuthUids());
        if (null != publishPost.getCurrentThread().getText()) {
            updatePostCaptionView(publishPost.getCurrentThread().getText());
            updatePostCaptionCharacterCount(PublishPostUtil.getTweetLengthFromText(publishPost.getCurrentThread().getText()));
        } else {
            updatePostCaptionView(publishPost.getText());
            updatePostCaptionCharacterCount(PublishPostUtil.getTweetLength(publishPost));
        }

        updateEditableCurrentThread();

        // Reply mode example: replying to user "name" on a TWITTER_POST gives replyToText "@name "
        // and the reply-to icon; on a FACEBOOK_DM it stays "name " with the default icon and
        // replyToUserName left unset.
        if (PublishPostUtil.isInMentionsReplyMode(publishPost)) {
            String replyToText = publishPost.getReplyToUserName() + " ";
            if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.TWITTER_POST ||
                publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.TWITTER_DM ||
                publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                replyToText = "@" + publishPost.getReplyToUserName() + " ";
            }

            // Only Twitter posts, Facebook posts and Instagram posts set replyToUserName, which
            // arms the caption prefix guard; Instagram posts get icon 0, which removes the
            // drawable.
            int iconRes = R.drawable.ic_compose_reply_default;
            if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.TWITTER_POST ||
                publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_POST) {

                this.replyToUserName = replyToText;

                iconRes = R.drawable.ic_compose_reply_to;
            } else if (publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                this.replyToUserName = replyToText;
                iconRes = 0;

            }

            // hide the media cta for facebook DMs and instagram posts
            if(publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.FACEBOOK_DM
                || publishPost.getConversation().getConversationType() == ConversationObject.ConversationType.INSTAGRAM_POST) {
                mediaPickerCta.setVisibility(View.GONE);
            }

            // Reuses the scheduled-time label to show "To: " plus the reply target, since reply
            // mode has no schedule to show.
            mentionsReplyToUsername(replyToText, iconRes);

            ((FrameLayout) findViewById(R.id.more_cta)).setVisibility(View.GONE);
            proEditCta.setVisibility(View.GONE);
        } else if (!PublishPostUtil.isInDraftComposeMode(publishPost)) {
            updateScheduleButtonText(PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()),
                                     publishPost.getComposeType());
        }

        // A location with a null or empty name is treated as no location and the card is hidden.
        if (null == publishPost.getLocation() || TextUtils.isEmpty(publishPost.getLocation().getName())) {
            hideLocationDetails();
        } else {
            showLocationDetails(publishPost.getLocation().getName());
        }

        // Either a documentMeta object or a non-empty documents list counts as an attached
        // document.
        if (publishPost.getDocumentMeta() != null || (publishPost.getDocuments() != null && !publishPost.getDocuments().isEmpty())) {
            // Update document details if present
            onPostDocumentAdded(publishPost);
        } else {
            hideDocumentDetails();
        }

        // View mode leaves the keyboard down because the caption is read-only there.
        if (!PublishPostUtil.isInViewMode(publishPost)) {
            showKeyboard();
        }
    }

    /**
     * Reuses a fragment already registered under the class tag, for example one restored after
     * recreation, and adds it only when it is not attached; commitNow makes it attached before
     * this method returns so later calls can use it at once.
     */
    @Override
    public void initializeAccountsView(List<String> authUids, Map<String, Set<Board>> accountsBoardsMap) {

        accountSelectionToolbarFragment = (AccountSelectionToolbarFragment) fragmentManager
                .findFragmentByTag(AccountSelectionToolbarFragment.class.toString());

        if (null == accountSelectionToolbarFragment) {
            accountSelectionToolbarFragment = AccountSelectionToolbarFragment
                    .newInstance(authUids, accountsBoardsMap, AccountSelectionToolbarPresenter.LaunchSource.PUBLISH, null, null);
        }

        // Skipping the add when the fragment is already added avoids an IllegalStateException from
        // adding the same fragment twice.
        if (!accountSelectionToolbarFragment.isAdded()) {
            fragmentManager
                    .beginTransaction()
                    .add(R.id.selected_accounts_view, accountSelectionToolbarFragment, AccountSelectionToolbarFragment.class.toString())
                    .commitNow();
        }
    }

    @Override
    public void updatePostCaption(String postCaption) {
        updatePostCaptionView(postCaption);
    }

    @Override
    public void updatePostCaptionCharacterCount(int charactersCount) {
        postCaptionCharacterCount.setText(String.valueOf(charactersCount));
    }

    /**
     * shouldUpdatePostImage always returns true, so every added image is shown; showPostImage
     * itself skips URIs already on screen.
     */
    @Override
    public void onPostImageAdded(String imageUri, PublishPost.ComposeType composeType, boolean isValidInstagramImage) {
        final boolean shouldUpdatePostImage = shouldUpdatePostImage(imageUri);

        if (shouldUpdatePostImage) {
            showPostImage(imageUri, composeType, isValidInstagramImage);
        }
    }

    /**
     * Only the first document is shown. documentMeta (a local pick) is checked before documents
     * (server data); when both are empty the card still appears with empty texts and the UNKNOWN
     * type.
     */
    @Override
    public void onPostDocumentAdded(PublishPost publishPost) {
        String title = "";
        String apiSize = "";
        PostDocumentMeta.Type mimeType = PostDocumentMeta.Type.UNKNOWN;

        if (publishPost.getDocumentMeta() != null && !publishPost.getDocumentMeta().isEmpty()) {
            title = publishPost.getDocumentMeta().get(0).getTitle();
            apiSize = publishPost.getDocumentMeta().get(0).getSizeToDisplay();
            mimeType = publishPost.getDocumentMeta().get(0).getMimeType();
        } else if (publishPost.getDocuments() != null && !publishPost.getDocuments().isEmpty()) {
            title = publishPost.getDocuments().get(0).getDocTitle();
            apiSize = publishPost.getDocuments().get(0).getSizeToDisplay();
            mimeType = publishPost.getDocuments().get(0).getDocType();
        }


        composeDocumentContainer.setVisibility(View.VISIBLE);
        composeDocumentTitle.setText(title);
        composeDocumentSize.setText(apiSize);

        // PPT and PPTX share an icon, as do DOC and DOCX; UNKNOWN falls back to the PDF icon.
        switch (mimeType) {
            case PPT:
            case PPTX:
                composeDocumentIcon.setBackground(getDrawable(R.drawable.ic_document_ppt));
                break;
            case PDF:
                composeDocumentIcon.setBackground(getDrawable(R.drawable.ic_document_pdf));
                break;
            case DOC:
            case DOCX:
                composeDocumentIcon.setBackground(getDrawable(R.drawable.ic_document_doc));
                break;
            case UNKNOWN:
                composeDocumentIcon.setBackground(getDrawable(R.drawable.ic_document_pdf));
                break;
        }
    }

    @Override
    public void onPostVideoAdded(String videoUri,
                                 long width, long height,
                                 PublishPost.ComposeType composeType,
                                 boolean isValidInstagramVideo) {
        showPostVideo(videoUri, width, height, composeType, isValidInstagramVideo);
    }

    @Override
    public void onPostImageRemoved() {
        hidePostImage();
    }

    @Override
    public void onPostVideoRemoved() {
        hidePostVideo();
    }

    /**
     * EDIT_AND_APPROVE gets the done-style background on the text part; every other mode uses the
     * post background. The separator is hidden because both halves are drawn as one active button.
     */
    @Override
    public void activateScheduleButton(PublishPost.ComposeType composeType) {
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setEnabled(true);
        scheduleButtonMenuIcon.setBackgroundResource(R.drawable.schedule_button_options_bg);
        scheduleButtonMenuIcon.setTextColor(ContextCompat.getColor(this, R.color.white));
        scheduleButtonText.setTextColor(ContextCompat.getColor(this, R.color.white));
        scheduleButtonText.setEnabled(true);
        scheduleButtonLineSeparator.setVisibility(View.GONE);
        if (composeType == PublishPost.ComposeType.EDIT_AND_APPROVE) {
            scheduleButtonText.setBackgroundResource(R.drawable.compose_draft_done_button);
        } else {
            scheduleButtonText.setBackgroundResource(R.drawable.schedule_button_post_bg);
        }
    }

    /**
     * Greys out both halves with transparent backgrounds and shows the separator between them; the
     * whole button stays visible but cannot be clicked.
     */
    @Override
    public void deactivateScheduleButton() {
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.publish_schedule_button_deactivated_bg));
        publishButton.setEnabled(false);
        scheduleButtonMenuIcon.setBackgroundResource(R.color.bg_transparent);
        scheduleButtonMenuIcon.setTextColor(ContextCompat.getColor(this, R.color.color_publish_deactivated_button));
        scheduleButtonText.setBackgroundResource(R.color.bg_transparent);
        scheduleButtonText.setTextColor(ContextCompat.getColor(this, R.color.color_publish_deactivated_button));
        scheduleButtonText.setEnabled(false);
        scheduleButtonLineSeparator.setVisibility(View.VISIBLE);
    }

   /**
    * Same active styling as activateScheduleButton but with the post background in every case,
    * since reply mode has no approve variant.
    */
   @Override
    public void activateMentionsReplyButton() {
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setEnabled(true);
        scheduleButtonMenuIcon.setBackgroundResource(R.drawable.schedule_button_options_bg);
        scheduleButtonMenuIcon.setTextColor(ContextCompat.getColor(this, R.color.white));
        scheduleButtonText.setBackgroundResource(R.drawable.schedule_button_post_bg);
        scheduleButtonText.setTextColor(ContextCompat.getColor(this, R.color.white));
        scheduleButtonText.setEnabled(true);
        scheduleButtonLineSeparator.setVisibility(View.GONE);
    }

    @Override
    public void deactivateMentionsReplyButton() {
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.publish_schedule_button_deactivated_bg));
        publishButton.setEnabled(false);
        scheduleButtonMenuIcon.setBackgroundResource(R.color.bg_transparent);
        scheduleButtonMenuIcon.setTextColor(ContextCompat.getColor(this, R.color.color_publish_deactivated_button));
        scheduleButtonText.setBackgroundResource(R.color.bg_transparent);
        scheduleButtonText.setTextColor(ContextCompat.getColor(this, R.color.color_publish_deactivated_button));
        scheduleButtonText.setEnabled(false);
        scheduleButtonLineSeparator.setVisibility(View.VISIBLE);
    }

    /**
     * The fade-in is started and then cleared at once, so the button becomes visible without
     * waiting for the animation to end.
     */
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

    /**
     * The sheet is shown and titled only when it was hidden, so refreshing the list while it is
     * open keeps the current title.
     */
    @Override
    public void showMentionsList(List<MentionUserVo> mentionUserList) {
        if (!isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);
            secondaryToolbarTitle.setText(R.string.publish_mentions_toolbar_title);
        }
        suggestionsBottomSheetView.renderMentions(mentionUserList);
    }

    /**
     * Bottom padding equals the sheet height minus the bottom toolbar height, so content can
     * scroll clear of the sheet; for example a 300 px sheet over a 56 px toolbar gives 244 px of
     * padding.
     */
    @Override
    public void showBottomSheetLayout() {
        suggestionsBottomSheetView.setVisibility(View.VISIBLE);
        composePostContainer.setPadding(0, 0, 0,
                                        (int) (getResources()
                                                .getDimension(R.dimen.mentions_bottom_sheet_height) - getResources()
                                                .getDimension(R.dimen.publish_bottom_toolbar_height)
                                        ));
    }

    /**
     * Padding is reset first, even when the sheet was already hidden.
     */
    @Override
    public void hideBottomSheetLayout() {
        composePostContainer.setPadding(0, 0, 0, 0);
        if (isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.close();
            suggestionsBottomSheetView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts as visible only when VISIBLE and attached to a window, so a detached view never
     * reports as open.
     */
    @Override
    public boolean isBottomSheetLayoutVisible() {
        return suggestionsBottomSheetView.getVisibility() == View.VISIBLE && ViewCompat.isAttachedToWindow(suggestionsBottomSheetView);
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
    public void updateMentionPriority(MentionUserVo userVo) {
        mentionHelper.updatePriority(userVo.getId());
    }

    @Override
    public void addTextToPostCaption(String text) {
        String newPostCaption = currentThreadView.getCaptionEditTextView().getText().toString();
        int insertIndex = currentThreadView.getCaptionEditTextView().getSelectionEnd();
        String postCaptionTillIndex = newPostCaption.substring(0, insertIndex);
        // At index 0 the inner checks still require a non-zero index, so text picked at the very
        // start is inserted as is without touching the caption.
        if (insertIndex == 0 || newPostCaption.charAt(insertIndex - 1) != ' ') {
            if (text.startsWith("@") &&
                insertIndex != 0 &&
                !StringUtil.isEmpty(postCaptionTillIndex)) {
                int lastMentionSymbolIndex = postCaptionTillIndex.lastIndexOf("@");
                // When the prefix is exactly "@", the caption is cut to what follows the cursor
                // and the insert goes to index 0, so "@" plus "abc" with the cursor at 1 becomes
                // "@john abc".
                if (postCaptionTillIndex.equals("@")) {
                    newPostCaption = newPostCaption.substring(insertIndex, newPostCaption.length());
                    insertIndex = lastMentionSymbolIndex;
                } else {
                    if (lastMentionSymbolIndex > -1) {
                        newPostCaption = newPostCaption.replace(postCaptionTillIndex,
                                                                postCaptionTillIndex.substring(0, lastMentionSymbolIndex));
                        insertIndex = lastMentionSymbolIndex;
                    }
                }
            } else if (!text.equals("#") &&
                       text.startsWith("#") &&
                       insertIndex != 0 &&
                       newPostCaption.charAt(insertIndex - 1) == '#' &&
                       !StringUtil.isEmpty(postCaptionTillIndex)) {
                // The hashtag branch runs only when the character just before the cursor is '#'.
                // Example: "go #" with the cursor at 4 and text "#fun" drops that '#' to give "go
                // ", then inserts "#fun " to make "go #fun " with the cursor at 8.
                int lastHashtagSymbolIndex = postCaptionTillIndex.lastIndexOf("#");
                if (postCaptionTillIndex.equals("#")) {
                    newPostCaption = newPostCaption.substring(insertIndex, newPostCaption.length());
                    insertIndex = lastHashtagSymbolIndex;
                } else {
                    if (lastHashtagSymbolIndex > -1) {
                        newPostCaption = newPostCaption.replace(postCaptionTillIndex,
                                                                postCaptionTillIndex.substring(0, lastHashtagSymbolIndex));
                        insertIndex = lastHashtagSymbolIndex;
                    }
                }
            }
        }
        // A lone "#" gets no trailing space so the user can keep typing the tag; every other
        // insert ends with a space.
        String outgoingText = text;
        if (!text.equals("#")) {
            outgoingText += " ";
        }
        newPostCaption = new StringBuilder(newPostCaption).insert(insertIndex, outgoingText).toString();
        currentThreadView.getCaptionEditTextView().setText(newPostCaption);

        // The cursor moves to the end of the inserted text, space included.
        insertIndex += outgoingText.length();
        currentThreadView.getCaptionEditTextView().setSelection(insertIndex);
    }

    /**
     * Same token replacement and insertion as addTextToPostCaption, applied to the first-comment
     * field instead of the current caption.
     */
    @Override
    public void addTextToPostFirstComment(String text) {
        String newPostCaption = firstCommentEditText.getText().toString();
        int insertIndex = firstCommentEditText.getSelectionEnd();
        String postCaptionTillIndex = newPostCaption.substring(0, insertIndex);
        if (insertIndex == 0 || newPostCaption.charAt(insertIndex - 1) != ' ') {
            if (text.startsWith("@") &&
                insertIndex != 0 &&
                !StringUtil.isEmpty(postCaptionTillIndex)) {
                int lastMentionSymbolIndex = postCaptionTillIndex.lastIndexOf("@");
                if (postCaptionTillIndex.equals("@")) {
                    newPostCaption = newPostCaption.substring(insertIndex, newPostCaption.length());
                    insertIndex = lastMentionSymbolIndex;
                } else {
                    if (lastMentionSymbolIndex > -1) {
                        newPostCaption = newPostCaption.replace(postCaptionTillIndex,
                                                                postCaptionTillIndex.substring(0, lastMentionSymbolIndex));
                        insertIndex = lastMentionSymbolIndex;
                    }
                }
            } else if (!text.equals("#") &&
                       text.startsWith("#") &&
                       insertIndex != 0 &&
                       newPostCaption.charAt(insertIndex - 1) == '#' &&
                       !StringUtil.isEmpty(postCaptionTillIndex)) {
                int lastHashtagSymbolIndex = postCaptionTillIndex.lastIndexOf("#");
                if (postCaptionTillIndex.equals("#")) {
                    newPostCaption = newPostCaption.substring(insertIndex, newPostCaption.length());
                    insertIndex = lastHashtagSymbolIndex;
                } else {
                    if (lastHashtagSymbolIndex > -1) {
                        newPostCaption = newPostCaption.replace(postCaptionTillIndex,
                                                                postCaptionTillIndex.substring(0, lastHashtagSymbolIndex));
                        insertIndex = lastHashtagSymbolIndex;
                    }
                }
            }
        }
        String outgoingText = text;
        if (!text.equals("#")) {
            outgoingText += " ";
        }
        newPostCaption = new StringBuilder(newPostCaption).insert(insertIndex, outgoingText).toString();
        firstCommentEditText.setText(newPostCaption);

        insertIndex += outgoingText.length();
        firstCommentEditText.setSelection(insertIndex);
    }

    /**
     * Hands the mention spans restored for an edited post to the caption field, which later
     * validates them on publish.
     */
    @Override
    public void addMentionsToEditPost(List<MentionInCaptionText> selectedMentions) {
           currentThreadView.getCaptionEditTextView().selectedMentions = selectedMentions;
    }

    /**
     * Builds one view per thread only when no current view exists, so repeated calls after the
     * first do not duplicate the views. Each new view becomes current before its media is added,
     * because showPostImage and showPostVideo draw into currentThreadView; after the loop the last
     * thread is the current one.
     */
    @Override
    public void addComposeType(PublishPost publishPost, PublishPost.ComposeType composeType, boolean isTailoredPost) {

        if(null == currentThreadView) {

            // Each view is tagged with its list index; later code treats the tag as the view's
            // position in threadContainer.
            for (int i = 0; i < publishPost.getPostThreads().size(); i++) {

                final ComposeThreadView composeThreadView =
                        new ComposeThreadView(this, publishPost.getPostThreads().get(i), composeThreadViewCallback);
                composeThreadView.setViewTag(i);
                composeThreadView.setCaptionText(publishPost.getPostThreads().get(i).getText());

                currentThreadView = composeThreadView;

                // Seeds the undo/redo history with the starting text.
                composeThreadView.addLatestText(publishPost.getPostThreads().get(i).getText());

                // Server images are tried first and local images only when there are none; a
                // thread with neither hides its image container.
                if (null != publishPost.getPostThreads().get(i).getImages() && !publishPost.getPostThreads().get(i).getImages().isEmpty()) {

                    composeThreadView.getComposeImageContainer().setVisibility(View.VISIBLE);

                    for (TakeOffTimeLineImagesVo takeOffTimeLineImagesVo : publishPost.getPostThreads().get(i).getImages()) {

                        // The high-resolution URL is used when present, then the medium one; an
                        // image with neither is skipped. Missing image metadata counts as a valid
                        // Instagram image.
                        if (null != takeOffTimeLineImagesVo.getHigh()) {
                            showPostImage(takeOffTimeLineImagesVo.getHigh(),
                                    publishPost.getComposeType(),
                                    takeOffTimeLineImagesVo.getImageMeta() != null
                                            ? takeOffTimeLineImagesVo.getImageMeta().isValidInstagramImage()
                                            : true
                            );
                        } else if (null != takeOffTimeLineImagesVo.getMedium()) {
                            showPostImage(takeOffTimeLineImagesVo.getMedium(),
                                    publishPost.getComposeType(),
                                    takeOffTimeLineImagesVo.getImageMeta() != null
                                            ? takeOffTimeLineImagesVo.getImageMeta().isValidInstagramImage()
                                            : true
                            );
                        }
                    }
                } else if (null != publishPost.getPostThreads().get(i).getLocalImages() && !publishPost.getPostThreads().get(i).getLocalImages().isEmpty()) {
                    composeThreadView.getComposeImageContainer().setVisibility(View.VISIBLE);

                    for (PostImage postImage : publishPost.getPostThreads().get(i).getLocalImages()) {
                        showPostImage(postImage.getCompressedImageUri(),
                                publishPost.getComposeType(),
                                true
                        );
                    }
                } else {
                   composeThreadView.getComposeImageContainer().setVisibility(View.GONE);
                }

                // Videos also prefer server data over local picks. A server video plays from its
                // device path when that file exists, else from its original URL; this reads
                // getVideoMeta() without a null check, so each server video needs its metadata.
                if (null != publishPost.getPostThreads().get(i).getVideos() && !publishPost.getPostThreads().get(i).getVideos().isEmpty()) {
                    composeThreadView.getComposeVideoContainer().setVisibility(View.VISIBLE);

                    for (VideoVo video : publishPost.getPostThreads().get(i).getVideos()) {
                        // The bare getInstagramVideoMeta() call discards its result and does not
                        // change what is shown.
                        if (MediaHandler.doesVideoLocallyExist(video.getVideoMeta().getPathOnDevice())) {
                            video.getInstagramVideoMeta();
                            showPostVideo(video.getVideoMeta().getPathOnDevice(),
                                    video.getVideoMeta().getWidth(),
                                    video.getVideoMeta().getHeight(),
                                    publishPost.getComposeType(),
                                    true
                            );
                        } else {
                            showPostVideo(video.getOriginalUrl(),
                                    video.getVideoMeta().getWidth(),
                                    video.getVideoMeta().getHeight(),
                                    publishPost.getComposeType(),
                                    true
                            );
                        }
                    }
                } else if (null != publishPost.getPostThreads().get(i).getLocalVideos() && !publishPost.getPostThreads().get(i).getLocalVideos().isEmpty()) {
                    composeThreadView.getComposeVideoContainer().setVisibility(View.VISIBLE);

                    for (PostVideo postVideo : publishPost.getPostThreads().get(i).getLocalVideos()) {
                        if (MediaHandler.doesVideoLocallyExist(postVideo.getOriginalPath())) {
                            showPostVideo(postVideo.getOriginalPath(),
                                    postVideo.getWidth(),
                                    postVideo.getHeight(),
                                    publishPost.getComposeType(),
                                    true
                            );
                        } else {

                            showPostVideo(postVideo.getOriginalVideoUri(),
                                    postVideo.getWidth(),
                                    postVideo.getHeight(),
                                    publishPost.getComposeType(),
                                    true
                            );
                        }
                    }
                }

                else {
                    composeThreadView.getComposeVideoContainer().setVisibility(View.GONE);
                }

                // The view is added to the container before the presenter is told, so each thread
                // in turn becomes the presenter's current thread.
                threadContainer.addView(composeThreadView);
                getPresenter().updateCurrentThreadInPost(publishPost.getPostThreads().get(i));

            }
        }

        // Runs even when views were not rebuilt, so the mention helper follows whatever thread is
        // current.
        initMentionHelperForThread();

    }

    /**
     * Rebinds the mention helper to the current caption field and copies in the post's compose
     * type, tailored flag and selected accounts; the presenter's post must exist.
     */
    private void initMentionHelperForThread() {
        mentionHelper = MentionHelper.getInstance(currentThreadView.getCaptionEditTextView(), this, this, false);
        mentionHelper.setPostComposeType(getPresenter().getPost().getComposeType());
        mentionHelper.setTailoredPostFlag(getPresenter().isTailoredPost());
        mentionHelper.setSelectedAuthUids(getPresenter().getPost().getAuthUids());

        updateAccountForMentions(getPresenter().getPost().getAuthUids());
    }

    /**
     * Facebook page and LinkedIn company mentions use the display name; others use the formatted
     * screen name. The long condition reduces to a non-zero cursor, a non-space before it and a
     * non-empty prefix, and then the partial "@" token before the cursor is dropped just as in
     * addTextToPostCaption.
     */
    @Override
    public void addMentionToPostCaption(MentionUserVo mention, List<MentionInCaptionText> selectedMentions) {
        String mentionText = mention.getService().equalsIgnoreCase("FACEBOOK PAGE") ||
                             mention.getService().equalsIgnoreCase("LINKEDIN COMPANY")
                ? mention.getName()
                : StringUtil.formatUsername(mention.getScreenName());
        String newPostCaption = currentThreadView.getCaptionEditTextView().getText().toString();
        int insertIndex = currentThreadView.getCaptionEditTextView().getSelectionEnd();
        String postCaptionTillIndex = newPostCaption.substring(0, insertIndex);
        // The repeated checks on insertIndex make the middle test always true here, so the only
        // cases skipped are cursor at 0, a space before the cursor, or an empty prefix.
        if (insertIndex != 0 &&
            (insertIndex == 0 || newPostCaption.charAt(insertIndex - 1) != ' ') &&
            insertIndex != 0 &&
            !StringUtil.isEmpty(postCaptionTillIndex)) {
            int lastMentionSymbolIndex = postCaptionTillIndex.lastIndexOf("@");
            if (postCaptionTillIndex.equals("@")) {
                newPostCaption = newPostCaption.substring(insertIndex, newPostCaption.length());
                insertIndex = lastMentionSymbolIndex;
            } else {
                if (lastMentionSymbolIndex > -1) {
                    newPostCaption = newPostCaption.replace(postCaptionTillIndex,
                                                            postCaptionTillIndex.substring(0, lastMentionSymbolIndex));
                    insertIndex = lastMentionSymbolIndex;
                }
            }
        }
        mentionText += " ";

        // Twitter and Instagram mentions stay as plain text; every other service also records a
        // MentionInCaptionText span in the caller's list, which is then set on the caption field.
        if(mention.getService().equalsIgnoreCase("TWITTER")
                ||mention.getService().equalsIgnoreCase("INSTAGRAM")){
            newPostCaption = new StringBuilder(newPostCaption).insert(insertIndex, mentionText).toString();
            currentThreadView.getCaptionEditTextView().setText(newPostCaption);
        } else {
            newPostCaption = new StringBuilder(newPostCaption).insert(insertIndex, mentionText).toString();
            MentionInCaptionText mentionInCaptionText = new MentionInCaptionText();

            mentionInCaptionText.setMention(mention);
            // Indexes are stored as strings. Example: inserting "Acme Co " (8 characters with its
            // trailing space) at 3 gives start "3" and end "10", where 10 is 3 + 8 - 1.
            mentionInCaptionText.setStartIndex(String.valueOf((insertIndex)));
            mentionInCaptionText.setEndIndex(String.valueOf((insertIndex + mentionText.length() - 1)));
            selectedMentions.add(mentionInCaptionText);
            currentThreadView.getCaptionEditTextView().selectedMentions = selectedMentions;
            currentThreadView.getCaptionEditTextView().setText(newPostCaption);
        }

        insertIndex += mentionText.length();
        currentThreadView.getCaptionEditTextView().setSelection(insertIndex);
    }

    /**
     * The fragment is tagged with its class string; closeMediaSelectionFragment looks it up by
     * that same tag.
     */
    @Override
    public void openSelectMediaScreen(boolean allowImages, boolean allowVideos, boolean allowVideoTrimming) {
        PublishPostMediaSelectionFragment publishPostMediaSelectionFragment =
                PublishPostMediaSelectionFragment.newInstance(allowImages, allowVideos, allowVideoTrimming);

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.publish_fragment_slide_in, R.anim.v2_prescr_slide_out)
                .add(R.id.publish_options_container, publishPostMediaSelectionFragment,
                     PublishPostMediaSelectionFragment.class.toString())
                .commit();
    }

    /**
     * Tagged with its class string so closeDocumentSelectionFragment can find and remove it.
     */
    @Override
    public void openSelectDocumentScreen() {
        PublishPostDocumentSelectionFragment publishPostDocumentSelectionFragment =
                PublishPostDocumentSelectionFragment.newInstance();

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.publish_fragment_slide_in, R.anim.v2_prescr_slide_out)
                .add(R.id.publish_options_container, publishPostDocumentSelectionFragment,
                        PublishPostDocumentSelectionFragment.class.toString())
                .commit();
    }

    /**
     * Clears both the URI-to-view maps and the container views of the current thread only; other
     * threads keep their media.
     */
    @Override
    public void clearAllMedia() {
        currentThreadView.getImageViews().clear();
        currentThreadView.getComposeImageContainer().removeAllViews();

        currentThreadView.getVideoViews().clear();
        currentThreadView.getComposeVideoContainer().removeAllViews();
    }

    /**
     * The menu reuses the generic option types as markers: EDIT stands for reel, DELETE for post
     * and APPROVE for story, and showPostOptionsTooltip maps them back.
     */
    @Override
    public void showInstagramReelOption() {
        List<TimelinePostOptions> timelinePostOptionsList = new ArrayList<>();

        timelinePostOptionsList.add(new TimelinePostOptions(
                getString(R.string.INSTAGRAM_REEL),
                getString(R.string.INSTAGRAM_REEL_MESSAGE),
                TimelinePostOptions.PostOptionsType.EDIT));
        timelinePostOptionsList.add(new TimelinePostOptions(
                getString(R.string.INSTAGRAM_POST),
                getString(R.string.INSTAGRAM_POST_MESSAGE),
                TimelinePostOptions.PostOptionsType.DELETE));
        timelinePostOptionsList.add(new TimelinePostOptions(
                getString(R.string.INSTAGRAM_STORY),
                getString(R.string.INSTAGRAM_STORY_MESSAGE),
                TimelinePostOptions.PostOptionsType.APPROVE));

        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(mediaPickerCta.getContext(),
                R.color.publish_blue);

        // The 200 ms delay lets the anchor view settle before its window position is read for the
        // tooltip.
        final android.os.Handler postOptionsHandler = new android.os.Handler();
        postOptionsHandler.postDelayed(() -> {
            showPostOptionsTooltip(mediaPickerCta, timelinePostOptionsList);
        }, 200);
    }

    /**
     * EDIT marks the media post option and DELETE the document post option;
     * showPostOptionsTooltipForLinkedInOptions maps them back.
     */
    @Override
    public void showLinkedInPostOption() {
        List<TimelinePostOptions> timelinePostOptionsList = new ArrayList<>();

        timelinePostOptionsList.add(new TimelinePostOptions(getString(R.string.LINKEDIN_MEDIA_POST_TITLE),
                getString(R.string.LINKEDIN_MEDIA_POST_MESSAGE), TimelinePostOptions.PostOptionsType.EDIT));
        timelinePostOptionsList.add(new TimelinePostOptions(getString(R.string.LINKEDIN_DOCUMENT_POST_TITLE),
                getString(R.string.LINKEDIN_DOCUMENT_POST_MESSAGE), TimelinePostOptions.PostOptionsType.DELETE));

        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(mediaPickerCta.getContext(),
                R.color.publish_blue);

        final android.os.Handler postOptionsHandler = new android.os.Handler();
        postOptionsHandler.postDelayed(() -> {
            showPostOptionsTooltipForLinkedInOptions(mediaPickerCta, timelinePostOptionsList);
        }, 200);
    }

    /**
     * Anchors the menu 20 px inside the media button's right edge, at its vertical middle.
     * Example: a 120x96 button at window position (40, 1800) gives an anchor of (140, 1848).
     */
    private void showPostOptionsTooltip(View postOptionsLayout,
                                        List<TimelinePostOptions> postOptions) {

        int topAnchorLocation[] = new int[2];
        FrameLayout mediaPickerLayout = postOptionsLayout.findViewById(R.id.media_picker_cta);
        mediaPickerLayout.getLocationInWindow(topAnchorLocation);

        // getLocationInWindow fills the array with the view's top-left corner in window
        // coordinates.
        int xAnchor = topAnchorLocation[0]
                + mediaPickerLayout.getWidth()
                - 20;
        int yAnchor = topAnchorLocation[1]
                + mediaPickerLayout.getHeight() / 2;

        postOptionsToolTipMenu.showToolTip(postOptions, postOptionsLayout, postOptionsLayout, 0,
                xAnchor, yAnchor, new TimelinePostOptionsToolTipMenu.Callback() {
                    @Override
                    public void onPostOptionSelected(TimelinePostOptions timelinePostOption) {
                        hidePostOptions();
                        // EDIT picks reel, APPROVE picks story, and any other type, which is
                        // DELETE here, falls to a regular post.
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

    /**
     * Same anchor arithmetic as the media menu, against the more button. EDIT opens the location
     * picker and DELETE asks to clear everything; other types do nothing.
     */
    private void showPostOptionsTooltipForMoreOptions(View postOptionsLayout,
                                                      List<TimelinePostOptions> postOptions) {

        int topAnchorLocation[] = new int[2];
        FrameLayout moreLayout = postOptionsLayout.findViewById(R.id.more_cta);
        moreLayout.getLocationInWindow(topAnchorLocation);

        int xAnchor = topAnchorLocation[0]
                + moreLayout.getWidth()
                - 20;
        int yAnchor = topAnchorLocation[1]
                + moreLayout.getHeight() / 2;

        postOptionsToolTipMenu.showToolTip(postOptions, postOptionsLayout, postOptionsLayout, 0,
                xAnchor, yAnchor, new TimelinePostOptionsToolTipMenu.Callback() {
                    @Override
                    public void onPostOptionSelected(TimelinePostOptions timelinePostOption) {
                        hidePostOptions();
                        // hidePostOptions runs before the action so the menu is gone before any
                        // picker or dialog opens.
                        if (timelinePostOption.getType() == TimelinePostOptions.PostOptionsType.EDIT) {
                            getPresenter().onPickLocationButtonClicked();
                        } else if (timelinePostOption.getType() == TimelinePostOptions.PostOptionsType.DELETE) {
                            clearAllCtaTapped();
                        }
                    }

                    @Override
                    public void onPostOptionsToolTipDismiss() {

                    }
                });
    }

    /**
     * Same anchor arithmetic as the media menu; EDIT adds media and DELETE adds a document.
     */
    private void showPostOptionsTooltipForLinkedInOptions(View postOptionsLayout,
                                        List<TimelinePostOptions> postOptions) {

        int topAnchorLocation[] = new int[2];
        FrameLayout mediaPickerLayout = postOptionsLayout.findViewById(R.id.media_picker_cta);
        mediaPickerLayout.getLocationInWindow(topAnchorLocation);

        int xAnchor = topAnchorLocation[0]
                + mediaPickerLayout.getWidth()
                - 20;
        int yAnchor = topAnchorLocation[1]
                + mediaPickerLayout.getHeight() / 2;

        postOptionsToolTipMenu.showToolTip(postOptions, postOptionsLayout, postOptionsLayout, 0,
                xAnchor, yAnchor, new TimelinePostOptionsToolTipMenu.Callback() {
                    @Override
                    public void onPostOptionSelected(TimelinePostOptions timelinePostOption) {
                        hidePostOptions();
                        // Types other than EDIT and DELETE are ignored.
                        if (timelinePostOption.getType() == TimelinePostOptions.PostOptionsType.EDIT) {
                            getPresenter().onAddMediaOptionSelected();
                        }
                        else if(timelinePostOption.getType() == TimelinePostOptions.PostOptionsType.DELETE){
                            getPresenter().onAddDocumentOptionSelected();
                        }
                    }

                    @Override
                    public void onPostOptionsToolTipDismiss() {

                    }
                });
    }

    /**
     * The confirmation cannot be cancelled from outside; only Clear (which runs clearAllContent)
     * or Cancel closes it.
     */
    private void clearAllCtaTapped(){
        if (cfAlertDialog==null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.PUBLISH_CLEAR_ALL_POPUP_TITLE))
                    .setMessage(getString(R.string.PUBLISH_CLEAR_ALL_POPUP_SUBTITLE))
                    .addButton(getString(R.string.PUBLISH_CLEAR), ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface,i)-> clearAllContent(dialogInterface))
                    .addButton(getString(R.string.CANCEL), ContextCompat.getColor(this, R.color.bg_gray_normal), Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss()
                    )
                    .show();
        }
    }

    /**
     * Empties the first comment, text, thread list and all image and video lists, then rebuilds a
     * single empty thread at tag 0 and registers it with the presenter as both a new and the
     * current thread.
     */
    private void clearAllContent(DialogInterface dialogInterface){

        dialogInterface.dismiss();

        // Clearing the field fires its watcher, so the presenter receives the empty first comment
        // too.
        firstCommentEditText.setText("");
        getPresenter().getPost().setText("");
        getPresenter().getPost().setPostThreads(new ArrayList<>());
        getPresenter().getPost().setLocalImages(new ArrayList<>());
        getPresenter().getPost().setLocalVideos(new ArrayList<>());
        getPresenter().getPost().setImages(new ArrayList<>());
        getPresenter().getPost().setVideos(new ArrayList<>());


        // Removing every view before the new one is added keeps tags and child indexes in step,
        // with the new thread at index 0.
        threadContainer.removeAllViews();

        ComposeThreadView composeThreadView = new ComposeThreadView(this,
                new PublishPost.PostThread(""), composeThreadViewCallback);

        composeThreadView.setShowIndexLayout(true);
        composeThreadView.getCaptionEditTextView().setText("");
        composeThreadView.setViewTag(0);
        threadContainer.addView(composeThreadView);
        currentThreadView = composeThreadView;
        // addNewThreadInPost runs before updateCurrentThreadInPost, so the thread exists in the
        // post's new empty list before it is marked current.
        getPresenter().addNewThreadInPost(composeThreadView.getPostThread());
        getPresenter().updateCurrentThreadInPost(currentThreadView.getPostThread());
        currentThreadView.getCaptionEditTextView().requestFocus();
        updateEditableCurrentThread();
        initMentionHelperForThread();

        getPresenter().updateAddThreadView();

        Synora.getInstance().getAnalyticsService().clearAllContentInCompose();
    }

    /**
     * Assumes one of the option menus has created postOptionsToolTipMenu; each is built just
     * before its tooltip is shown.
     */
    private void hidePostOptions() {
        postOptionsToolTipMenu.close();
    }

    /**
     * Nothing happens when the account carries no pro-edit details. Otherwise full access opens
     * pro edit, trial access offers a trial, and any other case opens the upgrade screen.
     */
    @Override
    public void openSelectProEditScreen() {
        if (UserProfileManager.getInstance().getUserDetailVo().getUpgradeTypeProperties().getPublishPostProEditScreenAllowedDetails() != null) {
            final UserDetailVo.PublishPostProEditScreenAllowedDetails publishPostProEditScreenAllowedDetails =
                    UserProfileManager.getInstance().getUserDetailVo().getUpgradeTypeProperties().getPublishPostProEditScreenAllowedDetails();

            if (publishPostProEditScreenAllowedDetails.isAllowed()) {
                moveToProEdit();
            } else if (publishPostProEditScreenAllowedDetails.isTrialAllowed()) {
                showTrialPopup();
            } else {
                openUpgradeScreen();
            }
        }
    }

    /**
     * The first-comment field and its shortcut button share one visibility; the analytics event is
     * sent only when they are shown.
     */
    @Override
    public void visibilityForFirstCommentLayout(boolean visible) {
        firstCommentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        firstCommentCta.setVisibility(visible ? View.VISIBLE : View.GONE);

        if(visible) {
            Synora.getInstance().getAnalyticsService().firstCommentViewVisibleOnCompose();
        }
    }

    @Override
    public void updateFirstComment(String comment) {
        firstCommentEditText.setText(comment);
    }

    /**
     * NON_EDITABLE, MENTIONS and tailored posts never show add or split and always show pro edit;
     * other modes show add and split or pro edit, one or the other. Turning threading off
     * collapses to the first thread and hides its index and delete button.
     */
    @Override
    public void updateAddThreadViewVisibility(boolean showAddThreadView) {
        if (getPresenter().getPost().getComposeType() == PublishPost.ComposeType.NON_EDITABLE ||
            getPresenter().getPost().getComposeType() == PublishPost.ComposeType.MENTIONS ||
            getPresenter().isTailoredPost()) {
            addThreadLayout.setVisibility(View.GONE);
            splitThreadCta.setVisibility(View.GONE);
            proEditCta.setVisibility(View.VISIBLE);
        } else {
            addThreadLayout.setVisibility(showAddThreadView ? View.VISIBLE : View.GONE);
            splitThreadCta.setVisibility(showAddThreadView ? View.VISIBLE : View.GONE);
            proEditCta.setVisibility(showAddThreadView ? View.GONE : View.VISIBLE);
        }
        // With more than one thread only the first view is kept; with a single thread only its
        // index badge is hidden.
        if (!showAddThreadView) {
            if (threadContainer.getChildCount() > 1) {
                keepFirstThreadViewOnly();
                currentThreadView.updateViewForUndoRedo();
            } else {
                currentThreadView.setShowIndexLayout(false);
            }

            currentThreadView.hideDeleteThreadButton();
        } else {
            // A lone thread shows its index badge unless the post is a mention reply or tailored,
            // so the badge appears as soon as threading becomes possible.
            if (threadContainer.getChildCount() == 1) {
                if (getPresenter().getPost().getComposeType() != PublishPost.ComposeType.MENTIONS &&
                    !getPresenter().isTailoredPost()) {
                    currentThreadView.setShowIndexLayout(true);
                } else {
                    currentThreadView.setShowIndexLayout(false);
                }
            }
            for (int i = 0; i < threadContainer.getChildCount(); i++) {
                ComposeThreadView composeThreadView = (ComposeThreadView) threadContainer.getChildAt(i);
                PublishPost.ComposeType composeType = getPresenter().getPost().getComposeType();

                // In this branch showAddThreadView is true, so NEW, EDIT and RESCHEDULE show the
                // delete button; approval modes always show it, while MENTIONS, DRAFT and
                // NON_EDITABLE hide it.
                switch (composeType) {
                    case NEW:
                    case EDIT:
                    case RESCHEDULE:
                        if (showAddThreadView) {
                            composeThreadView.showDeleteThreadButton();
                        } else {
                            composeThreadView.hideDeleteThreadButton();
                        }
                        break;
                    case EDIT_AND_APPROVE:
                    case APPROVE_OR_REJECT:
                        composeThreadView.showDeleteThreadButton();
                        break;
                    case MENTIONS:
                    case DRAFT:
                        composeThreadView.hideDeleteThreadButton();
                        break;
                    case NON_EDITABLE:
                        composeThreadView.hideDeleteThreadButton();
                        break;
                }
            }
        }
    }

    /**
     * The crop dialog reports back through the callback field, which forwards both choices to the
     * presenter.
     */
    @Override
    public void showInstagramCropPopup() {
        InstagramCropDialog instagramCropDialog = InstagramCropDialog.newInstance();

        instagramCropDialog.setCallback(callback);
        instagramCropDialog.show(getSupportFragmentManager(), InstagramCropDialog.class.getName());
    }

    /**
     * Non-cancellable with a single Continue button, so the user can only go on with the GIF;
     * continueGifPosting dismisses it through the shared field.
     */
    @Override
    public void showGifRelatedPopup(ErrorVo errorVo) {
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(errorVo.getTitle())
                    .setMessage(errorVo.getMessage())
                    .addButton(getBaseContext().getString(R.string.CONTINUE), ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialogInterface, i) -> continueGifPosting())
                    .show();
        }
    }

    /**
     * Two buttons: Continue goes on with posting the mixed media, and the second simply dismisses
     * so the user can change the media.
     */
    @Override
    public void showInstagramPostingMixMediaRelatedPopup(ErrorVo errorVo) {
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(errorVo.getTitle())
                    .setMessage(errorVo.getMessage())
                    .addButton(getBaseContext().getString(R.string.CONTINUE), ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.v2_crowdfire_red), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> continueInstagramVideoPosting())
                    .addButton("No, will modify my post media", ContextCompat.getColor(getBaseContext(), R.color.white), getResources().getColor(R.color.negative_button_color), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        }
    }

    /**
     * Covers the screen, for example while a document downloads in openDocument.
     */
    @Override
    public void showFullScreenLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullScreenLoader() {
        loaderLayout.setVisibility(View.GONE);
    }

    /**
     * Dismisses through the shared field, which still holds this dialog because it was showing
     * when the button was tapped.
     */
    private void continueInstagramVideoPosting() {
        cfAlertDialog.dismiss();
        getPresenter().instagramInvalidVideoPostingTapped();
    }

    private void continueGifPosting() {
        cfAlertDialog.dismiss();
        getPresenter().gifPostingTapped();
    }

    /**
     * Shown only when no other shared dialog is up; Start Trial dismisses it and asks the
     * presenter to start the trial.
     */
    private void showTrialPopup() {
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setTitle(R.string.PRO_EDIT_START_TRIAL_TITLE)
                    .setMessage(R.string.PRO_EDIT_START_TRIAL_SUBTITLE)
                    .addButton(getBaseContext().getString(R.string.START_TRIAL),
                            ContextCompat.getColor(getBaseContext(), R.color.white),
                            getResources().getColor(R.color.firebot_action_button_default_color),
                            CFAlertDialog.CFAlertActionStyle.POSITIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialogInterface, i) -> startTrial())
                    .show();
        }
    }

    /**
     * Passes the upgrade title and message in a map under the keys "title" and "message" to the
     * payment screen.
     */
    private void openUpgradeScreen() {
        HashMap<String, String> map = new HashMap<>();
        String title = getString(R.string.PRO_EDIT_TO_UPGRADE_TITLE);
        String message = getString(R.string.PRO_EDIT_TO_UPGRADE_SUBTITLE);

        map.put("title", title);
        map.put("message", message);
        startActivity(PaymentActivityManager.getActivityIntentWithCampaignError(this,
                SubscriptionContext.newInstanceFromStatistics(10006), false, map));
    }

    /**
     * Dismiss comes before the presenter call so the dialog is gone when the trial flow starts.
     */
    public void startTrial() {
        cfAlertDialog.dismiss();
        getPresenter().startTrial();
    }

    /**
     * After a successful trial start, the Close button takes the user on to pro edit.
     */
    @Override
    public void moveToProEditScreen(String message) {
        if (cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setTitle(R.string.SUCCESS)
                    .setMessage(message)
                    .addButton(getBaseContext().getString(R.string.CLOSE),
                            ContextCompat.getColor(getBaseContext(), R.color.white),
                            getResources().getColor(R.color.firebot_action_button_default_color),
                            CFAlertDialog.CFAlertActionStyle.POSITIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialogInterface, i) -> moveToProEdit())
                    .show();
        }
    }

    /**
     * The presenter prepares the data and then calls moveToProEdit(ArrayList) to start the pro
     * edit screen.
     */
    private void moveToProEdit() {
        getPresenter().beReadyForProEditScreen();
    }

    /**
     * The picked hashtag comes back through onActivityResult under REQUEST_HASHTAG_MANAGER_ACCESS.
     */
    private void openHashtagManager() {
        HashtagManager.OpenFrom openFrom = HashtagManager.OpenFrom.PUBLISH;
        Intent intent = HashtagManagerActivity.getCallingIntent(this, openFrom);

        Synora.getInstance().getAnalyticsService().openHashtagManager(openFrom);
        startActivityForResult(intent, REQUEST_HASHTAG_MANAGER_ACCESS);
    }

    /**
     * Tracks entering pro edit before the screen starts.
     */
    @Override
    public void moveToProEdit(ArrayList<ProEditPlatform> proEditPlatforms) {
        Intent intent = ProEditActivity.getCallingIntent(getBaseContext(), proEditPlatforms);

        Synora.getInstance().getAnalyticsService().trackEnterProEditMode();
        startActivity(intent);
    }

    /**
     * The generated caption returns in onActivityResult under REQUEST_AI_CAPTION.
     */
    @Override
    public void openAiCaption(String password, String mode, boolean fromAICaptionTab) {
        Intent intent = AICaptionActivity.getCallingIntent(this, password, mode);

        startActivityForResult(intent, REQUEST_AI_CAPTION);
        Synora.getInstance().getAnalyticsService().exploreFeatureFirebotX(mode, fromAICaptionTab);
    }

    /**
     * Replaces the whole current caption and puts the cursor at its end; the presenter is told
     * directly as well, so it gets the new caption even when the field has no watcher attached.
     */
    private void updateAICaptionText(String caption) {
        currentThreadView.getCaptionEditTextView().setText(caption);
        currentThreadView.getCaptionEditTextView().setSelection(caption.length());
        getPresenter().onPostCaptionUpdated(caption);
    }

    /**
     * Media picker callbacks are forwarded unchanged to the presenter.
     */
    @Override
    public void onMediaPicked(List<PostImage> images, List<PostVideo> videos) {
        getPresenter().onMediaSelected(images, videos);
    }

    @Override
    public void onNoMediaPicked() {
        getPresenter().onMediaSelectionCancelled();
    }

    /**
     * Permission denials go to the presenter, which can answer with showLinkToSettings.
     */
    @Override
    public void onStoragePermissionDenied() {
        getPresenter().onStoragePermissionDenied();
    }

    /**
     * Picked documents are forwarded; an empty pick calls onNoDocumentPicked, which does nothing.
     */
    @Override
    public void onDocumentPicked(ArrayList<PostDocumentMeta> postDocumentMetaList) {
        getPresenter().onDocumentPicked(postDocumentMetaList);
    }

    @Override
    public void onNoDocumentPicked() {
        //do nothing
    }

    @Override
    public void onReadPermissionDenied() {
        getPresenter().onReadPermissionDenied();
    }

    /**
     * isFragmentTransactionAllowed and commitAllowingStateLoss let the picker close even when this
     * is called near a state save, where a plain commit could throw.
     */
    @Override
    public void closeMediaSelectionFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(PublishPostMediaSelectionFragment.class.toString());
        // A missing fragment or a disallowed transaction makes this a no-op.
        if (null != fragment && isFragmentTransactionAllowed()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.fade_out)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void closeDocumentSelectionFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(PublishPostDocumentSelectionFragment.class.toString());

        if (null != fragment && isFragmentTransactionAllowed()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.fade_out)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The Snackbar action opens this app's system settings page.
     */
    @Override
    public void showLinkToSettings() {
        Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.ENABLE_STORAGE_PERMISSION_FROM_SETTINGS),
                Snackbar.LENGTH_LONG)
                .setAction("ENABLE", view -> openSystemSettings()).show();
    }

    /**
     * Opens the system details page for this package in a new task with no history, left out of
     * recents, so returning leaves no extra settings entry behind.
     */
    private void openSystemSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Added with the class-string tag that onBackPressed and closeLocationPicker use to find it.
     */
    @Override
    public void openLocationPicker() {
        LocationSelectionFragment locationSelectionFragment = LocationSelectionFragment.newInstance();

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.publish_fragment_slide_in, R.anim.v2_prescr_slide_out)
                .add(R.id.publish_options_container, locationSelectionFragment, LocationSelectionFragment.class.toString())
                .commit();
    }

    /**
     * Uses a plain commit, unlike the media and document pickers.
     */
    @Override
    public void closeLocationPicker() {
        Fragment locationSelectionFragment = fragmentManager.findFragmentByTag(LocationSelectionFragment.class.toString());
        if (null != locationSelectionFragment) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.fade_out)
                    .remove(locationSelectionFragment)
                    .commit();
        }
    }

    /**
     * Fills in the location card; hideLocationDetails clears the text as well as hiding it.
     */
    @Override
    public void showLocationDetails(String locationName) {
        composeLocationContainer.setVisibility(View.VISIBLE);
        composeLocationDetails.setText(locationName);
    }

    @Override
    public void hideLocationDetails() {
        composeLocationDetails.setText("");
        composeLocationContainer.setVisibility(View.GONE);
    }

    /**
     * Remote documents are downloaded first and then opened in a browser through an online
     * document viewer, with the downloaded path URL-encoded as the viewer's url parameter.
     */
    @Override
    public void openDocument(PostDocumentMeta document, String documentUrl, String documentFileName) {
        if(document != null) {
            document.getDocumentPath();
        } else if (documentUrl != null && documentFileName != null){
            // The full-screen loader covers the download; both the success and error listeners
            // hide it again.
            showFullScreenLoader();
            new DownloadDocumentService(documentUrl, documentFileName, new WebServiceSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String compressedDocumentPath) {
                    hideFullScreenLoader();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // UTF-8 is supported on every Java platform, so the catch rethrowing as
                        // RuntimeException is not reached in practice.
                        String encodedPath = URLEncoder.encode(compressedDocumentPath, "UTF-8");
                        browserIntent.setData(Uri.parse("https://docs.google.com/viewer?embedded=true&url=" + encodedPath));
                        startActivity(browserIntent);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }
            }, new WebServiceErrorListener() {
                // On failure the error message from ErrorVo is shown as a long toast.
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorVo) {
                    hideFullScreenLoader();
                    showToast(errorVo.getMessage());
                }
            }).execute();
        }
    }

    /**
     * Clears the texts as well as hiding the card, so a stale title does not flash when it is
     * shown again.
     */
    @Override
    public void hideDocumentDetails() {
        composeDocumentTitle.setText("");
        composeDocumentSize.setText("");
        composeDocumentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showImageLoadingState() {
        currentThreadView.getComposeImageContainer().setVisibility(View.VISIBLE);
        // TODO: show progress loader over the image
    }

    @Override
    public void hideImageLoadingState() {
        currentThreadView.getComposeImageContainer().setVisibility(View.VISIBLE);
        currentThreadView.getComposeImageContainer().startAnimation(AnimationUtil.getFadeIn());
        // TODO: hide progress loader over the image
    }

    /**
     * Null-safe: false until the menu has been created.
     */
    @Override
    public boolean isSchedulingOptionsVisible() {
        return null != scheduleOptionsToolTipMenu && scheduleOptionsToolTipMenu.isShowing();
    }

    @Override
    public boolean isReplyOptionsVisible() {
        return null != mentionsReplyOptionsToolTipMenu && mentionsReplyOptionsToolTipMenu.isShowing();
    }

    /**
     * The menu is created once and reused; showing it 200 ms later lets the schedule button settle
     * before its window position is read.
     */
    @Override
    public void showSchedulingOptions(PostTimeOption postTimeOption) {
        if (null == scheduleOptionsToolTipMenu) {
            scheduleOptionsToolTipMenu = new ScheduleOptionsToolTipMenu(this, R.color.publish_blue);
        }

        // A Handler created here belongs to the main thread's looper, so the tooltip is shown on
        // the UI thread.
        final Handler schedulingOptionsHandler = new Handler();
        schedulingOptionsHandler.postDelayed(() -> {
            showSchedulingOptionsTooltip(postTimeOption);
        }, 200);
    }

    @Override
    public void showReplyOptions(List<MentionsReplyOption> replyOptions) {
        if (null == mentionsReplyOptionsToolTipMenu) {
            mentionsReplyOptionsToolTipMenu = new MentionsReplyOptionsToolTipMenu(this, R.color.publish_blue);
        }

        final Handler replyOptionHandler = new Handler();
        replyOptionHandler.postDelayed(()->{
            showReplyOptionsTooltip(replyOptions);
        }, 200);
    }

    /**
     * Anchors the menu at the centre of the menu icon. Example: a 48x48 icon at (900, 2000) gives
     * (924, 2024).
     */
    private void showSchedulingOptionsTooltip(PostTimeOption postTimeOption) {
        int topAnchorLocation[] = new int[2];
        scheduleButtonMenuIcon.getLocationInWindow(topAnchorLocation);
        int xAnchor = topAnchorLocation[0] + scheduleButtonMenuIcon.getWidth() / 2;
        int yAnchor = topAnchorLocation[1] + scheduleButtonMenuIcon.getHeight() / 2;
        scheduleOptionsToolTipMenu.showToolTip(postTimeOption, publishButton, publishButton,
                                               0, xAnchor, yAnchor, new ScheduleOptionsToolTipMenu.Callback() {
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
                        getPresenter().onScheduleOptionsToolTipDismissed();
                    }
                });
    }

    /**
     * Same centre anchor as the schedule menu; dismissing the reply menu calls the same presenter
     * dismiss hook as the schedule menu.
     */
    private void showReplyOptionsTooltip(List<MentionsReplyOption> replyOptions) {
        int topAnchorLocation[] = new int[2];
        scheduleButtonMenuIcon.getLocationInWindow(topAnchorLocation);
        int xAnchor = topAnchorLocation[0] + scheduleButtonMenuIcon.getWidth()/2;
        int yAnchor = topAnchorLocation[1] + scheduleButtonMenuIcon.getHeight()/2;
        mentionsReplyOptionsToolTipMenu.showToolTip(replyOptions, publishButton, publishButton,
                                                    0, xAnchor, yAnchor, new MentionsReplyOptionsToolTipMenu.Callback() {
                    @Override
                    public void onTitleBackButtonClicked() {
                        hideReplyOptions();
                    }

                    @Override
                    public void onReplyOptionSelected(MentionsReplyOption replyOption) {
                        getPresenter().onReplyOptionSelected(replyOption);
                    }

                    @Override
                    public void onReplyOptionsToolTipDismiss() {
                        getPresenter().onScheduleOptionsToolTipDismissed();
                    }
                });
    }

    /**
     * Closes only when the menu exists and is showing, so calling it repeatedly is harmless.
     */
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

    /**
     * Set once: the rounded current time from TakeOffCoreUtils.roundMinutes plus 1,800,000 ms.
     * Later calls keep the first value, so picker defaults do not move while the screen is open.
     */
    @Override
    public void initializeCalendar() {
        if (null == calendar) {
            calendar = Calendar.getInstance();
            Date date = TakeOffCoreUtils.roundMinutes(new Date());
            // 30 minutes ahead of the rounded current time
            date.setTime(date.getTime() + 1800000L);
            calendar.setTime(date);
        }
    }

    /**
     * The minimum date is the real current day, not the calendar field, so today stays selectable.
     */
    @Override
    public void openDatePicker(PostTimeOption.Option option) {
        if (null == datePickerDialog) {
            DatePickerDialog.OnDateSetListener onDateSetListener =
                    (dialog, year, monthOfYear, dayOfMonth) -> getPresenter()
                            .onDateSet(option, year, monthOfYear, dayOfMonth);
            datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, calendar.get(Calendar.YEAR),
                                                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMinDate(Calendar.getInstance());
        }
        // The year range is set on every open, from the calendar's year to two years later; a
        // calendar in year Y allows Y through Y+2.
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 2);
        datePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_blue));
        datePickerDialog.show(getSupportFragmentManager(), DatePickerDialog.class.toString());
    }

    /**
     * The listener drops the seconds value and passes only hour and minute; the 24-hour layout
     * follows the device's setting.
     */
    @Override
    public void openTimePicker(PostTimeOption.Option option) {
        if (null == timePickerDialog) {
            TimePickerDialog.OnTimeSetListener onTimeSetListener =
                    (dialog, hourOfDay, minute, second) -> getPresenter()
                            .onTimeSet(option, hourOfDay, minute);
            timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                                                            calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
        }
        timePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.publish_blue));
        timePickerDialog.show(getSupportFragmentManager(), TimePickerDialog.class.toString());
    }

    /**
     * Both pickers are dereferenced, so both must have been opened at least once before this is
     * called.
     */
    @Override
    public void dismissDateTimePicker() {
        datePickerDialog.dismiss();
        timePickerDialog.dismiss();
    }

    /**
     * Dialog handling for publish errors is left to ErrorHandler.
     */
    @Override
    public void showPublishPostError(ErrorVo error) {
        ErrorHandler.handleAndShowErrorDialog(this, error);
    }

    /**
     * Echoes the caller's item_selected_position (-1 when absent) and the chosen time option's
     * type name; the reply status label is added only for mention replies. The result is set here,
     * but finishing is left to other code.
     */
    @Override
    public void setSuccessDataForPost(PublishPost publishPost) {
        Intent intent = new Intent();
        intent.putExtra("item_selected_position", getIntent().getIntExtra(
                "item_selected_position", -1));
        intent.putExtra("post_type",
                        PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()).getType().name());
        if (null != publishPost.getReplyOption()) {
            intent.putExtra("reply_option_status_label", publishPost.getReplyOption().getStatusLabel());
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * A Facebook privacy change returns a cancelled flag instead of the failure message; the
     * position and post type are returned either way.
     */
    @Override
    public void setErrorDataForPost(PublishPost publishPost, boolean isFacebookPrivacyChange) {
        Intent intent = new Intent();
        if (!isFacebookPrivacyChange) intent.putExtra("error", getString(R.string.publish_compose_failure_message));
        else intent.putExtra("cancelled", true);

        intent.putExtra("item_selected_position",
                        getIntent().getIntExtra("item_selected_position", -1));
        intent.putExtra("post_type",
                        PublishPostUtil.getSelectedPostTimeOption(publishPost.getPostTimeOption()).getType().name());
        setResult(RESULT_CANCELED, intent);
    }

    /**
     * Reuses the launch intent as the result, so the caller gets back its own extras with
     * publish_post replaced by the updated post.
     */
    @Override
    public void sendBackUpdatedPost(PublishPost publishPost) {
        Intent intent = getIntent();
        intent.putExtra("publish_post", publishPost);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Leaves the result empty and cancelled; the activity is not finished here.
     */
    @Override
    public void sendDraftModeEditingCancelled() {
        setResult(RESULT_CANCELED);
    }

    /**
     * When this activity is the only one in a task started from the launcher, the splash screen is
     * started before finishing, so closing does not leave the app with nothing on screen.
     */
    @Override
    public void close() {
        hideKeyboard();

        // If this is the task root that was opened from the app launcher then go back
        // to the splash screen.
        if (isTaskRoot() &&
                getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            launchSplashScreenActivity();
        }
        finish();
    }

    /**
     * Splash screen started with the argument 0.
     */
    private void launchSplashScreenActivity() {
        Intent intent = SplashScreenActivity.getCallingIntent(this, 0);
        startActivity(intent);
    }

    /**
     * A new post from publish or the timeline gets the save-as-draft dialog; every other case gets
     * the discard-changes dialog. The dialog is cached until it is dismissed, and confirming on
     * either one goes to onPublishCloseConfirmed.
     */
    @Override
    public void showCloseWarning(PublishPost publishPost) {
        if (null == closeComposeConfirmationDialog) {
            if (PublishPostUtil.isInNewComposeMode(publishPost) &&
                (publishPost.getSourceEnum() == PublishPost.Source.PUBLISH || publishPost.getSourceEnum() == PublishPost.Source.TIMELINE)) {
                closeComposeConfirmationDialog = MultipleButtonsDialogFragment.getInstance(
                        getString(R.string.DRAFT_POST_TITLE),
                        getString(R.string.DRAFT_POST_MESSAGE),
                        getString(R.string.DRAFT_POST_CTA),
                        getString(R.string.KEEP_EDITING),
                        R.drawable.v2_dialog_button_red_solid_drawable,
                        R.drawable.v2_dialog_button_gray_hollow_drawable,
                        ContextCompat.getColor(this, R.color.popup_dialog_gray_button_hollow));

                closeComposeConfirmationDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        getPresenter().onPublishCloseConfirmed();
                        Synora.getInstance().getAnalyticsService().saveAndExitOnCompose();
                    }

                    @Override
                    public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        showKeyboard();
                        Synora.getInstance().getAnalyticsService().keepEditingOnCompose();
                    }

                    @Override
                    public void onDialogDismiss(MultipleButtonsDialogFragment dialogFragment) {
                        closeComposeConfirmationDialog = null;
                    }
                });
            } else {
                closeComposeConfirmationDialog = MultipleButtonsDialogFragment.getInstance(
                        getString(R.string.DISCARD_ANY_CHANGES),
                        getString(R.string.IF_YOU_LEAVE_NOW_ANY_CHANGES_YOU_MADE_WILL_BE_LOST),
                        getString(R.string.LEAVE_ANYWAY),
                        getString(R.string.KEEP_EDITING),
                        R.drawable.v2_dialog_button_red_solid_drawable,
                        R.drawable.v2_dialog_button_gray_hollow_drawable,
                        ContextCompat.getColor(this, R.color.popup_dialog_gray_button_hollow));

                closeComposeConfirmationDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                    @Override
                    public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        getPresenter().onPublishCloseConfirmed();
                    }

                    @Override
                    public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        showKeyboard();
                    }

                    @Override
                    public void onDialogDismiss(MultipleButtonsDialogFragment dialogFragment) {
                        closeComposeConfirmationDialog = null;
                    }
                });
            }
        }
        // The draft is saved before the dialog is shown, in either variant, so the text is kept
        // whichever button is chosen.
        getPresenter().savePostInDraft();
        closeComposeConfirmationDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Shows and titles the sheet only when it was hidden, then renders the tags; the pick listener
     * is set again on every call.
     */
    @Override
    public void showHashtagSuggestions(List<Hashtag> hashtags) {
        if (!isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);
            secondaryToolbarTitle.setText(R.string.publish_hashtags_toolbar_title);
        }
        suggestionsBottomSheetView.renderHashtags(hashtags);
        // Whether the pick goes to the first comment or the caption is decided by which field has
        // focus at the moment of the pick.
        suggestionsBottomSheetView.setOnHashtagPickedListener(hashtag ->
                                                                      getPresenter().onAddHashtagClicked(
                                                                              hashtag, firstCommentEditText.isFocused()));
    }

    /**
     * Unlike the mentions toolbar, the hashtag toolbar shows the count view.
     */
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

    /**
     * Only the number is written; its colour is set by the hashtag and mention warning methods.
     */
    @Override
    public void updateHashtagCount(int hashtagCount) {
        hashtagCountView.setText(String.valueOf(hashtagCount));
    }

    /**
     * Delegates to showNoInternetError.
     */
    @Override
    public void handleNoInternetError() {
        showNoInternetError();
    }

    /**
     * The review screen's result comes back in onActivityResult under REQUEST_REVIEW_PROCESS.
     */
    @Override
    public void startReviewProcess(PublishPost publishPost, ArrayList<ValidationSchema.Rule> validationSchema) {
        Intent intent = ReviewActivity.getCallingIntent(this, publishPost, validationSchema);
        startActivityForResult(intent, REQUEST_REVIEW_PROCESS);
    }

    /**
     * Media inserted through the keyboard are images only, so videos are passed as null.
     */
    @Override
    public void onKeyboardMediaSelected(List<PostImage> postImages) {
        getPresenter().onMediaSelected(postImages, null);
    }

    /**
     * Sets up the first-comment watcher, the mention helper and the initial caption focus with the
     * cursor at the end. The caption watcher is only created here; it is attached to a caption
     * field in captionTextViewFocused.
     */
    private void initializeViews() {

        // Created once and shared by every thread's caption field.
        if (null == postCaptionTextWatcher)
            initialisePostTextWatcher();

        firstCommentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is forwarded, including clearing the field, so the presenter holds
                // the current first comment.
                if(firstCommentEditText.getText() != null)
                    getPresenter().onFirstCommentUpdated(firstCommentEditText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        firstCommentEditText.addTextChangedListener(firstCommentTextWatcher);

        // Starts with the user's current account; updateAccountForMentions switches it to the
        // first selected account later.
        mentionHelper = MentionHelper.getInstance(currentThreadView.getCaptionEditTextView(), this, this, false);
        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        suggestionsBottomSheetView.setOnMentionPickedListener(
                mentionUserVo -> getPresenter()
                        .onAddMentionClicked(mentionUserVo));

        simpleImageLoadListener = getPostImageLoadListener();
        // Moves the cursor to the end of any restored text.
        int textPosition = currentThreadView.getCaptionEditTextView().getText().length();
        currentThreadView.getCaptionEditTextView().setSelection(textPosition);

        currentThreadView.getCaptionEditTextView().setMediaSelectionListener(this);
        currentThreadView.getCaptionEditTextView().setFocusable(true);
        currentThreadView.getCaptionEditTextView().requestFocus();

        makeMentionsInvisible();

        // Upper-casing with Locale.ENGLISH gives the same result on every device locale, avoiding
        // locale-specific case rules such as dotted and dotless i.
        mentionsClose.setText(getResources().getString(R.string.OK).toUpperCase(Locale.ENGLISH));

    }

    /**
     * Builds the shared caption watcher: it shows a one-time split hint on Enter, keeps the reply
     * prefix, mirrors the caption into the thread and presenter, and schedules the undo snapshot
     * after each edit.
     */
    private void initialisePostTextWatcher() {
        postCaptionTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A newline at the change start while threading is available shows, only once, a
                // hint with a shake pointing at the split button; the shown flag is written with
                // commit() so it is saved before the hint appears.
                if (!s.toString().isEmpty() && start < s.length() && addThreadLayout.getVisibility() == View.VISIBLE) {
                    char newLineChar = '\n';
                    if (s.charAt(start) == newLineChar) {
                        SharedPreferences sharedPreferences = getSharedPreferences("thread_post_tutorial_data_file", Context.MODE_PRIVATE);
                        boolean tooltipShown = sharedPreferences.getBoolean("thread_post_tooltip_shown", false);

                        // After the flag is saved the hint never repeats, even after the activity
                        // is recreated.
                        if (!tooltipShown) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("thread_post_tooltip_shown", true);
                            editor.commit();

                            String message = getResources().getString(R.string.THREAD_POST_SPLIT_MESSAGE);

                            showErrorTooltip(message, splitThreadCta, 1, 6000);
                            Animation animation = AnimationUtils.loadAnimation(ThreadComposeActivity.this, R.anim.shake);
                            splitThreadCta.clearAnimation();
                            splitThreadCta.startAnimation(animation);
                        }

                    }

                }
                // count == 0 means text was deleted with nothing added. If that leaves the caption
                // no longer than the prefix, the prefix is restored: with "@name " (6 characters),
                // deleting down to "@name" puts back "@name " with the cursor at 6. The setText
                // call comes back here with count 6, so it takes the else branch and does not
                // loop.
                if (count == 0 && null != replyToUserName && s.length() <= replyToUserName.length()) {
                    currentThreadView.getCaptionEditTextView().setText(replyToUserName);
                    currentThreadView.getCaptionEditTextView().setSelection(replyToUserName.length());
                    getPresenter().onPostCaptionUpdated(replyToUserName);
                } else {
                    currentThreadView.getPostThread().setText(currentThreadView.getCaptionEditTextView().getText().toString());
                    getPresenter().onPostCaptionUpdated(currentThreadView.getCaptionEditTextView().getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels the pending snapshot and schedules a new one DELAY ms later,
                // so typing three characters 100 ms apart records one snapshot 350 ms after the
                // last. The TimerTask runs on the Timer's own background thread, not the UI
                // thread.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (null != currentThreadView) {
                            currentThreadView.addLatestText(editable.toString());
                        }
                    }
                }, DELAY);
            }
        };
    }

    /**
     * Puts a proxy in place of the accounts row while the secondary toolbar slides down; the
     * visibility check stops the animation from replaying when it is already open.
     */
    private void showSecondaryToolbar() {
        if (secondaryToolbar.getVisibility() != View.VISIBLE) {
            accountsContainer.setVisibility(View.GONE);
            accountsContainerProxy.setVisibility(View.VISIBLE);
            secondaryToolbar.setVisibility(View.VISIBLE);
            secondaryToolbar.startAnimation(AnimationUtil.getSlideDown());
        }
    }

    /**
     * The reverse swap: the slide-up is started and the toolbar is then set GONE at once, and the
     * accounts row fades in.
     */
    private void hideSecondaryToolbar() {
        if (secondaryToolbar.getVisibility() == View.VISIBLE) {
            accountsContainerProxy.setVisibility(View.GONE);
            accountsContainer.setVisibility(View.VISIBLE);
            secondaryToolbar.startAnimation(AnimationUtil.getSlideUp());
            secondaryToolbar.setVisibility(View.GONE);
            accountsContainer.startAnimation(AnimationUtil.getFadeIn());
        }
    }

    /**
     * Each text row shows only when it has content. With an image the image and text split the
     * width 2:8; without one the image weight drops to 0 and the text takes all 10.
     */
    @Override
    public void showPostLinkPreviewExpanded(Link link) {
        if(!TextUtils.isEmpty(link.getTitle())) {
            postLinkTitle.setText(link.getTitle());
            postLinkTitle.setVisibility(View.VISIBLE);
        } else {
            postLinkTitle.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(link.getUrl())) {
            postLinkUrl.setText(link.getUrl());
            postLinkUrl.setVisibility(View.VISIBLE);
        } else {
            postLinkUrl.setVisibility(View.GONE);
        }

        // Only the medium image is loaded; Glide shows the loading drawable as both placeholder
        // and error.
        if(link.getImage() != null && !TextUtils.isEmpty(link.getImage().getMedium())) {
            Glide.with(this)
                    .load(link.getImage().getMedium())
                    .placeholder(R.drawable.bg_image_loading)
                    .error(R.drawable.bg_image_loading)
                    .into(postLinkPreviewImage);
            postLinkPreviewImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) postLinkPreviewImage.getLayoutParams();
            layoutParams.weight = 2f;
            postLinkPreviewImage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            layoutParams.weight = 8f;
            postLinkDataContainer.setLayoutParams(layoutParams);
        } else {
            // The weight is set to 0 as well as hiding the view, so the text column gets the full
            // width.
            postLinkPreviewImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) postLinkPreviewImage.getLayoutParams();
            layoutParams.weight = 0f;
            postLinkPreviewImage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            layoutParams.weight = 10f;
            postLinkDataContainer.setLayoutParams(layoutParams);
        }

        postLinkPreviewCard.setVisibility(View.VISIBLE);
        linkPreviewContainer.setBackgroundResource(R.drawable.compose_image_background);
    }

    @Override
    public void hidePostLinkPreviewExpanded() {
        postLinkPreviewCard.setVisibility(View.GONE);
    }

    /**
     * The collapsed card shows only the raw link when no preview data is available.
     */
    @Override
    public void showPostLinkPreviewCollapsed(String link) {
        linkPreviewCardWithoutData.setVisibility(View.VISIBLE);
        getPostLinkUrlAlternate.setText(link);
    }

    @Override
    public void hidePostLinkPreviewCollapsed() {
        linkPreviewCardWithoutData.setVisibility(View.GONE);
    }

    /**
     * Only the colour of the character count changes; the count itself is written by
     * updatePostCaptionCharacterCount.
     */
    @Override
    public void showCaptionLengthWarning() {
        postCaptionCharacterCount.setTextColor(ContextCompat.getColor(this, R.color.publish_warning_red));
    }

    @Override
    public void hideCaptionLengthWarning() {
        postCaptionCharacterCount.setTextColor(ContextCompat.getColor(this, R.color.publish_gray_50));
    }

    /**
     * Shakes the caption and shows a tooltip at textErrorAnchor, position 3, with a 200 ms
     * animation delay.
     */
    @Override
    public void showCaptionLengthError(String message) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        currentThreadView.getCaptionEditTextView().clearAnimation();
        currentThreadView.getCaptionEditTextView().startAnimation(animation);
        showErrorTooltip(message, textErrorAnchor, 3, 200);
    }

    @Override
    public void showHashtagsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.publish_warning_red));
    }

    @Override
    public void hideHashtagsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.publish_gray_50));
    }

    /**
     * Mentions share the hashtag count view, so mention warnings recolour the same view.
     */
    @Override
    public void showMentionsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.publish_warning_red));
    }

    @Override
    public void hideMentionsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.publish_gray_50));
    }

    @Override
    public void showImageCountWarning() {
    }

    @Override
    public void hideImageCountWarning() {
    }

    /**
     * Only the OK button closes it; the dialog is kept in the shared slot.
     */
    @Override
    public void showImageSizeWarning() {
        if(cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            CFAlertDialog.Builder dialogBuilder = new CFAlertDialog.Builder(this)
                    .setTitle(R.string.image_size_warning_title)
                    .setMessage(R.string.image_size_warning_message)
                    .addButton(getString(R.string.OKAY), ContextCompat.getColor(this, R.color.white), Color.WHITE, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialogInterface, i) -> dialogInterface.dismiss());

            cfAlertDialog = dialogBuilder.show();
        }
    }

    /**
     * Shows a message-only dialog with OK; onFailedToUpload uses this for upload errors.
     */
    @Override
    public void showAlertPopup(String title) {
        if(cfAlertDialog == null || !cfAlertDialog.isShowing()) {
            CFAlertDialog.Builder dialogBuilder = new CFAlertDialog.Builder(this)
                    .setMessage(title)
                    .addButton(getString(R.string.OKAY), ContextCompat.getColor(this, R.color.white), Color.WHITE, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialogInterface, i) -> dialogInterface.dismiss());

            cfAlertDialog = dialogBuilder.show();
        }
    }

    /**
     * An empty or null message falls back to the forgot-to-add-an-image text; the tooltip points
     * at the media icon while the media button shakes.
     */
    @Override
    public void showImageCountError(String message) {

        String msg = getResources().getString(R.string.UH_OH_YOU_FORGOT_TO_ADD_AN_IMAGE);
        if (message != null && !message.isEmpty())
            msg = message;

        showErrorTooltip(msg, mediaPickerIcon, 1, 200);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mediaPickerCta.clearAnimation();
        mediaPickerCta.startAnimation(animation);
    }

    /**
     * Inflates view_text as the tooltip body; its background has to be a GradientDrawable for the
     * cast, and it is recoloured grey to match the tip colour. The tooltip cancels itself after
     * 3000 ms.
     */
    private void showErrorTooltip(String message, View anchorView, int anchorPosition, int animationDelay) {
        TextViewPlus textView = (TextViewPlus) getLayoutInflater().inflate(R.layout.view_text, null);
        textView.setText(message);
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setColor(ContextCompat.getColor(this, R.color.publish_gray));

        // autoAdjust lets the tooltip library reposition the tooltip to stay inside
        // composePostContainer.
        new Tooltip.Builder(this)
                .anchor(anchorView, anchorPosition)
                .content(textView)
                .into(composePostContainer)
                .autoAdjust(true)
                .withPadding((int) getResources().getDimension(R.dimen.screen_dimen_half))
                .withTip(new Tooltip.Tip
                         ((int) getResources().getDimension(R.dimen.screen_dimen_eight), (int) getResources()
                                .getDimension(R.dimen.screen_dimen_half), ContextCompat
                                  .getColor(this, R.color.publish_gray)))
                .autoCancel(3000)
                .animate(new TooltipAnimation(1, animationDelay)).show();
    }

    /**
     * Empty captions and a missing thread view are ignored, so an empty value leaves the existing
     * text in place.
     */
    private void updatePostCaptionView(String postCaption) {
        if (!StringUtil.isEmpty(postCaption) && null != currentThreadView) {
            currentThreadView.setCaptionText(postCaption);
            currentThreadView.setCaptionTextSelection(postCaption.length());
        }
    }

    /**
     * Mention lookups use the first selected account, and the full list is passed on for
     * filtering; with a null or empty list the user's current account is used and the caption's
     * mentions are still checked against that list.
     */
    private void updateAccountForMentions(List<String> selectedAuthUids){
        if(selectedAuthUids != null && selectedAuthUids.size() > 0) {
            mentionHelper.setAccountAuthUid(selectedAuthUids.get(0));
            mentionHelper.setSelectedAuthUids(selectedAuthUids);
            currentThreadView.getCaptionEditTextView().checkMentionsForServiceUpdate(selectedAuthUids);
        }
        else {
            // The null or empty list is still passed to checkMentionsForServiceUpdate.
            mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
            currentThreadView.getCaptionEditTextView().checkMentionsForServiceUpdate(selectedAuthUids);
        }
    }

    /**
     * Passes the mode and tailored flag to the mention helper, which decides on that basis whether
     * to suggest usernames.
     */
    @Override
    public void avoidUsernameSuggestions(PublishPost.ComposeType composeType, boolean isTailoredPost) {
        mentionHelper.setPostComposeType(composeType);
        mentionHelper.setTailoredPostFlag(isTailoredPost);
    }

    /**
     * These mention helper callbacks are forwarded to the presenter, which owns the mention list
     * state.
     */
    @Override
    public void setMentionsFromDB(ArrayList<MentionUserVo> mentionsDB) {
        getPresenter().onMentionsFetched(mentionsDB);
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

    /**
     * Needs accountSelectionToolbarFragment, so it works only after initializeAccountsView.
     */
    @Override
    public void showAccountsInvalid() {
        accountSelectionToolbarFragment.showAccountsInvalid();
    }

    /**
     * Adds padding around the accounts row and tells the toolbar fragment to lock account
     * selection.
     */
    @Override
    public void disableAccountsEdit() {
        accountsContainer.setPadding((int) this.getResources().getDimension(R.dimen.screen_dimen_plus_half),(int) this.getResources().getDimension(R.dimen.screen_dimen),(int) this.getResources().getDimension(R.dimen.screen_dimen_plus_half),(int) this.getResources().getDimension(R.dimen.screen_dimen));
        accountSelectionToolbarFragment.disableAccountsEdit();
    }

    /**
     * Only start and completion reach the presenter; failures and cancels are not reported.
     */
    private ImageLoadingListener getPostImageLoadListener() {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                getPresenter().onPostImageLoadingStarted();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                getPresenter().onPostImageLoadingSuccess();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
    }

    /**
     * Each request code takes a separate branch; for review and hashtag results a non-OK result is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful review returns the reviewed post and a group id, which the presenter uses
        // to go on publishing.
        if (requestCode == REQUEST_REVIEW_PROCESS) {
            if (resultCode == RESULT_OK) {
                PublishPost publishPost = (PublishPost) data.getSerializableExtra("publish_post");
                getPresenter().onReviewSuccessful(publishPost, data.getStringExtra("group_id"));
            }
        } else if (requestCode == REQUEST_HASHTAG_MANAGER_ACCESS) {
            if (resultCode == RESULT_OK) {
                // The hashtag goes into whichever field has focus; when neither has focus it is
                // dropped.
                String selectedHashtagText = (String) data.getSerializableExtra("selected_hashtag_text");
                if (currentThreadView.getCaptionEditTextView().isFocused()) {
                    addTextToPostCaption(selectedHashtagText);
                } else if (firstCommentEditText.isFocused()) {
                    addTextToPostFirstComment(selectedHashtagText);
                }
            }
        } else if (requestCode == REQUEST_AI_CAPTION && resultCode == RESULT_OK) {
            // Requires a RESULT_OK intent with a non-null "message" extra, because
            // updateAICaptionText reads its length.
            updateAICaptionText((String) data.getSerializableExtra("message"));
        }
    }

    /**
     * Returns true for every URI, so onPostImageAdded always draws the image.
     */
    @Deprecated
    private boolean shouldUpdatePostImage(String imageUrl) {
        return true;
    }

    /**
     * The Timber call reads both collections' sizes, so neither may be null. Mentions switch to
     * the new accounts before the presenter is told.
     */
    @Override
    public void onAccountsUpdated(List<String> selectedAuthUids,
                                  Map<String, Set<Board>> accountBoardsMap,
                                  AccountSelectionToolbarPresenter.SelectedAddAccountsSource source) {
        Timber.d("OnAccountsUpdated, AuthUid size: %d <-----> boardsMapSize: %d", selectedAuthUids.size(), accountBoardsMap.size());
        updateAccountForMentions(selectedAuthUids);
        getPresenter()
                .onAccountsUpdated(selectedAuthUids, accountBoardsMap);
    }

    /**
     * EDIT_AND_APPROVE always reads Save; other modes show the option's title. The time label
     * appears only for a manual time.
     */
    @Override
    public void updateScheduleButtonText(PostTimeOption.Option selectedPostTimeOption, PublishPost.ComposeType composeType) {
        if (composeType == PublishPost.ComposeType.EDIT_AND_APPROVE) {
            scheduleButtonText.setText(getResources().getString(R.string.publish_save_button_text).toUpperCase(Locale.ENGLISH));
        } else {
            scheduleButtonText.setText(selectedPostTimeOption.getSelectedTitle());
        }

        // Only MANUAL_TIME has a date to show; the other options hide the label.
        if (selectedPostTimeOption.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
            showPostPublishTime(selectedPostTimeOption.getManualDate());
        } else {
            hidePostPublishTime();
        }
    }

    /**
     * Formats as time, comma, date, and puts that in place of the "~{time_date}" placeholder of
     * the localised string.
     */
    private void showPostPublishTime(Date postPublishTime) {
        String time = DateUtil.getFormatTime(postPublishTime.getTime(), this) + ", " + DateUtil.getDate(postPublishTime.getTime());
        postScheduledTimeTextView.setText(getResources().getString(R.string.SCHEDULING_FOR_TIMEDATE)
                .replace("~{time_date}", time));
        postScheduledTimeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Passing 0 as the icon removes any start drawable.
     */
    private void mentionsReplyToUsername(String replyToText, int ic_type){
        String postMessage = "To: " + replyToText;
        postScheduledTimeTextView.setText(postMessage);
        postScheduledTimeTextView.setVisibility(View.VISIBLE);
        postScheduledTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(ic_type, 0, 0, 0);
    }

    private void hidePostPublishTime() {
        postScheduledTimeTextView.setVisibility(View.GONE);
    }

    /**
     * Not stored in the shared cfAlertDialog slot, so it can show alongside other dialogs; Read
     * More opens the help article in a web view.
     */
    @Override
    public void showFacebookPublishInformation() {
        new CFAlertDialog.Builder(this)
                .setTitle(R.string.facebook_profile_info_title)
                .setMessage(R.string.facebook_profile_info_message)
                .setTextGravity(Gravity.LEFT)
                .addButton(getString(R.string.READ_MORE),
                        ContextCompat.getColor(this, R.color.bright_berry),
                        ContextCompat.getColor(this, R.color.white_95),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.CENTER,
                        (dialogInterface, i) -> openHelpArticle())
                .addButton(getString(R.string.OK),
                        ContextCompat.getColor(this, R.color.white_95),
                        ContextCompat.getColor(this, R.color.bright_berry),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }

    /**
     * Opens the article inside the app's web view instead of an external browser.
     */
    private void openHelpArticle() {
    // Open webview with the link on click
        String url = "https://help.example/articles/facebook-profiles-no-longer-supported";
        OpenBrowserAction action = OpenBrowserAction.newInstanceForWebview(url, true);
        startActivity(WebViewActivity.getCallingIntentForAction(this, action));
    }

    /**
     * Only Twitter accounts get an action label; other platforms pass null. A null authState gives
     * a bare "@" in place of the account name.
     */
    @Override
    public void handleReauthentication(Auth authState) {
        String cfAction = null;
        if (null != authState && authState.getPlatform() == Platform.TWITTER) {
            cfAction = getString(R.string.tw_reauthenticate_dialog_button_text);
        }
        SingleButtonDialogFragment dialogFragment = SingleButtonDialogFragment.getInstance(getString(R.string.reauthentication_needed),
                                                                                           getString(R.string.tw_reauthenticate_dialog_content)
                                                                                                   .replace("{{auth_name}}",
                                                                                                            "@" + (null != authState ? authState.getAuthName() : "")),
                                                                                           cfAction,
                                                                                           R.drawable.v2_dialog_button_green_solid_drawable);

        dialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialogFragment) {
                showAddAccountDialog(authState);
                dialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialogFragment) {
                // Clears the shared static flag when this dialog goes away, so the same
                // re-authentication dialog can be shown again later.
                SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = false;
            }
        });

        dialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * Dereferences authState, so the re-authentication button requires a non-null state.
     */
    private void showAddAccountDialog(Auth authState) {
        AddAccountDialogFragment addAccountDialogFragment =
                AddAccountDialogFragment.newInstance(true, authState.getPlatform(),
                                                     authState.getAuthUid(),
                                                     AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION,
                                                     null,
                                                     null,
                                                     true, true);
        addAccountDialogFragment.show(getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
    }

    /**
     * Cancelable alert with a single OK button, used by showError for its two specific codes.
     */
    private void showCFErrorDialog(String title, String message) {
        new CFAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTextGravity(Gravity.CENTER)
                .addButton(getString(R.string.okay_button_text),
                        ContextCompat.getColor(this, R.color.white),
                        ContextCompat.getColor(this, R.color.v2_primary_red),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.CENTER,
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Skipped while finishing, because showing a fragment dialog then can fail.
     */
    private void handleInfoError(ErrorVo errorVo) {
        if (this.isFinishing()) return;
        SingleButtonDialogFragment dialogFragment = SingleButtonDialogFragment.getInstance(getString(R.string.oops_title),
                                                                                           errorVo.getMessage(),
                                                                                           getString(R.string.okay_button_text),
                                                                                           R.drawable.v2_dialog_button_red_solid_drawable);
        dialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialogFragment) {

            }
        });
        dialogFragment.show(getSupportFragmentManager(), getClass().getName());
    }
    // endregion

    private void showPostImage(String imageUri, final PublishPost.ComposeType composeType, boolean isValidInstagramImage) {

        // The container is made visible even when the image is a duplicate and returns early.
        currentThreadView.getComposeImageContainer().setVisibility(View.VISIBLE);

        // Images are keyed by URI, so the same URI is never shown twice in one thread.
        if(currentThreadView.getImageViews().containsKey(imageUri)) {
            return;
        }

        // Removes the oldest image, child 0, until there is room; with a limit of 4 and 4 images
        // shown, the first is dropped and the new one is added at the end. This relies on each
        // child's tag being its map key.
        while (currentThreadView.getImageViews().size() >= ThreadComposePresenter.postMaxImageCount) {
            String key = (String) currentThreadView.getComposeImageContainer().getChildAt(0).getTag();
            currentThreadView.getImageViews().remove(key);
            currentThreadView.getComposeImageContainer().removeViewAt(0);
        }

        final FrameLayout postImageLayout = (FrameLayout) LayoutInflater.from(ThreadComposeActivity.this)
                .inflate(R.layout.item_image_compose, currentThreadView.getComposeImageContainer(), false);
        RoundedImageView postImageView = postImageLayout.findViewById(R.id.compose_post_image);
        postImageView.setCornerRadius((int) getResources().getDimension(R.dimen.publish_account_image_corner_radius));
        postImageView.setRoundCorners(RoundedImageView.Corner.ALL);

        // The tag carries the URI so eviction and the remove button can find the map entry.
        postImageLayout.setTag(imageUri);

        final LinearLayout invalidMediaLayout = (LinearLayout) postImageLayout.findViewById(R.id.invalid_media_layout);
        invalidMediaLayout.setVisibility(isValidInstagramImage? View.GONE: View.VISIBLE);

        currentThreadView.getImageViews().put(imageUri, postImageLayout);

        currentThreadView.getComposeImageContainer().addView(postImageLayout);

        setUpImageRemoveClickAction(postImageLayout, composeType);

        // Glide shows the loading drawable while loading and on failure.
        Glide.with(ThreadComposeActivity.this)
                .load(Uri.parse(imageUri))
                .placeholder(R.drawable.bg_image_loading)
                .error(R.drawable.bg_image_loading)
                .into(postImageView);
    }

    /**
     * Same duplicate check and oldest-first eviction as images. The video is loaded without
     * playing, seeked to 200 ms to show a frame, and given a MediaController.
     */
    private void showPostVideo(final String videoUrl, final long width, final long height, final PublishPost.ComposeType composeType,
                               boolean isValidInstagramVideo) {
        currentThreadView.getComposeVideoContainer().setVisibility(View.VISIBLE);

        if(currentThreadView.getVideoViews().containsKey(videoUrl)) {
            return;
        }

        // size > max - 1 is the same test as size >= max, the image rule.
        while (currentThreadView.getVideoViews().size() > ThreadComposePresenter.postMaxVideoCount - 1) {
            String key = (String) currentThreadView.getComposeVideoContainer().getChildAt(0).getTag();
            currentThreadView.getVideoViews().remove(key);
            currentThreadView.getComposeVideoContainer().removeViewAt(0);
        }

        final FrameLayout postVideoLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_video_compose,
                currentThreadView.getComposeVideoContainer(), false);

        VideoView postVideoView = (VideoView) postVideoLayout.findViewById(R.id.vv_post_video);

        postVideoLayout.setTag(videoUrl);

        currentThreadView.getVideoViews().put(videoUrl, postVideoLayout);

        currentThreadView.getComposeVideoContainer().addView(postVideoLayout);

        final LinearLayout invalidMediaLayout = (LinearLayout) postVideoLayout.findViewById(R.id.invalid_media_layout);
        invalidMediaLayout.setVisibility(isValidInstagramVideo? View.GONE: View.VISIBLE);

        setUpVideoRemoveClickAction(postVideoLayout, composeType);

        Log.d("Video Details", "Video URL: " + videoUrl );
        // When Url.parse throws URISyntaxException, the string is passed to setVideoPath as a file
        // path instead of a URI.
        try {
            Url.parse(videoUrl);
            postVideoView.setVideoURI(Uri.parse(videoUrl));
        } catch (URISyntaxException e) {
            postVideoView.setVideoPath(videoUrl);
        }

        postVideoView.pause();

        MediaController mediaController = new MediaController(this);
        postVideoView.setMediaController(mediaController);
        mediaController.setAnchorView(postVideoView);

        // Seeking to 200 ms shows a frame instead of a blank view before playback.
        postVideoView.seekTo(200);


        // Before playback starts, a touch rewinds to 0 so the video plays from the start;
        // returning false leaves the touch to the MediaController.
        postVideoView.setOnTouchListener((view, motionEvent) -> {
            if (!postVideoView.isPlaying())
                postVideoView.seekTo(0);

            return false;
        });
    }

    /**
     * The button looks up its URI in the current thread's map only; when the image belongs to
     * another thread the lookup misses and a toast asks the user to select that thread. A found
     * image is removed from the view, the map and the presenter's post.
     */
    private void setUpImageRemoveClickAction(final FrameLayout postImageLayout, final PublishPost.ComposeType composeType) {
        ImageView postImageRemove = (ImageView) postImageLayout.findViewById(R.id.compose_post_image_remove);
        postImageRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = (String) postImageLayout.getTag();

                if (currentThreadView.getImageViews().get(key) != null) {
                    currentThreadView.getComposeImageContainer().removeView(currentThreadView.getImageViews().get(key));
                    currentThreadView.getImageViews().remove(key);

                    getPresenter().removeImageFromPost(key);
                } else
                    showToast(getString(R.string.publish_twitter_threading_selected_another_thread));
            }
        });

        // NON_EDITABLE posts hide the remove button; every other mode shows it.
        if(composeType == PublishPost.ComposeType.NON_EDITABLE) {
            postImageRemove.setVisibility(View.GONE);
        }
        else {
            postImageRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same lookup, removal and visibility rules as images, for videos.
     */
    private void setUpVideoRemoveClickAction(FrameLayout postVideoLayout, final PublishPost.ComposeType composeType) {
        ImageView postVideoRemove = (ImageView) postVideoLayout.findViewById(R.id.compose_post_video_remove);
        postVideoRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = (String) postVideoLayout.getTag();

                if (currentThreadView.getVideoViews().get(key) != null) {

                    currentThreadView.getComposeVideoContainer().removeView(currentThreadView.getVideoViews().get(key));
                    currentThreadView.getVideoViews().remove(key);

                    getPresenter().removeVideoFromPost(key);
                } else
                    showToast(getString(R.string.publish_twitter_threading_selected_another_thread));
            }
        });

        if(composeType == PublishPost.ComposeType.NON_EDITABLE) {
            postVideoRemove.setVisibility(View.GONE);
        } else {
            postVideoRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the container's tag and hides it; the fade-out is started and cleared in the same
     * call.
     */
    private void hidePostImage() {
        currentThreadView.getComposeImageContainer().setTag("");
        currentThreadView.getComposeImageContainer().startAnimation(AnimationUtil.getFadeOut());
        currentThreadView.getComposeImageContainer().setVisibility(View.GONE);
        currentThreadView.getComposeImageContainer().clearAnimation();
    }

    private void hidePostVideo() {
        currentThreadView.getComposeVideoContainer().setTag("");
        currentThreadView.getComposeVideoContainer().startAnimation(AnimationUtil.getFadeOut());
        currentThreadView.getComposeVideoContainer().setVisibility(View.GONE);
        currentThreadView.getComposeVideoContainer().clearAnimation();
    }

    /**
     * Long toast used for thread and document messages.
     */
    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // region OnLocationPickedListener methods
    @Override
    public void onLocationPicked(Place place) {
        // Location picks and dismissals are forwarded to the presenter.
        getPresenter().onLocationPicked(place);
    }

    @Override
    public void onNoLocationPicked() {
        getPresenter().onNoLocationPicked();
    }
    // endregion

    // region InstagramFueCallback methods
    @Override
    public void showDialog(SingleButtonDialogFragment dialogFragment) {
        // Shows the Instagram first-use dialog with the activity's fragment manager.
        dialogFragment.show(fragmentManager, "Instagram FUE Dialog");
    }

    @Override
    public void dismiss() {
        // Tells the presenter the first-use screen was dismissed.
        getPresenter().onInstagramFueDismissClicked();
    }
    // endregion

    @Override
    public void showInstagramFue() {
        // Delayed 200 ms on the main looper before the fragment is added.
        final Handler instagramFueHandler = new Handler();
        instagramFueHandler.postDelayed(() -> {
            startInstagramFue();
        }, 200);
    }

    /**
     * Skips the add when fragment transactions are not allowed at that moment.
     */
    private void startInstagramFue() {
        if (isFragmentTransactionAllowed()) {
            InstagramFueFragment instagramFueFragment = InstagramFueFragment.newInstance();

            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.publish_fragment_slide_in, R.anim.v2_prescr_slide_out)
                    .add(R.id.publish_options_container, instagramFueFragment, InstagramFueFragment.class.toString())
                    .commit();
        }
    }

    /**
     * Found by the class-string tag under which startInstagramFue added it.
     */
    @Override
    public void hideInstagramFue() {
        Fragment instagramFueFragment = fragmentManager.findFragmentByTag(InstagramFueFragment.class.toString());
        if (null != instagramFueFragment) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.fade_out)
                    .remove(instagramFueFragment)
                    .commit();
        }
    }

    /**
     * Draft mode shows one Done button: no time label, menu icon, separator or AI caption button.
     */
    @Override
    public void showDraftModeDoneButton() {
        hidePostPublishTime();
        scheduleButtonMenuIcon.setVisibility(View.GONE);
        scheduleButtonLineSeparator.setVisibility(View.GONE);
        scheduleButtonText.setText(getResources().getString(R.string.publish_done_button_text).toUpperCase(Locale.ENGLISH));
        scheduleButtonText.setBackgroundResource(R.drawable.compose_draft_done_button);
        aiCaptionCta.setVisibility(View.GONE);
    }

    /**
     * View mode hides navigation, first comment, AI caption and document removal, and disables the
     * caption.
     */
    @Override
    public void showViewPostContent() {
        navigationButtonContainerLayout.setVisibility(View.GONE);
        firstCommentLayout.setVisibility(View.GONE);
        currentThreadView.getCaptionEditTextView().setEnabled(false);
        aiCaptionCta.setVisibility(View.GONE);
        composeDocumentRemoveCta.setVisibility(View.GONE);
    }

    /**
     * Reply mode keeps the menu icon, for reply options, and labels the button Reply.
     */
    @Override
    public void showMentionsModeReplyButton() {
        scheduleButtonMenuIcon.setVisibility(View.VISIBLE);
        scheduleButtonLineSeparator.setVisibility(View.VISIBLE);
        scheduleButtonText.setBackgroundResource(R.drawable.schedule_button_post_bg);
        scheduleButtonText.setText(getResources().getString(R.string.mentions_reply_button_text).toUpperCase(Locale.ENGLISH));
        aiCaptionCta.setVisibility(View.GONE);
    }

    /**
     * EDIT_AND_APPROVE hides the menu icon, separator and AI caption and uses the done background;
     * other modes show the full split button with AI caption.
     */
    @Override
    public void showScheduleButton(PublishPost.ComposeType composeType) {
        scheduleButtonMenuIcon.setVisibility(View.VISIBLE);
        if (composeType == PublishPost.ComposeType.EDIT_AND_APPROVE) {
            scheduleButtonLineSeparator.setVisibility(View.GONE);
            scheduleButtonMenuIcon.setVisibility(View.GONE);
            scheduleButtonText.setBackgroundResource(R.drawable.compose_draft_done_button);
            aiCaptionCta.setVisibility(View.GONE);
        } else {
            scheduleButtonLineSeparator.setVisibility(View.VISIBLE);
            scheduleButtonText.setBackgroundResource(R.drawable.schedule_button_post_bg);
            aiCaptionCta.setVisibility(View.VISIBLE);
        }
    }

    // region Compose View's Click: Event Handling
    @OnClick(R.id.schedule_button)
    public void postTimeOptionButtonClicked() {
        // The presenter decides whether to open the schedule or the reply options.
        getPresenter().onPostTimeOptionButtonClicked();
    }

    /**
     * Location is always offered; Clear All only for NEW, RESCHEDULE, EDIT and DRAFT posts that
     * are not tailored. The menu opens 200 ms later, anchored on the more button.
     */
    @OnClick(R.id.more_cta)
    public void moreClicked() {
        List<TimelinePostOptions> timelinePostOptionsList = new ArrayList<>();

        timelinePostOptionsList.add(new TimelinePostOptions(
                getString(R.string.location_picker_title),
                getString(R.string.location_picker_subtitle),
                TimelinePostOptions.PostOptionsType.EDIT));

        // Other compose types match no case and get only the location option.
        switch (getPresenter().getPost().getComposeType()){
            case NEW:
            case RESCHEDULE:
            case EDIT:
            case DRAFT:
                if(!getPresenter().isTailoredPost())
                timelinePostOptionsList.add(new TimelinePostOptions(
                        getString(R.string.PUBLISH_CLEAR_ALL_TITLE),
                        getString(R.string.PUBLISH_CLEAR_ALL_SUBTITLE),
                        TimelinePostOptions.PostOptionsType.DELETE));
        }

        // A new menu instance each time, so menus from earlier taps are not reused.
        postOptionsToolTipMenu = new TimelinePostOptionsToolTipMenu(moreCta.getContext(),
                R.color.publish_blue);

        final android.os.Handler postOptionsHandler = new android.os.Handler();
        postOptionsHandler.postDelayed(() -> {
            showPostOptionsTooltipForMoreOptions(moreCta, timelinePostOptionsList);
        }, 200);
    }

    @OnClick(R.id.ai_caption_cta)
    public void aiCaptionButtonClicked(){
        // Passes false, marking a launch from the button instead of the intro dialog.
        getPresenter().openAICaption(false);
    }

    @OnClick(R.id.first_comment_cta)
    public void selectFirstCommentCtaClicked() {
        // Scrolls to the container's bottom coordinate; ScrollView clamps the value, which brings
        // the first-comment field into view.
        composeContainerScrollview.scrollTo(0, composeContainerScrollview.getBottom());
    }

    @OnClick(R.id.split_thread_cta)
    public void splitThreadCtaClicked() {
       // Splits at the selection start and trims both parts. Example: "Hello world Next" with the
       // cursor at 11 keeps "Hello world" and moves "Next" into a new thread placed right after
       // the current one.
       String currentTweet = currentThreadView.getCaptionEditTextView().getText().toString();
       int cursorStartPosition = currentThreadView.getCaptionEditTextView().getSelectionStart();
       int cursorEndPosition = currentThreadView.getCaptionEditTextView().getSelectionEnd();
       String alteredTweet = currentTweet.substring(0, cursorStartPosition).trim();
       String nextTweet = currentTweet.substring(cursorStartPosition, currentTweet.length()).trim();
       // Nothing after the cursor means there is nothing to move, so only a toast is shown.
       if(nextTweet.length() > 0) {
           currentThreadView.getCaptionEditTextView().setText(alteredTweet);
           getPresenter().onPostCaptionUpdated(alteredTweet);
           final ComposeThreadView newThreadView = new ComposeThreadView(this,
                   new PublishPost.PostThread(nextTweet), composeThreadViewCallback);
           newThreadView.setShowIndexLayout(true);
           newThreadView.getCaptionEditTextView().setText(nextTweet);
           // The temporary tag equal to the current one is overwritten when all tags are
           // renumbered below.
           newThreadView.setViewTag((int)currentThreadView.getTag());
           // Appends when the current thread is last; otherwise inserts at the next index.
           if(((int)currentThreadView.getTag()+1) == threadContainer.getChildCount())
               threadContainer.addView(newThreadView);
           else
           threadContainer.addView(newThreadView, (int)currentThreadView.getTag()+1);
           // Renumbers every tag to match its child index, since later code uses tags as indexes.
           for (int i = 0; i < threadContainer.getChildCount(); i++) {
               ComposeThreadView composeThreadView = (ComposeThreadView) threadContainer.getChildAt(i);
               composeThreadView.setViewTag(i);
           }
           // The new thread becomes current and is registered with the presenter, before focus,
           // editability and the mention helper are moved to it.
           currentThreadView = newThreadView;
           getPresenter().addNewThreadInPost(newThreadView.getPostThread());
           getPresenter().updateCurrentThreadInPost(currentThreadView.getPostThread());

           Synora.getInstance().getAnalyticsService().splitTwitterThread();

           currentThreadView.getCaptionEditTextView().requestFocus();
           updateEditableCurrentThread();
           initMentionHelperForThread();
       }
       else {
           showToast("Text not present to move in next thread");
       }
    }

    @OnClick(R.id.media_picker_cta)
    public void selectMediaButtonClicked() {
        // The presenter decides which picker or option menu to open.
        getPresenter().onSelectMediaButtonClicked();
    }

    @OnClick(R.id.pro_edit_cta)
    public void selectProEditButtonClicked() {
        getPresenter().onSelectProEditButtonClicked();
    }

    @OnClick(R.id.hashtag_cta)
    public void selectHashtagButtonClicked() {
        // Toggles the hashtag source menu.
        if(hashtagManagerSelectionLayout.getVisibility() == View.GONE) {
            hashtagManagerSelectionLayout.setVisibility(View.VISIBLE);
        }
        else {
            hashtagManagerSelectionLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.enterRightAwayLayout)
    public void enterRightAwayClicked() {
        // The source menu closes first; the presenter is told whether the suggestions are for the
        // first comment (true) or the caption (false), and nothing happens when neither field has
        // focus.
        hashtagManagerSelectionLayout.setVisibility(View.GONE);
        if(currentThreadView.getCaptionEditTextView().isFocused())
            getPresenter().onSelectHashtagButtonClicked(false);
        else if(firstCommentEditText.isFocused())
            getPresenter().onSelectHashtagButtonClicked(true);
    }

    @OnClick(R.id.hashtagManagerLayout)
    public void hashtagManagerLayoutClicked(){
        hashtagManagerSelectionLayout.setVisibility(View.GONE);
        // The result is delivered through onActivityResult.
        openHashtagManager();
    }

    @OnClick(R.id.mentions_close)
    public void closeMentions() {
        getPresenter().onMakeMentionsInvisible();
    }

    @OnClick(R.id.compose_post_remove)
    public void removeLocationButtonClicked() {
        getPresenter().onRemoveLocationButtonClicked();
    }

    @OnClick({R.id.compose_document_icon, R.id.compose_post_document_title, R.id.compose_post_document_size})
    public void openDocumentButtonClicked() {
        // The presenter answers through openDocument with local or remote data.
        getPresenter().openDocumentPreview();
    }

    @OnClick(R.id.compose_post_document_remove)
    public void removeDocumentButtonClicked() {
        getPresenter().onRemoveDocumentButtonClicked();
    }

    @OnClick(R.id.schedule_button_text)
    public void publishButtonClicked() {

        // Mentions are validated before being read, so the presenter gets the cleaned list before
        // publish starts.
        currentThreadView.getCaptionEditTextView().validateMentions();
        getPresenter().setFinalMentionsInPost(currentThreadView.getCaptionEditTextView().selectedMentions);
        getPresenter().onPostPublishButtonClicked();
    }

    @OnClick(R.id.add_thread_layout)
    public void addThreadLayoutClicked() {

        // The new view is built first but added only when the current thread has content.
        final ComposeThreadView composeThreadView = new ComposeThreadView(this,
                new PublishPost.PostThread(""), composeThreadViewCallback);

        composeThreadView.setShowIndexLayout(true);

        // The presenter decides what counts as empty; an empty current thread blocks adding a new
        // one.
        if (!getPresenter().checkPostThreadIsEmpty(currentThreadView.getPostThread())) {

            // The new tag equals the child count, so it matches the index where the view is
            // appended.
            composeThreadView.setViewTag(threadContainer.getChildCount());
            threadContainer.addView(composeThreadView);
            currentThreadView = composeThreadView;
            getPresenter().addNewThreadInPost(composeThreadView.getPostThread());
            getPresenter().updateCurrentThreadInPost(currentThreadView.getPostThread());

            Synora.getInstance().getAnalyticsService().addTwitterThread();
        } else {
            showToast("Please add content in current thread");
            return;
        }

        currentThreadView.getCaptionEditTextView().requestFocus();
        updateEditableCurrentThread();
        initMentionHelperForThread();
    }

    @OnClick(R.id.close_compose)
    public void closeButtonClicked() {
        getPresenter().onCloseButtonClicked();
    }


    // endregion

    private void removeEmptyThreadView(){
        // With a single thread nothing is removed.
        if(threadContainer.getChildCount() > 1){
            ArrayList<Integer> layoutIndexArrayList = new ArrayList<>();

            // Collects empty threads other than the current one.
            for (int i = 0; i < threadContainer.getChildCount(); i++) {

                ComposeThreadView composeThreadView = (ComposeThreadView) threadContainer.getChildAt(i);
                // The current thread is never removed, even when empty.
                if((int)composeThreadView.getTag() != (int)currentThreadView.getTag())
                if(getPresenter().checkPostThreadIsEmpty(composeThreadView.getPostThread())){
                    layoutIndexArrayList.add(i);
                }
            }

            if(!layoutIndexArrayList.isEmpty()) {

                // Removes from the highest index down so earlier indexes stay valid; with empty
                // threads at 0 and 2 around the current one at 1, child 2 goes first, then 0, and
                // the current thread ends up at index 0.
                for (int j = layoutIndexArrayList.size() - 1; j >= 0; j--) {
                    threadContainer.removeViewAt(layoutIndexArrayList.get(j));
                }
            }

            // Renumbers tags to the new child positions.
            for (int i = 0; i < threadContainer.getChildCount(); i++) {
                ComposeThreadView composeThreadView = (ComposeThreadView)threadContainer.getChildAt(i);
                composeThreadView.setViewTag(i);
            }
        }
    }

    private void keepFirstThreadViewOnly(){
        for(int i = 0; i < threadContainer.getChildCount(); i++){
            // Traced with three children: at i = 0 the first child becomes current and the
            // presenter keeps a single thread; at i = 1 the while loop removes children 1 and 2
            // and the presenter call runs again, and the loop then ends with one child.
            if(i == 0){
                currentThreadView = (ComposeThreadView) threadContainer.getChildAt(i);
                getPresenter().updateCurrentThreadInPost(currentThreadView.getPostThread());
                currentThreadView.getCaptionEditTextView().requestFocus();
                updateEditableCurrentThread();
                currentThreadView.setShowIndexLayout(false);
            }
            else
            while (threadContainer.getChildCount() > 1)
                threadContainer.removeViewAt(1);

            // keepSinglePostThread and initMentionHelperForThread run once on each pass of the
            // loop.
            getPresenter().keepSinglePostThread();
            initMentionHelperForThread();
        }

    }

    /**
     * Callbacks from each thread view keep currentThreadView, the presenter's current thread,
     * editability and the mention helper in step.
     */
    public ComposeThreadView.ComposeThreadViewCallback composeThreadViewCallback = new ComposeThreadView.ComposeThreadViewCallback() {

        @Override
        public void captionTextViewFocused(ComposeThreadView composeThreadView) {
                // The focused view becomes current and gets the shared caption watcher, so edits
                // in it reach the presenter.
                currentThreadView = composeThreadView;
                if(null == postCaptionTextWatcher)
                    initialisePostTextWatcher();
                currentThreadView.getCaptionEditTextView().addTextChangedListener(postCaptionTextWatcher);
                currentThreadView.updateViewForUndoRedo();
                getPresenter().updateCurrentThreadInPost(currentThreadView.getPostThread());
                updateEditableCurrentThread();
                // Empty threads are removed only after the focused view is current, so the focused
                // view is never removed even if empty.
                removeEmptyThreadView();
                initMentionHelperForThread();
        }

        @Override
        public void indexLayoutClicked(ComposeThreadView composeThreadView) {
            // Tapping the index selects that thread and puts the cursor at the end of its text.
            currentThreadView = composeThreadView;
            getPresenter().updateCurrentThreadInPost(currentThreadView.getPostThread());
            composeThreadView.getCaptionEditTextView().requestFocus();
            composeThreadView.setCaptionTextSelection(composeThreadView.getCaptionEditTextView().getText().toString().length());
            updateEditableCurrentThread();
            initMentionHelperForThread();
        }

        @Override
        public void textAfterUndoRedo(String text) {
            // setText fires the caption watcher too; the direct presenter call makes sure the
            // undone or redone text is recorded.
            currentThreadView.getCaptionEditTextView().setText(text);
            currentThreadView.getCaptionEditTextView().setSelection(text.length());
            getPresenter().onPostCaptionUpdated(text);
        }

        @Override
        public void deleteThreadClicked(ComposeThreadView composeThreadView) {
            if(threadContainer.getChildCount() > 1) {
                // The tag doubles as the child index, which holds as long as tags are renumbered
                // after each change.
                int viewToBeDeletedTag = (Integer) composeThreadView.getTag();
                threadContainer.removeViewAt(viewToBeDeletedTag);

                for (int i = 0; i < threadContainer.getChildCount(); i++) {
                    ComposeThreadView composeThreadView1 = (ComposeThreadView) threadContainer.getChildAt(i);
                    composeThreadView1.setViewTag(i);
                }

                // A single remaining thread becomes current; otherwise the thread that moved into
                // the removed slot does, or the last one when the removed thread was last.
                // Deleting tag 1 of 3 selects the old third thread, now at 1; deleting tag 2 of 3
                // selects index 1.
                if(threadContainer.getChildCount() == 1){
                    currentThreadView = (ComposeThreadView) threadContainer.getChildAt(0);
                }
                else if( viewToBeDeletedTag < threadContainer.getChildCount()){
                    currentThreadView = (ComposeThreadView) threadContainer.getChildAt(viewToBeDeletedTag);
                }
                else {
                    currentThreadView = (ComposeThreadView) threadContainer.getChildAt(threadContainer.getChildCount() - 1);
                }

                getPresenter().updateCurrentThreadInPost(currentThreadView.getPostThread());
                currentThreadView.getCaptionEditTextView().requestFocus();
                updateEditableCurrentThread();
                Synora.getInstance().getAnalyticsService().deleteTwitterThread();

            }
            else {
                showToast(getString(R.string.DELETE_TWITTER_THREAD_MESSAGE));
            }

        }
    };

    /**
     * Requires postPublisherFragment to be set.
     */
    @Override
    public void onOperationProgress(int progress) {
        postPublisherFragment.updatePostPublishProgress(progress);
    }

    /**
     * Once the upload finishes, the service is unbound and stopped, and when no publisher fragment
     * is found under the simple-name tag, a new one is shown for the post marked as not yet
     * published.
     */
    @Override
    public void onOperationCompleted(PublishPost publishPost) {
        unbindTwitterThreadUploadService();
        stopService(uploadIntent);
        postPublisherFragment = (PostPublisherFragment) fragmentManager
                .findFragmentByTag(PostPublisherFragment.class.getSimpleName());
        // Guarded by isFragmentTransactionAllowed because the callback can arrive while
        // transactions are not allowed.
        if (null == postPublisherFragment && isFragmentTransactionAllowed()) {
            publishPost.setPublished(false);
            postPublisherFragment = PostPublisherFragment.newInstance(publishPost);
            fragmentManager.beginTransaction()
                    .replace(R.id.publish_options_container, postPublisherFragment, PostPublisherFragment.class.toString())
                    .commit();
        }
    }

    /**
     * Clears only the current thread's images, map and views; videos stay.
     */
    @Override
    public void removeLocalMediaFromThreadView() {
        currentThreadView.getImageViews().clear();
        currentThreadView.getComposeImageContainer().removeAllViews();
    }

    // region OnPostPublishedListener methods
    @Override
    public void onPostPublishSuccess(PublishPost publishPost, String groupId) {
        // Publisher results are forwarded to the presenter.
        getPresenter().onPostPublishSuccess(publishPost, groupId);
    }

    @Override
    public void onPostPublishFailure(PublishPostPublisher.PublishError publishError, ErrorVo errorVo) {
        getPresenter().onPostPublishFailed(publishError, errorVo);
    }

    @Override
    public void onPostPublishCompleted() {
        getPresenter().onPostPublishCompleted();
    }
    // endregion

    @Override
    public void onFailedToUpload(final String errormessage) {

        // Resets the post so it can be sent again: not published, compressed document URIs cleared
        // on the first document, and the current thread put back if the thread list became empty.
        if(getPresenter() != null && getPresenter().getPost() != null) {
            getPresenter().getPost().setPublished(false);
            if (getPresenter().getPost().getDocumentMeta() != null) {
                // Reads index 0, so a non-null documentMeta list needs at least one entry.
                getPresenter().getPost().getDocumentMeta().get(0).setCompressedDocumentUri(null);
                getPresenter().getPost().getDocumentMeta().get(0).setCompressedThumbnailUri(null);
                if(getPresenter().getPost().getCurrentThread()!=null
                        && getPresenter().getPost().getPostThreads().isEmpty())
                    getPresenter().getPost().getPostThreads().add(getPresenter().getPost().getCurrentThread());
            }
        }
        // The service is unbound and stopped before the publisher is dismissed and the error
        // shown.
        unbindTwitterThreadUploadService();
        stopService(uploadIntent);
        if (postPublisherFragment != null) {
            postPublisherFragment.dismiss();
        }
            // The alert is posted to the UI thread because the service callback may arrive on
            // another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlertPopup(errormessage);
                }
            });
    }

    @Override
    public void updatePostForThreadContainer() {

        if(getPresenter().getPost() != null) {

            // Clears all views and sets currentThreadView to null so addComposeType builds every
            // thread again.
            threadContainer.removeAllViews();
            currentThreadView.getImageViews().clear();
            currentThreadView.getComposeImageContainer().removeAllViews();
            currentThreadView = null;

            PublishPost publishPost = getPresenter().getPost();
            ArrayList<PublishPost.PostThread> postThreads = new ArrayList<>();

            // The first thread is built from the post-level text and media, followed by copies of
            // each existing thread's text, images and videos; a post with text "A" and threads "B"
            // and "C" becomes "A", "B", "C".
            PublishPost.PostThread postThread = new PublishPost.PostThread("");
            postThread.setText(publishPost.getText());
            postThread.setImages(publishPost.getImages());
            postThread.setVideos(publishPost.getVideos());
            postThreads.add(postThread);

            // A null thread list leaves only the post-level thread.
            if(publishPost.getPostThreads() != null) {
                for (PublishPost.PostThread thread : publishPost.getPostThreads()) {
                    PublishPost.PostThread newPostThread = new PublishPost.PostThread("");
                    newPostThread.setText(thread.getText());
                    newPostThread.setImages(thread.getImages());
                    newPostThread.setVideos(thread.getVideos());
                    postThreads.add(newPostThread);
                }
            }
            // The rebuilt list replaces the post's threads before the views are made from it.
            publishPost.setPostThreads(postThreads);
            addComposeType(publishPost, publishPost.getComposeType(), getPresenter().isTailoredPost());
        }

    }

    /**
     * Clears the views and rebuilds them from the publisher's copy of the post, first copying
     * non-null images, videos and threads into the presenter's post.
     */
    @Override
    public void updatePostForInstagramPosting(PublishPost publishPost) {

        if(getPresenter().getPost() != null) {

            threadContainer.removeAllViews();
            currentThreadView.getImageViews().clear();
            currentThreadView.getComposeImageContainer().removeAllViews();
            currentThreadView = null;

            // Null lists from the publisher leave the presenter's lists unchanged.
            if (null != publishPost.getImages())
                getPresenter().getPost().setImages(publishPost.getImages());
            if (null != publishPost.getVideos())
                getPresenter().getPost().setVideos(publishPost.getVideos());
            // A null thread list is left as is; only an empty non-null list gets the rebuilt
            // thread.
            if (null != publishPost.getPostThreads() && publishPost.getPostThreads().isEmpty()) {
                // the publisher moved the single thread into the post: it is rebuilt from the post
                PublishPost.PostThread postThread = new PublishPost.PostThread("");
                postThread.setText(publishPost.getText());
                postThread.setImages(publishPost.getImages());
                postThread.setVideos(publishPost.getVideos());
                publishPost.getPostThreads().add(postThread);
            }
            if (null != publishPost.getPostThreads())
                getPresenter().getPost().setPostThreads(publishPost.getPostThreads());

            // Views are rebuilt from the incoming post, which now holds at least one thread when
            // its list was non-null.
            addComposeType(publishPost, publishPost.getComposeType(), getPresenter().isTailoredPost());
        }
    }

    /**
     * Server documents take priority: when present they replace the local meta, which is cleared;
     * otherwise non-empty local meta is copied over.
     */
    @Override
    public void updateDocumentObjectInPost(PublishPost publishPost) {
        if(getPresenter().getPost() != null) {
            if (publishPost.getDocuments() != null && !publishPost.getDocuments().isEmpty()) {
                getPresenter().getPost().setDocumentMeta(null);
                getPresenter().getPost().setDocuments(publishPost.getDocuments());
            } else if (publishPost.getDocumentMeta() != null && !publishPost.getDocumentMeta().isEmpty()) {
                getPresenter().getPost().setDocumentMeta(publishPost.getDocumentMeta());
            }

            // Puts the current thread back when the thread list is empty, so the post still has
            // its text thread.
            if(getPresenter().getPost().getCurrentThread()!=null
                    && getPresenter().getPost().getPostThreads().isEmpty())
                getPresenter().getPost().getPostThreads().add(getPresenter().getPost().getCurrentThread());

            // The card is redrawn from the incoming post, not the presenter's copy.
            onPostDocumentAdded(publishPost);
        }
    }

    @Override
    public void uploadVideosForTwitterThreadPost(PublishPost publishPost, List<PostVideo> postVideos) {

        // Nothing starts when the video list is empty. Extras go on the shared uploadIntent, the
        // same one used for binding. An earlier upload that ended unbound the service, so it is
        // bound again for this upload's callbacks.
        if (postVideos.size() > 0) {
            if (!isUploadServiceBound) {
                bindTwitterThreadUploadService();
            }
            // The service reads these extras: the upload type, the video list and the thread post.
            uploadIntent.putExtra("COMPOSE_TYPE",TwitterThreadUploadService.UploadServiceType.TWITTER_THREAD_POST);
            uploadIntent.putExtra("postVideo", (Serializable) postVideos);
            uploadIntent.putExtra("twitterThreadPost", publishPost);
            startService(uploadIntent);
        }
    }

    /**
     * Puts the document upload extras on the shared intent and starts the service; uploadIntent
     * must already exist from the bind in onStart.
     */
    @Override
    public void uploadDocument(PublishPost publishPost, List<PostDocumentMeta> postDocuments) {
        if (twitterThreadUploadService != null) {
            bindTwitterThreadUploadService();
        }
        // The type key tells the service to run a document upload instead of a thread video
        // upload.
        uploadIntent.putExtra("COMPOSE_TYPE",TwitterThreadUploadService.UploadServiceType.DOCUMENT_POST);
        uploadIntent.putExtra("signedDocumentUrl", (Serializable) postDocuments);
        uploadIntent.putExtra("publishPost", publishPost);
        startService(uploadIntent);
    }

    /**
     * Found by the class-string tag used when adding; commitNow removes it before returning.
     */
    @Override
    public void dismissPublisher() {
        postPublisherFragment = (PostPublisherFragment) fragmentManager
                .findFragmentByTag(PostPublisherFragment.class.toString());
        if (postPublisherFragment != null && isFragmentTransactionAllowed()) {
            fragmentManager.beginTransaction()
                    .remove(postPublisherFragment)
                    .commitNow();
        }
    }

    /**
     * Adds a publisher only when none is found under the simple-name tag and transactions are
     * allowed; commitNow makes it available at once for progress callbacks.
     */
    @Override
    public void publishPost(PublishPost publishPost) {
        postPublisherFragment = (PostPublisherFragment) fragmentManager
                .findFragmentByTag(PostPublisherFragment.class.getSimpleName());
        if (null == postPublisherFragment && isFragmentTransactionAllowed()) {
            postPublisherFragment = PostPublisherFragment.newInstance(publishPost);
            fragmentManager.beginTransaction()
                    .add(R.id.publish_options_container, postPublisherFragment, PostPublisherFragment.class.toString())
                    .commitNow();
        }
    }

    /**
     * Refreshes whichever option menus have been created.
     */
    @Override
    public void refreshTooltip(){
        if(scheduleOptionsToolTipMenu != null)
            scheduleOptionsToolTipMenu.refreshTooltip();
        if(mentionsReplyOptionsToolTipMenu != null)
            mentionsReplyOptionsToolTipMenu.refreshTooltip();
    }

    /**
     * The error colour and invalid icon mark the time; with RTL support the icon goes at the start
     * edge, else on the left.
     */
    @Override
    public void showInvalidScheduleTime() {
        postScheduledTimeTextView.setTextColor(ContextCompat.getColor(this, R.color.error));
        // Relative drawables follow layout direction, so on RTL the start edge is the right side.
        if(DeviceUtil.isRTLSupported())
            postScheduledTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_schedule_time_invalid, 0, 0, 0);
        else
            postScheduledTimeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_schedule_time_invalid, 0, 0, 0);

    }

    @Override
    public void showValidScheduleTime() {
        postScheduledTimeTextView.setTextColor(ContextCompat.getColor(this, R.color.publish_blue));
        if(DeviceUtil.isRTLSupported())
            postScheduledTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_schedule_time_valid, 0, 0, 0);
        else
            postScheduledTimeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_schedule_time_valid, 0, 0, 0);
    }

    /**
     * When the error carries a non-zero app error code, the two codes listed here get a dialog
     * with their own message strings and are marked handled; every other code, or no code, goes to
     * ErrorHandler. Afterwards, anything still flagged as unhandled gets a generic info dialog.
     */
    @Override
    public void showError(ErrorVo errorVo, SubscriptionContext subscriptionContext) {
        if (errorVo != null && errorVo.getBuffrErrorCode() != 0) {
            switch (errorVo.getBuffrErrorCode()) {
                case 77008:
                    showCFErrorDialog(getString(R.string.err_one_at_a_time), getString(R.string.err_one_type_only));
                    errorVo.setIsErrorHandled(true);
                    break;

                case 77009:
                    showCFErrorDialog(getString(R.string.err_one_at_a_time), getString(R.string.err_one_video_at_a_time));
                    errorVo.setIsErrorHandled(true);
                    break;

                default:
                    ErrorHandler.handleErrorState(this, errorVo, null, "Compose screen", null, this.getClass().getSimpleName());
            }
        } else {
            ErrorHandler.handleErrorState(this, errorVo, null, "Compose screen", null, this.getClass().getSimpleName());
        }

        // Runs after either path, so an error that ErrorHandler leaves unhandled still reaches the
        // user.
        if (errorVo != null && errorVo.isUnHandledError()) {
            handleInfoError(errorVo);
        }
    }

    /**
     * Starts the separate single-video UploadService with its own intent, unrelated to the bound
     * thread upload service.
     */
    @Override
    public void startUploadService(TakeoffValidateVideoVo uploadVideoFromTakeOffVo, PublishPost publishPost) {

        final Intent intent = new Intent(this, UploadService.class);
        intent.putExtra("signedVideoUrl", uploadVideoFromTakeOffVo);
        intent.putExtra("publishPost", publishPost);
        startService(intent);
        // The saved compose draft is cleared once the upload has started.
        JuPreferences.clearComposeDraftPost();
    }

    @Override
    public void disablePlatforms(List<Platform> disabledPlatformList) {
        accountSelectionToolbarFragment.onPlatformsDisableD(disabledPlatformList);
    }

    /**
     * Shows the AI caption intro once until it is marked as shown. Separately, when the close flag
     * is set, the flag is reset with commit() and the activity finishes.
     */
    @Override
    public void checkProEditFeatureTooltip() {

        SharedPreferences shareData = getSharedPreferences(CLOSE_COMPOSE_SCREEN, MODE_PRIVATE);

        SharedPreferences shareTutorialData = getSharedPreferences("ai_caption_tutorial_data_file", MODE_PRIVATE);
        boolean onBoardingShown = shareTutorialData.getBoolean("ai_caption_intro_screen_shown", false);

        if (!onBoardingShown){
            AICaptionIntroDialog aiCaptionIntroDialog = AICaptionIntroDialog.newInstance(aiCaptionIntroDialogCallback);
            aiCaptionIntroDialog.show(getSupportFragmentManager(), AICaptionIntroDialog.class.getName());
        }

        // The flag is cleared before finish(), so the next compose screen opens normally.
        if (shareData.getBoolean(CLOSE_COMPOSE_SCREEN, false)) {
                SharedPreferences.Editor editor = shareData.edit();
                editor.putBoolean(CLOSE_COMPOSE_SCREEN, false);
                editor.commit();

                finish();
        }
    }

    /**
     * Re-seeks the first video in the current thread's map to 200 ms so a frame shows after
     * returning; any error from seeking is ignored. currentThreadView must be set.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first key comes from the map's own iteration order.
        if(currentThreadView.getVideoViews() != null && !currentThreadView.getVideoViews().isEmpty()) {
            FrameLayout frameLayout = currentThreadView.getVideoViews().get(currentThreadView.getVideoViews().keySet().toArray()[0]);
            VideoView videoView = frameLayout.findViewById(R.id.vv_post_video);

            if(videoView != null)
            {
                try {
                    videoView.seekTo(200);
                } catch(Throwable e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Inserts or updates the hashtag manager records in the local database.
     */
    @Override
    public void saveHashtagManagerObjects(List<HashtagManagerObject> hashtagManagerObjects) {
        new HashtagManagerDB(this).updateOrInsertHashtagManagerObjects(hashtagManagerObjects);
    }

    /**
     * Shown only when no other shared dialog is up; confirming dismisses it and calls the approve
     * or reject action.
     */
    @Override
    public void showApproveOrRejectPostConfirmationPopup(boolean approve) {
        if (cfAlertDialog==null || !cfAlertDialog.isShowing()) {
            int approveRejectTitle = approve ? R.string.TAKEOFF_APPROVE_POST_TEXT : R.string.TAKEOFF_REJECT_POST_TEXT;

            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setMessage(getString(approveRejectTitle))
                    .addButton(getString(approve ? R.string.approve : R.string.reject),
                            ContextCompat.getColor(this, R.color.white),
                            Color.WHITE,
                            CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialogInterface, i) -> onApproveOrRejectConfirmation(dialogInterface, approve))
                    .addButton(getString(R.string.CANCEL),
                            ContextCompat.getColor(this, R.color.bg_gray_normal),
                            Color.WHITE,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        }
    }

    /**
     * Dismiss comes before the presenter call.
     */
    private void onApproveOrRejectConfirmation(DialogInterface dialogInterface, boolean isApproveClicked) {
        dialogInterface.dismiss();
        if (isApproveClicked) {
            getPresenter().onApprovePostClick();
        } else {
            getPresenter().onRejectPostClick();
        }
    }

    /**
     * Successful rejection leads to the closing popup with approve set to false.
     */
    @Override
    public void showRejectionPopup(String postId, String authUid) {
        RejectPostDialog.newInstance(postId, authUid, new RejectPostDialog.RejectPostDialogCallback() {
            @Override
            public void postRejectedSuccessfully() {
                showApproveOrRejectClosingPopup(false);
            }
        }).show(getSupportFragmentManager(), "Reject popup");
    }

    /**
     * OK dismisses the popup and closes the activity.
     */
    @Override
    public void showApproveOrRejectClosingPopup(boolean approve) {
        if (cfAlertDialog==null || !cfAlertDialog.isShowing()) {
            int message = approve ? R.string.TAKEOFF_APPROVE_POST_SUCCESSFUL : R.string.TAKEOFF_REJECT_POST_SUCCESSFUL;
            cfAlertDialog = new CFAlertDialog.Builder(this)
                    .setMessage(getString(message))
                    .addButton(getString(R.string.OK),
                               ContextCompat.getColor(this, R.color.white),
                               getResources().getColor(R.color.popup_dialog_purple_button_solid),
                               CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                               CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                               (dialogInterface, i) -> closeActivityFromDialog(dialogInterface))
                    .show();
        }
    }

    /**
     * Goes through close(), so the keyboard is hidden and the splash screen runs when needed.
     */
    private void closeActivityFromDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        close();
    }
}
