/*
 * Shows a full-screen limit popup for one account id and one DailyLimitType. It holds a message
 * chosen by type, an upgrade button, a close button and, in some cases, a tweet box for sharing.
 * setData must run before the dialog is built: it stores the activity, reads the access token from
 * the application and notes whether the activity is a HomeActivity. The account id and type are
 * saved with the instance state so onCreateDialog can call setData again after recreation. The
 * tweet button starts a TweetPromoteHttpTask, handing it this fragment as its
 * IPopupDialogFragment. dismissPopup animates the content and close button away, then dismisses
 * and, on request, lets HomeActivity load an interstitial ad.
 */
package com.synora.android.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.JuDialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.DailyLimitType;
import com.synora.android.store.Store;
import com.synora.android.store.StoreUtil;
import com.synora.android.task.TweetPromoteHttpTask;
import com.synora.android.v1.vo.DailyLimitVo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

@SuppressLint("ValidFragment")
public class PopupDialogFragment extends JuDialogFragment implements IPopupDialogFragment {

    /**
     * Duration in milliseconds of both the slide-in in onStart and the exit animation in
     * dismissPopup.
     */
    private static final long ANIMATION_TIME = 500L;
    /**
     * Bundle keys for the two setData arguments that are kept across recreation.
     */
    private static final String STATE_AUTH_ID = "popup_auth_id";
    private static final String STATE_LIMIT_TYPE = "popup_limit_type";

    private ImageButton btnClose;
    private View vgTweet;
    private EditText edtTweet;
    private ImageButton btnTweet;
    private TextView txtTitle;
    private View content;

    private View prgTweet;

    View layoutView;

    private Activity context;
    private DailyLimitType dailyLimitType;
    private long authId;

    /**
     * Read once in setData from the application and passed to each tweet task.
     */
    private String accessToken;

    Synora application;
    /**
     * Stays null unless setData received a HomeActivity; the interstitial ad hook after dismissal
     * is then skipped.
     */
    HomeActivity homeActivity;

    public PopupDialogFragment() {
    }

    public void setData(Activity context, long authId, DailyLimitType dailyLimitType) {
        this.context = context;
        this.dailyLimitType = dailyLimitType;
        // The cast requires the activity's application to be Synora, or a ClassCastException is
        // thrown.
        application = (Synora) context.getApplication();
        accessToken = application.getAccessToken();
        this.authId = authId;

        if (context instanceof HomeActivity) {
            homeActivity = (HomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.popup_limit, container, false);
        content = layoutView.findViewById(R.id.content);
        txtTitle = (TextView) layoutView.findViewById(R.id.txt_title);
        btnClose = (ImageButton) layoutView.findViewById(R.id.btn_close);
        // Closing with the button passes true, so an interstitial ad may follow the exit
        // animation.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close popup
                dismissPopup(true);
            }
        };
        btnClose.setOnClickListener(closeListener);

        vgTweet = layoutView.findViewById(R.id.tweet_box);
        edtTweet = (EditText) layoutView.findViewById(R.id.edt_tweet);
        // Prefills the tweet box with the share text resource; the user can edit it before
        // sending.
        edtTweet.setText(R.string.SHARE_TEXT);

        // setTitle reads resources through context, so setData must already have run.
        setTitle(txtTitle, dailyLimitType);

        View btnUpgrade = layoutView.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a type-specific upgrade event, with the Instagram whitelist and blacklist
                // types sharing the plain whitelist and blacklist events. A type not listed logs
                // nothing but still opens the upgrade screen.
                switch (dailyLimitType) {
                    case UNFOLLOW:
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_UNFOLLOW, null);
                        break;
                    case FOLLOW:
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_FOLLOW, null);
                        break;
                    case WHITELIST:
                    case INSTAGRAM_WHITELIST:
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_WHITELIST, null);
                        break;
                    case BLACKLIST:
                    case INSTAGRAM_BLACKLIST:
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_BLACKLIST, null);
                        break;
                    case ACCOUNT:
                        Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_UPGRADE_ACCOUNTS, null);
                        break;
                }
                startUpgradeActivity();
                // Plain dismiss rather than dismissPopup, so there is no exit animation and no
                // interstitial ad after choosing to upgrade.
                dismiss();
            }
        });

        prgTweet = layoutView.findViewById(R.id.prg_tweet);
        btnTweet = (ImageButton) layoutView.findViewById(R.id.btn_tweet);
        btnTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each click with the current text box and this fragment,
                // and the progress indicator then replaces the send button.
                TweetPromoteHttpTask tweetPromoteHttpTask = new TweetPromoteHttpTask(context,
                        edtTweet, accessToken, authId, PopupDialogFragment.this);
                tweetPromoteHttpTask.executeTask();
                showProgress();
            }
        });

        // Limits are looked up by the account id as a string. With no entry, all four values stay
        // 0, so FOLLOW and UNFOLLOW count as reached (0 >= 0) and the tweet box is hidden.
        DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
        int followLimit = 0;
        int unfollowLimit = 0;
        int maxUnfollowLimit = 0;
        int maxFollowLimit = 0;

        if (dailyLimitVo != null) {
            followLimit = dailyLimitVo.getFollowLimit();
            unfollowLimit = dailyLimitVo.getUnfollowLimit();
            maxFollowLimit = dailyLimitVo.getMaxFollowLimit();
            maxUnfollowLimit = dailyLimitVo.getMaxUnfollowLimit();
        }

        // The tweet box stays visible only for FOLLOW or UNFOLLOW while the limit value is below
        // its maximum. For example, FOLLOW with followLimit 80 and maxFollowLimit 100 keeps it,
        // 100 and 100 hides it, and every other type always hides it.
        if ( (dailyLimitType == DailyLimitType.FOLLOW && followLimit >= maxFollowLimit) ||
                (dailyLimitType == DailyLimitType.UNFOLLOW && unfollowLimit >= maxUnfollowLimit) ||
                dailyLimitType == DailyLimitType.WHITELIST || dailyLimitType == DailyLimitType.BLACKLIST ||
                dailyLimitType == DailyLimitType.INSTAGRAM_BLACKLIST || dailyLimitType == DailyLimitType.INSTAGRAM_WHITELIST||
                dailyLimitType == DailyLimitType.ACCOUNT ) {
            vgTweet.setVisibility(View.GONE);
        }
        return layoutView;
    }

    private void setTitle(TextView txtTitle, DailyLimitType dailyLimitType) {
        String type = "";

        switch (dailyLimitType) {
            case UNFOLLOW:
                type = context.getResources().getString(R.string.UNFOLLOW_LOWERCASE);
                break;
            case FOLLOW:
                type = context.getResources().getString(R.string.FOLLOW_LOWERCASE);
                break;
            case WHITELIST:
            case INSTAGRAM_WHITELIST:
                type = context.getResources().getString(R.string.WHITELIST_LOWERCASE);
                break;
            case BLACKLIST:
            case INSTAGRAM_BLACKLIST:
                type = context.getResources().getString(R.string.BLACKLIST_LOWERCASE);
                break;
            case ACCOUNT:
                type = context.getResources().getString(R.string.ACCOUNT_LOWERCASE);
                break;
        }

        String msg = "";
        // Picks the message resource by type, with the Instagram whitelist and blacklist sharing
        // the plain ones; a type not listed leaves the title empty.
        switch (dailyLimitType) {
            case UNFOLLOW:
                msg = txtTitle.getResources().getString(R.string.UNFOLLOW_LIMIT_MESSAGE);
                break;
            case FOLLOW:
                msg = txtTitle.getResources().getString(R.string.FOLLOW_LIMIT_MESSAGE);
                break;
            case WHITELIST:
            case INSTAGRAM_WHITELIST:
                msg = txtTitle.getResources().getString(R.string.WHITELIST_LIMIT_MESSAGE);
                break;
            case BLACKLIST:
            case INSTAGRAM_BLACKLIST:
                msg = txtTitle.getResources().getString(R.string.BLACKLIST_LIMIT_MESSAGE);
                break;
            case ACCOUNT:
                msg = txtTitle.getResources().getString(R.string.ACCOUNT_LIMIT_MESSAGE);
                break;
        }
        txtTitle.setText(msg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unspecified measure specs give the content's natural height, which is used as the
        // slide-in distance; for example, 400 px content starts at -400 and reaches 0 in 500 ms.
        content.measure(0, 0);
        int contentHeight = content.getMeasuredHeight();

        ObjectAnimator contentAnimator =
                ObjectAnimator.ofFloat(content, "translationY", -contentHeight, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(contentAnimator);
        set.setDuration(ANIMATION_TIME).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the account id and limit type are saved; the context and token are rebuilt from
        // them in onCreateDialog.
        outState.putLong(STATE_AUTH_ID, authId);
        outState.putSerializable(STATE_LIMIT_TYPE, dailyLimitType);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated instance has no context because setData was never called on it, so the saved
        // values and getActivity restore it before the dialog is built.
        if (context == null && savedInstanceState != null) {
            setData(getActivity(), savedInstanceState.getLong(STATE_AUTH_ID),
                    (DailyLimitType) savedInstanceState.getSerializable(STATE_LIMIT_TYPE));
        }

        // Custom theme with both width and height matching the parent, so the popup covers the
        // whole window.
        Dialog dialog = new Dialog(context, R.style.JUDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(dialog.getWindow().getAttributes());
        // Set dialog width and height
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(param);
        // A back key release runs the animated close with the ad flag set and is consumed, so the
        // default back handling does not also dismiss the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    //close popup
                    dismissPopup(true);
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void dismissPopup(final boolean showInterstitialAd) {
        // Screen height plus the button's own height moves the close button fully below the
        // screen; for example, 1920 + 48 sends it 1968 px down. At the same time the content
        // slides up by its measured height and the whole layout fades out.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;

        int measuredHeight = content.getMeasuredHeight();
        ObjectAnimator btnCloseAnimator =
                ObjectAnimator.ofFloat(btnClose, "translationY", btnClose.getMeasuredHeight() + heightPixels);
        ObjectAnimator contentAnimator =
                ObjectAnimator.ofFloat(content, "translationY", -measuredHeight);
        ObjectAnimator alphaAnim =
                ObjectAnimator.ofFloat(layoutView, "alpha", 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(contentAnimator, btnCloseAnimator, alphaAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismissal waits for the animation to end, and the ad hook runs only when
                // requested and the host is a HomeActivity.
                dismiss();
                if (showInterstitialAd && homeActivity != null) {
                    homeActivity.shouldLoadInterstitialAd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.setDuration(ANIMATION_TIME).start();
    }

    public void startUpgradeActivity() {
        // The upgrade screen class comes from the current store; with no store, nothing opens and
        // no page view is logged.
        Store store = StoreUtil.getStore();
        if (store != null) {
            Intent upgradeIntent = new Intent(context, store.getUpgradeActivityClass());
            context.startActivity(upgradeIntent);
            Synora.getTracker().trackPageView("POPUP_UPGRADE");
        }
    }

    @Override
    public void stopProgress() {
        // Swaps the progress indicator back for the send button; INVISIBLE keeps the layout space,
        // so the box does not shift.
        btnTweet.setVisibility(View.VISIBLE);
        prgTweet.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgress() {
        // Hides the send button while the tweet task runs; an invisible view receives no taps.
        btnTweet.setVisibility(View.INVISIBLE);
        prgTweet.setVisibility(View.VISIBLE);
    }
}
