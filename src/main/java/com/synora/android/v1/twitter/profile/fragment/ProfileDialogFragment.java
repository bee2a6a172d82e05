/*
 * Shows a user profile in a full-screen dialog: name, handle, bio, avatars and counts, a timeline
 * list filled by TimelineAdapter, and action buttons picked from the holder's button group.
 * newInstance packs a ProfileHolder into the arguments, and onCreate reads it back along with the
 * Synora application. onCreateDialog builds a title-less full-screen dialog whose back key goes to
 * dismissPopup. onCreateView fills the content and slides it up from the screen bottom.
 * dismissPopup slides the content back down and closes the dialog only when that animation ends,
 * so the back button and back key share one exit path.
 */
package com.synora.android.v1.twitter.profile.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.adapter.TimelineAdapter;
import com.synora.android.v1.interfaces.ProfileDialogFragmentActionListener;
import com.synora.android.v1.nearme.vo.NearMeVo;
import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveUserVo;
import com.synora.android.v1.twitter.profile.holder.ProfileHolder;
import com.synora.android.v1.twitter.profile.listener.ProfileBlacklistButtonClickListener;
import com.synora.android.v1.twitter.profile.listener.ProfileFollowButtonClickListener;
import com.synora.android.v1.twitter.profile.listener.ProfileUnblacklistButtonClickListener;
import com.synora.android.v1.twitter.profile.listener.ProfileUnfollowButtonClickListener;
import com.synora.android.v1.twitter.profile.listener.ProfileUnwhitelistButtonClickListener;
import com.synora.android.v1.twitter.profile.listener.ProfileWhitelistButtonClickListener;
import com.synora.android.v1.twitter.vo.UserFriendshipVo;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.v1.vo.WhoVo;

import java.util.ArrayList;

/**
 * Fragment for profile screen
 */
public class ProfileDialogFragment extends DialogFragment {
    /**
     * Root view inflated in onCreateView; dismissPopup reads its measured height and animates it,
     * so dismissPopup relies on onCreateView having run first.
     */
    public View content;
    /**
     * Restored from the arguments in onCreate; onCreateView dereferences it without a null check,
     * so the arguments must carry it.
     */
    public ProfileHolder profileHolder;
    public Synora app;

    /**
     * Passed into each button listener when onCreateView builds them, so it must be set before the
     * view is created for those listeners to receive it.
     */
    public ProfileDialogFragmentActionListener mActionListner;

    /**
     * Stores the holder as a Serializable under the key "ProfileHolder", the same key onCreate
     * reads, so the holder is carried in the fragment's arguments.
     */
    public static ProfileDialogFragment newInstance(ProfileHolder profileHolder) {
        ProfileDialogFragment fragment = new ProfileDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("ProfileHolder", profileHolder);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * When non-null, used in preference to getActivity() for the application, display metrics,
     * adapter context and dialog context.
     */
    public Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, profileHolder and app stay null, and onCreateView would then fail at
        // profileHolder.getResultVo().
        Bundle bundle = getArguments();
        if (bundle != null) {
            profileHolder = (ProfileHolder) bundle.getSerializable("ProfileHolder");
            if (mActivity != null) {
                app = (Synora) mActivity.getApplication();
            } else {
                app = (Synora) getActivity().getApplication();
            }
        }
    }

    /**
     * Setter for Action listener
     */
    public void setActionListener(ProfileDialogFragmentActionListener listener) {
        // The listener is only read while onCreateView constructs the button listeners; a later
        // call does not reach listeners already built.
        this.mActionListner = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the dialog attaches the returned view itself.
        LayoutInflater factory = getActivity().getLayoutInflater();
        content = factory.inflate(R.layout.v1_profile, container, false);

        ImageButton btnBack = content.findViewById(R.id.profile_dialog_fragment_imgbtn_back);
        btnBack.setOnClickListener((View view) -> dismissPopup());

        // The full screen height becomes the starting offset of the slide-in animation below.
        DisplayMetrics dm;
        if (mActivity != null)
            dm = mActivity.getResources().getDisplayMetrics();
        else
            dm = getActivity().getResources().getDisplayMetrics();

        int height = dm.heightPixels;

        // The result value may be a TwitterResultVo itself or one of four wrappers exposing
        // getUser; any other type leaves twitterResultVo null, so the field accesses below require
        // one of these five types.
        TwitterResultVo twitterResultVo = null;
        IdVo<Long> resultVo = profileHolder.getResultVo();
        if (resultVo instanceof TwitterResultVo) {
            twitterResultVo = (TwitterResultVo) resultVo;
        } else if (resultVo instanceof InactiveUserVo) {
            twitterResultVo = ((InactiveUserVo) resultVo).getUser();
        } else if (resultVo instanceof WhoVo) {
            twitterResultVo = ((WhoVo) resultVo).getUser();
        } else if (resultVo instanceof UserFriendshipVo) {
            twitterResultVo = ((UserFriendshipVo) resultVo).getUser();
        } else if (resultVo instanceof NearMeVo) {
            twitterResultVo = ((NearMeVo) resultVo).getUser();
        }

        TextView tvHandle = content.findViewById(R.id.profile_dialog_fragment_tv_handle);
        tvHandle.setText("@" + twitterResultVo.getScreenName());

        TextView tvName = content.findViewById(R.id.profile_dialog_fragment_tv_name);
        tvName.setText(twitterResultVo.getName());

        TextView tvBio = content.findViewById(R.id.profile_dialog_fragment_tv_bio);
        tvBio.setText(twitterResultVo.getDescription());

        MaskImageView ivUser = content.findViewById(R.id.profile_dialog_fragment_miv_user);
        // The small avatar shows the currently selected signed-in account, not the viewed profile;
        // the viewed user's larger image follows, with shared_default_user as its fallback
        // drawable.
        JUFUtil.setSmartImageViewUrl(ivUser, UserProfileManager.getInstance().getCurrentSelectedAuth());

        MaskImageView ivProfile = content.findViewById(R.id.profile_dialog_fragment_miv_profile);
        ivProfile.setImageUrl(twitterResultVo.getBiggerProfileImageURL(), R.drawable.shared_default_user);

        TextView tvFollowersCount = content.findViewById(R.id.profile_user_info_followers_count);
        TextView tvFollowingCount = content.findViewById(R.id.profile_user_info_following_count);
        TextView tvTweetsCount = content.findViewById(R.id.profile_user_info_tweets_count);

        // Following uses the friends count and tweets uses the statuses count, each passed through
        // JUFUtil.formatNumber.
        tvFollowingCount.setText(JUFUtil.formatNumber(twitterResultVo.getFriendsCount()));
        tvTweetsCount.setText(JUFUtil.formatNumber(twitterResultVo.getStatusesCount()));
        tvFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(twitterResultVo.getFollowersCount())));

        TimelineAdapter adapter;
        if (mActivity != null)
            adapter = new TimelineAdapter(mActivity, R.layout.v1_tweet, R.id.item_tweet_tv_handle, new ArrayList<>());
        else
            adapter = new TimelineAdapter(getActivity(), R.layout.v1_tweet, R.id.item_tweet_tv_handle, new ArrayList<>());
        // The adapter receives the holder's token, auth id, and the id of the holder's result
        // value, which is the wrapper's own id rather than the inner user's.
        adapter.setAccessToken(profileHolder.getAccessToken());
        adapter.setAuthUId(profileHolder.getAuthUId());
        adapter.setUserId(profileHolder.getResultVo().getId());

        LayoutInflater footerInflater = getActivity().getLayoutInflater();

        // The loading footer is inflated with no parent and handed to the adapter as its progress
        // view, so the adapter can work with the footer shown in the list.
        View progressBar = footerInflater.inflate(R.layout.v1_loading, null);
        TextView progressText = progressBar.findViewById(R.id.txt_progress);
        progressText.setText(R.string.LOADING_TIMELINE);
        adapter.setProgressView(progressBar);

        ListView listView = ((ListView) content.findViewById(R.id.profile_dialog_fragment_list_profile));
        // The footer is added before setAdapter, the order ListView has required on older platform
        // versions.
        listView.addFooterView(progressBar);
        listView.setAdapter(adapter);

        // Fetching starts only after the adapter is attached to the list, so loaded tweets have a
        // list to show in.
        adapter.fetchTweets();

        // Each action has a clickable button and an enclosing container; the switch below shows a
        // container and wires its button.
        LinearLayout layUnfollow = content.findViewById(R.id.profile_dialog_fragment_llbtn_unfollow);
        LinearLayout layFollow = content.findViewById(R.id.profile_dialog_fragment_llbtn_follow);
        LinearLayout layWhitelist = content.findViewById(R.id.profile_dialog_fragment_llbtn_whitelist);
        LinearLayout layBlacklist = content.findViewById(R.id.profile_dialog_fragment_llbtn_blacklist);
        LinearLayout layUnBlacklist = content.findViewById(R.id.profile_dialog_fragment_llbtn_unblacklist);
        LinearLayout layUnWhitelist = content.findViewById(R.id.profile_dialog_fragment_llbtn_unwhitelist);

        LinearLayout llUnFollowContainer = content.findViewById(R.id.profile_dialog_fragment_ll_unfollow);
        LinearLayout llFollowContainer = content.findViewById(R.id.profile_dialog_fragment_ll_follow);
        LinearLayout llWhitelistContainer = content.findViewById(R.id.profile_dialog_fragment_ll_whitelist);
        LinearLayout llBlacklistContainer = content.findViewById(R.id.profile_dialog_fragment_ll_blacklist);
        LinearLayout llUnBlacklistContainer = content.findViewById(R.id.profile_dialog_fragment_ll_unblacklist);
        LinearLayout llUnWhitelistContainer = content.findViewById(R.id.profile_dialog_fragment_ll_unwhitelist);

        // A null button group leaves every action button unwired.
        if (profileHolder.getButtonGroup() != null) {
            switch (profileHolder.getButtonGroup()) {
                // For a WhoVo whose friendship reports already following, unfollow and blacklist
                // are shown and the case ends; any other value, including a WhoVo with a null
                // friendship, falls through to follow and blacklist.
                case FOLLOW:
                    if (profileHolder.getResultVo() instanceof WhoVo) {
                        // A user the account already follows is offered unfollow instead.
                        FriendshipVo friendshipVo = ((WhoVo) profileHolder.getResultVo()).getFriendship();
                        if (friendshipVo != null && friendshipVo.isFollowing()) {
                            llUnFollowContainer.setVisibility(View.VISIBLE);
                            // The tag carries the result value on the clicked view, alongside the
                            // holder given to the listener.
                            layUnfollow.setTag(profileHolder.getResultVo());
                            layUnfollow.setOnClickListener(new ProfileUnfollowButtonClickListener(this, profileHolder, twitterResultVo.getScreenName(), mActionListner));

                            llBlacklistContainer.setVisibility(View.VISIBLE);
                            layBlacklist.setTag(profileHolder.getResultVo());
                            layBlacklist.setOnClickListener(new ProfileBlacklistButtonClickListener(this, profileHolder, mActionListner));
                            break;
                        }
                    }
                    llFollowContainer.setVisibility(View.VISIBLE);
                    layFollow.setTag(profileHolder.getResultVo());
                    layFollow.setOnClickListener(new ProfileFollowButtonClickListener(this, profileHolder, twitterResultVo.getScreenName(), mActionListner));

                    llBlacklistContainer.setVisibility(View.VISIBLE);
                    layBlacklist.setTag(profileHolder.getResultVo());
                    layBlacklist.setOnClickListener(new ProfileBlacklistButtonClickListener(this, profileHolder, mActionListner));
                    break;

                // Mirror of FOLLOW: a WhoVo with a non-null friendship that is not following gets
                // follow and whitelist; everything else gets unfollow and whitelist.
                case UNFOLLOW:
                    if (profileHolder.getResultVo() instanceof WhoVo) {
                        // A user the account does not follow is offered follow instead.
                        FriendshipVo friendshipVo = ((WhoVo) profileHolder.getResultVo()).getFriendship();
                        if (friendshipVo != null && !friendshipVo.isFollowing()) {
                            llFollowContainer.setVisibility(View.VISIBLE);
                            layFollow.setTag(profileHolder.getResultVo());
                            layFollow.setOnClickListener(new ProfileFollowButtonClickListener(this, profileHolder, twitterResultVo.getScreenName(), mActionListner));

                            llWhitelistContainer.setVisibility(View.VISIBLE);
                            layWhitelist.setTag(profileHolder.getResultVo());
                            layWhitelist.setOnClickListener(new ProfileWhitelistButtonClickListener(this, profileHolder, mActionListner));
                            break;
                        }
                    }
                    llUnFollowContainer.setVisibility(View.VISIBLE);
                    layUnfollow.setTag(profileHolder.getResultVo());
                    layUnfollow.setOnClickListener(new ProfileUnfollowButtonClickListener(this, profileHolder, twitterResultVo.getScreenName(), mActionListner));

                    llWhitelistContainer.setVisibility(View.VISIBLE);
                    layWhitelist.setTag(profileHolder.getResultVo());
                    layWhitelist.setOnClickListener(new ProfileWhitelistButtonClickListener(this, profileHolder, mActionListner));
                    break;

                // WHITELIST and BLACKLIST show a single undo button each and set no tag on it,
                // unlike the follow-state buttons.
                case WHITELIST:
                    llUnWhitelistContainer.setVisibility(View.VISIBLE);
                    layUnWhitelist.setOnClickListener(new ProfileUnwhitelistButtonClickListener(this, profileHolder, mActionListner));
                    break;

                case BLACKLIST:
                    llUnBlacklistContainer.setVisibility(View.VISIBLE);
                    // This listener's constructor takes the holder before the fragment, the
                    // reverse of the other listeners.
                    layUnBlacklist.setOnClickListener(new ProfileUnblacklistButtonClickListener(profileHolder, this, mActionListner));
                    break;
            }
        }

        // Slides the content from one screen height below its place up to zero over 500 ms; on a
        // 1920-pixel-tall screen it starts 1920 pixels down.
        ObjectAnimator btnOa1 = ObjectAnimator.ofFloat(content, "translationY", height, 0F);

        AnimatorSet as = new AnimatorSet();
        as.playTogether(btnOa1);
        as.setDuration(500).start();

        return content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any exception while building the dialog is recorded to Crashlytics, and null is returned
        // in place of a dialog.
        try {
            Dialog dialog;
            if (mActivity != null)
                dialog = new Dialog(mActivity, R.style.JUDialogTheme);
            else
                dialog = new Dialog(getActivity(), R.style.JUDialogTheme);

            // requestWindowFeature must run before content is set on the dialog, so it comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Copies the window's current attributes, then widens both dimensions to MATCH_PARENT,
            // making the dialog full screen without losing the other attributes.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key's up event is consumed and routed to the animated close;
                    // consuming it keeps the dialog's default back handling from closing it
                    // without the slide-out.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dismissPopup();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            return dialog;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Slides the content down from its current offset to its own measured height, then dismisses;
     * with content measured at 1800 pixels it ends at translationY 1800, just off its area.
     */
    public void dismissPopup() {
        AnimatorSet as = new AnimatorSet();

        int height = content.getMeasuredHeight();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(content, "translationY", height);

        as.playTogether(anim1);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismissing only after the animation ends lets the slide-out stay visible before
                // the window goes.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        // Uses the same 500 ms as the slide-in in onCreateView.
        as.setDuration(500).start();
    }
}
