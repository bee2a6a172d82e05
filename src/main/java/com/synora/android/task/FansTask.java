/*
 * Drives the loading of the fans screen. In the background it starts a daily limit fetch,
 * optionally refreshes connections, fetches the fans list and then polls the social graph status
 * every three seconds while it reads "RUNNING". The background thread never touches views: it
 * writes results into volatile fields and posts a key such as "LOAD_RESULT" or "PUBLISH_ERROR".
 * onProgressUpdate then reads those fields on the UI thread to render the list, the progress,
 * errors or a completion dialog. Nested tasks are waited on with get(), so their steps run
 * strictly in order.
 */
package com.synora.android.task;

import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.FanAdapter;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.twitter.fragment.FansActivity;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class FansTask extends JuTask<Void, String, Void>{

	private static final String TAG = FansTask.class.getSimpleName();

	private String accessToken;
	private long authId;
	/**
	 * Written in doInBackground and read in onProgressUpdate; volatile makes the latest write
	 * visible to the UI thread, which reads the value current when it handles a key, not the value
	 * at the time the key was posted.
	 */
	private volatile ResultVo resultVo;
	private UpdateActivity mUpdateActivity;
	private AsyncTaskActivity asyncTaskActivity;
	private volatile StatusVo statusVo;
    private volatile SocialGraphStatusVo socialGraphStatusVo;
	private boolean isLaunch;
    /**
     * When true, a connections refresh must succeed before the fans list is requested.
     */
    private boolean refreshCache;
    private String cursor;
    ChangeFragmentListener changeFragmentListener;

	public FansTask (UpdateActivity updateActivity, String accessToken, long authId,String cursor) {
		this.mUpdateActivity = updateActivity;
        // Both casts here throw ClassCastException at construction unless the host implements
        // AsyncTaskActivity and its activity implements ChangeFragmentListener.
        this.asyncTaskActivity = (AsyncTaskActivity)updateActivity;
        this.changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();
		this.accessToken = accessToken;
		this.authId = authId;
        this.cursor = cursor;
	}
	
	public boolean isRefreshCache() {
		return refreshCache;
	}

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    /**
     * Marks whether this task is started while the activity is launching.
     * @param isLaunch
     */
    public void setLaunch(boolean isLaunch) {
        this.isLaunch = isLaunch;
    }

	@Override
	protected void onPreExecute() {
		String unfollowPublishStatus = mUpdateActivity.getJuActivity().getResources().getString(R.string.FANS_PROGRESS);
        // statusVo starts out holding the fans progress text, so the first "PUBLISH_PROGRESS" key
        // has a message to show.
        statusVo = new StatusVoImpl();
		statusVo.setMessage(unfollowPublishStatus);
		publishProgress(new String[] {"PUBLISH_PROGRESS"});

	}

	@Override
	protected Void doInBackground(Void... arg0) {
        try {
            try {
                boolean isFeedLoadedInstantly = false;
                if (mUpdateActivity instanceof DailyLimitable) {
                    // The daily limit request is only started, not waited on, so it may finish
                    // before or after the fans list.
                    DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(mUpdateActivity, authId, accessToken);
                    dailyLimitHttpTask.executeTask();
                }

                if (refreshCache) {

                    publishProgress(new String[]{mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING)});
                    ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity(), accessToken, authId);
                    processConnectionsHttpTask.executeTask();
                    // get() blocks this background thread until the refresh is done; an error code
                    // from it ends the load before any fans are fetched.
                    StatusVo processConnectionStatusVo = processConnectionsHttpTask.get();
                    if (processConnectionStatusVo.getBuffrErrorCode() != null) {
                        statusVo = processConnectionStatusVo;                              //pass this statusVo for displaying errorMessage
                        publishProgress(new String[]{"PUBLISH_ERROR"});
                        return null;
                    }
                }

                FansHttpTask fansTask = new FansHttpTask(mUpdateActivity, accessToken, authId, cursor);
                AsyncTask asyncFansTask = fansTask.executeTask();
                // Blocks again until the first fans page arrives; the result is kept in the field
                // that load reads later.
                resultVo = (ResultVo) asyncFansTask.get();
                if (!isCancelled()) {
                    if (resultVo.getBuffrErrorCode() == null) {
                        publishProgress(new String[]{"LOAD_RESULT"});   //load the fans result
                        // Records that the list is already on screen, which later decides between
                        // offering a dialog and fetching the list again.
                        isFeedLoadedInstantly = true;
                    } else {
                        statusVo = resultVo;                        //pass the statusVo for displaying the errorMessage
                        // Code 916 is the only error that doesn't end the task: its message is
                        // shown as progress, and the status polling below decides whether to fetch
                        // again.
                        if (statusVo.getBuffrErrorCode() != 916) {
                            publishProgress(new String[]{"PUBLISH_ERROR"});
                            return null;
                        }
                        publishProgress(new String[]{"PUBLISH_PROGRESS"});
                    }

                    String status = null;
                    boolean isStatusCallRequested = false;
                    // isStatusCallRequested turns true only from the second round on, because
                    // status is still null during the first check; a second round only happens
                    // after a "RUNNING" reply.
                    do {
                        socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(mUpdateActivity.getJuActivity(), authId, accessToken);
                        if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                            statusVo = socialGraphStatusVo;
                            publishProgress(new String[]{"PUBLISH_ERROR"});
                            return null;
                        }

                        if (status != null) {
                            isStatusCallRequested = true;
                        }
                        status = socialGraphStatusVo.getCurrentState();
                        publishProgress(new String[]{"PUBLISH_STATUS"});

                        if (isCancelled()) {
                            return null;
                        }
                        // The three-second sleep follows any non-null state, the last one
                        // included, so even a "COMPLETED" reply delays the next step.
                        if (status != null) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                return null;
                            }
                        }
                    }
                    while ("RUNNING".equals(status));

                    // If the list loaded at once and the polls read "RUNNING" then "COMPLETED",
                    // both flags are true and the dialog is offered instead of replacing the list.
                    // If the first poll already reads "COMPLETED", the loaded list stays and
                    // nothing more is posted.
                    if (status != null && "COMPLETED".equals(status)) {
                        if (isStatusCallRequested && isFeedLoadedInstantly) {
                            publishProgress(new String[]{"SHOW_DIALOG"});
                            return null;
                        } else if (!isFeedLoadedInstantly) {
                            // This branch is reached after a 916 reply. The list is fetched again
                            // once the calculation completes and is posted whatever its error
                            // code, since load shows the error text itself.
                            FansHttpTask freshFeedTask = new FansHttpTask(mUpdateActivity, accessToken, authId, cursor);
                            AsyncTask asyncTask = freshFeedTask.executeTask();
                            resultVo = (ResultVo) asyncTask.get();
                            publishProgress(new String[]{"LOAD_RESULT"});
                        }

                    } else if (status != null && "ERROR".equals(status)) {
                        // An "ERROR" state is posted once more for the social graph view, and no
                        // list is loaded.
                        publishProgress(new String[]{"PUBLISH_STATUS"});
                    }
                }

            } catch (CancellationException cancelException) {
                // the task was cancelled, nothing to show
            }

        }catch (Exception mExcep) {
            // Any other exception from the nested tasks or the status fetch is reported as code
            // 2303 with the generic unknown-error text.
            String mesg = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(mesg);
            publishProgress(new String[]{"PUBLISH_ERROR"});
        }
		return null;

	}

    /**
     * Builds the list for one page of results when the "LOAD_RESULT" key is handled. A null result
     * only hides the progress bar.
     */
    protected void load( ResultVo result,SocialGraphStatusVo socialGraphStatusVo){
        mUpdateActivity.getProgressBar().setVisibility(ProgressBar.GONE);

        if(result != null)
        {
            if(result.getBuffrErrorCode() != null)
            {
                // we have received error in request
                mUpdateActivity.getInfoTextView().setText(result.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
            }
            else
            {
                if(mUpdateActivity instanceof SocialGraphActivity){
                    SocialGraphActivity socialGraphActivity = (SocialGraphActivity)mUpdateActivity;
                    socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                    socialGraphActivity.updateSocialGraphStatusView();
                }


                List<TwitterResultVo> resultVos = result.getTwitterResultVos();
                // A missing list is handled like an empty one, so the adapter always gets a list.
                if(resultVos == null)
                {
                    resultVos = new ArrayList<TwitterResultVo>();
                }

                // With zero fans a "none" header is added and the adapter is still set below, so
                // the list shows just that header.
                if(resultVos.size() == 0){
                    LayoutInflater inflater = mUpdateActivity.getJuActivity().getLayoutInflater();
                    TextView txtZeroResults = (TextView)inflater.inflate(R.layout.info_message, null);
                    txtZeroResults.setText(R.string.FANS_NONE);
                    mUpdateActivity.getListView().addHeaderView(txtZeroResults);
                }

                ListView listView = mUpdateActivity.getListView();

                // For a TweetBoxActivity with results, String.format fills the tweet template with
                // the result's total size before the tweet box is added as a header.
                if(mUpdateActivity instanceof TweetBoxActivity && resultVos.size() >0){
                    TweetBoxActivity tweetBoxActivity = (TweetBoxActivity)mUpdateActivity;
                    String tweetText = tweetBoxActivity.getTweetText();
                    tweetText = String.format(tweetText, result.getTotalSize());
                    tweetBoxActivity.getTweetEditText().setText(tweetText);
                    listView.addHeaderView(tweetBoxActivity.getTweetBoxView());
                }

                // Headers appear in the order they were added, so a tweet box comes before this
                // help text.
                if(resultVos.size() >0) {
                    LayoutInflater inflater = mUpdateActivity.getJuActivity().getLayoutInflater();
                    TextView txtHelpText = (TextView)inflater.inflate(R.layout.action_help_header, null);
                    txtHelpText.setText(R.string.FANS_TEXT);
                    mUpdateActivity.getListView().addHeaderView(txtHelpText);
                }

                FanAdapter fanAdapter = new FanAdapter(mUpdateActivity, R.layout.follow_row,R.id.handle, resultVos);
                fanAdapter.setAccessToken(accessToken);
                fanAdapter.setAuthId(authId);
                // The adapter gets the same token, auth id and the result's cursor that the fans
                // request itself uses.
                fanAdapter.setCursor(result.getCursor());
                fanAdapter.setListView(listView);

                // On older Android versions a footer can only be added after setAdapter if one was
                // present when the adapter was set. Adding the footer first and removing it right
                // away keeps it off screen while handing it to the adapter.
                if(result.getCursor() != null){
                    LayoutInflater layoutInflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View footerView =  layoutInflater.inflate(R.layout.loading, null);
                    listView.addFooterView(footerView);
                    fanAdapter.setFooterView(footerView);
                    listView.setAdapter(fanAdapter);
                    listView.removeFooterView(footerView);
                }else{
                    listView.setAdapter(fanAdapter);
                }

            }
        }
    }

	@Override
	protected void onProgressUpdate(String... values) {
		// Each key selects one screen update and reads the fields last written by doInBackground;
		// any other string reaches only the focus-view step at the end.
		String string = values[0];
        if ("LOAD_RESULT".equals(string)) {
            load(resultVo, socialGraphStatusVo);
		}else if ("PUBLISH_ERROR".equals(string)) {
            mUpdateActivity.getInfoTextView().setText(statusVo.getMessage());
			// show the publish error
            mUpdateActivity.getInfoTextView().setVisibility(TextView.VISIBLE);
			// hide the progress bar
            mUpdateActivity.getProgressBar().setVisibility(ProgressBar.GONE);
		} else if("PUBLISH_PROGRESS".equals(string)) {

            // Shows statusVo's message: the fans progress text from onPreExecute or, after a 916
            // reply, that reply's own message.
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
			// push progress message and show progress bar
            mUpdateActivity.getProgressBar().setVisibility(ProgressBar.VISIBLE);
            // hide the publish error message
            mUpdateActivity.getInfoTextView().setVisibility(TextView.GONE);

		} else if ("PUBLISH_STATUS".equals(string)) {
            if(mUpdateActivity instanceof SocialGraphActivity){
                SocialGraphActivity socialGraphActivity = (SocialGraphActivity)mUpdateActivity;
                socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                socialGraphActivity.updateSocialGraphStatusView();
            }

        }else if("SHOW_DIALOG".equals(string)){
            // The lowercase fans label is formatted into both the dialog title and the question,
            // which go to the status dialog with a new FansActivity and the listener.
            String calculatingText = mUpdateActivity.getJuActivity().getString(R.string.FANS_LOWERCASE);
            String topic = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE,calculatingText);
            String mesg = mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION,calculatingText);
            JUFUtil.socialGraphStatusDialog((FragmentActivity)mUpdateActivity.getJuActivity(),new FansActivity(),changeFragmentListener, topic, mesg);
        }
		((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
		((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);


	}
}
