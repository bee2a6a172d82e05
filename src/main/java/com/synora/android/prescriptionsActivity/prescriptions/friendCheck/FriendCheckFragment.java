/*
 * Runs the friend-check screen, where the user enters two account handles and sees whether each
 * follows the other on Twitter or Instagram. Typing passes through two text watchers that strip
 * spaces, add a leading "@" and show the check button. checkRelation then sends both names through
 * FriendCheckTask, parses the JSON reply for the current platform and fills a bottom sheet through
 * onTwitterResult or onInstagramResult. The follow/unfollow button updates the response object and
 * redraws the sheet at once, then sends the request through performMainAction and restores the old
 * state on error. onCreateView must run before any listener or result method, because it creates
 * the bottom-sheet behavior and the ActionUrls object they rely on.
 */
package com.synora.android.prescriptionsActivity.prescriptions.friendCheck;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.synora.android.R;
import com.synora.android.analytics.SubscriptionContext;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.models.prescriptions.ActionUrls;
import com.synora.android.models.prescriptions.friendCheck.Instagram.FriendCheckInstagramResponseVo;
import com.synora.android.models.prescriptions.friendCheck.Twitter.FriendCheckTwitterResponseVo;
import com.synora.android.network.ErrorHandler;
import com.synora.android.network.UrlPaths;
import com.synora.android.prescriptionsActivity.prescriptions.BasePrescriptionFragment;
import com.synora.android.prescriptionsActivity.tasks.MainActionTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.utils.DeviceUtil;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.shared.widget.CFProgressLoader;

/**
 * Relies on the base fragment's prescriptionBase for the user, platform and auth id. It uses the
 * base's prescriptionsActivity as the context for colors and for the keyboard service.
 */
public class FriendCheckFragment extends BasePrescriptionFragment {

    @Bind(R.id.main_content)
    CoordinatorLayout mainContent;
    @Bind(R.id.older_progress)
    protected LinearLayout older_progress;
    /**
     * Overlay shown while the friend-check request runs. showProgress and hideProgress toggle only
     * this view, not progress_loader.
     */
    @Bind(R.id.progress)
    RelativeLayout progress;
    @Bind(R.id.friend_check_result_body)
    RelativeLayout friendCheckResultBody;
    @Bind(R.id.source_profile_maskimageview)
    MaskImageView sourceProfileMaskimageview;
    @Bind(R.id.source_user_name)
    TextView sourceUserName;
    @Bind(R.id.source_user_screenname)
    TextView sourceUserScreenname;
    @Bind(R.id.source_target_relation_textview)
    TextView sourceTargetRelationTextview;
    @Bind(R.id.source_target_relation_icon)
    TextView sourceTargetRelationIcon;
    @Bind(R.id.target_source_relation_textview)
    TextView targetSourceRelationTextview;
    @Bind(R.id.target_source_relation_icon)
    TextView targetSourceRelationIcon;
    @Bind(R.id.target_profile_maskimageview)
    MaskImageView targetProfileMaskimageview;
    @Bind(R.id.target_user_name)
    TextView targetUserName;
    @Bind(R.id.target_user_screenname)
    TextView targetUserScreenname;
    @Bind(R.id.header_textview)
    TextView headerTextview;
    /**
     * On Instagram this field is filled with the signed-in user's own handle and disabled, so only
     * the target name can change there.
     */
    @Bind(R.id.source_user_username_edittext)
    EditText sourceUserUsernameEdittext;
    @Bind(R.id.target_user_username_edittext)
    EditText targetUserUsernameEdittext;
    @Bind(R.id.check_relation_btn)
    AppCompatButton checkRelationBtn;
    @Bind(R.id.try_again_btn)
    TextView tryAgainBtn;
    /**
     * Container of the result sheet; onCreateView attaches the bottom-sheet behavior to it.
     */
    @Bind(R.id.bottomsheet_nestedscrollview)
    NestedScrollView bottomsheetNestedscrollview;
    @Bind(R.id.progress_loader)
    protected CFProgressLoader progress_loader;
    /**
     * Hidden by default on Twitter results. Its image and click handler are replaced on every
     * redraw of a result.
     */
    @Bind(R.id.follow_unfollow_btn)
    ImageView followUnfollowBtn;
    /**
     * Set in onCreateView and used by showResultState to expand or hide the results. Any call to
     * showResultState before onCreateView would find this field null.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets prescriptionName for the platform. For any platform other than Twitter or
        // Instagram, the field keeps whatever value it already had.
        if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER)
            prescriptionName = "PowerFeatures-Friend Check-Tw";
        else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM)
            prescriptionName = "PowerFeatures-Friend Check-IG";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prescription_card_friend_check, container, false);
        initializeLayout(view);
        // Every line after this reads the bound fields, so layout setup and binding must stay
        // above the platform-specific code below.
        ButterKnife.bind(view);
        // On Instagram the check always starts from the signed-in account. The source field
        // therefore shows that account's handle prefixed with "@", turns white and is disabled.
        if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
            sourceUserUsernameEdittext.setText("@" + prescriptionBase.getUser().getInstagramUserVo().getUsername());
            sourceUserUsernameEdittext.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.white));
            sourceUserUsernameEdittext.setEnabled(false);
        }
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomsheetNestedscrollview);
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setSkipCollapsed(false);
        // The peek height is three quarters of the screen height, truncated to int; for example,
        // 1920 pixels gives 1440. The code itself only sets the sheet to expanded or hidden, so
        // the peek matters only when the user drags the sheet down, which setSkipCollapsed(false)
        // allows.
        mBottomSheetBehavior.setPeekHeight((int) (DeviceUtil.getScreenHeight() * 0.75));
        // Starts hidden so no empty result card appears before the first check.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // A fresh ActionUrls is installed because the follow and unfollow methods write their
        // endpoint into it and performMainAction reads it back.
        prescriptionBase.setActionUrls(new ActionUrls());
        setListeners();
        return view;
    }

    /**
     * Shows only the message from the base empty state; the icon and button are hidden.
     */
    @Override
    protected void initEmptyState() {
        emptyStateIcon.setVisibility(View.GONE);
        emptyStateBtn.setVisibility(View.GONE);
        emptystateMessageTxtview.setText(R.string.dp_friend_check_no_data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the first editable field: the target on Instagram, where the source is locked,
        // and the source on Twitter.
        if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM)
            showKeyboard(targetUserUsernameEdittext);
        else if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER)
            showKeyboard(sourceUserUsernameEdittext);
    }

    /**
     * Focus is requested first so the soft input targets this field. The keyboard itself is only
     * requested while the fragment is added, since getActivity is used to reach the input service.
     */
    private void showKeyboard(EditText findUsernameEditText) {
        if (findUsernameEditText.isFocusable())
            findUsernameEditText.requestFocus();

        if (isAdded()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(findUsernameEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    private void setListeners() {
        checkRelationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRelation();
            }
        });

        sourceUserUsernameEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key-down and key-up, so the field never inserts a
                // newline or runs its own action. Focus moves to the target field only on key-up,
                // with the cursor placed after any text already there.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        targetUserUsernameEdittext.requestFocus();
                        targetUserUsernameEdittext.setSelection(targetUserUsernameEdittext.getText().length());
                    }
                    return true;
                }
                return false;
            }
        });

        targetUserUsernameEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Same pattern as the source field. Here key-up runs the check directly when
                    // the button is enabled, so Enter submits without a tap.
                    if (event.getAction() == KeyEvent.ACTION_UP && checkRelationBtn.isEnabled()) {
                        checkRelation();
                    }
                    return true;
                }
                return false;
            }
        });

        sourceUserUsernameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Strips spaces. setText inside afterTextChanged re-enters this watcher; the
                // second pass finds nothing to strip, which ends the recursion. Removing spaces
                // never changes letter case, so the ignore-case comparison detects only removed
                // spaces. Example: pasting "a b" leaves "ab" with the cursor at the end.
                String str = sourceUserUsernameEdittext.getText().toString().replace(" ", "");
                if (!str.equalsIgnoreCase(sourceUserUsernameEdittext.getText().toString())) {
                    sourceUserUsernameEdittext.setText(str);
                    sourceUserUsernameEdittext.setSelection(sourceUserUsernameEdittext.getText().length());
                }
                // Adds "@" only when the field holds exactly one character, which is the first
                // keystroke into an empty field. Typing "a" gives "@a"; the nested call then sees
                // two characters and leaves the text alone. A longer pasted name without "@" is
                // left unprefixed.
                if (!sourceUserUsernameEdittext.getText().toString().startsWith("@") && sourceUserUsernameEdittext.length() == 1) {
                    sourceUserUsernameEdittext.setText("@" + sourceUserUsernameEdittext.getText());
                    sourceUserUsernameEdittext.setSelection(sourceUserUsernameEdittext.length());
                }
                // Runs on every edit, including the nested ones, so the button's visibility
                // matches the final text.
                checkToShowButton();
            }
        });

        targetUserUsernameEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same space stripping and "@" prefixing as the source watcher, applied to the
                // target field.
                String str = targetUserUsernameEdittext.getText().toString().replace(" ", "");
                if (!str.equalsIgnoreCase(targetUserUsernameEdittext.getText().toString())) {
                    targetUserUsernameEdittext.setText(str);
                    targetUserUsernameEdittext.setSelection(str.length());
                }
                if (!targetUserUsernameEdittext.getText().toString().startsWith("@") && targetUserUsernameEdittext.length() == 1) {
                    targetUserUsernameEdittext.setText("@" + targetUserUsernameEdittext.getText());
                    targetUserUsernameEdittext.setSelection(targetUserUsernameEdittext.length());
                }
                checkToShowButton();
            }
        });

        // Resets the inputs for a new check and hides the result sheet.
        tryAgainBtn.setOnClickListener(v -> tryAgain());
    }

    private void checkToShowButton() {
        if (sourceUserUsernameEdittext.length() > 0 && targetUserUsernameEdittext.length() > 0) {
            if (sourceUserUsernameEdittext.getText().toString().equalsIgnoreCase("@") || targetUserUsernameEdittext.getText().toString().equalsIgnoreCase("@"))
                checkRelationBtn.setVisibility(View.GONE);
            else
                checkRelationBtn.setVisibility(View.VISIBLE);
        }
        else
            checkRelationBtn.setVisibility(View.GONE);
    }

    /**
     * Reads both fields with spaces removed. Only when StringUtil.isEmpty reports neither is empty
     * does it hide the keyboard, hide any earlier result, show progress and start FriendCheckTask
     * with the auth id, platform and both names. Otherwise it shows a snackbar and sends nothing.
     */
    private void checkRelation() {
        String sourceUser = sourceUserUsernameEdittext.getText().toString();
        String targetUser = targetUserUsernameEdittext.getText().toString();
        sourceUser = sourceUser.replace(" ", "");
        targetUser = targetUser.replace(" ", "");
        if (!StringUtil.isEmpty(sourceUser) && !StringUtil.isEmpty(targetUser)) {
            // Hides the soft keyboard through whichever view has focus. With no focused view there
            // is no window token to pass, so this step is skipped.
            View view = prescriptionsActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) prescriptionsActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Hides the previous result sheet before the new request, so old data is not shown
            // while progress is visible.
            showResultState(false);
            showProgress();
            new FriendCheckTask(new VolleyOnSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String resultStringList) {
                    hideProgress();
                    // The reply is parsed with the model for the current platform. Twitter needs
                    // both profiles because onTwitterResult draws both from the reply. Instagram
                    // needs only the target profile, since onInstagramResult takes the source from
                    // the signed-in user. If the parse yields null or a required profile is
                    // missing, the general error snackbar is shown instead.
                    if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
                        final FriendCheckTwitterResponseVo friendCheckTwitterResponseVo = new Gson().fromJson(resultStringList, FriendCheckTwitterResponseVo.class);
                        if (friendCheckTwitterResponseVo != null && friendCheckTwitterResponseVo.getSourceProfile() != null && friendCheckTwitterResponseVo.getTargetProfile() != null) {
                            onTwitterResult(friendCheckTwitterResponseVo);
                        } else {
                            String errorMessage = getString(R.string.general_error);
                            Snackbar.make(mainContent, errorMessage, Snackbar.LENGTH_LONG).show();
                        }
                    } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
                        final FriendCheckInstagramResponseVo friendCheckInstagramResponseVo = new Gson().fromJson(resultStringList, FriendCheckInstagramResponseVo.class);
                        if (friendCheckInstagramResponseVo != null && friendCheckInstagramResponseVo.getTargetProfile() != null) {
                            onInstagramResult(friendCheckInstagramResponseVo);
                        } else {
                            String errorMessage = getString(R.string.general_error);
                            Snackbar.make(mainContent, errorMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }, new VolleyOnErrorListener() {
                @Override
                public void onErrorResponse(int ecode, ErrorVo errorResponse) {
                    hideProgress();
                    // The shared error handler runs first. The snackbar message then comes from
                    // the error body when one is present, or from the general error string
                    // otherwise.
                    ErrorHandler.handleErrorState(getActivity(), errorResponse, prescriptionBase.getAuthUid(), null, null, getClass().getSimpleName());
                    String errorMessage;
                    if (errorResponse != null) {
                        errorMessage = errorResponse.getMessage();
                    } else
                        errorMessage = getString(R.string.general_error);
                    Snackbar.make(mainContent, errorMessage, Snackbar.LENGTH_LONG).show();
                }
            }, prescriptionBase.getAuthUid(), prescriptionBase.getUser().getPlatform(), sourceUser, targetUser).execute();
        } else
            Snackbar.make(mainContent, getString(R.string.empty_userlist_message), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Draws the Twitter result. It also serves as the redraw after follow or unfollow, which is
     * why it resets the button to hidden and rebinds it each time.
     */
    private void onTwitterResult(final FriendCheckTwitterResponseVo friendCheckTwitterResponseVo) {
        showResultState(true);

        followUnfollowBtn.setVisibility(View.GONE);
        sourceProfileMaskimageview.setImageUrl(friendCheckTwitterResponseVo.getSourceProfile().getProfileImageURL(), R.drawable.dp_placeholder_large);
        sourceUserScreenname.setText("@" + friendCheckTwitterResponseVo.getSourceProfile().getScreenName());
        sourceUserName.setText(friendCheckTwitterResponseVo.getSourceProfile().getName());
        targetProfileMaskimageview.setImageUrl(friendCheckTwitterResponseVo.getTargetProfile().getProfileImageURL(), R.drawable.dp_placeholder_large);
        targetUserScreenname.setText("@" + friendCheckTwitterResponseVo.getTargetProfile().getScreenName());
        targetUserName.setText(friendCheckTwitterResponseVo.getTargetProfile().getName());

        // The follow/unfollow button appears only when the check's source is the signed-in
        // account, compared by screen name ignoring case. For any other pair, the button stays
        // hidden from the reset above.
        if (friendCheckTwitterResponseVo.getSourceFollowingTarget()) {
            sourceTargetRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.green_checkrelation));
            sourceTargetRelationTextview.setText(R.string.following_them);
            if(prescriptionBase.getUser().getTwitterUserVo().getScreenName().equalsIgnoreCase(friendCheckTwitterResponseVo.getSourceUserScreenName())) {
                // When already following, the button shows the unfollow image and unfollows on
                // tap; the else branch offers follow instead.
                followUnfollowBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_checkrelation_unfollowbtn));
                followUnfollowBtn.setVisibility(View.VISIBLE);
                followUnfollowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unfollowTwitterTarget(friendCheckTwitterResponseVo);
                    }
                });
            }
        } else {
            sourceTargetRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.red_checkrelation));
            sourceTargetRelationTextview.setText(R.string.not_following_them);
            if(prescriptionBase.getUser().getTwitterUserVo().getScreenName().equalsIgnoreCase(friendCheckTwitterResponseVo.getSourceUserScreenName())) {
                followUnfollowBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_checkrelation_followbtn));
                followUnfollowBtn.setVisibility(View.VISIBLE);
                followUnfollowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followTwitterTarget(friendCheckTwitterResponseVo);
                    }
                });
            }
        }

        // The reverse direction only sets the icon color and text; it never touches the button.
        if (friendCheckTwitterResponseVo.getSourceFollowedByTarget()) {
            targetSourceRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.green_checkrelation));
            targetSourceRelationTextview.setText(R.string.following_them);
        } else {
            targetSourceRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.red_checkrelation));
            targetSourceRelationTextview.setText(R.string.not_following_them);
        }
    }

    /**
     * Source details come from the signed-in user rather than from the reply. The button is shown
     * in both branches below, so on Instagram it is always visible after a result.
     */
    private void onInstagramResult(final FriendCheckInstagramResponseVo friendCheckInstagramResponseVo) {
        showResultState(true);

        sourceProfileMaskimageview.setImageUrl(prescriptionBase.getUser().getInstagramUserVo().getProfilePicture(), R.drawable.dp_placeholder_large);
        sourceUserScreenname.setText("@" + prescriptionBase.getUser().getInstagramUserVo().getUsername());
        sourceUserName.setText(prescriptionBase.getUser().getInstagramUserVo().getFullName());
        targetProfileMaskimageview.setImageUrl(friendCheckInstagramResponseVo.getTargetProfile().getProfilePicture(), R.drawable.dp_placeholder_large);
        targetUserScreenname.setText("@" + friendCheckInstagramResponseVo.getTargetProfile().getUsername());
        targetUserName.setText(friendCheckInstagramResponseVo.getTargetProfile().getFullName());

        // A pending "requested" status counts as following, so the button offers unfollow in that
        // case too. Any other status counts as not following. Comparisons ignore case.
        if (friendCheckInstagramResponseVo.getOutgoingStatus().equalsIgnoreCase("follows") || friendCheckInstagramResponseVo.getOutgoingStatus().equalsIgnoreCase("requested")) {
            sourceTargetRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.green_checkrelation));
            sourceTargetRelationTextview.setText(R.string.following_them);
            followUnfollowBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_checkrelation_unfollowbtn));
            followUnfollowBtn.setVisibility(View.VISIBLE);
            followUnfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unfollowInstaTarget(friendCheckInstagramResponseVo);
                }
            });
        } else {
            sourceTargetRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.red_checkrelation));
            sourceTargetRelationTextview.setText(R.string.not_following_them);
            followUnfollowBtn.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_checkrelation_followbtn));
            followUnfollowBtn.setVisibility(View.VISIBLE);
            followUnfollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followInstaTarget(friendCheckInstagramResponseVo);
                }
            });
        }

        // Incoming statuses are read the same way: "followed_by" and "requested_by" count as
        // following, and anything else counts as not following.
        if (friendCheckInstagramResponseVo.getIncomingStatus().equalsIgnoreCase("followed_by") || friendCheckInstagramResponseVo.getIncomingStatus().equalsIgnoreCase("requested_by")) {
            targetSourceRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.green_checkrelation));
            targetSourceRelationTextview.setText(R.string.following_them);
        } else {
            targetSourceRelationIcon.setTextColor(ContextCompat.getColor(prescriptionsActivity, R.color.red_checkrelation));
            targetSourceRelationTextview.setText(R.string.not_following_them);
        }
    }

    /**
     * Optimistic follow. The endpoint is stored first because performMainAction reads it from
     * ActionUrls; then the status becomes "follows" and the sheet redraws before the request goes
     * out. On error the status returns to "none" and the sheet redraws again. On success nothing
     * more happens, since the screen already shows the new state.
     */
    private void followInstaTarget(final FriendCheckInstagramResponseVo friendCheckInstagramResponseVo) {
        prescriptionBase.getActionUrls().setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/follow.html");
        friendCheckInstagramResponseVo.setOutgoingStatus("follows");
        onInstagramResult(friendCheckInstagramResponseVo);
        performMainAction(friendCheckInstagramResponseVo.getTargetProfile().getId(), new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int ecode, ErrorVo errorResponse) {
                friendCheckInstagramResponseVo.setOutgoingStatus("none");
                onInstagramResult(friendCheckInstagramResponseVo);
            }
        });
    }

    /**
     * Mirror of the follow method: shows "none" at once and restores "follows" if the request
     * fails.
     */
    private void unfollowInstaTarget(final FriendCheckInstagramResponseVo friendCheckInstagramResponseVo) {
        prescriptionBase.getActionUrls().setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/instagram/me/unfollow.html");
        friendCheckInstagramResponseVo.setOutgoingStatus("none");
        onInstagramResult(friendCheckInstagramResponseVo);
        performMainAction(friendCheckInstagramResponseVo.getTargetProfile().getId(), new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int ecode, ErrorVo errorResponse) {
                friendCheckInstagramResponseVo.setOutgoingStatus("follows");
                onInstagramResult(friendCheckInstagramResponseVo);
            }
        });
    }

    /**
     * Twitter follow works the same way through the source-following flag: it is set true with a
     * redraw now, and set false with a redraw on error.
     */
    private void followTwitterTarget(final FriendCheckTwitterResponseVo friendCheckTwitterResponseVo) {
        prescriptionBase.getActionUrls().setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/follow.html");
        friendCheckTwitterResponseVo.setSourceFollowingTarget(true);
        onTwitterResult(friendCheckTwitterResponseVo);
        performMainAction(friendCheckTwitterResponseVo.getTargetProfile().getId(), new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int ecode, ErrorVo errorResponse) {
                friendCheckTwitterResponseVo.setSourceFollowingTarget(false);
                onTwitterResult(friendCheckTwitterResponseVo);
            }
        });
    }

    /**
     * Sets the flag false at once and restores it to true on error.
     */
    private void unfollowTwitterTarget(final FriendCheckTwitterResponseVo friendCheckTwitterResponseVo) {
        prescriptionBase.getActionUrls().setMainAction(UrlPaths.getBaseUrlCrowdfire() + "/crowdfire/api/3.0/twitter/me/unfollow.html");
        friendCheckTwitterResponseVo.setSourceFollowingTarget(false);
        onTwitterResult(friendCheckTwitterResponseVo);
        performMainAction(friendCheckTwitterResponseVo.getTargetProfile().getId(), new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int ecode, ErrorVo errorResponse) {
                friendCheckTwitterResponseVo.setSourceFollowingTarget(true);
                onTwitterResult(friendCheckTwitterResponseVo);
            }
        });
    }

    /**
     * All four callers pass the target profile's id as the first argument. The success callback is
     * empty because each caller has already updated the screen; only the caller's error listener
     * reacts. The endpoint is read from ActionUrls, so each caller must store it just before
     * calling.
     */
    private void performMainAction(String targetScreenName, VolleyOnErrorListener volleyOnErrorListener) {
        new MainActionTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String string) {

            }
        }, volleyOnErrorListener, prescriptionBase.getType(), prescriptionBase.getUser().getPlatform(),
                prescriptionBase.getAuthUid(), prescriptionBase.getActionUrls().getMainAction(), prescriptionsActivity,
                targetScreenName, "", prescriptionBase.getFlowType().toString(), getPrescriptionName(),
                SubscriptionContext.newInstance(prescriptionBase, PrescriptionBase.ActionType.MAIN)).execute();
    }

    /**
     * Passes the download to the base class only while the UI has not loaded. Once it has, later
     * downloads are ignored by this fragment.
     */
    @Override
    public void onDownloaded(PrescriptionBase prescriptionBase) {
        if (!isUILoaded())
            super.onDownloaded(prescriptionBase);
    }

    @Override
    public void onDownloadError(ErrorVo errorVo) {
        super.onDownloadError(errorVo);
    }

    /**
     * Returns null because this screen provides no filter container.
     */
    @Override
    public LinearLayout getFiltersLayoutContainer() {
        return null;
    }

    /**
     * On Twitter both names are cleared and the source field is focused. On Instagram the locked
     * source keeps the user's handle, so only the target is cleared and focused. In both cases the
     * result sheet is hidden.
     */
    private void tryAgain() {
        if (prescriptionBase.getUser().getPlatform() == Platform.TWITTER) {
            sourceUserUsernameEdittext.setText("");
            targetUserUsernameEdittext.setText("");
            showKeyboard(sourceUserUsernameEdittext);
        } else if (prescriptionBase.getUser().getPlatform() == Platform.INSTAGRAM) {
            targetUserUsernameEdittext.setText("");
            showKeyboard(targetUserUsernameEdittext);
        }
        showResultState(false);
    }

    /**
     * true expands the result sheet fully and false hides it; neither branch uses the collapsed
     * state.
     */
    private void showResultState(boolean value) {
        if (value)
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        else
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void performSkipOrDone() {
        super.performSkipOrDone();
    }

    /**
     * Toggles the overlay shown during checkRelation. Both the success and the error callbacks
     * hide it before doing anything else.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }
}
