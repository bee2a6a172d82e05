/*
 * Full-screen dialog shown when a daily action limit is hit, offering an upgrade or a tweet to
 * raise the limit. newInstance packs the uid, limit type, screen name and action into arguments,
 * and onCreate unpacks them. onCreateView inflates and binds the views, sets the title, decides
 * whether the tweet box is visible and logs analytics. onActivityCreated wires the buttons once
 * the host Activity is known. onStart slides the content in from above; dismissPopup reverses that
 * and dismisses when the animation ends. The tweet button starts a TweetPromoteHttpTask that
 * receives this fragment, and onDestroy cancels it if it is still running.
 */
package com.synora.android.v1.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.JuDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.enums.DailyLimitType;
import com.synora.android.v1.task.TweetPromoteHttpTask;
import com.synora.android.v1.vo.DailyLimitVo;

public class PopupDialogFragment extends JuDialogFragment implements IPopupDialogFragment {
	
	/**
	 * Set in onActivityCreated. onCreateDialog falls back to getActivity while this is still null,
	 * and dismissPopup needs it set.
	 */
	public Activity context;
	public Unbinder unbinder;
	public DailyLimitType dailyLimitType;
	public Action mAction;
	/**
	 * Only set when the host is a HomeActivity; otherwise null is passed to TweetPromoteHttpTask.
	 */
	public HomeActivity homeActivity;
	public String accessToken;
	public String authUid;
	public TweetPromoteHttpTask asyncTask;
	/**
	 * Written by initTweetBox and then copied into subscriptionContext in onCreateView, so
	 * initTweetBox must run first.
	 */
	public boolean isTweetUpgradeVisible;
	public Synora application;
	public View layoutView;
	public String mScreenName;
	/**
	 * Stays null for the whitelist, blacklist and friend-check actions, or when newInstanceFromV1
	 * returns null. It is passed on to the payment screen either way.
	 */
	public SubscriptionContext subscriptionContext = null;
	
	@BindView(R.id.popup_limit_txt_title) public TextView txtTitle;
	@BindView(R.id.popup_limit_tweet_box) public View vgTweet;
	@BindView(R.id.popup_limit_content) public View content;
	@BindView(R.id.popup_limit_btn_tweet) public Button btnTweet;
	@BindView(R.id.popup_limit_imageButton_close) public ImageButton btnClose;
	@BindView(R.id.popup_limit_edt_tweet) public EditText edtTweet;
	@BindView(R.id.popup_limit_prg_tweet) public View prgTweet;
	
	
	/**
	 * Values go in the arguments Bundle, which the fragment keeps when it is re-created, rather
	 * than in fields.
	 */
	public static PopupDialogFragment newInstance(String authUid, DailyLimitType dailyLimitType, String screenName, Action action) {
		PopupDialogFragment dialogFragment = new PopupDialogFragment();
		Bundle args = new Bundle();
        args.putString("AuthUid", authUid);
        args.putSerializable("DailyLimitType", dailyLimitType);
		args.putSerializable("ScreenName", screenName);
		args.putSerializable("action_type",action);
        dialogFragment.setArguments(args);
        return dialogFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
        // Without arguments, all four fields stay null.
        if (arguments != null) {
        	dailyLimitType = (DailyLimitType) arguments.getSerializable("DailyLimitType");
        	authUid = arguments.getString("AuthUid");
        	mScreenName = arguments.getString("ScreenName");
			mAction = (Action) arguments.getSerializable("action_type");
        }

		application = Synora.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		// attachToRoot is false because the dialog fragment attaches the returned view itself.
		layoutView = layoutInflater.inflate(R.layout.v1_popup_limit, container, false);
		// Fills the @BindView fields; every use of them below depends on this. The Unbinder is
		// released in onDestroyView.
		unbinder = ButterKnife.bind(this, layoutView);
		edtTweet.setText(R.string.tw_copy_follower_limit_hit_share_text);
		setTitle(txtTitle, dailyLimitType);
		initTweetBox();
		GATrackingCode.upgradePopupShownFromLimitHit(mScreenName, 0);
		// These four actions skip limit-hit analytics and leave subscriptionContext null.
		if(mAction != com.synora.android.v1.enums.Action.WHITELIST &&
				mAction != com.synora.android.v1.enums.Action.BLACKLIST &&
				mAction != com.synora.android.v1.enums.Action.FRIEND_CHECK &&
				mAction != com.synora.android.v1.enums.Action.INSTAGRAM_FRIEND_CHECK){
			subscriptionContext = SubscriptionContext.newInstanceFromV1(dailyLimitType,mAction);

			if(subscriptionContext != null) {
                subscriptionContext.setTweetToIncreaseLimitEnable(isTweetUpgradeVisible);
                application.getAnalyticsService().limitHit(subscriptionContext);
                application.getAnalyticsService().viewUpgradeGate(subscriptionContext);
            }
		}
		return layoutView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Assigned only here, after onCreateView, so code using context must run after this
		// lifecycle step.
		this.context = getActivity();

        accessToken = UserProfileManager.getInstance().getAccessToken();
        
        if (context instanceof HomeActivity) {
			homeActivity = (HomeActivity) context;
		} 

		this.btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup(true);
		}
		});
		
		this.layoutView.findViewById(R.id.popup_limit_btn_upgrade).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GATrackingCode.upgradeScreenShownFromLimitHit(mScreenName, 0);
				startUpgradeActivity();
				// Dismisses at once, without the slide-out, after starting the payment screen.
				dismiss();
			}
		});
		
		this.btnTweet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // A new task is created on each tap, and the field keeps only the latest one,
                // which is the one onDestroy may cancel.
                asyncTask = new TweetPromoteHttpTask(homeActivity, edtTweet, accessToken, authUid, PopupDialogFragment.this);
				asyncTask.execute();

                application.getAnalyticsService().tweetToIncreaseLimit();
				GATrackingCode.tweetToUpgrade(mScreenName, 0);
				// The spinner replaces the button until stopProgress swaps them back.
				showProgress();
			}
		});
	}

	public final void initTweetBox() {
		DailyLimitVo dailyLimitVo = null;
		// All counts default to 0 when no DailyLimitVo exists for authUid, so FOLLOW then gives 0
		// >= 0 and the tweet box is hidden.
		int followLimitHit = 0;
		int unfollowLimitHit = 0;
		int maxFollowLimit = 0;
		int maxUnfollowLimit = 0;

		if (authUid != null) {
			dailyLimitVo = application.dailyLimitVoMap.get(authUid);
		}

		if (dailyLimitVo != null) {

			followLimitHit = dailyLimitVo.getFollowLimit();
			unfollowLimitHit = dailyLimitVo.getUnfollowLimit();
			maxFollowLimit = dailyLimitVo.getMaxFollowLimit();
			maxUnfollowLimit = dailyLimitVo.getMaxUnfollowLimit();
		}


		// FOLLOW with 50 of 100 used keeps the box visible; with 100 of 100 it is hidden.
		// Whitelist and blacklist types, including the Instagram ones, always hide it.
		if ((dailyLimitType == DailyLimitType.FOLLOW && followLimitHit >= maxFollowLimit)
				|| (dailyLimitType == DailyLimitType.UNFOLLOW && unfollowLimitHit >= maxUnfollowLimit)
				|| dailyLimitType == DailyLimitType.WHITELIST || dailyLimitType == DailyLimitType.BLACKLIST
				|| dailyLimitType == DailyLimitType.INSTAGRAM_BLACKLIST || dailyLimitType == DailyLimitType.INSTAGRAM_WHITELIST) {

			vgTweet.setVisibility(View.GONE);
			isTweetUpgradeVisible = false;

		} else {

			isTweetUpgradeVisible = true;
		}
	}
	
	public final void setTitle(TextView txtTitle, DailyLimitType dailyLimitType) {
		String s = "";
		// The Instagram types reuse the plain whitelist and blacklist strings. Any other type
		// leaves the title as "".
		switch (dailyLimitType) {
        case UNFOLLOW:
        	s = txtTitle.getResources().getString(R.string.UNFOLLOW_LIMIT_MESSAGE);
            break;
        case FOLLOW:
        	s = txtTitle.getResources().getString(R.string.FOLLOW_LIMIT_MESSAGE);
            break;
        case WHITELIST:
        	s = txtTitle.getResources().getString(R.string.WHITELIST_LIMIT_MESSAGE);
            break;
        case BLACKLIST:
        	s = txtTitle.getResources().getString(R.string.BLACKLIST_LIMIT_MESSAGE);
            break;
        case INSTAGRAM_BLACKLIST:
            s = txtTitle.getResources().getString(R.string.BLACKLIST_LIMIT_MESSAGE);
            break;
		case INSTAGRAM_WHITELIST:
			s = txtTitle.getResources().getString(R.string.WHITELIST_LIMIT_MESSAGE);
			break;
    	}
		txtTitle.setText(s);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Measuring with 0, 0 (UNSPECIFIED) gives the content's natural height before layout. A
		// 600 px panel then slides from -600 to 0 over 500 ms.
		content.measure(0, 0);
		int contentHeight = content.getMeasuredHeight();

		ObjectAnimator oaContent_translationY = ObjectAnimator.ofFloat(
				content, "translationY", -contentHeight, 0);

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(oaContent_translationY);
		animatorSet.setDuration(500).start();
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		// Falls back to getActivity when onActivityCreated has not yet set context.
		if (context != null) {
			dialog = new Dialog(context, R.style.JUDialogTheme);
		} else {
			dialog = new Dialog(getActivity(), R.style.JUDialogTheme);
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		// MATCH_PARENT in both directions makes the dialog fill the window.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	            if ((keyCode ==  android.view.KeyEvent.KEYCODE_BACK)) {
	                // Only key-up runs the animated dismiss and returns true to consume the event;
	                // key-down returns false and is passed on.
	                if (event.getAction() == KeyEvent.ACTION_UP) {
	                	dismissPopup(true);
	                	return true;
	                } 
	            }
	            return false;
	        }
	    });
		return dialog;
	}

	@Override
	public void dismissPopup(boolean animate) {

		// The close button drops by screen height plus its own height (1920 + 100 = 2020 px),
		// while the content rises by its height and the root fades from 1 to 0, all over 500 ms.
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		int contentHeight = content.getMeasuredHeight();

		final ObjectAnimator oaBtnClose_translationY = ObjectAnimator
				.ofFloat(btnClose, "translationY", screenHeight
						+ btnClose.getMeasuredHeight());
		ObjectAnimator oaContent_translationY = ObjectAnimator.ofFloat(content, "translationY", -contentHeight);
		ObjectAnimator oaRootLayout_alpha = ObjectAnimator.ofFloat(layoutView, "alpha", 1, 0);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(oaContent_translationY, oaBtnClose_translationY, oaRootLayout_alpha);
		animatorSet.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						try {
							// Dismissing only when the animation ends keeps the views alive until
							// it finishes. An IllegalStateException, such as one thrown when
							// dismissing after the state is saved, is recorded instead of crashing
							// the app.
							dismiss();
						} catch(IllegalStateException e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
		animatorSet.setDuration(500).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the view references bound in onCreateView, so they must not be used after this.
		unbinder.unbind();
		
	}

	@Override
	public void onDestroy() {
		// Cancels only a task that is RUNNING; one that is pending or finished is left alone.
		if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	public void startUpgradeActivity() {
		Intent intent;
		if (StoreUtil.getStore() != null) {
			// The intent is built from subscriptionContext, which is null for the actions excluded
			// in onCreateView.
			intent = PaymentActivityManager.getActivityIntent(context, subscriptionContext, false);
			context.startActivity(intent);
		} else {
			intent = PaymentActivityManager.getActivityIntent(context, subscriptionContext, false);
			context.startActivity(intent);
		}

	}

	public void stopProgress() {
		// INVISIBLE keeps the layout space, so the button and the spinner swap places without
		// shifting the layout.
		btnTweet.setVisibility(View.VISIBLE);
		prgTweet.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		btnTweet.setVisibility(View.INVISIBLE);
		prgTweet.setVisibility(View.VISIBLE);
	}
}
