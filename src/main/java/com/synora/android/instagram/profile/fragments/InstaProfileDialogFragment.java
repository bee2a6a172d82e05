/*
 * Shows an Instagram user's profile as a full-screen dialog: handle, name, bio, picture, follower,
 * following and media counts, and a thumbnail grid. setProfileHolder has to be called before the
 * dialog is shown. onCreateView binds the views, slides the content up and fills them from the
 * holder via setupDialog. About 200 ms later it posts a message that starts a feed task, wired to
 * the grid adapter and loading view, and a user task that is handed this fragment. updateCounts
 * takes a user result and either fills the counts or shows its error. Closing by the close button
 * or Back slides the content down and dismisses once that animation ends.
 */
package com.synora.android.instagram.profile.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.profile.InstagramProfileClickListener;
import com.synora.android.instagram.profile.adapter.InstaProfileGridAdapter;
import com.synora.android.instagram.profile.task.InstaFeedTask;
import com.synora.android.instagram.profile.task.InstaUserTask;
import com.synora.android.v1.instagram.vo.InstagramFeedElementsVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.widget.ExpandableHeightGridView;
import com.synora.android.widget.JuTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class InstaProfileDialogFragment extends DialogFragment
{
	/**
	 * Set in onAttach and again in onCreateView; it is the context handed to the feed task.
	 */
	Activity mActivity;

    private final static long ANIMATION_TIME = 500;

	JuTextView tvUserName;
	JuTextView tvUserBio;
	JuTextView tvUserHandle;

	MaskedImageView imgProfile;
	MaskedImageView imgUserAccountType;

	ImageButton imgbtnClose;
	ImageButton imgbtnUnfollow;
	ImageButton imgbtnFollow;
	ImageButton imgbtnWhitelist;
	ImageButton imgbtnBlacklist;
	ImageButton imgbtnUnblacklist;
	ImageButton imgbtnUnwhitelist;

	JuTextView tvFollowers;
	JuTextView tvFriends;
	JuTextView tvMedia;

	JuTextView tvFollowersCount;
	JuTextView tvFriendsCount;
	JuTextView tvMediaCount;
	LinearLayout loadingView;
	JuTextView tvViewMore;
	JuTextView tvProgress;

	LinearLayout layoutCounts;

	ExpandableHeightGridView gridView;

	Synora app;

	String userId;

	private View content;

	/**
	 * The only message code the handler acts on; it triggers runGetFeedTask.
	 */
	private final int RUN_FEED_TASK = 1;

	private InstagramProfileHolder profileHolder;

    /**
     * Created in setupDialog only when a profile holder is present; the feed task receives it and
     * fills it.
     */
    InstaProfileGridAdapter profileGridAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        content = inflater.inflate(R.layout.instagram_profile, container, false);
		View internalContent = content;

		imgbtnClose = (ImageButton) internalContent.findViewById(R.id.instagram_profile_btn_back);
		tvUserHandle = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_user_handle);
		tvUserName = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_user_name);
		tvUserBio = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_user_bio);
		imgUserAccountType = (MaskedImageView) internalContent.findViewById(R.id.instagram_profile_iv_user_image);
		imgProfile = (MaskedImageView) internalContent.findViewById(R.id.instagram_profile_iv_display_picture);

		tvFollowers = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_followers);
		tvFriends = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_following);
		tvMedia = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_media);

		tvFollowersCount = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_followers_count);
		tvFriendsCount = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_following_count);
		tvMediaCount = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_media_count);

		layoutCounts = (LinearLayout) internalContent.findViewById(R.id.instagram_profile_layout_counts);
		// The counts row stays hidden until updateCounts receives a user without an error code.
		layoutCounts.setVisibility(View.GONE);

		imgbtnUnfollow = (ImageButton) internalContent.findViewById(R.id.instagram_profile_btn_unfollow);
		imgbtnFollow = (ImageButton) internalContent.findViewById(R.id.instagram_profile_btn_follow);
		imgbtnWhitelist = (ImageButton) internalContent.findViewById(R.id.instagram_profile_btn_whitelist);
		imgbtnBlacklist = (ImageButton) internalContent.findViewById(R.id.instagram_profile_btn_blacklist);
		imgbtnUnblacklist = (ImageButton) internalContent.findViewById(R.id.instagram_profile_btn_unblacklist);
		imgbtnUnwhitelist = (ImageButton) internalContent.findViewById(R.id.instagram_profile_btn_unwhitelist);
		gridView = (ExpandableHeightGridView) internalContent.findViewById(R.id.instagram_profile_gridView);

		loadingView = (LinearLayout) internalContent.findViewById(R.id.instagram_profile_layout_loading);
		tvProgress = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_progress);
		tvViewMore = (JuTextView) internalContent.findViewById(R.id.instagram_profile_tv_go_to_insta);

        // The screen height in pixels is the start offset, so the content starts just below the
        // visible screen. It then moves to its resting place over ANIMATION_TIME ms.
        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        final int height = displayMetrics.heightPixels;
        app = (Synora) getActivity().getApplication();
		mActivity = getActivity();

        // slide the content up from the bottom of the screen
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(internalContent, "translationY", new float[]{height, 0});
        AnimatorSet screenContainer = new AnimatorSet();
        screenContainer.playTogether(contentAnimator);
        screenContainer.setDuration(ANIMATION_TIME).start();

		// Runs before the delayed fetch, so profileGridAdapter and loadingView are wired before
		// runGetFeedTask hands them to the feed task.
		setupDialog();

        // Posted to the handler rather than called directly, so the fetch starts 200 ms after this
        // point, once the views and adapter are set up.
        handler.sendEmptyMessageDelayed(RUN_FEED_TASK,200);

		return internalContent;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * builds the fragment. Any message other than RUN_FEED_TASK is ignored.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == RUN_FEED_TASK){
				runGetFeedTask();
			}
		}
	};

	/**
	 * Reads the access token and auth id from the application object, then starts both tasks for
	 * the holder's user id. If the holder, its user or the id is missing, userId stays empty and
	 * neither task runs.
	 */
	private void runGetFeedTask()
	{

		String accessToken = app.getAccessToken();
		long buffrId = app.getAuthId();
		String userId = "";

		if(profileHolder != null && profileHolder.getUserVo() != null && profileHolder.getUserVo().getId() != null) {
			userId = profileHolder.getUserVo().getId();
		}

		if( !TextUtils.isEmpty(userId) ) {

			InstaFeedTask instaFeedTask = new InstaFeedTask(mActivity, accessToken, buffrId, userId);
			instaFeedTask.setAdapter(profileGridAdapter);
			instaFeedTask.setProgressView(loadingView);
			instaFeedTask.executeTask();

			InstaUserTask instaUserTask = new InstaUserTask(InstaProfileDialogFragment.this, accessToken, buffrId, userId);
			instaUserTask.executeTask();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Both window dimensions are forced to MATCH_PARENT so the dialog fills the screen. The
		// title feature is requested before any content is set.
		Dialog dialog = new Dialog(getActivity(), R.style.JUDialogTheme);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);

		// The default dialog accepts the Back button by default, so we need to capture that
		dialog.setOnKeyListener(new Dialog.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				boolean handled = false;
				// Consuming the Back key-up stops the dialog's own Back handling, which would
				// close it at once. dismissPopup's slide-out runs instead. The key-down is not
				// consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					dismissPopup();
					handled = true;
				}
				return handled;
			}
		});


		return dialog;
	}

	/**
	 * Must be called before the dialog is shown, since setupDialog reads the holder and closes the
	 * popup when none is set.
	 */
	public void setProfileHolder(InstagramProfileHolder profileHolder)
	{
		this.profileHolder = profileHolder;
	}

	@SuppressLint("NewApi")
	private void setupDialog()
	{
		// With no holder nothing is bound and the popup closes at once. runGetFeedTask then finds
		// no user id and starts nothing.
		if(profileHolder != null){
			InstagramUserVo userVo = profileHolder.getUserVo();
			String username = userVo.getUsername();
			String fullname = userVo.getFullName();
			String bio = userVo.getBio();

			tvUserHandle.setText("@" + username);
			tvUserName.setText(fullname);
			tvUserBio.setText(bio);
			tvProgress.setText(R.string.LOADING);

			imgUserAccountType.setMaskDrawable(R.drawable.mask_light_gray);
			JUFUtil.setSmartImageViewUrl(imgUserAccountType, JUFUtil.getCurrentThirdpartyVo(app));
			imgUserAccountType.setImageResource(R.drawable.default_user);
			imgUserAccountType.setTagDrawable(R.drawable.instagram_account_icon);

			// set the profile picture circle
			imgProfile.setMaskDrawable(R.drawable.mask_light_gray_large);
			// The profile picture is drawn through the large mask, loaded from the URL the user
			// object carries.
			imgProfile.setImageUrl(userVo.getProfilePicture());

			imgbtnClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dismissPopup();
				}
			});

			// This listener is built without a holder, so a tap always opens the user's Instagram
			// page, using the username stored as the view's tag just below.
			tvViewMore.setOnClickListener(new InstagramProfileClickListener(getActivity()));
			tvViewMore.setTag(username);

			profileGridAdapter = new InstaProfileGridAdapter(getActivity(), new ArrayList<InstagramFeedElementsVo>());
			// The adapter and the feed task share loadingView, so either can change its spinner,
			// status text and view-more link.
			profileGridAdapter.setProgressView(loadingView);
			gridView.setAdapter(profileGridAdapter);

			gridView.setExpanded(true);

			// View.OnLayoutChangeListener needs API 11. After each layout of the grid, for example
			// when new thumbnails arrive, the surrounding scroll view is scrolled back to the top.
			if (Build.VERSION.SDK_INT >= 11) {
				gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
				{
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
					{
						ScrollView scrollView = (ScrollView) getView().findViewById(R.id.instagram_profile_scrollview);
						scrollView.smoothScrollTo(0,0);
					}
				});
			}

		} else {
			dismissPopup();
		}
	}

	/**
	 * Moves the content from its current position down by its own measured height, so it slides
	 * fully off screen. dismiss() is called only when the animation ends; a cancelled animation
	 * leaves the dialog open.
	 */
	public void dismissPopup() {
		int bottom = content.getMeasuredHeight();

		ObjectAnimator animation = ObjectAnimator.ofFloat(content, "translationY", new float[]{bottom});
		AnimatorSet popUpContainer = new AnimatorSet();
		popUpContainer.playTogether(animation);
		popUpContainer.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{}

			@Override
			public void onAnimationEnd(Animator animator)
			{	dismiss();	}

			@Override
			public void onAnimationCancel(Animator animator)
			{	}

			@Override
			public void onAnimationRepeat(Animator animator)
			{}
		});
		popUpContainer.setDuration(ANIMATION_TIME).start();
	}

	/**
	 * A null result changes nothing. A result with an error code reveals the loading view, hides
	 * its spinner and the view-more link, and shows the result's message.
	 */
	public void updateCounts(InstagramUserVo result)
	{
		if (result != null && result.getBuffrErrorCode() == null)
		{
			// Following, media and follower counts pass through JUFUtil.formatNumber before
			// display; the row is shown only after all three are set.
			tvFriendsCount.setText(String.valueOf(JUFUtil.formatNumber(result.getFollowsCount())));
			tvMediaCount.setText(String.valueOf(JUFUtil.formatNumber(result.getMediaCount())));
			tvFollowersCount.setText(String.valueOf(JUFUtil.formatNumber(result.getFollowersCount())));

			layoutCounts.setVisibility(View.VISIBLE);

		} else if (result != null && result.getBuffrErrorCode() != null)
			{
				if (loadingView != null)
				{
					loadingView.setVisibility(View.VISIBLE);
					tvViewMore.setVisibility(View.GONE);
					ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.instagram_profile_progress);
					progressBar.setVisibility(View.GONE);
					tvProgress.setText(result.getMessage());
				}
			}
	}
}
