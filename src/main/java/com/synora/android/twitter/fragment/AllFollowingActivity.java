/*
 * Lists the accounts the signed-in user follows by starting an AllFollowingTask in onCreateView
 * with the user's auth id and access token. onAttach keeps the host activity and creates a
 * JFExecutionServiceFragment that answers the executor, handler and popup-blocking calls. It also
 * casts the host to ChangeFragmentListener. onCreate then reads the auth id and token from the
 * application, so both lifecycle steps must run before onCreateView. The view getters,
 * social-graph methods and daily-limit update give the task access to this screen. Started tasks
 * are recorded in asyncTasks and cancelled when the view is rebuilt or the fragment is destroyed.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.task.AllFollowingTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AllFollowingActivity extends Fragment implements UpdateActivity, DailyLimitable, ExecutorServiceActivity, SocialGraphActivity, AsyncTaskActivity {

	private Activity juActivity;
	private JFExecutionServiceFragment executionServiceFragment;
	TextView txtInfo;
	TextView txtProgress;
	ListView lstView;
	LinearLayout progressBar;
	long authId;
	String accessToken;
	ImageButton btnRefresh;
	TextView txtCount;
	Synora application;
	View socialGraphProgressBar;
	TextView txtSocialGraphMessage;
	View socialGraphView;
	private SocialGraphStatusVo socialGraphStatusVo;
	private ChangeFragmentListener changeFragmentListener;
	private boolean refreshCache;
	private boolean isLaunch;
	
	protected List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		juActivity = activity;
		executionServiceFragment = new JFExecutionServiceFragment(this);
		// The host activity must implement ChangeFragmentListener, or this cast throws
		// ClassCastException; the listener is what the refresh button uses to swap in a new
		// fragment.
		changeFragmentListener = (ChangeFragmentListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.application = (Synora) juActivity.getApplication();
		this.authId = application.getAuthId();
		this.accessToken = application.getAccessToken();
	}

	@Override
	public Activity getJuActivity() {
		return juActivity;
	}

	@Override
	public void onStart(){
		super.onStart();
		Synora.getTracker().trackPageView("ALL_FOLLOWING");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.all_following, container, false);
		
		// If this fragment instance builds its view again, the loads started for the earlier view
		// are cancelled before a new one starts; on the first build the list is empty and nothing
		// happens.
		cancelTasks();
		
		txtProgress = (TextView) rootView.findViewById(R.id.txt_progress);
		txtInfo = (TextView) rootView.findViewById(R.id.txt_info);

		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);

		txtCount = (TextView) rootView.findViewById(R.id.txt_count);

		lstView = (ListView) rootView.findViewById(R.id.lst_accounts);

		btnRefresh = (ImageButton) rootView.findViewById(R.id.btn_refresh);
		socialGraphProgressBar = rootView.findViewById(R.id.social_progress_bar);
		txtSocialGraphMessage = (TextView) rootView.findViewById(R.id.txt_social_message);
		socialGraphView = rootView.findViewById(R.id.social_graph);

		// This needs txtCount and application, so it must stay after the view lookups and after
		// onCreate.
		updateDailyLimitStatus();
		AllFollowingTask asyncTask = new AllFollowingTask(this, accessToken, authId, null);
		// refreshCache and isLaunch only take effect if their setters are called before the view
		// is created, because they are read just here.
		asyncTask.setRefreshCache(refreshCache);
		asyncTask.setLaunch(isLaunch);
		asyncTask.executeTask();
		addAsyncTask(asyncTask);

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload the screen with a fresh fragment that bypasses the cache
				AllFollowingActivity fragment = new AllFollowingActivity();
				fragment.setRefreshCache(true);
				changeFragmentListener.changeFragment(fragment);
			}
		});
		return rootView;
	}

	@Override
	public void onDestroy() {
		cancelTasks();
		super.onDestroy();
	}

	private void cancelTasks() {
		for (AsyncTask task : asyncTasks) {
			task.cancel(true);
		}
	}

	@Override
	public ExecutorService getExecutorService(ExecutorServiceType executorServiceType) {
		return executionServiceFragment.getExecutorService(executorServiceType);
	}

	@Override
	public Handler getHandler(HandlerType handlerType) {
		return executionServiceFragment.getHandler(handlerType);
	}

	@Override
	public AtomicBoolean blockPopup() {
		return executionServiceFragment.blockPopup();
	}

	@Override
	public void setSocialGraphStatus(SocialGraphStatusVo statusVo) {
		this.socialGraphStatusVo = statusVo;
	}

	@Override
	public void updateSocialGraphStatusView() {

		if (this.socialGraphStatusVo != null) {
			socialGraphView.setVisibility(View.VISIBLE);
			// Only the exact state "RUNNING" hides the refresh button and shows the spinner with
			// the status message. Any other state, including null, shows the refresh button
			// instead. It then passes the end time to JUFUtil.socialGraphTime with a "d MMM"
			// pattern (day and short month).
			if("RUNNING".equals(this.socialGraphStatusVo.getCurrentState())){
				btnRefresh.setVisibility(View.GONE);
				socialGraphProgressBar.setVisibility(View.VISIBLE);
				txtSocialGraphMessage.setText(this.socialGraphStatusVo.getStatusMessage());
			}else{
				btnRefresh.setVisibility(View.VISIBLE);
				socialGraphProgressBar.setVisibility(View.GONE);

				SimpleDateFormat df = new SimpleDateFormat("d MMM");
				String endTime = JUFUtil.socialGraphTime(df, this.socialGraphStatusVo.getEndTime());
				txtSocialGraphMessage.setText(endTime);
			}
		} else {
			// With no status set, the whole social-graph area is hidden.
			socialGraphView.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateDailyLimitStatus() {
		// The daily-limit map is keyed by the auth id as text, so auth id 42 looks up "42". With
		// no entry the counter shows 0; otherwise it shows the unfollow count.
		DailyLimitVo dailyLimitVo = application.dailyLimitVoMap.get(String.valueOf(authId));
		int count = 0;
		if (dailyLimitVo != null) {
			count = dailyLimitVo.getUnfollowCount();
		}
		txtCount.setText(count+"");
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
	public boolean addAsyncTask(AsyncTask asyncTask) {
		return this.asyncTasks.add(asyncTask);
	}

	/**
	 * Set by the refresh button on the new fragment before it is shown, so its first load bypasses
	 * the cache.
	 */
	public void setRefreshCache(boolean refreshCache) {
		this.refreshCache = refreshCache;
	}

	public void setLaunch(boolean isLaunch) {
		this.isLaunch = isLaunch;
	}
}
