/*
 * Runs the post-compose screen as the view half of an MVP pair. User actions are forwarded to
 * ComposePresenter, and the presenter calls back through ComposePresenter.View to redraw the
 * caption, accounts, media, location, schedule state, link previews and publish progress. Caption
 * edits go to the presenter on every change, and a Timer sends a debounced copy 600 ms after the
 * last change. Picked images are re-encoded into MediaStore before their URI reaches the
 * presenter. The accounts, location and InstagramFue screens are added and removed by tag, using
 * each class's toString(). That tag must match wherever the fragment is looked up.
 */
package com.synora.android.shared.publish.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.fenchtose.tooltip.Tooltip;
import com.fenchtose.tooltip.TooltipAnimation;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.location.model.Location;
import com.synora.android.shared.core.presenter.MvpPresenter;
import com.synora.android.shared.core.view.MvpActivity;
import com.synora.android.shared.publish.adapters.ComposeUserAccountsAdapter;
import com.synora.android.shared.publish.model.Hashtag;
import com.synora.android.shared.publish.model.PublishPost;
import com.synora.android.shared.publish.model.ValidationSchema;
import com.synora.android.shared.publish.presenter.ComposePresenter;
import com.synora.android.shared.publish.review.ui.activity.ReviewActivity;
import com.synora.android.shared.publish.util.AnimationUtil;
import com.synora.android.shared.takeoff.twitter.textHelper.Extractor;
import com.synora.android.shared.takeoff.util.InfoMesssageHelper;
import com.synora.android.shared.takeoff.util.TakeOffCoreUtils;
import com.synora.android.shared.util.DateUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.mentions.MentionEditText;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.widget.RoundedImageView;
import com.synora.android.widget.ScheduleOptionsToolTipMenu;
import com.synora.android.widget.TextViewPlus;
import com.synora.android.shared.widget.newPopupDialogs.MultipleButtonsDialogFragment;
import com.synora.android.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ComposeActivity extends MvpActivity implements ComposePresenter.View,
        InstagramFueFragment.InstagramFueCallback, LocationSelectionFragment.OnLocationPickedListener,
        PublishAccountsSelectionFragment.OnAccountsSelectedListener,
        MentionHelper.MentionListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Builds the launch intent. The post is stored under PublishPost's simple class name, the same
     * key createPresenter checks. Analytics properties are copied into a HashMap so they can
     * travel as a Serializable extra. When the map is null the extra is left out, and
     * createPresenter then reads null for "analytics_properties".
     */
    public static Intent getCallingIntent(Context context, PublishPost publishPost, Map<String, String> analyticsProperties) {

        Intent intent = new Intent(context, ComposeActivity.class);
        intent.putExtra(PublishPost.class.getSimpleName(), publishPost);
        if (analyticsProperties != null) {
            intent.putExtra("analytics_properties", new HashMap<>(analyticsProperties));
        }

        return intent;
    }

    /**
     * Icon half of the toolbar publish control. activateScheduleButton and
     * deactivateScheduleButton restyle it together with scheduleButtonText.
     */
    @Bind(R.id.compose_toolbar_schedule_icon)
    TextView scheduleButtonMenuIcon;

    /**
     * Text half of the toolbar control. Clicking it calls publishButtonClicked, and
     * updatePostScheduleOptions sets its label to the current post type.
     */
    @Bind(R.id.compose_toolbar_publish_text)
    TextView scheduleButtonText;

    /**
     * Container of the toolbar control. Clicking it opens the scheduling options, and its window
     * position anchors the schedule tooltip.
     */
    @Bind(R.id.compose_toolbar_schedule_post_button)
    RelativeLayout publishButton;

    @Bind(R.id.compose_toolbar_publish_button_line_separator)
    View publishButtonLineSeparator;

    /**
     * Publish progress indicator. initializePostPublishProgress wires its cancel click to the
     * presenter and starts it.
     */
    @Bind(R.id.compose_toolbar_publish_progress_loader)
    protected PublishProgressLoader publishProgressLoader;

    @Bind(R.id.compose_add_accounts_button)
    ImageView addAccountImage;

    @Bind(R.id.compose_toolbar_accounts_holder)
    RelativeLayout accountsContainer;

    @Bind(R.id.compose_toolbar_user_account_recycler_view)
    RecyclerView accountsRecyclerView;

    /**
     * Overlay made visible by setEditView so that account chips cannot be touched while editing.
     */
    @Bind(R.id.compose_toolbar_user_account_disabler)
    View accountsDisabler;

    @Bind(R.id.toolbar_hashtag_list_count_textview)
    TextViewPlus hashtagCountView;

    @Bind(R.id.suggestions_bottom_sheet_view)
    protected SuggestionsBottomSheetView suggestionsBottomSheetView;

    /**
     * Caption field. postCaptionTextWatcher and MentionHelper are both attached to it in
     * initializeViews.
     */
    @Bind(R.id.compose_post_edit_text)
    MentionEditText postCaptionEditText;

    @Bind(R.id.compose_scheduled_time_text_view)
    TextView postScheduledTimeTextView;

    /**
     * Anchor view that showCaptionLengthError hangs its error tooltip on.
     */
    @Bind(R.id.compose_caption_error_anchor_view)
    View textErrorAnchor;

    @Bind(R.id.compose_media_picker)
    ImageView mediaPickerIcon;

    @Bind(R.id.compose_picture)
    RoundedImageView composeImage;

    /**
     * Holds the post image. Its tag records the URI currently shown, and shouldUpdatePostImage
     * compares against that tag.
     */
    @Bind(R.id.compose_picture_container)
    CardView composeImageContainer;

    @Bind(R.id.compose_picture_progress_loader)
    ProgressWheel imageLoader;

    @Bind(R.id.compose_remove_picture)
    ImageView removePostImage;

    @Bind(R.id.compose_location_type_button)
    ImageView locationIcon;

    @Bind(R.id.location_card_view)
    CardView composeLocationContainer;

    @Bind(R.id.location_tag_details)
    TextViewPlus composeLocationDetails;

    @Bind(R.id.toolbar_secondary)
    RelativeLayout secondaryToolbar;

    @Bind(R.id.toolbar_title)
    TextView secondaryToolbarTitle;

    @Bind(R.id.post_character_count)
    TextView postCaptionCharacterCount;

    @Bind(R.id.fragment_compose_post_container)
    RelativeLayout composePostContainer;

    /**
     * Overlay shown behind the schedule tooltip, together with toolTipOverlay2. A click on either
     * one asks the presenter to dismiss the options.
     */
    @Bind(R.id.tool_tip_overlay)
    View toolTipOverlay;

    @Bind(R.id.tool_tip_overlay_2)
    View toolTipOverlay2;

    @Bind(R.id.link_preview_container)
    protected FrameLayout linkPreviewContainer;

    @Bind(R.id.post_link_preview_image)
    protected ImageView postLinkPreviewImage;

    /**
     * URL text of the collapsed link preview card, filled in by showPostLinkPreviewCollapsed.
     */
    @Bind(R.id.collapsed_post_link_url_alternate)
    protected TextViewPlus getPostLinkUrlAlternate;

    @Bind(R.id.link_preview_card_with_out_data)
    protected CardView linkPreviewCardWithoutData;

    @Bind(R.id.link_preview_card)
    protected CardView postLinkPreviewCard;

    @Bind(R.id.post_link_data)
    protected LinearLayout postLinkDataContainer;

    @Bind(R.id.post_link_title)
    protected TextViewPlus postLinkTitle;

    @Bind(R.id.post_link_url)
    protected TextViewPlus postLinkUrl;

    /**
     * Created on the first openDatePicker call and reused afterwards, so its starting date comes
     * from calendar at creation time.
     */
    private DatePickerDialog datePickerDialog;

    private TimePickerDialog timePickerDialog;

    /**
     * Set only on the first initializeCalendar call. The date and time pickers read their initial
     * values from it, so it must be initialized before either picker opens.
     */
    private Calendar calendar;

    /**
     * Kept as a field so that updateTextHighlight can detach the same watcher instance and then
     * reattach it.
     */
    private TextWatcher postCaptionTextWatcher;

    private ComposePresenter presenter;

    private ImageLoadingListener simpleImageLoadListener;

    /**
     * Debounce timer for afterPostCaptionUpdated. Each edit cancels it, and a non-blank result
     * replaces it with a new one.
     */
    private Timer timer;

    /**
     * Two cross-fade drawables with their layers in opposite order. updateAccountsView compares
     * constant states to find which one is installed on addAccountImage.
     */
    private TransitionDrawable addAccountImageHighlightedTransition;

    private TransitionDrawable addAccountImageTransition;

    /**
     * Rebuilt on every showSchedulingOptions call. It stays null until the first call, which
     * isSchedulingOptionsVisible allows for.
     */
    private ScheduleOptionsToolTipMenu scheduleOptionsToolTipMenu;

    /**
     * Created lazily by updateAccountsView the first time accounts exist. After that it is only
     * refreshed.
     */
    private ComposeUserAccountsAdapter composeUserAccountsAdapter;

    private FragmentManager fragmentManager;

    /**
     * Cached while shown. Its onDialogDismiss callback clears this field, so the next
     * showCloseWarning builds a new dialog.
     */
    private MultipleButtonsDialogFragment closeComposeConfirmationDialog;

    private MentionHelper mentionHelper;

    /**
     * fragmentManager must be assigned before initializeViews runs and before any open or close
     * method looks up fragments by tag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        initializeViews();
    }

    /**
     * Back closes the top overlay fragment before it closes the screen, in this order: accounts
     * picker, then location picker, then the InstagramFue. Only one overlay is removed per press.
     * These fragments are added without a back stack, which is why they are removed here by tag.
     * When none is visible, the presenter decides whether to close, and it may show the close
     * warning.
     */
    @Override
    public void onBackPressed() {
        Fragment accountsSelectionFragment = fragmentManager.findFragmentByTag(PublishAccountsSelectionFragment.class.toString());
        Fragment locationPickerFragment = fragmentManager.findFragmentByTag(LocationSelectionFragment.class.toString());
        Fragment instagramFueFragment = fragmentManager.findFragmentByTag(InstagramFueFragment.class.toString());

        if (accountsSelectionFragment != null && accountsSelectionFragment.isVisible()) {
            fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.slide_down).remove(accountsSelectionFragment).commit();
        } else if (locationPickerFragment != null && locationPickerFragment.isVisible()) {
            fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.slide_down).remove(locationPickerFragment).commit();
        } else if (instagramFueFragment != null && instagramFueFragment.isVisible()) {
            // Back press is ignored while the Instagram FUE is visible.
        } else {
            presenter.onCloseButtonClicked();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_compose;
    }

    /**
     * Rebuilds the presenter from the launch extras when a PublishPost was passed. The analytics
     * map is cast without a check and is null if getCallingIntent received no map. Without a post
     * extra, the no-argument presenter is used.
     */
    @Override
    public MvpPresenter createPresenter(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra(PublishPost.class.getSimpleName())) {
            PublishPost publishPost = (PublishPost) getIntent().getExtras().getSerializable(PublishPost.class.getSimpleName());
            HashMap<String, String> analyticsProperties = (HashMap<String, String>) getIntent().getExtras().getSerializable("analytics_properties");
            presenter = new ComposePresenter(publishPost, analyticsProperties);
        } else {
            presenter = new ComposePresenter();
        }
        return presenter;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    /**
     * Focuses the caption and asks for the soft keyboard with SHOW_FORCED.
     */
    @Override
    public void showKeyboard() {
        postCaptionEditText.requestFocus();
        postCaptionEditText.requestFocusFromTouch();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean gotSoftInputMode = inputMethodManager.showSoftInput(postCaptionEditText, InputMethodManager.SHOW_FORCED);

        // When the input method does not accept the request, a toggle is posted on the caption
        // view 200 ms later as a second attempt.
        if (!gotSoftInputMode) {
            postCaptionEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }, 200);
        }
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the keyboard through the caption
     * field's window token, whichever view holds focus.
     */
    @Override
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(postCaptionEditText.getWindowToken(), 0);
        }
    }

    /**
     * Redraws the whole screen from a post snapshot: accounts and mention account, caption, image,
     * schedule label, location and link preview.
     */
    @Override
    public void onPostUpdated(PublishPost publishPost) {
        updateAccountsView(publishPost.getAuthUids());
        updateAccountForMentions(publishPost.getAuthUids());

        // A null caption leaves the field and the character count as they were. Only a non-null
        // text replaces them.
        if (publishPost.getText() != null) {
            updatePostCaptionView(publishPost.getText());
            updatePostCaptionCharacterCount(publishPost.getTweetLength());
        }

        // Image source precedence: the first local URI wins, then the first remote image's
        // high-resolution URL, and with neither the image is hidden. shouldUpdatePostImage skips
        // the reload when that same URI is already shown.
        if (publishPost.getLocalImageUri() != null && publishPost.getLocalImageUri().size() > 0) {
            if (shouldUpdatePostImage(publishPost.getLocalImageUri().get(0))) {
                showPostImage(publishPost.getLocalImageUri().get(0));
            }
        } else if (publishPost.getImages() != null && publishPost.getImages().size() > 0) {
            if (shouldUpdatePostImage(publishPost.getImages().get(0).getHigh())) {
                showPostImage(publishPost.getImages().get(0).getHigh());
            }
        } else {
            hidePostImage();
        }

        // For MANUAL posts the manual date must be non-null, because showPostPublishTime
        // dereferences it.
        updatePostScheduleOptions(publishPost.getPostType(), publishPost.getManualDate());

        // A location counts only when it has a non-empty name. Otherwise the card is cleared and
        // the location icon reverts to its unselected state.
        if (publishPost.getLocation() != null && !TextUtils.isEmpty(publishPost.getLocation().getName())) {
            showLocationDetails(publishPost.getLocation().getName());
            showLocationIconHighlight();
        } else {
            hideLocationDetails();
            removeLocationIconHighlight();
        }
        // getSelectedPlatforms() is dereferenced here for logging, so the post must carry a
        // non-null platform list.
        Timber.d("Post platforms list: %s", publishPost.getSelectedPlatforms().size());
        Timber.d("Should show Link Preview with data: %s", presenter.shouldShowExpandedLinkPreview(publishPost));
        // The expanded and collapsed previews exclude each other. The presenter's expanded check
        // is tried first, and whichever card is not chosen is hidden. With neither check true,
        // both are hidden.
        if (presenter.shouldShowExpandedLinkPreview(publishPost)) {
            Timber.d("Post platforms list: %s", publishPost.getSelectedPlatforms().size());
            showPostLinkPreviewExpanded(publishPost.getLinkPreviewData());
            hidePostLinkPreviewCollapsed();
        } else if (presenter.shouldShowCollapsedLinkPreview(publishPost)) {
            showPostLinkPreviewCollapsed(publishPost.getLinkPreviewData().getUrl());
            hidePostLinkPreviewExpanded();
        } else {
            hidePostLinkPreviewCollapsed();
            hidePostLinkPreviewExpanded();
        }
    }

    @Override
    public void onAccountsUpdated(List<String> authUids) {
        Timber.d("onAccountsUpdated");
        updateAccountsView(authUids);
        updateAccountForMentions(authUids);
    }

    @Override
    public void onAccountRemoved(Auth auth) {
        composeUserAccountsAdapter.removeAccount(auth);
    }

    @Override
    public void updatePostCaption(String postCaption) {
        updatePostCaptionView(postCaption);
    }

    @Override
    public void updatePostCaptionCharacterCount(int count) {
        postCaptionCharacterCount.setText(String.valueOf(count));
    }

    @Override
    public void onPostMediaAdded(String uri) {
        if (shouldUpdatePostImage(uri)) {
            showPostImage(uri);
        }
    }

    @Override
    public void onPostMediaRemoved() {
        hidePostImage();
    }

    @Override
    public void activateScheduleButton() {
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setEnabled(true);
        scheduleButtonMenuIcon.setBackgroundResource(R.drawable.ui_rounded_schedule_button);
        scheduleButtonMenuIcon.setTextColor(ContextCompat.getColor(this, R.color.warm_grey));
        scheduleButtonText.setBackgroundResource(R.drawable.ui_rounded_publish_button);
        scheduleButtonText.setTextColor(ContextCompat.getColor(this, R.color.warm_grey));
        scheduleButtonText.setEnabled(true);
        publishButtonLineSeparator.setVisibility(View.GONE);
    }

    @Override
    public void deactivateScheduleButton() {
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ui_publish_button_enabled_background));
        publishButton.setEnabled(false);
        scheduleButtonMenuIcon.setBackgroundResource(R.color.transparent);
        scheduleButtonMenuIcon.setTextColor(ContextCompat.getColor(this, R.color.brownish_grey));
        scheduleButtonText.setBackgroundResource(R.color.transparent);
        scheduleButtonText.setTextColor(ContextCompat.getColor(this, R.color.brownish_grey));
        scheduleButtonText.setEnabled(false);
        publishButtonLineSeparator.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPublishPostButton() {
        publishButton.startAnimation(AnimationUtil.getFadeIn());
        publishButton.setVisibility(View.VISIBLE);
        publishButton.clearAnimation();
    }

    @Override
    public void setEditView() {
        addAccountImage.setVisibility(View.GONE);
        accountsRecyclerView.setEnabled(false);
        accountsRecyclerView.setClickable(false);
        accountsDisabler.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePostCaptionHighlight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTextHighlight(postCaptionEditText.getText().toString());
            }
        });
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
    public void showMentionsList(List<MentionUserVo> mentions) {
        if (!isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.setVisibility(View.VISIBLE);
            secondaryToolbarTitle.setText(R.string.mentions_list);
        }

        suggestionsBottomSheetView.renderMentions(mentions);
    }

    @Override
    public void showBottomSheetLayout() {
        suggestionsBottomSheetView.setVisibility(View.VISIBLE);
        composePostContainer.setPadding(0, 0, 0, (int) (getResources().getDimension(R.dimen.suggestions_bottom_sheet_height)
                - (getResources().getDimension(R.dimen.padding_heavy))));
    }

    @Override
    public void hideBottomSheetLayout() {
        if (isBottomSheetLayoutVisible()) {
            suggestionsBottomSheetView.close();
            suggestionsBottomSheetView.setVisibility(View.GONE);
        }

        composePostContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean isBottomSheetLayoutVisible() {
        return suggestionsBottomSheetView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showMentionsToolbar() {
        showSecondaryToolbar();
        secondaryToolbarTitle.setText(R.string.mentions_list);
        hashtagCountView.setVisibility(View.GONE);
    }

    @Override
    public void hideMentionsToolbar() {
        hideSecondaryToolbar();
    }

    @Override
    public void updateMentionPriority(MentionUserVo mention) {
        mentionHelper.updatePriority(mention.getId());
    }

    @Override
    public void addTextToPostCaption(String text) {
        // Inserts a picked mention, hashtag or bare "#" at the cursor. A space just before the
        // cursor means a plain insert. Otherwise a mention replaces the partly typed handle. For
        // example, "Hi @jo" with the cursor at 6 and text "@john" is cut back to index 3, which
        // gives "Hi @john " and puts the cursor at 9. A hashtag replaces from the last '#' only
        // when the character right before the cursor is '#'. For example, "Love #" plus "#sun"
        // gives "Love #sun ". Both replacing branches keep the text after the cursor.
        String oldText = postCaptionEditText.getText().toString();
        // The insertion point is the end of the current selection.
        int start = postCaptionEditText.getSelectionEnd();

        String tillNow = oldText.substring(0, start);
        // This check runs first, so after a space even "@john" or "#sun" is inserted as is,
        // without replacing anything.
        if (start != 0 && oldText.charAt(start - 1) == ' ') {
            // Insert at the cursor.
        } else if (text.startsWith("@")
                && start != 0
                && !StringUtil.isEmpty(tillNow)) {
            // Drop the partial mention from the last @ up to the cursor
            int index = tillNow.lastIndexOf("@");
            // The guard matters here, because a cursor that is not preceded by a space can still
            // have no '@' anywhere before it. In that case nothing is cut and the text is inserted
            // at the cursor.
            if (index >= 0) {
                oldText = oldText.substring(0, index) + oldText.substring(start);
                start = index;
            }
        } else if (!text.equals("#")
                && text.startsWith("#")
                && start != 0
                && oldText.charAt(start - 1) == '#'
                && !StringUtil.isEmpty(tillNow)) {

            // Drop the partial hashtag from the last # up to the cursor
            int index = tillNow.lastIndexOf("#");
            // The character before the cursor is known to be '#', so lastIndexOf always returns
            // start - 1. Only that one '#' is removed before the full tag is inserted.
            oldText = oldText.substring(0, index) + oldText.substring(start);
            start = index;
        } else {
            // Insert at the cursor.
        }

        // A bare "#" gets no trailing space, which leaves the cursor right after it so the user
        // can type the tag.
        if (!text.equals("#")) {
            text += " ";
        }

        StringBuilder newTextBuilder = new StringBuilder(oldText);
        newTextBuilder.insert(start, text);
        String finalText = newTextBuilder.toString();
        // The watcher is still attached here, so this setText reports the new caption to the
        // presenter and restarts the debounce timer.
        postCaptionEditText.setText(finalText);

        // The cursor goes after the inserted text and its trailing space. For example, with start
        // 3 and "@john " it lands at 9.
        int cursorLocation = start + text.length();
        postCaptionEditText.setSelection(cursorLocation);
        updatePostCaptionHighlight();
    }

    @Override
    public void openAddAccountsScreen(List<String> storedAccountsUids) {
        PublishAccountsSelectionFragment publishAccountsSelectionFragment =
                PublishAccountsSelectionFragment.newInstance(new ArrayList<>(storedAccountsUids));

        // Added without addToBackStack under the class's toString() tag. closeAccountsScreen and
        // onBackPressed find it by that same tag.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                .add(R.id.compose_fragment_root_container, publishAccountsSelectionFragment,
                        PublishAccountsSelectionFragment.class.toString())
                .commit();
    }

    @Override
    public void closeAccountsScreen() {
        Fragment accountsSelectionFragment = fragmentManager.findFragmentByTag(PublishAccountsSelectionFragment.class.toString());

        if (accountsSelectionFragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.slide_down).remove(accountsSelectionFragment).commit();
        }
    }

    @Override
    public void openSelectMediaScreen() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            showStoragePermissionDialog(getResources().getString(R.string.storage_permission_necessary), new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
                @Override
                public void onButtonClicked(SingleButtonDialogFragment fragment) {
                    ActivityCompat.requestPermissions(ComposeActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            128);
                    fragment.dismiss();
                }

                @Override
                public void onDialogDismiss(SingleButtonDialogFragment fragment) {

                }
            });
        } else {
            openMediaPicker();
        }
    }

    @Override
    public void showMediaSelectionError() {
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance("",
                getString(R.string.media_selection_failed),
                getResources().getString(R.string.ok), R.drawable.ic_error);
        singleButtonDialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialog) {

            }
        });
        singleButtonDialogFragment.show(fragmentManager, "Media Selection Failed");
    }

    @Override
    public void openLocationPicker() {
        LocationSelectionFragment locationSelectionFragment = LocationSelectionFragment.newInstance();

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                .add(R.id.compose_fragment_root_container, locationSelectionFragment,
                        LocationSelectionFragment.class.toString())
                .commit();
    }

    @Override
    public void closeLocationPicker() {
        Fragment locationPickerFragment = fragmentManager.findFragmentByTag(LocationSelectionFragment.class.toString());

        if (locationPickerFragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.slide_down).remove(locationPickerFragment).commit();
        }
    }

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

    @Override
    public void showImageLoadingState() {
        composeImageContainer.setVisibility(View.VISIBLE);
        removePostImage.setVisibility(View.GONE);
        imageLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImageLoadingState() {
        removePostImage.setVisibility(View.VISIBLE);
        imageLoader.setVisibility(View.GONE);
        composeImageContainer.setVisibility(View.VISIBLE);
        composeImageContainer.startAnimation(AnimationUtil.getFadeIn());
    }

    @Override
    public boolean isSchedulingOptionsVisible() {
        return scheduleOptionsToolTipMenu != null && scheduleOptionsToolTipMenu.isVisible();
    }

    @Override
    public void updatePostType(PublishPost.PostType postType, Date date) {
        if (isSchedulingOptionsVisible()) {
            scheduleOptionsToolTipMenu.onPostTypeSelected(postType, getScheduleDateTimeString(date));
        }
        updatePostScheduleOptions(postType, date);
    }

    @Override
    public void showSchedulingOptions(PublishPost.PostType postType, Date date) {
        scheduleOptionsToolTipMenu = new ScheduleOptionsToolTipMenu(this, new ScheduleOptionsToolTipMenu.OnClickListener() {
            @Override
            public void onPublishNowSelected() {
                presenter.onPostTypeClicked(PublishPost.PostType.NOW);
            }

            @Override
            public void onBestTimeSelected() {
                presenter.onPostTypeClicked(PublishPost.PostType.AUTO);
            }

            @Override
            public void onManualSelected() {
                presenter.onPostTypeClicked(PublishPost.PostType.MANUAL);
            }

            @Override
            public void onScheduleBackgroundClicked() {
                presenter.onDismissScheduleOptionsClicked();
            }
        });

        // The tooltip is shown 200 ms later through a Handler on the calling thread's Looper, not
        // at once.
        Handler handler = new Handler();
        handler.postDelayed(() -> ComposeActivity.this.showSchedulingOptionsTooltip(postType, date), 200);
    }

    /**
     * createToolTip must run before the selection is set and the tooltip is shown. The tooltip is
     * placed at the publish button's x position in the window, and both overlays fade in behind
     * it.
     */
    private void showSchedulingOptionsTooltip(PublishPost.PostType postType, Date date) {
        scheduleOptionsToolTipMenu.createToolTip();

        int[] location = new int[2];
        publishButton.getLocationInWindow(location);

        scheduleOptionsToolTipMenu.onPostTypeSelected(postType, getScheduleDateTimeString(date));
        scheduleOptionsToolTipMenu.showToolTip(publishButton, location[0]);
        toolTipOverlay.setVisibility(View.VISIBLE);
        toolTipOverlay.startAnimation(AnimationUtil.getFadeIn());
        toolTipOverlay2.setVisibility(View.VISIBLE);
        toolTipOverlay2.startAnimation(AnimationUtil.getFadeIn());

    }

    @Override
    public void hideSchedulingOptions() {
        if (isSchedulingOptionsVisible()) {
            scheduleOptionsToolTipMenu.dismissToolTip();
            toolTipOverlay.startAnimation(AnimationUtil.getFadeOut());
            toolTipOverlay2.startAnimation(AnimationUtil.getFadeOut());
            toolTipOverlay.setVisibility(View.GONE);
            toolTipOverlay2.setVisibility(View.GONE);
        } else {
            toolTipOverlay.setVisibility(View.GONE);
            toolTipOverlay2.setVisibility(View.GONE);
        }
    }

    @Override
    public void initializeCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            Date roundedDate = TakeOffCoreUtils.roundMinutes(new Date());
            roundedDate.setTime(roundedDate.getTime() + (30 * 60 * 1000)); // Add 30 minutes to date.
            calendar.setTime(roundedDate);
        }
    }

    @Override
    public void openDatePicker() {

        if (datePickerDialog == null) {

            datePickerDialog = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMinDate(Calendar.getInstance());
        }

        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 2);
        datePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.teal_green));
        datePickerDialog.show(getSupportFragmentManager(), DatePickerDialog.class.toString());
    }

    @Override
    public void openTimePicker() {

        if (timePickerDialog == null) {

            timePickerDialog = TimePickerDialog.newInstance(this,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    android.text.format.DateFormat.is24HourFormat(this));
        }
        timePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.teal_green));
        timePickerDialog.show(getSupportFragmentManager(), TimePickerDialog.class.toString());
    }

    @Override
    public void dismissDateTimePicker() {
        datePickerDialog.dismiss();
        timePickerDialog.dismiss();
    }

    @Override
    public void showAccountsInvalid() {
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        addAccountImage.clearAnimation();
        addAccountImage.startAnimation(shakeAnim);
    }

    @Override
    public void showPostProgressButton() {
        publishProgressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePostProgressButton() {
        // Stops the loader's progress before removing it from view.
        publishProgressLoader.stopLoading();
        publishProgressLoader.setVisibility(View.GONE);
    }

    @Override
    public void initializePostPublishProgress() {
        publishProgressLoader.setOnCancelProgressClickedListener(() -> presenter.onPublishCancelledClicked());

        publishProgressLoader.startLoading();
    }

    @Override
    public void updatePostPublishProgress(int progress) {
        publishProgressLoader.setProgress(progress);
    }

    @Override
    public void showPostPublishSuccess() {
        new CountDownTimer(200L, 200L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                publishProgressLoader.showPublishCompleted();
                presenter.onPostPublishSuccessAnimationComplete();
            }
        }.start();
    }

    @Override
    public void showPublishPostError() {
        InfoMesssageHelper infoMesssageHelper = InfoMesssageHelper.getInstance();
        infoMesssageHelper.setBackgroundColor(ContextCompat.getColor(this, R.color.main_teal));

        infoMesssageHelper.showMessage(this, getString(R.string.post_publish_failed), getString(R.string.something_went_wrong));
    }

    @Override
    public void setSuccessDataForPost(PublishPost publishPost) {
        Intent intent = new Intent();
        intent.putExtra("post_type", publishPost.getPostType().name());
        int position = getIntent().getIntExtra("item_selected_position", -1);
        switch (publishPost.getSource()) {
            case MENTIONS:
                intent.putExtra("item_selected_position", position);
                setResult(122, intent);
                break;
            case FIREBOT:
                setResult(RESULT_OK);
                break;
            case CONTENT_RECOMMENDATION:
                intent.putExtra("item_selected_position", position);
                intent.putExtra("is_content_shared_successfully", true);
                setResult(120, intent);
                break;
            case IMAGE_RECOMMENDATION:
                intent.putExtra("item_selected_position", position);
                intent.putExtra("is_content_shared_successfully", true);
                setResult(138, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void setErrorDataForPost(PublishPost publishPost, boolean isCancelled) {
        Intent intent = new Intent();
        if (!isCancelled) {
            intent.putExtra("error", getString(R.string.something_went_wrong));
        } else {
            intent.putExtra("cancelled", true);
        }

        int position = getIntent().getIntExtra("item_selected_position", -1);

        // MENTIONS and CONTENT_RECOMMENDATION return 122 and 120 with the position and post type,
        // and CONTENT_RECOMMENDATION also flags the share as unsuccessful. FIREBOT gets
        // RESULT_CANCELED. IMAGE_RECOMMENDATION and any other source set no result.
        switch (publishPost.getSource()) {
            case MENTIONS:
                intent.putExtra("item_selected_position", position);
                intent.putExtra("post_type", publishPost.getPostType().name());
                setResult(122, intent);
                break;
            case FIREBOT:
                setResult(RESULT_CANCELED);
                break;
            case CONTENT_RECOMMENDATION:
                intent.putExtra("item_selected_position", position);
                intent.putExtra("post_type", publishPost.getPostType().name());
                intent.putExtra("is_content_shared_successfully", false);
                setResult(120, intent);
                break;
            case IMAGE_RECOMMENDATION:
            default:
                break;
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showCloseWarning() {
        if (closeComposeConfirmationDialog == null) {

            closeComposeConfirmationDialog = MultipleButtonsDialogFragment.getInstance(getString(R.string.compose_close_confirmation),
                    null,
                    getString(R.string.continue_compose),
                    getString(R.string.discard_compose),
                    R.drawable.ic_compose_continue,
                    R.drawable.ic_compose_discard,
                    ContextCompat.getColor(this, R.color.mountain_meadow_green));

            closeComposeConfirmationDialog.setButtonClickListener(new MultipleButtonsDialogFragment.MultipleButtonsDialogClickedListener() {
                @Override
                public void onPositiveButtonClicked(MultipleButtonsDialogFragment dialog) {
                    dialog.dismiss();
                    presenter.onPublishCloseConfirmed();
                }

                @Override
                public void onNegativeButtonClicked(MultipleButtonsDialogFragment dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogDismiss(MultipleButtonsDialogFragment dialog) {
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
            secondaryToolbarTitle.setText(R.string.select_hashtag);
        }
        suggestionsBottomSheetView.renderHashtags(hashtags);
        suggestionsBottomSheetView.setOnHashtagPickedListener(hashtag -> presenter.onAddHashtagClicked(hashtag));
    }

    @Override
    public void showHashtagsToolbar() {
        showSecondaryToolbar();
        secondaryToolbarTitle.setText(R.string.select_hashtag);
        hashtagCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHashtagsToolbar() {
        hideSecondaryToolbar();
    }

    @Override
    public void updateHashtagCount(int count) {
        hashtagCountView.setText(String.valueOf(count));
    }

    @Override
    public void showUserAccountRemoveIcon(Auth auth) {
        Timber.d("showUserAccountRemoveIcon");
        runOnUiThread(() -> {
            composeUserAccountsAdapter.showUserAccountRemoveIcon(auth);
        });
    }

    @Override
    public void hideUserAccountRemoveIcon(Auth auth) {
        Timber.d("hideUserAccountRemoveIcon");
        runOnUiThread(() -> {
            composeUserAccountsAdapter.hideUserAccountRemoveIcon(auth);
        });
    }

    @Override
    public void handleNoInternetError() {
        showNoInternetError();
    }

    @Override
    public void startReviewProcess(PublishPost publishPost, ArrayList<ValidationSchema.Rule> failedRules) {
        Intent intent = ReviewActivity.getCallingIntent(this, publishPost, failedRules);
        startActivityForResult(intent, 137);
    }

    private void initializeViews() {
        // The watcher debounces caption analysis. beforeTextChanged cancels any pending run,
        // onTextChanged reports the caption at once, and afterTextChanged schedules a new run 600
        // ms later on the Timer's own thread. For example, typing "abc" quickly cancels the runs
        // for "a" and "ab", so afterPostCaptionUpdated fires once with "abc". Clearing the field
        // to blank cancels the pending run and schedules none.
        postCaptionTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.onPostCaptionUpdated(postCaptionEditText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (postCaptionEditText.getText().toString().trim().length() > 0) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            presenter.afterPostCaptionUpdated(postCaptionEditText.getText().toString());
                        }
                    }, 600);
                }
            }
        };
        postCaptionEditText.addTextChangedListener(postCaptionTextWatcher);
        // Mention lookup starts with the currently selected profile account.
        // updateAccountForMentions switches it when the post's accounts change.
        mentionHelper = MentionHelper.getInstance(postCaptionEditText, this, this, false);
        mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());

        // Mentions picked in the bottom sheet go to presenter.onAddMentionClicked, which in turn
        // calls addTextToPostCaption.
        suggestionsBottomSheetView.setOnMentionPickedListener(mention -> presenter.onAddMentionClicked(mention));

        simpleImageLoadListener = getPostImageLoadListener();

        // The first transition fades from the unselected icon to the selected one. It is installed
        // immediately, so the add button ends in the selected look.
        Drawable firstDrawable = ContextCompat.getDrawable(this, R.drawable.ic_add_account_unselected_state);
        Drawable secondDrawable = ContextCompat.getDrawable(this, R.drawable.ic_add_account_selected_state);
        Drawable[] arrayDrawable = {firstDrawable, secondDrawable};
        addAccountImageTransition = new TransitionDrawable(arrayDrawable);
        addAccountImage.setImageDrawable(addAccountImageTransition);
        showAddAccountNormalIcon();

        // The reverse transition fades from selected to unselected. showAddAccountHighlightedIcon
        // installs it.
        firstDrawable = ContextCompat.getDrawable(this, R.drawable.ic_add_account_selected_state);
        secondDrawable = ContextCompat.getDrawable(this, R.drawable.ic_add_account_unselected_state);
        Drawable[] arrayDrawable2 = {firstDrawable, secondDrawable};
        addAccountImageHighlightedTransition = new TransitionDrawable(arrayDrawable2);

        // Puts the cursor at the end of any existing text before focusing the field.
        int editTextSelectionLength = postCaptionEditText.getText().length();
        postCaptionEditText.setSelection(editTextSelectionLength);
        postCaptionEditText.setFocusable(true);
        postCaptionEditText.requestFocus();
        // Goes through the presenter, so the presenter must already exist when onCreate reaches
        // initializeViews.
        makeMentionsInvisible();

    }

    /**
     * Runs only when the toolbar is hidden, so repeated calls do not replay the slide. The
     * toolbar's height becomes the top margin of the topmost visible content view: the scheduled
     * time line if it is shown, otherwise the caption. The account strip is hidden while the
     * toolbar is up.
     */
    private void showSecondaryToolbar() {
        if (secondaryToolbar.getVisibility() != View.VISIBLE) {
            if (postScheduledTimeTextView.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) postScheduledTimeTextView.getLayoutParams();
                dateParams.setMargins(0, (int) getResources().getDimension(R.dimen.secondary_toolbar_height), 0, 0);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) postCaptionEditText.getLayoutParams();
                params.setMargins(0, (int) getResources().getDimension(R.dimen.secondary_toolbar_height), 0, 0);
            }
            secondaryToolbar.setVisibility(View.VISIBLE);
            secondaryToolbar.startAnimation(AnimationUtil.getSlideDown());
            accountsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showSecondaryToolbar. It zeroes the margin of whichever content view is on top
     * now, slides the toolbar away, and fades the account strip back in.
     */
    private void hideSecondaryToolbar() {
        if (secondaryToolbar.getVisibility() == View.VISIBLE) {
            if (postScheduledTimeTextView.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) postScheduledTimeTextView.getLayoutParams();
                dateParams.setMargins(0, 0, 0, 0);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) postCaptionEditText.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
            secondaryToolbar.startAnimation(AnimationUtil.getSlideUp());
            secondaryToolbar.setVisibility(View.GONE);
            accountsContainer.setVisibility(View.VISIBLE);
            accountsContainer.startAnimation(AnimationUtil.getFadeIn());
        }
    }

    @Override
    public void showPostLinkPreviewExpanded(PublishPost.LinkPreviewData linkPreviewData) {
        if (!TextUtils.isEmpty(linkPreviewData.getDescription())) {
            postLinkTitle.setText(linkPreviewData.getDescription());
            postLinkTitle.setVisibility(View.VISIBLE);
        } else {
            postLinkTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(linkPreviewData.getUrl())) {
            postLinkUrl.setText(linkPreviewData.getUrl());
            postLinkUrl.setVisibility(View.VISIBLE);
        } else {
            postLinkUrl.setVisibility(View.GONE);
        }

        // With no medium image, the image column gets weight 0 and the text column 10, so the text
        // spans the card. With an image, the split is 2 to 8 and Glide loads it, using the
        // placeholder both while loading and on error.
        if (linkPreviewData.getImage() == null || TextUtils.isEmpty(linkPreviewData.getImage().getMedium())) {
            postLinkPreviewImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) postLinkPreviewImage.getLayoutParams();
            params.weight = 0;
            postLinkPreviewImage.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            params.weight = 10;
            postLinkDataContainer.setLayoutParams(params);
        } else {
            postLinkPreviewImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) postLinkPreviewImage.getLayoutParams();
            params.weight = 2;
            postLinkPreviewImage.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) postLinkDataContainer.getLayoutParams();
            params.weight = 8;
            postLinkDataContainer.setLayoutParams(params);

            Glide.with(this)
                    .load(linkPreviewData.getImage().getMedium())
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder)
                    .into(postLinkPreviewImage);
        }
        // The expanded card and its background are applied on every call, whatever fields were
        // present.
        postLinkPreviewCard.setVisibility(View.VISIBLE);
        linkPreviewContainer.setBackgroundResource(R.drawable.ui_link_preview_card_background);
    }

    @Override
    public void hidePostLinkPreviewExpanded() {
        postLinkPreviewCard.setVisibility(View.GONE);
    }

    @Override
    public void showPostLinkPreviewCollapsed(String url) {
        linkPreviewCardWithoutData.setVisibility(View.VISIBLE);
        getPostLinkUrlAlternate.setText(url);
    }

    @Override
    public void hidePostLinkPreviewCollapsed() {
        linkPreviewCardWithoutData.setVisibility(View.GONE);
    }

    @Override
    public void showCaptionLengthWarning() {
        postCaptionCharacterCount.setTextColor(ContextCompat.getColor(this, R.color.negative_feedback_red));
    }

    @Override
    public void hideCaptionLengthWarning() {
        postCaptionCharacterCount.setTextColor(ContextCompat.getColor(this, R.color.cloudy_blue));
    }

    @Override
    public void showCaptionLengthError() {
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        postCaptionEditText.clearAnimation();
        postCaptionEditText.startAnimation(shakeAnim);
        showErrorTooltip(getResources().getString(R.string.compose_post_body_error), textErrorAnchor, 3);
    }

    @Override
    public void showHashtagsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.negative_feedback_red));
    }

    @Override
    public void showMentionsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.negative_feedback_red));
    }

    @Override
    public void hideMentionsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.cloudy_blue));
    }

    @Override
    public void hideHashtagsCountWarning() {
        hashtagCountView.setTextColor(ContextCompat.getColor(this, R.color.cloudy_blue));
    }

    @Override
    public void handleImageSizeWarning(List<String> localImages, ValidationSchema.Limit limit) {

    }

    @Override
    public void showImageCountWarning() {

    }

    @Override
    public void hideImageCountWarning() {

    }

    @Override
    public void showImageCountError() {
        showErrorTooltip(getResources().getString(R.string.compose_post_image_count_error), mediaPickerIcon, 1);

        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        mediaPickerIcon.clearAnimation();
        mediaPickerIcon.startAnimation(shakeAnim);
    }

    /**
     * The inflated layout's background must be a GradientDrawable, because the cast here fails
     * otherwise. The tooltip is drawn inside composePostContainer, adjusts its position
     * automatically and cancels itself after 2000 ms.
     */
    private void showErrorTooltip(String errorText, View errorAnchor, int alignment) {

        TextViewPlus errorTextView = (TextViewPlus) getLayoutInflater().inflate(R.layout.view_tool_tip_error_message, null);

        errorTextView.setText(errorText);
        GradientDrawable drawable = (GradientDrawable) errorTextView.getBackground();

        drawable.setColor(ContextCompat.getColor(this, R.color.cherry_red));

        Tooltip.Builder builder = new Tooltip.Builder(this)
                .anchor(errorAnchor, alignment)
                .content(errorTextView)
                .into(composePostContainer)
                .autoAdjust(true)
                .withPadding((int) getResources().getDimension(R.dimen.margin_medium))
                .withTip(new Tooltip.Tip((int) getResources().getDimension(R.dimen.margin_small),
                        (int) getResources().getDimension(R.dimen.margin_medium),
                        ContextCompat.getColor(this, R.color.cherry_red)))
                .autoCancel(2000)
                .animate(new TooltipAnimation(1, 200));
        builder.show();
    }

    /**
     * The watcher stays attached, so this setText also reports the caption to the presenter.
     * Non-empty text is highlighted and the cursor moved to its end. Null or empty text is set
     * plainly without moving the cursor.
     */
    private void updatePostCaptionView(String text) {
        if (!StringUtil.isEmpty(text)) {
            postCaptionEditText.setText(getHighlightedText(text));
            postCaptionEditText.setSelection(text.length());
        } else {
            postCaptionEditText.setText(text);
        }
    }

    /**
     * Re-applies spans to the same text. Detaching the watcher first keeps this setText from
     * reaching the presenter again and restarting the debounce timer, which would otherwise loop.
     * The cursor position is read before setText and restored afterwards.
     */
    private void updateTextHighlight(String text) {
        int pos = postCaptionEditText.getSelectionEnd();
        postCaptionEditText.removeTextChangedListener(postCaptionTextWatcher);
        postCaptionEditText.setText(getHighlightedText(text));
        postCaptionEditText.setSelection(pos);
        postCaptionEditText.addTextChangedListener(postCaptionTextWatcher);
    }

    private Spannable getHighlightedText(String text) {

        Spannable spannableString = new SpannableString(text);
        Extractor extractor = new Extractor();
        List<Extractor.Entity> entities = extractor.extractEntitiesWithIndices(text);
        for (Extractor.Entity entity : entities) {
            switch (entity.getType()) {
                default:
                    break;
                case URL: {
                    spannableString.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(this, R.color.teal_green)),
                            entity.getStart(),
                            entity.getEnd(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                }
                case MENTION: {
                    spannableString.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(this, R.color.teal_green)),
                            entity.getStart(),
                            entity.getEnd(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            entity.getStart(),
                            entity.getEnd(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                }
                case HASHTAG: {
                    spannableString.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(this, R.color.teal_green)),
                            entity.getStart(),
                            entity.getEnd(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return spannableString;
    }

    /**
     * Mentions are looked up for the first selected account. With no accounts, they fall back to
     * the profile's currently selected account.
     */
    private void updateAccountForMentions(List<String> authUids) {
        if (authUids != null && authUids.size() > 0) {
            String authUid = authUids.get(0);
            mentionHelper.setAccountAuthUid(authUid);
        } else {
            mentionHelper.setAccountAuthUid(UserProfileManager.getInstance().getCurrentSelectedAuthUId());
        }
    }

    @Override
    public void setMentionsFromDB(ArrayList<MentionUserVo> mentions) {
        presenter.onMentionsFetched(mentions);
    }

    @Override
    public void makeMentionsVisible() {
        presenter.onMakeMentionsVisible();
    }

    @Override
    public void makeMentionsInvisible() {
        presenter.onMakeMentionsInvisible();
    }

    @Override
    public void loadingMentionsStarted() {
        presenter.onLoadingMentionsStarted();
    }

    @Override
    public void loadingMentionsFailed() {
        presenter.onLoadingMentionsFailed();
    }

    @Override
    public void onAccountsSelected(Set<String> storedSelectedAccountUids) {
        presenter.onAccountsSelected(new ArrayList<>(storedSelectedAccountUids));
    }

    @Override
    public void onNoAccountSelected() {
        presenter.onNoAccountsSelected();
    }

    /**
     * Chooses the add-button look by comparing constant states, so each transition is installed
     * and played only when the state actually flips. With accounts, the adapter is created on
     * first use and refreshed afterwards. With none, an existing adapter is refreshed so the chips
     * disappear. The adapter reads accounts from the presenter, not from authUids.
     */
    private void updateAccountsView(List<String> authUids) {
        if (authUids != null && authUids.size() > 0) {

            if (addAccountImage.getDrawable().getConstantState().equals(addAccountImageHighlightedTransition.getConstantState())) {
                showAddAccountNormalIcon();
            }

            if (composeUserAccountsAdapter == null) {
                initializeUserAccountsAdapter();
            } else {
                refreshUserAccountsAdapter();
            }

        } else {
            if (composeUserAccountsAdapter != null) {
                refreshUserAccountsAdapter();
            }

            if (addAccountImage.getDrawable().getConstantState().equals(addAccountImageTransition.getConstantState())) {
                showAddAccountHighlightedIcon();
            }
        }
    }

    private void showAddAccountHighlightedIcon() {
        addAccountImage.setImageDrawable(addAccountImageHighlightedTransition);
        // Cross-fades from the first layer to the second over 250 ms.
        addAccountImageHighlightedTransition.startTransition(250);
    }

    private void showAddAccountNormalIcon() {
        addAccountImage.setImageDrawable(addAccountImageTransition);
        addAccountImageTransition.startTransition(250);
    }

    private void initializeUserAccountsAdapter() {
        // Chip clicks select a profile, and remove clicks drop an account. Both are forwarded to
        // the presenter.
        composeUserAccountsAdapter = new ComposeUserAccountsAdapter(presenter.getPublishPostAuthAccounts(), new ComposeUserAccountsAdapter.OnClickListener() {
            @Override
            public void onUserProfileIconClicked(Auth authAccount) {
                presenter.onUserProfileIconClicked(authAccount);
            }

            @Override
            public void onRemoveAccountClicked(Auth authAccount) {
                presenter.onRemoveAccountClicked(authAccount);
            }
        });

        // Horizontal strip of account chips, auto-measured so it wraps its content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        accountsRecyclerView.setLayoutManager(layoutManager);
        accountsRecyclerView.setAdapter(composeUserAccountsAdapter);
    }

    private void refreshUserAccountsAdapter() {
        Timber.d("refreshUserAccountsAdapter");
        composeUserAccountsAdapter.refreshAccounts(presenter.getPublishPostAuthAccounts());
    }

    /**
     * The scheduled time line is hidden first, so only MANUAL shows it. Any unlisted type is
     * labelled like AUTO.
     */
    private void updatePostScheduleOptions(PublishPost.PostType postTypeEnum, Date postPublishScheduledTime) {
        hidePostPublishTime();
        switch (postTypeEnum) {
            case AUTO:
                scheduleButtonText.setText(R.string.post_type_auto);
                break;
            case NOW:
                scheduleButtonText.setText(R.string.post_type_now);
                break;
            case MANUAL:
                scheduleButtonText.setText(R.string.post_type_manual);
                showPostPublishTime(postPublishScheduledTime);
                break;
            default:
                scheduleButtonText.setText(R.string.post_type_auto);
                break;
        }
    }

    private void showPostPublishTime(Date postPublishScheduledTime) {
        // Formats as "time, date" with DateUtil and places it into the
        // post_set_to_publish_date_text string.
        String time = DateUtil.getFormatTime(postPublishScheduledTime.getTime(), this)
                + ", " + DateUtil.getDate(postPublishScheduledTime.getTime());
        postScheduledTimeTextView.setText(getResources().getString(R.string.post_set_to_publish_date_text, time));
        postScheduledTimeTextView.setVisibility(View.VISIBLE);
    }

    private void hidePostPublishTime() {
        postScheduledTimeTextView.setVisibility(View.GONE);
    }

    private String getScheduleDateTimeString(Date date) {
        // The same "time, date" format. A null date yields an empty string for the tooltip.
        return (date != null) ? DateUtil.getFormatTime(date.getTime(), this) + ", " + DateUtil.getDate(date.getTime()) : "";
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        presenter.onDateSet(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        presenter.onTimeSet(hourOfDay, minute);
    }

    /**
     * Only loading start and success reach the presenter. Failure and cancellation are not
     * reported.
     */
    private ImageLoadingListener getPostImageLoadListener() {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                presenter.onPostImageLoadingStarted();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                presenter.onPostImageLoadingSuccess();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }

    private void showStoragePermissionDialog(String messageToShow, final SingleButtonDialogFragment.SingleButtonDialogClickedListener buttonClickListener) {
        // Single-button dialog labelled "allow". The caller's listener decides what the button
        // does.
        SingleButtonDialogFragment singleButtonDialogFragment = SingleButtonDialogFragment.getInstance("", messageToShow,
                getResources().getString(R.string.allow), R.drawable.ic_error);
        singleButtonDialogFragment.setButtonClickListener(buttonClickListener);
        singleButtonDialogFragment.show(fragmentManager, "MEDIA PERMISSIONS DIALOG");
    }

    private void openMediaPicker() {
        // The gallery result returns with request code 128, the same code the permission request
        // uses. The two callbacks handle it separately.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 128);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    Toast.makeText(ComposeActivity.this, getResources().getString(R.string.storage_permission_denied),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 128:
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    // URIs under this provider prefix are decoded whole from a stream and saved
                    // again, skipping the orientation and downscale path.
                    if (selectedImage.toString().startsWith("content://com.google.android.apps.photos.content")) {
                        try {
                            InputStream is = getContentResolver().openInputStream(selectedImage);
                            if (is != null) {
                                Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
                                selectedImage = getUriFromBitmap(pictureBitmap);
                            }
                        } catch (FileNotFoundException fne) {
                            fne.printStackTrace();
                            presenter.onMediaSelectionFailed();
                        }
                    } else if ("content".equals(selectedImage.getScheme())) {
                        try {
                            Bitmap pictureBitmap = getCorrectlyOrientedImage(selectedImage);
                            selectedImage = getUriFromBitmap(pictureBitmap);
                        } catch (IOException e) {
                            Crashlytics.logException(e);
                            presenter.onMediaSelectionFailed();
                        }
                    }

                    // A null URI, from a failed MediaStore insert or a null stream, skips
                    // onMediaSelected. The presenter was already told about the failure in the
                    // insert case.
                    if (selectedImage != null) {
                        presenter.onMediaSelected(selectedImage.toString());
                    }
                } else {
                    presenter.onMediaSelectionCancelled();
                }
                break;
            case 137:
                // Anything other than RESULT_OK from the review screen is ignored.
                if (resultCode == RESULT_OK) {
                    presenter.onReviewSuccessful();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two decoding passes over two streams. The first reads only the bounds, and the second
     * decodes the pixels.
     */
    private android.graphics.Bitmap getCorrectlyOrientedImage(Uri photoUri) throws IOException {
        int maxImageDimension = 1600;
        InputStream is = getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getDegreesOfRotation(photoUri);

        // For 90 and 270 degree rotations, width and height are swapped so the size limit applies
        // to the upright image.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        android.graphics.Bitmap srcBitmap;
        is = getContentResolver().openInputStream(photoUri);
        // Above 1600 px on either side, the larger of the two ratios becomes the sample size, cut
        // down to an int. For example, 3000x4000 gives ratios 1.875 and 2.5, so the sample size is
        // 2 and decoding yields about 1500x2000. 3000x2000 gives 1.875, which truncates to 1, so
        // the image is decoded at full size.
        if (rotatedWidth > maxImageDimension || rotatedHeight > maxImageDimension) {
            float widthRatio = ((float) rotatedWidth) / ((float) maxImageDimension);
            float heightRatio = ((float) rotatedHeight) / ((float) maxImageDimension);
            float maxRatio = Math.max(widthRatio, heightRatio);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();

        /*
         * if the orientation is not 0 (or -1, which means we don't know), we
         * have to do a rotation.
         */
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            srcBitmap = android.graphics.Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }
        return srcBitmap;
    }

    /**
     * Reads the MediaStore ORIENTATION column. The result is -1 unless the query returns exactly
     * one row.
     */
    private int getDegreesOfRotation(Uri photoUri) {
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = getContentResolver().query(photoUri, orientationColumn, null, null, null);
        int orientation = -1;
        if (cur.getCount() == 1) {
            cur.moveToFirst();
            orientation = cur.getInt(0);
        }
        return orientation;
    }

    private Uri getUriFromBitmap(Bitmap inImage) {
        Uri uri = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // insertImage stores the bitmap under the title "Title" and returns its content URI as a
        // string. When it returns null, the presenter is told the selection failed and null comes
        // back.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        if (path != null) {
            uri = Uri.parse(path);
        } else {
            presenter.onMediaSelectionFailed();
        }
        return uri;
    }

    /**
     * True when the container has no tag yet or its tag differs from uri. After hidePostImage the
     * tag is "", so any non-empty uri loads again.
     */
    private boolean shouldUpdatePostImage(String uri) {
        return (composeImageContainer.getTag() == null || !composeImageContainer.getTag().toString().equals(uri));
    }

    private void showPostImage(String uri) {
        // The tag is set before loading starts, so a repeated call with the same uri is skipped
        // even while the image is still loading.
        composeImageContainer.setTag(uri);
        composeImageContainer.setVisibility(View.VISIBLE);

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_place_holder).showImageOnFail(R.drawable.img_place_holder).build();

        // The URI is percent-decoded before Universal Image Loader displays it, with the
        // placeholder shown while loading and on failure.
        ImageLoader.getInstance().displayImage(Uri.decode(uri), composeImage, displayImageOptions, simpleImageLoadListener);
        composeImage.setCornerRadius((int) getResources().getDimension(R.dimen.radius_normal));
        composeImage.RoundCorners(true, true, true, true);
    }

    private void hidePostImage() {
        // Clearing the tag lets the same image be shown again later.
        composeImageContainer.setTag("");
        composeImageContainer.startAnimation(AnimationUtil.getFadeOut());
        composeImageContainer.setVisibility(View.GONE);
        composeImageContainer.clearAnimation();
    }

    @Override
    public void onLocationPicked(Location location) {
        presenter.onLocationPicked(location);
    }

    @Override
    public void onNoLocationPicked() {
        presenter.onNoLocationPicked();
    }

    @Override
    public void showLocationIconHighlight() {
        locationIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pick_location_selected_state));
    }

    @Override
    public void removeLocationIconHighlight() {
        locationIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pick_location_unselected_state));
    }

    @Override
    public void showDialog(SingleButtonDialogFragment singleButtonDialogFragment) {
        singleButtonDialogFragment.show(fragmentManager, "Instagram FUE Dialog");
    }

    @Override
    public void dismiss() {
        presenter.onInstagramFueDismissClicked();
    }

    @Override
    public void showInstagramFue() {
        new Handler().postDelayed(this::startInstagramFue, 200);
    }

    private void startInstagramFue() {
        if (isFragmentTransactionAllowed()) {
            InstagramFueFragment instagramFueFragment = InstagramFueFragment.newInstance();
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.fade_out)
                    .add(R.id.compose_fragment_root_container, instagramFueFragment,
                            InstagramFueFragment.class.toString())
                    .commit();
        }
    }

    @Override
    public void hideInstagramFue() {
        Fragment instagramFueFragment = fragmentManager.findFragmentByTag(InstagramFueFragment.class.toString());
        if (instagramFueFragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(0, R.anim.slide_down).remove(instagramFueFragment).commit();
        }
    }


    @OnClick(R.id.toolbar_hashtag_close)
    public void closeMentions() {
        presenter.onMakeMentionsInvisible();
    }

    @OnClick(R.id.compose_add_accounts_button)
    public void onAddAccountClicked() {
        presenter.onAddAccountsButtonClicked();
    }

    @OnClick(R.id.compose_media_picker_layout)
    public void selectMediaButtonClicked() {
        presenter.onSelectMediaButtonClicked();
    }

    @OnClick(R.id.compose_remove_picture)
    public void onRemoveImageClicked() {
        presenter.onRemoveImageClicked();
    }

    @OnClick(R.id.compose_add_hashtag_layout)
    public void selectHashtagButtonClicked() {
        presenter.onSelectHashtagButtonClicked();
    }

    @OnClick(R.id.compose_location_type_layout)
    public void pickLocationButtonClicked() {
        presenter.onPickLocationButtonClicked();
    }

    @OnClick(R.id.remove_location_button)
    public void removeLocationButtonClicked() {
        presenter.onRemoveLocationButtonClicked();
    }

    @OnClick(R.id.compose_toolbar_schedule_post_button)
    public void postScheduleButtonClicked() {
        presenter.onPostScheduleButtonClicked();
    }

    @OnClick({R.id.tool_tip_overlay, R.id.tool_tip_overlay_2})
    public void onToolTipOverlayClicked() {
        presenter.onDismissScheduleOptionsClicked();
    }

    @OnClick(R.id.compose_toolbar_publish_text)
    public void publishButtonClicked() {
        presenter.onPostPublishButtonClicked();
    }

    @OnClick(R.id.compose_toolbar_close_button)
    public void closeButtonClicked() {
        presenter.onCloseButtonClicked();
    }

}
