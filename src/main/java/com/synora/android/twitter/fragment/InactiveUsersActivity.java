/*
 * Runs a screen that lists accounts in a ListView through an InactiveFollowingAdapter, which an
 * InactiveFollowingTask fills, and lets the user pick a 30, 90 or 180 day inactivity period.
 * onAttach keeps the host activity and builds the helper that supplies handlers and executors,
 * onCreate reads the auth id and access token from the application, and onCreateView builds the
 * views and starts the task. The task and listeners reach this fragment's views and thread helpers
 * through the interface getters. The chosen period lives in inactiveSince and is copied to the
 * adapter whenever it changes. Every task started here is registered so it can be cancelled when
 * the view is rebuilt or the fragment is destroyed.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.InactiveFollowingAdapter;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.listener.ErrorInfoTextClickListener;
import com.synora.android.listener.TweetOnClickListener;
import com.synora.android.task.InactiveFollowingTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class InactiveUsersActivity extends Fragment implements UpdateActivity,
		DailyLimitable, TweetBoxActivity, SocialGraphActivity, AsyncTaskActivity, ExecutorServiceActivity, View.OnClickListener {
	ListView lstView;
	TextView txtProgress;
	TextView txtInfo;
	LinearLayout progressBar;
	TextView txtCount;
	View tweetBoxView;
	EditText etTweet;
	ImageButton btnTweet;
	ImageButton btnRefresh;
	TextView txtTweetSuccess;
	String tweetText;
	long authId;
	String accessToken;
	private Synora application;
	private boolean refreshCache;
	private boolean isLaunch;
	private Activity juActivity;
	private ChangeFragmentListener changeFragmentListener;
	
	/**
	 * Filled through addAsyncTask and walked by cancelTasks, which runs both at the start of
	 * onCreateView and in onDestroy.
	 */
	protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
	
	View socialGraphProgressBar;
	TextView txtSocialGraphMessage;
	View socialGraphView;
	private SocialGraphStatusVo socialGraphStatusVo;
	
	String inactiveSince = "INACTIVE_30";
	private JFExecutionServiceFragment executionServiceFragment;
	private InactiveFollowingAdapter inactiveAdapter;
	
	@Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        juActivity = a;
        // Built here, before onCreate and onCreateView, so getHandler and getExecutorService
        // already work when the task starts.
        executionServiceFragment = new JFExecutionServiceFragment(this);
        // The cast throws ClassCastException if the host activity does not implement
        // ChangeFragmentListener.
        changeFragmentListener = (ChangeFragmentListener) juActivity;
    }    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on onAttach having set juActivity first.
		application = (Synora) juActivity.getApplication();
		authId = application.getAuthId();
		accessToken = application.getAccessToken();
	}

	@Override
	public Activity getJuActivity() {
		return juActivity;
	}

	@Override
	public void onStart() {
		super.onStart();
		Synora.getTracker().trackPageView("INACTIVE_USERS");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.inactive_users, container, false);
		// onCreateView can run more than once for the same instance, so tasks registered by an
		// earlier call are cancelled before the new one starts.
		cancelTasks();
		lstView = (ListView) rootView.findViewById(R.id.lst_accounts);
		txtProgress = (TextView) rootView.findViewById(R.id.txt_progress);
		txtInfo = (TextView) rootView.findViewById(R.id.txt_info);
		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);

		txtCount = (TextView) rootView.findViewById(R.id.txt_count);

		// Inflated with no parent, so it is not attached here; other code gets it through
		// getTweetBoxView.
		tweetBoxView = inflater.inflate(R.layout.tweet_box, null);
		etTweet = (EditText) tweetBoxView.findViewById(R.id.txt_tweet);
		btnTweet = (ImageButton) tweetBoxView.findViewById(R.id.btn_tweet);
		txtTweetSuccess = (TextView) tweetBoxView.findViewById(R.id.txt_tweet_success);
		
		txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());
		
		tweetText = getResources().getString(R.string.INACTIVE_USERS_TWEET_ANDROID);
		
		btnTweet.setOnClickListener(new TweetOnClickListener(this));

		btnRefresh = (ImageButton) rootView.findViewById(R.id.btn_refresh);

		socialGraphProgressBar = rootView.findViewById(R.id.social_progress_bar);
		txtSocialGraphMessage = (TextView) rootView.findViewById(R.id.txt_social_message);
		socialGraphView = rootView.findViewById(R.id.social_graph);

		ToggleButton oneMonth = (ToggleButton) rootView.findViewById(R.id.radio_1);
		ToggleButton threeMonth = (ToggleButton) rootView.findViewById(R.id.radio_3);
		ToggleButton sixMonth = (ToggleButton) rootView.findViewById(R.id.radio_6);

		// Each listener gets its own period and the other two toggles, so a click checks one
		// toggle and unchecks the rest.
		oneMonth.setOnClickListener(new ToggleButtonOnCheckedChangeListener("INACTIVE_30",oneMonth, threeMonth, sixMonth));
		threeMonth.setOnClickListener(new ToggleButtonOnCheckedChangeListener("INACTIVE_90",threeMonth, oneMonth, sixMonth));
		sixMonth.setOnClickListener(new ToggleButtonOnCheckedChangeListener("INACTIVE_180",sixMonth, threeMonth, oneMonth));
		
		// Starts with an empty list; the task started below fills it.
		inactiveAdapter = new InactiveFollowingAdapter(this,R.layout.unfollow_row, R.id.handle, new ArrayList<>());
		inactiveAdapter.setInactiveSince(inactiveSince);
		
		// Shows the stored unfollow count at once, before the task finishes.
		updateDailyLimitStatus();
		InactiveFollowingTask asyncTask = new InactiveFollowingTask(this, accessToken, authId,  null, inactiveAdapter);
		// refreshCache and isLaunch are read only here, so their setters must run before the view
		// is created.
		asyncTask.setRefreshCache(refreshCache);
		asyncTask.setLaunch(isLaunch);
		asyncTask.executeTask();
		addAsyncTask(asyncTask);

		// Refreshing replaces this fragment with a new one that bypasses the cache
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				InactiveUsersActivity fragment = new InactiveUsersActivity();
				fragment.setRefreshCache(true);
				// The selected period carries over to the new fragment, but isLaunch is not set,
				// so it stays false.
				fragment.setInactiveSince(inactiveSince);
				changeFragmentListener.changeFragment(fragment);
			}
		});
		
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// Matches the button's label against the month string resources; a label that matches none
		// leaves the period unchanged.
		RadioButton radio = (RadioButton) view;
		CharSequence radioText = radio.getText();
		if (radioText.equals(getResources().getString(R.string.MONTHS_1))) {
			inactiveSince = "INACTIVE_30";
			inactiveAdapter.setInactiveSince(inactiveSince);
		} else if (radioText.equals(getResources().getString(R.string.MONTHS_3))) {
			inactiveSince = "INACTIVE_90";
			inactiveAdapter.setInactiveSince(inactiveSince);
		} else if (radioText.equals(getResources().getString(R.string.MONTHS_6))) {
			inactiveSince = "INACTIVE_180";
			inactiveAdapter.setInactiveSince(inactiveSince);
		}
	}

	@Override
	public void onDestroy() {
		cancelTasks();
		super.onDestroy();
	}
	
	private void cancelTasks() {
		for(AsyncTask asyncTask : asyncTasks) {
			asyncTask.cancel(true);
		}
		
	}

	@Override
	public void setSocialGraphStatus(SocialGraphStatusVo vo) {
		this.socialGraphStatusVo = vo;
	}

	@Override
	public void updateSocialGraphStatusView() {
		// With no status set, the whole social graph area is hidden.
		if (socialGraphStatusVo != null) {
			socialGraphView.setVisibility(View.VISIBLE);
			// While the state is RUNNING the refresh button is hidden and the progress bar shows
			// the status message; any other state shows the refresh button and the end time.
			if ("RUNNING".equals(socialGraphStatusVo.getCurrentState())) {
				btnRefresh.setVisibility(View.GONE);
				socialGraphProgressBar.setVisibility(View.VISIBLE);
				txtSocialGraphMessage.setText(socialGraphStatusVo
						.getStatusMessage());
			} else {
				btnRefresh.setVisibility(View.VISIBLE);
				socialGraphProgressBar.setVisibility(View.GONE);
				// The pattern "d MMM" gives the day and the short month name, such as "5 Mar", and
				// is passed to JUFUtil.socialGraphTime with the end time.
				SimpleDateFormat df = new SimpleDateFormat("d MMM");
				String endTime = JUFUtil.socialGraphTime(df,
						socialGraphStatusVo.getEndTime());
				txtSocialGraphMessage.setText(endTime);
			}
		} else {
			socialGraphView.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateDailyLimitStatus() {
		// The map is keyed by the auth id as a string; with no entry the count shown is 0.
		DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
		int count = 0;
		if (dailyLimitVo != null) {
			count = dailyLimitVo.getUnfollowCount();
		}
		// Concatenation with an empty string turns the int into text, so the int overload of
		// setText, which expects a resource id, is not used.
		txtCount.setText("" + count);
	}

	@Override
	public TextView getProgressTextView() {
		return txtProgress;
	}

	@Override
	public ListView getListView() {
		return lstView;
	}

	@Override
	public LinearLayout getProgressBar() {
		return progressBar;
	}

	@Override
	public TextView getInfoTextView() {
		return txtInfo;
	}

	@Override
	public View getTweetBoxView() {
		return tweetBoxView;
	}

	@Override
	public EditText getTweetEditText() {
		return etTweet;
	}

	@Override
	public ImageButton getTweetButton() {
		return btnTweet;
	}

	@Override
	public TextView getTweetSuccessTextView() {
		return txtTweetSuccess;
	}

	@Override
	public String getTweetText() {
		return tweetText;
	}
	
	@Override
	public boolean addAsyncTask(AsyncTask asyncTask) {
		// Returns the result of List.add, which is always true for an ArrayList.
		return asyncTasks.add(asyncTask);
	}

	@Override
	public Handler getHandler(HandlerType handlerType) {
		// This and the next two methods hand the call to the helper built in onAttach.
		return executionServiceFragment.getHandler(handlerType);
	}

	@Override
	public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
		return executionServiceFragment.getExecutorService(executorServiceType);
	}

	@Override
	public AtomicBoolean blockPopup() {
		return executionServiceFragment.blockPopup();
	}

	/**
	 * Read only in onCreateView, so this must be set before the fragment's view is created.
	 */
	public void setRefreshCache(boolean refreshCache) {
		this.refreshCache = refreshCache;
	}
	
	public void setLaunch(boolean launch) {
		this.isLaunch = launch;
	}
	
	public void setInactiveSince(String inactiveSince) {
		this.inactiveSince = inactiveSince;
	}
	
	// Checks the clicked toggle, unchecks the other two and applies its inactivity period
	class ToggleButtonOnCheckedChangeListener implements View.OnClickListener {
		String inactiveSince;
		ToggleButton button;
		ToggleButton other1;
		ToggleButton other2;

		public ToggleButtonOnCheckedChangeListener(String inactiveSince, ToggleButton button,
				ToggleButton other1, ToggleButton other2) {
			this.inactiveSince = inactiveSince;
			this.button = button;
			this.other1 = other1;
			this.other2 = other2;
		}

		@Override
		public void onClick(View view) {
			button.setChecked(true);
			other1.setChecked(false);
			other2.setChecked(false);
			// Qualified because this listener's own inactiveSince field hides the fragment's field
			// of the same name.
			InactiveUsersActivity.this.inactiveSince = inactiveSince;
			inactiveAdapter.setInactiveSince(inactiveSince);
		}
	}
}
