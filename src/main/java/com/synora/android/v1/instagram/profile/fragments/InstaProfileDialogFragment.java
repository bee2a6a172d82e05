/*
 * Shows a full-screen dialog with an Instagram user's profile: handle, name, bio, pictures,
 * follower, following and media counts, and a grid of posts. The holder arrives serialized in the
 * arguments. The content slides up over 500 ms, and setupDialog fills the header and builds the
 * grid adapter. About 200 ms later a handler message starts two background tasks keyed on the
 * user's id: one gets the adapter and loading view, the other gets this fragment. updateCounts
 * turns a user result into the counts row or an error message. Started tasks are recorded so
 * onDestroy can cancel any unfinished one. The back key and close button slide the content down
 * before dismissing.
 */
package com.synora.android.v1.instagram.profile.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.instagram.holder.InstagramProfileHolder;
import com.synora.android.v1.instagram.profile.InstagramProfileClickListener;
import com.synora.android.v1.instagram.profile.adapter.InstaProfileGridAdapter;
import com.synora.android.v1.instagram.profile.task.InstaFeedTask;
import com.synora.android.v1.instagram.profile.task.InstaUserTask;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v1.widget.ExpandableHeightGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InstaProfileDialogFragment extends DialogFragment implements AsyncTaskActivity {

    private Synora app;
    private View content;
    private Activity mActivity;
    /**
     * Every task started by runGetFeedTask is added here; onDestroy cancels those not yet
     * finished.
     */
    private List<AsyncTask> asyncTasks;
    /**
     * Built in the constructor, so it exists before onCreateView posts the delayed message to it.
     */
    protected InstaProfileHandler handler;
    private Unbinder unbinder;
    private InstagramProfileHolder profileHolder;
    /**
     * Null until setupDialog runs. runGetFeedTask then hands it to the feed task, which works
     * because setupDialog runs before the delayed message.
     */
    private InstaProfileGridAdapter profileGridAdapter = null;
    /**
     * Counts how many grid layout changes have reset the scroll; once it reaches 5, the listener
     * stops scrolling.
     */
    private int isScrolled;

    @BindView(R.id.instagram_profile_btn_back) ImageButton imgbtnClose;
    @BindView(R.id.instagram_profile_btn_follow) ImageButton imgbtnFollow;
    @BindView(R.id.instagram_profile_btn_unfollow) ImageButton imgbtnUnfollow;
    @BindView(R.id.instagram_profile_btn_whitelist) ImageButton imgbtnWhitelist;
    @BindView(R.id.instagram_profile_btn_unwhitelist) ImageButton imgbtnUnwhitelist;
    @BindView(R.id.instagram_profile_btn_unblacklist) ImageButton imgbtnUnblacklist;
    @BindView(R.id.instagram_profile_btn_blacklist) TextView mBlackListText;
    @BindView(R.id.instagram_profile_iv_display_picture) MaskImageView mImageProfile;
    @BindView(R.id.instagram_profile_iv_user_image) MaskImageView mImageUserAccountType;
    @BindView(R.id.instagram_profile_tv_user_handle) TextView tvUserHandle;
    @BindView(R.id.instagram_profile_tv_user_name) TextView tvUserName;
    @BindView(R.id.instagram_profile_tv_user_bio) TextView tvUserBio;
    @BindView(R.id.instagram_profile_tv_progress) TextView tvProgress;
    @BindView(R.id.instagram_profile_gridView) ExpandableHeightGridView gridView;
    @BindView(R.id.instagram_profile_tv_followers) TextView tvFollowers;
    @BindView(R.id.instagram_profile_tv_followers_count) TextView tvFollowersCount;
    @BindView(R.id.instagram_profile_tv_following) TextView tvFriends;
    @BindView(R.id.instagram_profile_tv_following_count) TextView tvFriendsCount;
    @BindView(R.id.instagram_profile_tv_media) TextView tvMedia;
    @BindView(R.id.instagram_profile_tv_media_count) TextView tvMediaCount;
    @BindView(R.id.instagram_profile_tv_go_to_insta) TextView tvViewMore;
    @BindView(R.id.instagram_profile_layout_counts) RelativeLayout layoutCounts;
    @BindView(R.id.instagram_profile_layout_loading) LinearLayout loadingView;

    /**
     * The holder must be Serializable. It is stored under "InstagramProfileHolder" and read back
     * in onCreate, so a recreated fragment recovers it.
     */
    public static InstaProfileDialogFragment newInstance(final InstagramProfileHolder profileHolder) {
        InstaProfileDialogFragment fragment = new InstaProfileDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("InstagramProfileHolder", profileHolder);
        fragment.setArguments(args);
        return fragment;
    }

    public InstaProfileDialogFragment(){
        asyncTasks = new ArrayList<AsyncTask>();
        handler = new InstaProfileHandler(this);
        isScrolled=0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the holder stays null, and setupDialog then dismisses the dialog.
        if (args != null) {
            profileHolder = (InstagramProfileHolder) args.getSerializable("InstagramProfileHolder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = getActivity().getLayoutInflater().inflate(R.layout.v1_instagram_profile, container, false);
        // Views must be bound here before layoutCounts and the other @BindView fields are used.
        unbinder = ButterKnife.bind(this, content);
        // The counts row stays hidden until updateCounts gets a result without an error.
        layoutCounts.setVisibility(View.GONE);
        int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        app = Synora.getInstance();
        mActivity = getActivity();
        // On a 1920 px tall screen the content starts 1920 px below its place and moves to 0 over
        // 500 ms.
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(content, "translationY", screenHeight, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationYAnim);
        animatorSet.setDuration(500).start();

        setupDialog();
        // Message 1 makes InstaProfileHandler call runGetFeedTask 200 ms later, after this method
        // has returned the view.
        handler.sendEmptyMessageDelayed(1, 200);

        return content;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Storing the activity here makes it available before onCreateView, which sets it again.
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the unbinder throws if asked to unbind a second time.
        unbinder.unbind();
    }

    /**
     * Takes the id from the holder's user, using an empty string when anything is null. A missing
     * holder is reported to Crashlytics as a non-fatal exception, and an empty id starts no tasks.
     */
    private void runGetFeedTask() {
        String authId="";
        if(profileHolder != null) {
            authId = (profileHolder.getUserVo() != null && profileHolder.getUserVo().getId() != null) ? profileHolder.getUserVo().getId() : "";
        }else {
            Exception exception = new Exception("AuthId null : onAccountSelected (Instagram)");
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        if(!TextUtils.isEmpty(authId)) {
            // The feed task is given the grid adapter and the loading view, so both must already
            // be set up by setupDialog and the view binding.
            InstaFeedTask task = new InstaFeedTask(mActivity, authId);
            task.setAdapter(this.profileGridAdapter);
            task.setProgressView(loadingView);
            task.execute();
            addAsyncTask(task);

            // The user task receives this fragment itself rather than separate views.
            AsyncTask<Void, String, Void> taskUser = new InstaUserTask(this, authId);
            taskUser.execute();
            addAsyncTask(taskUser);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.JUDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Setting MATCH_PARENT on both sides makes the untitled dialog fill the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's release replaces the dialog's own back handling with
                // the animated dismissPopup. Other keys, and the key press itself, return false
                // and pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    InstaProfileDialogFragment.this.dismissPopup();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    private void setupDialog() {
        if(profileHolder != null) {
            InstagramUserVo userVo = profileHolder.getUserVo();
            String handle = userVo.getUsername();
            String name = userVo.getFullName();
            String bio = userVo.getBio();
            // A handle of "abc" is shown as "@abc".
            tvUserHandle.setText("@" + handle);
            tvUserName.setText(name);
            tvUserBio.setText(bio);
            tvProgress.setText(R.string.LOADING);

            //setting Account image type
            JUFUtil.setSmartImageViewUrl(mImageUserAccountType, UserProfileManager.getInstance().getCurrentSelectedAuth());

            mImageProfile.setImageUrl(userVo.getProfilePicture(), R.drawable.shared_default_user);

            imgbtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InstaProfileDialogFragment.this.dismissPopup();
                }
            });
            // The one-argument listener has no holder, so tapping opens the user's web profile
            // using the handle set as the tag just below.
            tvViewMore.setOnClickListener(new InstagramProfileClickListener(getActivity()));
            tvViewMore.setTag(handle);

            // setting up gridView
            gridView.setExpanded(true);
            // The adapter starts with an empty list; update() later adds the fetched posts to it.
            profileGridAdapter = new InstaProfileGridAdapter(getActivity(), (new ArrayList<>()));
            profileGridAdapter.setProgressView(this.loadingView);
            gridView.setAdapter(profileGridAdapter);
            profileGridAdapter.notifyDataSetChanged();

            isScrolled=0;
            // Each of the first five grid layout changes scrolls the enclosing ScrollView back to
            // the top. After that the listener stays attached but does nothing.
            gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                                      int oldTop, int oldRight, int oldBottom) {
                    if(isScrolled<5) {
                        ScrollView scrollView = getView().findViewById(R.id.instagram_profile_scrollview);
                        scrollView.smoothScrollTo(0, 0);
                        isScrolled++;
                    }
                }
            });

        } else {
            // With no holder, the dialog slides out and closes straight away.
            dismissPopup();
        }
    }

    /**
     * Slides the content down by its own measured height over 500 ms and dismisses when the
     * animation ends. Any exception thrown by dismiss() is ignored.
     */
    public void dismissPopup() {
        // For content measured at 1600 px, the animation moves it from its current offset to 1600
        // px, just past its own bottom edge.
        int screenHeight = content.getMeasuredHeight();
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(content, "translationY", screenHeight);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationYAnim);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {  }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    InstaProfileDialogFragment.this.dismiss();
                } catch (Exception e) {}
            }

            @Override
            public void onAnimationCancel(Animator animation) {  }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animatorSet.setDuration(500).start();
    }

    /**
     * A result without an error code fills the three counts, formatted by JUFUtil.formatNumber,
     * and reveals the counts row. An error shows its message in the loading area, hides the
     * view-more link and the spinner, and leaves the counts hidden. A null result changes nothing.
     */
    public void updateCounts(InstagramUserVo vo) {
        if(vo != null && vo.getBuffrErrorCode() == null) {
            tvFriendsCount.setText(String.valueOf(JUFUtil.formatNumber(vo.getFollowsCount())));
            tvMediaCount.setText(String.valueOf(JUFUtil.formatNumber(vo.getMediaCount())));
            tvFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(vo.getFollowersCount())));
            layoutCounts.setVisibility(View.VISIBLE);
        } else if (vo != null && vo.getBuffrErrorCode() != null) {
            if(this.loadingView != null) {
                this.loadingView.setVisibility(View.VISIBLE);
                tvViewMore.setVisibility(View.GONE);
                this.loadingView.findViewById(R.id.instagram_profile_progress).setVisibility(View.GONE);
                tvProgress.setText(vo.getMessage());
            }

        }
    }

    @Override
    public void onDestroy() {
        // Skips null entries and finished tasks; cancel(true) also interrupts a task that is still
        // running.
        for(AsyncTask task : asyncTasks){
            if(task!=null && task.getStatus()!= AsyncTask.Status.FINISHED){
                task.cancel(true);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean addAsyncTask(AsyncTask task) {
        // Returns the result of List.add, which for this ArrayList is true.
        return asyncTasks.add(task);

    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep it alive. Once it is
     * collected, messages are ignored, and any message other than 1 does nothing.
     */
    public static class InstaProfileHandler extends Handler {
        WeakReference<InstaProfileDialogFragment> fragment;

        public InstaProfileHandler(InstaProfileDialogFragment fragment) {
            this.fragment = new WeakReference<InstaProfileDialogFragment>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(fragment.get() != null)
                        fragment.get().runGetFeedTask();
                    break;
            }

        }
    };
}
