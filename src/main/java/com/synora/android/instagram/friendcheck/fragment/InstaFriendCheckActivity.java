/*
 * A screen that searches for a username and shows whether the signed-in account and a chosen user
 * follow each other. The search button starts SearchHttpTask, and updateView draws the two users.
 * It colors one arrow and message for each direction of the relationship. The single visible
 * action button toggles between follow and unfollow: a click changes the stored relationship at
 * once, redraws, and runs the network call on an executor from executionServiceFragment. It also
 * supplies the progress, info and list views that the adapter drives through UpdateActivity.
 */
package com.synora.android.instagram.friendcheck.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.image.MaskedImageView;
import com.synora.android.instagram.enums.InstagramRelation;
import com.synora.android.instagram.friendcheck.handler.FollowHandler;
import com.synora.android.instagram.friendcheck.handler.UnfollowHandler;
import com.synora.android.instagram.friendcheck.task.SearchHttpTask;
import com.synora.android.instagram.friendcheck.vo.FriendCheckResultVo;
import com.synora.android.instagram.runnable.FriendCheckFollowRunnable;
import com.synora.android.instagram.runnable.FriendCheckUnfollowRunnable;
import com.synora.android.instagram.vo.InstaRelationshipVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.twitter.fragment.JFExecutionServiceFragment;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.InstagramAuthVo;
import com.synora.android.vo.ThirdpartyVo;
import com.synora.android.widget.JuTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InstaFriendCheckActivity extends Fragment implements UpdateActivity, ExecutorServiceActivity, AsyncTaskActivity 
{
	private Activity juActivity;
	private InstagramAuthVo sourceInstagramAuth;
	private String accessToken;
	private Long authId;
	private JFExecutionServiceFragment executionServiceFragment;

	private EditText etUsername;
	private ImageButton btnSearch;
	private ListView lstView;
	View resultView;
	private TextView txtInfo;
	private TextView txtProgress;
	private LinearLayout progressBar;
	/**
	 * Tasks started here or passed in through addAsyncTask; every one is cancelled in onDestroy,
	 * and none are removed earlier.
	 */
	protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

	MaskedImageView imgFriend1;
	TextView txtNameFriend1;
	TextView txtHandleFriend1;
	ImageButton btnAction1;
	MaskedImageView imgFriend2;
	TextView txtNameFriend2;
	TextView txtHandleFriend2;
	ImageButton btnAction2;
	JuTextView txtMsg1;
	JuTextView txtMsg2;
	ImageView imgArrow1;
	ImageView imgArrow2;
	
	Synora application;
	/**
	 * The last relationship and target user drawn by updateView; the follow and unfollow listeners
	 * read and change them.
	 */
	InstaRelationshipVo instaRelationshipVo;
	InstagramUserVo targetInsagramUserVo;
	/**
	 * Returned by getHandler for the UNFOLLOW and FOLLOW types; every other type is served by
	 * executionServiceFragment.
	 */
	protected Handler unfollowHandler = new UnfollowHandler(this);
	protected Handler followHandler = new FollowHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.juActivity = activity;
		// Created here, so getHandler for other types, getExecutorService and blockPopup only work
		// once the fragment is attached.
		executionServiceFragment = new JFExecutionServiceFragment(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on juActivity having been set in onAttach. sourceInstagramAuth later fills the
		// left-hand user in updateView.
		application = (Synora)juActivity.getApplication();
		ThirdpartyVo thirdpartyVo = JUFUtil.getCurrentThirdpartyVo(application);
		sourceInstagramAuth = thirdpartyVo.getInstagramAuth();
		accessToken = application.getAccessToken();
		authId = application.getAuthId();
	}

	public Activity getJuActivity() {
		return juActivity;
	}

	@Override
	public void onStart() {
		super.onStart();
		Synora.getTracker().trackPageView("INSTAGRAM_FRIEND_CHECK");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.instagram_friend_check,
				container, false);
		txtProgress = (TextView) view.findViewById(R.id.txt_progress);
		txtInfo = (TextView) view.findViewById(R.id.txt_info);
		progressBar = (LinearLayout) view.findViewById(R.id.progress);
		etUsername = (EditText) view.findViewById(R.id.et_username);
		btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View anchor) {
				String username = etUsername.getText().toString();
				// Empty input does nothing; otherwise the previous result and list are hidden
				// before the search task runs with no cursor.
				if (username != null && !username.equals("")) {
					resultView.setVisibility(View.GONE);
					getListView().setVisibility(View.GONE);
					SearchHttpTask searchHttpTask = new SearchHttpTask(InstaFriendCheckActivity.this, accessToken, authId,username,null);
					AsyncTask<Void, String, FriendCheckResultVo> asyncTask = searchHttpTask.executeTask();
					asyncTasks.add(asyncTask);
					// A failure to hide the keyboard is only printed; the search has already
					// started.
					try
					{
						InputMethodManager imm = (InputMethodManager) juActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});

		lstView = (ListView) view.findViewById(R.id.lst_view);
		
		// The left side, friend1, is filled from the signed-in account and the right side,
		// friend2, from the target user; this happens in updateView.
		resultView = view.findViewById(R.id.result_view);
		imgFriend1 = (MaskedImageView)view.findViewById(R.id.friend1_img);
		imgFriend1.setMaskDrawable(R.drawable.dp_holder_medium);
		txtNameFriend1 = (TextView)view.findViewById(R.id.friend1_name);
		txtHandleFriend1 = (TextView)view.findViewById(R.id.friend1_handle);
		btnAction1 = (ImageButton)view.findViewById(R.id.action_btn_1);
		imgFriend2 = (MaskedImageView)view.findViewById(R.id.friend2_img);
		imgFriend2.setMaskDrawable(R.drawable.dp_holder_medium);
		txtNameFriend2 = (TextView)view.findViewById(R.id.friend2_name);
		txtHandleFriend2 = (TextView)view.findViewById(R.id.friend2_handle);
		btnAction2 = (ImageButton)view.findViewById(R.id.action_btn_2);
		txtMsg1 = (JuTextView)view.findViewById(R.id.msg1);
		txtMsg2 = (JuTextView)view.findViewById(R.id.msg2);
		imgArrow1 = (ImageView)view.findViewById(R.id.arrow1_img);
		imgArrow2 = (ImageView)view.findViewById(R.id.arrow2_img);
		
		
		return view;
	}

	/**
	 * Stores both arguments for the action listeners before drawing. On an error code it only
	 * hides the progress and shows the message; the result view keeps its current visibility.
	 */
	public void updateView(InstaRelationshipVo instaRelationshipVo,
		InstagramUserVo targetInsagramUserVo) 
	{
		this.instaRelationshipVo = instaRelationshipVo;
		this.targetInsagramUserVo = targetInsagramUserVo;
		
		getProgressBar().setVisibility(View.GONE);
		
		if (this.instaRelationshipVo.getBuffrErrorCode() != null)
		{
			getInfoTextView().setText(instaRelationshipVo.getMessage());
			getInfoTextView().setVisibility(View.VISIBLE);
		}
		else
		{
			resultView.setVisibility(View.VISIBLE);
			txtNameFriend1.setText(sourceInstagramAuth.getFullName());
			txtHandleFriend1.setText(sourceInstagramAuth.getUsername());
			imgFriend1.setImageUrl(sourceInstagramAuth.getAuthProfileImageUrl());
			txtNameFriend2.setText(targetInsagramUserVo.getFullName());
			txtHandleFriend2.setText(targetInsagramUserVo.getUsername());
			imgFriend2.setImageUrl(targetInsagramUserVo.getProfilePicture());
	
			// Both buttons are hidden first, and each branch below shows only btnAction2, so
			// btnAction1 stays invisible. setOnClickListener replaces any listener set by an
			// earlier call.
			btnAction1.setVisibility(View.INVISIBLE);
			btnAction2.setVisibility(View.INVISIBLE);
			
			ImageButton currentActionButton;
			// A pending request counts as following. For example, outgoing REQUESTED draws the
			// following arrow, the FOLLOWS text and an unfollow button.
			if(instaRelationshipVo.getOutgoingStatus()==InstagramRelation.FOLLOWS || instaRelationshipVo.getOutgoingStatus()==InstagramRelation.REQUESTED)
			{
				currentActionButton = btnAction2;
				currentActionButton.setVisibility(View.VISIBLE);
				imgArrow1.setImageResource(R.drawable.following_arrow_r);
				int themeColor = getResources().getColor(R.color.friend_check_msg_follow);
				txtMsg1.setTextColor(themeColor);
				txtMsg1.setText(R.string.FOLLOWS);
				currentActionButton.setImageResource(R.drawable.unfollow_btn_drawable);
				currentActionButton.setOnClickListener(unfollowButtonClickListener);
			}
			else
			{
		 		currentActionButton = btnAction2;
		 		currentActionButton.setVisibility(View.VISIBLE);
		 		imgArrow1.setImageResource(R.drawable.not_following_arrow_r);
				int themeColor = getResources().getColor(R.color.friend_check_msg_not_follow);
				txtMsg1.setTextColor(themeColor);
				txtMsg1.setText(R.string.DOES_NOT_FOLLOW);
				currentActionButton.setImageResource(R.drawable.follow_btn_drawable);
				currentActionButton.setOnClickListener(followButtonClickListener);
			}
			
			// The incoming side only changes the second arrow and message; it adds no button.
			// FOLLOWED_BY and REQUESTED_BY are both drawn as follows.
			if(instaRelationshipVo.getIncomingStatus()==InstagramRelation.FOLLOWED_BY || instaRelationshipVo.getIncomingStatus()==InstagramRelation.REQUESTED_BY)
			{
				imgArrow2.setImageResource(R.drawable.following_arrow_l);
				int themeColor = getResources().getColor(R.color.friend_check_msg_follow);
				txtMsg2.setTextColor(themeColor);
				txtMsg2.setText(R.string.FOLLOWS);
			}
			else
			{
				imgArrow2.setImageResource(R.drawable.not_following_arrow_l);
				int themeColor = getResources().getColor(R.color.friend_check_msg_not_follow);
				txtMsg2.setTextColor(themeColor);
				txtMsg2.setText(R.string.DOES_NOT_FOLLOW);
			}
			
		}
		
		
	}
	
	@Override
	public void onDestroy() {
		// cancel(true) lets running tasks be interrupted; already finished tasks in the list are
		// cancelled as well, with no effect.
		for (AsyncTask asyncTask : asyncTasks) {
			asyncTask.cancel(true);
		}
		super.onDestroy();

	}

	@Override
	public TextView getInfoTextView() 
	{
		return txtInfo;
	}

	@Override
	public ListView getListView() 
	{
		return lstView;
	}

	@Override
	public TextView getProgressTextView() 
	{
		return txtProgress;
	}

	@Override
	public LinearLayout getProgressBar() 
	{
		return progressBar;
	}

	@Override
	public Handler getHandler(HandlerType handlerType) {
		Handler handler;
		// Follow and unfollow use this fragment's own handlers; any other type is delegated.
		switch (handlerType) {
		case UNFOLLOW:
			handler = unfollowHandler;
			break;
		case FOLLOW:
			handler = followHandler;
			break;
		default:
			handler = executionServiceFragment.getHandler(handlerType);
		}
		return handler;
	}

	@Override
	public ExecutorService getExecutorService(
			ExecutorServiceType executorServiceType) {
		return executionServiceFragment.getExecutorService(executorServiceType);
	}

	@Override
	public AtomicBoolean blockPopup() {
		return executionServiceFragment.blockPopup();
	}

	@Override
	public boolean addAsyncTask(AsyncTask asyncTask) {
		// Lets the adapter register its tasks so they are cancelled in onDestroy along with the
		// search tasks.
		return asyncTasks.add(asyncTask);
	}


	/**
	 * The button only gets this listener inside updateView, so the stored relationship is set by
	 * then. The outgoing status is set to NONE on that same object and redrawn, which flips the
	 * button to follow before the request's outcome is known. The unfollow then runs on the
	 * UNFOLLOW executor.
	 */
	private View.OnClickListener unfollowButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
			smartRatingManager.addHappinessPoints(1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
			InstaRelationshipVo instaRelation = instaRelationshipVo;
			InstagramUserVo targetUser = targetInsagramUserVo;
			instaRelation.setOutgoingStatus(InstagramRelation.NONE);
			updateView(instaRelation, targetUser);
			getExecutorService(ExecutorServiceType.UNFOLLOW).execute(new FriendCheckUnfollowRunnable(InstaFriendCheckActivity.this, targetUser, accessToken, authId));
		}
		
	};

	/**
	 * Mirrors the unfollow listener: it sets outgoing to FOLLOWS, redraws so the button becomes
	 * unfollow, and runs the follow request on the FOLLOW executor.
	 */
	private View.OnClickListener followButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			SmartRatingManager smartRatingManager = SmartRatingManager.getSmartRatingManagerInstance();
			smartRatingManager.addHappinessPoints(1.0F, SmartRatingManager.HappinessPointCategory.CATEGORY_INSTAGRAM, true, true);
			InstaRelationshipVo instaRelation = instaRelationshipVo;
			InstagramUserVo targetUser = targetInsagramUserVo;
			instaRelation.setOutgoingStatus(InstagramRelation.FOLLOWS);
			updateView(instaRelation, targetUser);
			getExecutorService(ExecutorServiceType.FOLLOW).execute(new FriendCheckFollowRunnable(InstaFriendCheckActivity.this, targetUser, accessToken, authId));
		}
	};
	
	
}
