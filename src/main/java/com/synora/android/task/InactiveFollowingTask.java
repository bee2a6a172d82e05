/*
 * Drives the inactive-following screen. In the background it may check the daily limit and refresh
 * connections, then fetches the inactive list and polls the social graph status until it stops
 * running. Each UI change is signalled by publishing a state string, which onProgressUpdate
 * dispatches on the UI thread. The worker hands results and errors to the UI through the volatile
 * fields resultVo, socialGraphStatusVo and statusVo, and each must be set before its state is
 * published. load wires the list headers, footer and adapter for a successful result.
 */
package com.synora.android.task;

import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.InactiveFollowingAdapter;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.twitter.fragment.InactiveUsersActivity;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.concurrent.CancellationException;

public class InactiveFollowingTask extends JuTask<Void, String, Void> {

	/**
	 * Written on the worker thread and read in onProgressUpdate; volatile so the UI thread sees
	 * the value set before each publish.
	 */
	private volatile InactiveResultVo resultVo;
	private volatile SocialGraphStatusVo socialGraphStatusVo;
	/**
	 * Holds whichever status object carries the message shown for PUBLISH_ERROR and
	 * PUBLISH_PROGRESS.
	 */
	private volatile StatusVo statusVo;
	private UpdateActivity mUpdateActivity;
	ChangeFragmentListener changeFragmentListener;
	private AsyncTaskActivity asyncTaskActivity;
	private InactiveFollowingAdapter inactiveAdapter;
	private String accessToken;
	private long authId;
	private String cursor;
	private boolean isLaunch;

	public boolean isRefreshCache() {
		return refreshCache;
	}

	public void setRefreshCache(boolean refreshCache) {
		this.refreshCache = refreshCache;
	}

	/**
	 * When true, doInBackground runs and waits for a ProcessConnectionsHttpTask before fetching,
	 * and stops on its error.
	 */
	private boolean refreshCache;
	private static final String TAG = "InactiveFollowingTask";

	public void setLaunch(boolean posted) {
		this.isLaunch = posted;
	}
	
	/**
	 * updateActivity must also implement AsyncTaskActivity, and its getJuActivity must be a
	 * ChangeFragmentListener, or these casts throw ClassCastException.
	 */
	public InactiveFollowingTask(UpdateActivity updateActivity, String accessToken,
			long authId, String cursor, InactiveFollowingAdapter inactiveAdapter) {
		mUpdateActivity = updateActivity;
		asyncTaskActivity = (AsyncTaskActivity) updateActivity;
		changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();
		this.accessToken = accessToken;
		this.authId = authId;
		this.cursor = cursor;
		this.inactiveAdapter = inactiveAdapter;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Only DailyLimitable activities start the daily limit request, and its result is not
			// read here.
			if (mUpdateActivity instanceof DailyLimitable) {
				DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(mUpdateActivity, authId, accessToken);
				dailyLimitHttpTask.executeTask();
			}
			
			if (isRefreshCache()) {
				String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING);
				publishProgress(msg);
				ProcessConnectionsHttpTask processTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity(), accessToken, authId);
				processTask.executeTask();
				// get() blocks this worker thread until processing finishes; a non-null error code
				// ends the run with PUBLISH_ERROR.
				StatusVo processStatusVo = processTask.get();
				if (processStatusVo.getBuffrErrorCode() != null) {
					statusVo = processStatusVo;
					publishProgress("PUBLISH_ERROR");
					return null;
				}
				
			} 
			// Blocks on the inner task's get(); a cancellation of it surfaces as
			// CancellationException and is caught without a UI update.
			AsyncTask<Void, String, InactiveResultVo> inactiveFollowingTask = new InactiveFollowingHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask();
			resultVo = inactiveFollowingTask.get();
			
			if (!isCancelled()) {
				// load records whether the list was already shown; after polling, this decides
				// between offering a dialog and fetching again.
				boolean load = false;
				if (resultVo.getBuffrErrorCode() == null) {
					publishProgress("LOAD_RESULT");
					load = true;
				} else {
					statusVo = resultVo;
					// Code 916 is shown as a progress message and still goes on to polling, while
					// any other code ends the run with an error.
					if (resultVo.getBuffrErrorCode() == 916) {
						publishProgress("PUBLISH_PROGRESS");
					} else {
						publishProgress("PUBLISH_ERROR");
						return null;
					}
				}
				
				String prevState = null;
				boolean shouldShow = false;
				// poll the social graph status while it is running
				do {
					// Repeats while the state is RUNNING, with a 3-second pause between polls.
					// shouldShow turns true only from the second successful poll. Example: RUNNING
					// then COMPLETED gives shouldShow true, while an immediate COMPLETED leaves it
					// false.
					socialGraphStatusVo = JUFUtil
							.fetchSocialGraphStatus(mUpdateActivity.getJuActivity(), authId, accessToken);
					if (socialGraphStatusVo.getBuffrErrorCode() == null) {
						if (prevState != null) {
							shouldShow = true;
						}
						prevState = socialGraphStatusVo.getCurrentState();
						publishProgress("PUBLISH_STATUS");
						if (isCancelled()) {
							return null;
						}
						// A null state skips the pause and also ends the loop, since only RUNNING
						// repeats it.
						if (prevState != null) {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								// An interrupt during the pause ends the task without any further
								// UI update.
								return null;
							}
						}
					} else {
						statusVo = socialGraphStatusVo;
						publishProgress("PUBLISH_ERROR");
						return null;
					}
				} while ("RUNNING".equals(prevState));
				// If the list was loaded and a running phase was seen, a dialog offers the new
				// result. If the list was not loaded (the 916 path), it is fetched again and
				// loaded. If it was loaded and COMPLETED came on the first poll, nothing more is
				// published.
				if (prevState != null && "COMPLETED".equals(prevState)) {
					if (shouldShow && load) {
						publishProgress("SHOW_DIALOG");
					} else {
						if (!load) {
							inactiveFollowingTask = new InactiveFollowingHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask();
							resultVo = inactiveFollowingTask.get();
							publishProgress("LOAD_RESULT");
						}
					}
				} else if (prevState != null && "ERROR".equals(prevState)) {
					// Republishes the status so that a SocialGraphActivity shows the ERROR state.
					publishProgress("PUBLISH_STATUS");
				}
			}
		} catch (CancellationException ce) {
		} catch (Exception e) {
			// Any other exception becomes a StatusVoImpl with code 2303 and the generic
			// unknown-error text, shown through PUBLISH_ERROR.
			String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
			statusVo = new StatusVoImpl();
			statusVo.setBuffrErrorCode(2303);
			statusVo.setMessage(msg);
			publishProgress("PUBLISH_ERROR");
		} 
	    return null;
	}
	
	/**
	 * Called from onProgressUpdate on the UI thread. An error result shows its message. A success
	 * updates the social graph status view where there is one, then adds a hidden zero-results
	 * header that the adapter controls, an optional tweet box header and the adapter's paging
	 * settings.
	 */
	protected void load(InactiveResultVo resultVo,
			SocialGraphStatusVo socialGraphStatusVo) {
		mUpdateActivity.getProgressBar().setVisibility(View.GONE);
		if (resultVo != null) {
			if (resultVo.getBuffrErrorCode() != null) {
				mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
				mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
			} else {
				if (mUpdateActivity instanceof SocialGraphActivity) {
					SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
					socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
					socialGraphActivity.updateSocialGraphStatusView();
				}
				
				TextView noResultTextView = new TextView(mUpdateActivity.getJuActivity());
				noResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				noResultTextView.setPadding(6, 0, 0, 0);
				String inactiveUsers = mUpdateActivity.getJuActivity()
						.getString(R.string.INACTIVE_FOLLOWING_NONE);
				noResultTextView.setText(inactiveUsers);
				noResultTextView.setVisibility(View.INVISIBLE);
				inactiveAdapter.setZeroResultsView(noResultTextView);
				mUpdateActivity.getListView().addHeaderView(noResultTextView);
				
				// The tweet box header is added only on TweetBoxActivity screens, and only when
				// there is at least one record or a next-page cursor.
				if (((resultVo.getRecords() != null && resultVo.getRecords().size() != 0) || resultVo.getCursor() != null)
						&& mUpdateActivity instanceof TweetBoxActivity) {
					TweetBoxActivity tweetBoxActivity = (TweetBoxActivity) mUpdateActivity;
					String unfollowTweet = tweetBoxActivity.getTweetText();
					tweetBoxActivity.getTweetEditText().setText(unfollowTweet);
					mUpdateActivity.getListView().addHeaderView(tweetBoxActivity.getTweetBoxView());
				}
				
				inactiveAdapter.setAccessToken(accessToken);
				inactiveAdapter.setAuthId(authId);
				// The result's cursor is stored so the adapter can request the following page; a
				// null cursor leaves it with none.
				inactiveAdapter.setCursor(resultVo.getCursor());
				inactiveAdapter.setListView(mUpdateActivity.getListView());
				LayoutInflater layoutInflater = (LayoutInflater) mUpdateActivity.getJuActivity()
				        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Adding a footer before setAdapter makes ListView wrap the adapter with header
				// and footer support. Removing it right afterwards still lets a footer be added
				// again later.
				View footerView = layoutInflater.inflate(R.layout.loading, null);
				mUpdateActivity.getListView().addFooterView(footerView);
				inactiveAdapter.setFooterView(footerView);
				
				mUpdateActivity.getListView().setAdapter(inactiveAdapter);
				mUpdateActivity.getListView().removeFooterView(footerView);
				inactiveAdapter.update(resultVo);
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		// The first value selects the branch. The REFRESHING text published during a cache refresh
		// matches no state, so only the focus-view toggle below runs for it.
		String state = values[0];
		if ("LOAD_RESULT".equals(state)) {
			load(resultVo, socialGraphStatusVo);
		} else if ("PUBLISH_ERROR".equals(state)) {
			mUpdateActivity.getInfoTextView().setText(statusVo.getMessage());
			mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
			mUpdateActivity.getProgressBar().setVisibility(View.GONE);
		} else if ("PUBLISH_PROGRESS".equals(state)) {
			mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
			mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
			mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
		} else if ("PUBLISH_STATUS".equals(state)) {
			if (mUpdateActivity instanceof SocialGraphActivity) {
				SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
				socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
				socialGraphActivity.updateSocialGraphStatusView();
			}
		} else if ("SHOW_DIALOG".equals(state)) {
			// The lowercase label is formatted into both the dialog title and the question text.
			String baseText = mUpdateActivity.getJuActivity().getString(R.string.INACTIVE_USERS_LOWERCASE);
			String dialogTitle = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, baseText);
			String message = mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, baseText);
			JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(), new InactiveUsersActivity(), changeFragmentListener, dialogTitle, message);
		}
		((HomeActivity)mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
		((HomeActivity)mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
		
	}
	
}
