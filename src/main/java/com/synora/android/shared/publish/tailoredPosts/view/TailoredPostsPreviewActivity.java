/*
 * Shows a tailored post as a horizontal list of per-platform preview cards, where the user picks
 * accounts, edits a card, chooses a post time and publishes. The activity is the view of
 * TailoredPostPreviewPresenter. createPresenter rebuilds the post, source metadata, analytics
 * properties and launch source from the extras written by the static intent factories, and adds
 * the account toolbar fragment. The presenter then drives the screen through the View methods
 * (cards, pickers, progress, errors, result), and user events from buttons, the recycler view, the
 * adapter and the account fragment are forwarded back to it. Editing a card opens a compose screen
 * for a result, and the edited post returns to the presenter in onActivityResult.
 */
package com.synora.android.shared.publish.tailoredPosts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.network.ErrorHandler;
import com.synora.android.shared.publish.compose.presenter.PublishAccountSelectionPresenter;
import com.synora.android.shared.publish.compose.view.activity.ThreadComposeActivity;
import com.synora.android.shared.publish.core.model.Board;
import com.synora.android.shared.publish.core.model.PostTimeOption;
import com.synora.android.shared.publish.core.model.PublishPost;
import com.synora.android.shared.publish.core.presenter.AccountSelectionToolbarPresenter;
import com.synora.android.shared.publish.core.view.fragment.AccountSelectionToolbarFragment;
import com.synora.android.shared.publish.core.view.widget.PublishProgressLoader;
import com.synora.android.shared.publish.core.view.widget.ScheduleOptionsToolTipMenu;
import com.synora.android.shared.publish.tailoredPosts.adapter.TailoredPostAdapter;
import com.synora.android.shared.publish.tailoredPosts.model.TailoredPost;
import com.synora.android.shared.publish.tailoredPosts.presenter.TailoredPostPreviewPresenter;
import com.synora.android.shared.publish.tailoredPosts.widgets.TailoredPostRecyclerView;
import com.synora.android.shared.publish.timeline.helper.TakeOffCoreUtils;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.ErrorBarView;
import com.synora.android.shared.widget.newPopupDialogs.SingleButtonDialogFragment;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class TailoredPostsPreviewActivity extends BaseActivity<TailoredPostPreviewPresenter> implements TailoredPostPreviewPresenter.View, TailoredPostRecyclerView.Callback, TailoredPostAdapter.AdapterCallback, AccountSelectionToolbarFragment.OnAccountsUpdatedListener {

    /**
     * Ties the compose screen's result back to this activity in onActivityResult.
     */
    private static final int REQUEST_CODE_THREAD_COMPOSE = 148;

    @BindView(R.id.error_bar_view)
    public ErrorBarView errorBarView;
    @BindView(R.id.tailored_post_recyclerview)
    public TailoredPostRecyclerView tailoredPostRecyclerView;
    @BindView(R.id.tailored_post_post_buttons_parent)
    public RelativeLayout tailoredPostPostButtonsParent;
    @BindView(R.id.publish_progress_loader)
    public PublishProgressLoader progressLoader;
    @BindView(R.id.tailored_post_post_button_container)
    public RelativeLayout footerButtonContainer;
    @BindView(R.id.tailored_post_schedule_more_options_btn)
    public View postScheduleBtn;
    @BindView(R.id.tailored_post_post_btn_textview)
    public TextView postBtnTextView;
    @BindView(R.id.left_easter_egg_textview)
    public TextView leftEasterEggTextView;
    @BindView(R.id.right_easter_egg_textview)
    public TextView rightEasterEggTextView;

    /**
     * Shared start value for both pickers; it is set only by initializeCalendar, and
     * showDatePicker and showTimePicker read it directly, so it must be initialized before either
     * picker is shown.
     */
    public Calendar calendar;
    /**
     * Created on the first showDatePicker call and reused afterwards, keeping the listener and
     * initial date it was built with.
     */
    public DatePickerDialog datePickerDialog;
    public TimePickerDialog timePickerDialog;

    public TailoredPostAdapter tailoredPostAdapter;
    public ScheduleOptionsToolTipMenu scheduleOptionsToolTipMenu;
    public AccountSelectionToolbarFragment accountSelectionToolbarFragment;
    /**
     * Replaced by the launch_source extra in createPresenter; a PRESCRIPTION value changes the
     * subscription context built for failed posts.
     */
    public Source launchSource = Source.CONTENT;
    /**
     * Resting off-screen translations measured in hideEasterEggs; onHorizontalOverScroll adds the
     * over-scroll value to them.
     */
    public float leftEasterEggDefaultTranslateX, rightEasterEggDefaultTranslateX;

    /**
     * Same extras as getCallingIntentForContent but tagged PRESCRIPTION. The casts need the list
     * and map to be Serializable at runtime (for example ArrayList and HashMap), otherwise they
     * throw ClassCastException.
     */
    public static Intent getCallingIntentForContentReco(Context context, TailoredPost tailoredPost, List<HashMap<String, Object>> sourcemeta, Map<String, Object> analyticsProperties, int itemsSelectedPosition) {
        Intent intent = new Intent(context, TailoredPostsPreviewActivity.class);
        intent.putExtra("tailored_post", tailoredPost);
        intent.putExtra("source_meta", (Serializable) sourcemeta);
        intent.putExtra("analytics_properties", (Serializable) analyticsProperties);
        intent.putExtra("item_selected_position", itemsSelectedPosition);
        intent.putExtra("launch_source", Source.PRESCRIPTION);
        return intent;
    }

    public static Intent getCallingIntentForContent(Context context, TailoredPost tailoredPost, List<HashMap<String, Object>> sourcemeta, Map<String, Object> analyticsProperties, int itemsSelectedPosition) {
        Intent intent = new Intent(context, TailoredPostsPreviewActivity.class);
        intent.putExtra("tailored_post", tailoredPost);
        intent.putExtra("source_meta", (Serializable) sourcemeta);
        intent.putExtra("analytics_properties", (Serializable) analyticsProperties);
        intent.putExtra("item_selected_position", itemsSelectedPosition);
        intent.putExtra("launch_source", Source.CONTENT);
        return intent;
    }

    /**
     * Unlike the other two factories, this one writes no item_selected_position extra.
     */
    public static Intent getCallingIntentForFirebot(Context context, TailoredPost tailoredPost, List<HashMap<String, Object>> sourcemeta, Map<String, Object> analyticsProperties) {
        Intent intent = new Intent(context, TailoredPostsPreviewActivity.class);
        intent.putExtra("tailored_post", tailoredPost);
        intent.putExtra("source_meta", (Serializable) sourcemeta);
        intent.putExtra("analytics_properties", (Serializable) analyticsProperties);
        intent.putExtra("launch_source", Source.FIREBOT);
        return intent;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_tailored_posts_preview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listeners and the easter egg hiding use views bound by the base class, so they run
        // after super.onCreate.
        super.onCreate(savedInstanceState);
        setListeners();
        hideEasterEggs();
    }

    public final void setListeners() {
        tailoredPostRecyclerView.setOverScrollCallback(this);
        // Only onBackPressed null-checks this menu; showScheduleSelectionMenu,
        // hideScheduleSelectorMenu and refreshTooltip use it directly.
        scheduleOptionsToolTipMenu = new ScheduleOptionsToolTipMenu(this, R.color.success);
    }


    @Override
    public TailoredPostPreviewPresenter createPresenter(Bundle savedInstanceState) {

        // Reads the extras under the same keys the factories write. tailored_post must be present,
        // since its source is read straight away for the toolbar fragment.
        TailoredPost tailoredPost = (TailoredPost) getIntent().getSerializableExtra("tailored_post");
        List<HashMap<String, Object>> sourceMeta = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("source_meta");
        HashMap<String, Object> analyticsProperties = (HashMap<String, Object>) getIntent().getSerializableExtra("analytics_properties");
        launchSource = (Source) getIntent().getSerializableExtra("launch_source");
        // Assigns the toolbar fragment field that showNoAccountSelectedError, disablePlatforms and
        // the add/connect handlers use without null checks.
        initSelectAccountFragment(tailoredPost.getSourceEnum(), tailoredPost.getSource());
        return new TailoredPostPreviewPresenter(tailoredPost, sourceMeta, analyticsProperties, launchSource);
    }

    public final void initSelectAccountFragment(PublishPost.Source sourceEnum, String source) {
        // The toolbar starts with no selected profiles and no Pinterest boards; the fragment is
        // tagged with its class's toString.
        accountSelectionToolbarFragment = AccountSelectionToolbarFragment.newInstance(new ArrayList<String>(), new HashMap<String, Set<Board>>(), AccountSelectionToolbarPresenter.LaunchSource.TAILORED_POST, sourceEnum, source);
        getSupportFragmentManager().beginTransaction().add(R.id.tailored_post_selected_accounts_container, accountSelectionToolbarFragment, AccountSelectionToolbarFragment.class.toString()).commit();
    }

    @Override
    public void updateButtonText(PostTimeOption.Option modifiedPostTimeOption, long selectedTimeInMillis) {
        // A manual time shows the chosen time and date in the POST_AT_TIME_ON_DATE template; any
        // other option shows its own selected title. For 17:05, the time text is "17:05" on a
        // 24-hour device, otherwise "5:05" followed by the locale's AM/PM marker.
        if (modifiedPostTimeOption.getType() == PostTimeOption.Option.Type.MANUAL_TIME) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedTimeInMillis);

            DateFormat timeFormat;
            if (android.text.format.DateFormat.is24HourFormat(this)) {
                timeFormat = new SimpleDateFormat("HH:mm");
            } else {
                timeFormat = new SimpleDateFormat("h:mm aa");
            }
            timeFormat.setTimeZone(calendar.getTimeZone());

            DateFormat dateFormat = new SimpleDateFormat("d MMM’yy");

            String dateText = dateFormat.format(calendar.getTime());
            String timeText = timeFormat.format(calendar.getTime());

            String rawTimeOption = getString(R.string.POST_AT_TIME_ON_DATE);
            // Fills the ~{time} and ~{date} placeholders; a template missing one of them simply
            // leaves that value out.
            String text = rawTimeOption.replace("~{time}", timeText).replace("~{date}", dateText);
            postBtnTextView.setText(text);
        } else {
            postBtnTextView.setText(modifiedPostTimeOption.getSelectedTitle());
        }
    }

    @Override
    public void initializeCalendar() {
        // Only the first call sets the calendar, and later calls keep that value. The start is the
        // current time passed through TakeOffCoreUtils.roundMinutes, plus 30 × 60000 ms, which is
        // 1,800,000 ms or half an hour.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            Date roundedDate = TakeOffCoreUtils.roundMinutes(new Date());
            roundedDate.setTime(roundedDate.getTime() + 30 * 60000);
            calendar.setTime(roundedDate);
        }
    }

    @Override
    public void setTailoredPostItems(TailoredPost tailoredPost, List<String> selectedProfileIds, Map<String, Set<Board>> selectedPinterestBoards) {
        // Each call builds a new adapter that replaces the old one. updatePost, updateAccountsList
        // and onItemSeen use the field without a null check, so this must have run first.
        tailoredPostAdapter = new TailoredPostAdapter(tailoredPostRecyclerView, tailoredPost, selectedProfileIds, selectedPinterestBoards, TailoredPostsPreviewActivity.this);
        tailoredPostRecyclerView.setAdapter(tailoredPostAdapter);
    }

    @Override
    public void showSneakPeekFUE() {
        tailoredPostRecyclerView.showSneakPeek();
    }

    @Override
    public void updatePost(TailoredPost.Content content) {
        tailoredPostAdapter.updatePost(content);
    }

    @Override
    public void updateAccountsList(List<String> validSelectedProfileIds, Map<String, Set<Board>> updatedPinterestBoards) {
        tailoredPostAdapter.updateAccountsList(validSelectedProfileIds, updatedPinterestBoards);
    }

    @Override
    public void openComposeScreen(PublishPost publishPost, Platform platform, Map<String, Set<Board>> updatedPinterestBoards) {
        Intent intent = ThreadComposeActivity.getCallingIntentForTailoredPost(this, publishPost, platform, updatedPinterestBoards);
        startActivityForResult(intent, REQUEST_CODE_THREAD_COMPOSE);
    }

    @Override
    public void showScheduleSelectionMenu(PostTimeOption postTimeOption) {
        // Anchors the tooltip at the centre of the schedule button in window coordinates. A button
        // at (600, 1800) that is 120 by 80 px gives x = 600 + 60 = 660 and y = 1800 + 40 = 1840.
        int[] xy = new int[2];
        postScheduleBtn.getLocationInWindow(xy);
        int x = xy[0] + postScheduleBtn.getWidth() / 2;
        int y = xy[1] + postScheduleBtn.getHeight() / 2;
        scheduleOptionsToolTipMenu.showToolTip(postTimeOption, tailoredPostPostButtonsParent, null, 0, x, y, new ScheduleOptionsToolTipMenu.Callback() {
            @Override
            public void onTitleBackButtonClicked() {
                hideScheduleSelectorMenu();
            }

            @Override
            public void onPostTimeOptionSelected(PostTimeOption.Option postTimeOption) {
                getPresenter().onPostTimeOptionSelected(postTimeOption);
            }

            @Override
            public void onScheduleOptionsToolTipDismiss() {
                //intentionally empty block
            }
        });
    }

    @Override
    public void showDatePicker(PostTimeOption.Option modifiedPostTimeOption) {
        // The dialog is built only once, so its date listener and initial date come from the first
        // call. Later calls only reapply the year range, colour and vibration settings and show it
        // again.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance((view, year, month, day) -> getPresenter().onDateSet(modifiedPostTimeOption,
                    year, month, day), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The minimum date is today, so past days cannot be picked.
            datePickerDialog.setMinDate(Calendar.getInstance());
        }
        // Allows years from the calendar's year up to two years later; for example, a calendar
        // year Y allows Y through Y + 2.
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 2);
        datePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.pink));
        datePickerDialog.vibrate(false);
        datePickerDialog.show(getSupportFragmentManager(), DatePickerDialog.class.toString());
    }

    @Override
    public void showTimePicker(PostTimeOption.Option modifiedPostTimeOption) {
        if (timePickerDialog == null) {
            // The picker's seconds value is dropped; only the hour and minute reach the presenter.
            // The 12/24-hour mode follows the device setting.
            timePickerDialog = TimePickerDialog.newInstance((view, hour, min, sec) -> getPresenter().onTimeSet(modifiedPostTimeOption, hour, min),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(this));
        }
        timePickerDialog.setAccentColor(ContextCompat.getColor(Synora.getInstance(), R.color.pink));
        timePickerDialog.vibrate(false);
        timePickerDialog.show(getSupportFragmentManager(), TimePickerDialog.class.toString());
    }

    @Override
    public void hideScheduleSelectorMenu() {
        scheduleOptionsToolTipMenu.close();
    }

    @Override
    public void showNoAccountSelectedError() {
        accountSelectionToolbarFragment.showAccountsInvalid();
    }

    @Override
    public void scrollToInvalidContent(int invalidPosition) {
        tailoredPostRecyclerView.smoothScrollToPosition(invalidPosition);
    }

    @Override
    public void returnSuccess(PostTimeOption.Option.Type postOption) {
        // Returns the launching intent, with the chosen post time type added under post_type, as
        // the OK result before finishing.
        Intent intent = getIntent();
        intent.putExtra("post_type", postOption);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showError(ErrorVo errorVo) {
        ErrorHandler.handleAndShowErrorDialog(this, errorVo);
    }

    @Override
    public void showFacebookPublishInformation() {
        new CFAlertDialog.Builder(this)
                .setTitle(R.string.facebook_profile_info_title)
                .setMessage(R.string.facebook_profile_info_message)
                .setTextGravity(Gravity.LEFT)
                .addButton(getString(R.string.READ_MORE) , ContextCompat.getColor(this, R.color.bright_berry),
                        ContextCompat.getColor(this, R.color.white_95), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER,
                        (dialogInterface, i) -> openHelpArticle())
                .addButton(getString(R.string.OK), ContextCompat.getColor(this, R.color.white_95),
                        ContextCompat.getColor(this, R.color.bright_berry), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }

    public final void openHelpArticle() {
        startActivity(WebViewActivity.getCallingIntentForAction(this,
                OpenBrowserAction.newInstanceForWebview("https://help.socialposter.example/support/articles/5000782944-facebook-profiles" +
                        "-can-no-longer-be-connected",true)));
    }

    @Override
    public void handlePostFailedGenericErrors(PublishPost publishPost, ErrorVo errorVo) {
        // Only the subscription context is passed; its last flag is true only for screens launched
        // from PRESCRIPTION.
        ErrorHandler.handleErrorState(this,
                errorVo,
                null,
                null,
                SubscriptionContext.newInstanceFromPublishPostUpload(publishPost, errorVo, launchSource == Source.PRESCRIPTION),
                null
        );
    }

    @Override
    public void showProgress() {
        Timber.d("Show publish progress");
        progressLoader.setVisibility(View.VISIBLE);
        progressLoader.startLoading();
    }

    @Override
    public void hideProgress() {
        Timber.d("Hide publish progress");
        progressLoader.stopLoading();
        progressLoader.setVisibility(View.GONE);
    }

    @Override
    public void updatePostProgress(int progress) {
        Timber.d("Update publish progress to: %s", String.valueOf(progress));
        progressLoader.setProgress(progress);
    }

    @Override
    public void showPublishSuccess() {
        Timber.d("Show publish success animation");
        // A single 200 ms delay (tick interval equal to the total, with an empty onTick) before
        // the completion animation starts.
        CountDownTimer timer = new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // intentionally empty block
            }

            @Override
            public void onFinish() {
                // The callback is attached before showPublishCompleted, so the presenter is told
                // when the success animation ends.
                progressLoader.setPublishProgressLoaderPostSuccessCallback(() -> getPresenter().onPostPublishSuccessAnimationComplete());
                progressLoader.showPublishCompleted();
            }
        };
        timer.start();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the compose screen is handled, and cancellations change nothing.
        // That result's data must carry publish_post and platform extras.
        if (REQUEST_CODE_THREAD_COMPOSE == requestCode && resultCode == Activity.RESULT_OK) {
            PublishPost editedPublishPost = (PublishPost) data.getSerializableExtra("publish_post");
            Platform platform = (Platform) data.getSerializableExtra("platform");
            getPresenter().onPostUpdated(editedPublishPost, platform);
        }
    }

    @Override
    public void onPostItemClicked(int position, TailoredPost.Content postContent) {
        getPresenter().onEditPostClicked(postContent);
    }

    @Override
    public void onNextItemClicked(int position) {
        tailoredPostRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onAddAccountClicked(Platform platform) {
        // Both the add and connect handlers go through the toolbar fragment with the preview-card
        // launch source, so account changes come back through onAccountsUpdated.
        accountSelectionToolbarFragment.invokeAddAccount(PublishAccountSelectionPresenter.LaunchSource.TAILORED_POST_PREVIEW_CARD);
    }

    @Override
    public void onConnectAccountClicked(Platform platform) {
        accountSelectionToolbarFragment.invokeConnectAccount(PublishAccountSelectionPresenter.LaunchSource.TAILORED_POST_PREVIEW_CARD);
    }

    @Override
    public void onAccountsUpdated(List<String> updatedProfiles, Map<String, Set<Board>> updatedPinterestBoards, AccountSelectionToolbarPresenter.SelectedAddAccountsSource source) {
        getPresenter().onSelectedAccountsChanged(updatedProfiles, updatedPinterestBoards, source);
    }

    @Override
    public void handleReauthentication(Auth auth) {
        String neutralButtonText = null;
        // A neutral button label is set only for TWITTER accounts; otherwise it stays null.
        if (auth != null && auth.getPlatform() == Platform.TWITTER) {
            neutralButtonText = getString(R.string.tw_reauthenticate_dialog_button_text);
        }

        // With a null auth, the {{auth_name}} placeholder becomes empty and the button only
        // dismisses the dialog.
        SingleButtonDialogFragment dialogFragment = SingleButtonDialogFragment.getInstance(getString(R.string.reauthentication_needed),
                getString(R.string.tw_reauthenticate_dialog_content).replace("{{auth_name}}", auth != null ? "@" + auth.getAuthName() : ""),
                neutralButtonText,
                R.drawable.v2_dialog_button_green_solid_drawable);

        dialogFragment.setButtonClickListener(new SingleButtonDialogFragment.SingleButtonDialogClickedListener() {
            @Override
            public void onButtonClicked(SingleButtonDialogFragment fragment) {
                if (auth != null) {
                    showAddAccountDialog(auth);
                }
                fragment.dismiss();
            }

            @Override
            public void onDialogDismiss(SingleButtonDialogFragment dialog) {
                // The flag is static on SingleButtonDialogFragment, so it is shared by every
                // instance; it is cleared here on each dismiss, including the one the button
                // triggers.
                SingleButtonDialogFragment.IS_SHOWN_FOR_ERROR_CODE_931_703 = false;
            }
        });

        dialogFragment.show(getSupportFragmentManager(), this.getClass().getName());
    }

    /**
     * Needs a non-null auth, because its platform and uid are read directly; the only caller
     * checks for null first.
     */
    public final void showAddAccountDialog(Auth auth) {
        AddAccountDialogFragment dialogFragment = AddAccountDialogFragment.newInstance(true,
                auth.getPlatform(),
                auth.getAuthUid(),
                AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION,
                null,
                null,
                true,
                true);
        dialogFragment.show(getSupportFragmentManager(), AddAccountDialogFragment.class.getName());
    }

    @OnClick(R.id.tailored_post_schedule_more_options_btn)
    public void onScheduleMoreOptionsBtnClicked() {
        getPresenter().onScheduleMoreOptionsButtonClicked();
    }

    @OnClick(R.id.tailored_post_post_btn_textview)
    public void onPostBtnClicked() {
        getPresenter().onPostButtonClicked();
    }

    // Moves the easter egg views just outside the screen edges once they are measured
    public final void hideEasterEggs() {
        // post() defers the work until after layout, when getWidth returns the measured width;
        // read earlier, it would be 0 and the views would stay on screen. A 120 px view ends up at
        // -120 on the left and +120 on the right.
        leftEasterEggTextView.post(() -> {
            leftEasterEggDefaultTranslateX = -leftEasterEggTextView.getWidth();
            leftEasterEggTextView.setTranslationX(leftEasterEggDefaultTranslateX);
        });
        rightEasterEggTextView.post(() -> {
            rightEasterEggDefaultTranslateX = rightEasterEggTextView.getWidth();
            rightEasterEggTextView.setTranslationX(rightEasterEggDefaultTranslateX);
        });
    }

    @Override
    public void onHorizontalOverScroll(float overScrollPercent) {
        // A positive value slides the left view in, a negative value slides the right view in, and
        // zero puts both back at rest. With a left rest of -120, a value of 40 gives -80.
        if (overScrollPercent > 0) {
            leftEasterEggTextView.setTranslationX(leftEasterEggDefaultTranslateX + overScrollPercent);
        } else if (overScrollPercent < 0) {
            rightEasterEggTextView.setTranslationX(rightEasterEggDefaultTranslateX + overScrollPercent);
        } else {
            leftEasterEggTextView.setTranslationX(leftEasterEggDefaultTranslateX);
            rightEasterEggTextView.setTranslationX(rightEasterEggDefaultTranslateX);
        }
    }

    @Override
    public void onItemSeen(int adapterPosition) {
        // The presenter is told the card was seen, and the adapter records it as the snapped card.
        getPresenter().onPreviewCardSeen(adapterPosition);
        tailoredPostAdapter.setCurrentlySnappedItem(adapterPosition);
    }

    @OnClick(R.id.icon_close)
    public void onCloseBtnClicked() {
        getPresenter().onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the schedule tooltip is open, Back goes to the tooltip; otherwise the presenter
        // handles it, just as it does for the close icon.
        if (scheduleOptionsToolTipMenu != null && scheduleOptionsToolTipMenu.isShowing()) {
            scheduleOptionsToolTipMenu.onBackPressed();
        } else {
            getPresenter().onBackPressed();
        }
    }

    @Override
    public void refreshTooltip() {
        scheduleOptionsToolTipMenu.refreshTooltip();
    }

    @Override
    public void disablePlatforms(List<Platform> platformsToDisable) {
        accountSelectionToolbarFragment.onPlatformsDisableD(platformsToDisable);
    }
}
