/*
 * Loads the first page of the Instagram non-followers list, then polls the social-graph
 * calculation status, updating the screen held by mUpdateActivity as results arrive.
 * doInBackground sends every request through one shared NetworkCall whose callbacks are this
 * task's methods, and the isSocialGraph flag tells onResponseReceived whether a response is a
 * non-followers result or a status. Background code does not touch views: it stores results in the
 * volatile fields and publishes a type string, which onProgressUpdate turns into UI changes on the
 * main thread. When polling reports a finished calculation, the list is either loaded for the
 * first time or a dialog offers the newer result.
 */
package com.synora.android.v1.instagram.nonfollowers.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.instagram.nonfollowers.adapter.InstaNonFollowersAdapter;
import com.synora.android.v1.instagram.nonfollowers.fragment.InstaNonFollowersFragment;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.task.ProcessConnectionsHttpTask;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;
import java.util.concurrent.CancellationException;

public class InstaNonFollowersTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
	public String accessToken, authUid;
    public UpdateActivity mUpdateActivity;
    public AsyncTaskActivity mAsyncTaskActivity;
    public ChangeFragmentListener changeFragmentListener;
    public FragmentActivity fragmentActivity;
    /**
     * The volatile fields are written on background threads, including the refresh thread, and
     * read in onProgressUpdate on the main thread.
     */
    public volatile InstagramResultVo resultVo;
    public volatile SocialGraphStatusVo socialGraphStatusVo;
    public volatile StatusVo statusVo;
    public NetworkCall mNetworkCall;
    /**
     * isLoaded becomes true only for an error-free non-followers result; after polling it decides
     * between fetching the list again and offering a dialog.
     */
    public boolean isLoaded = false, isSocialGraph = false, refreshCache;
    public volatile StatusVo sError = null;

    public InstaNonFollowersTask(UpdateActivity mUpdateActivity) {
        this.mUpdateActivity = mUpdateActivity;
        this.fragmentActivity = (FragmentActivity) this.mUpdateActivity.getJuActivity();
        this.changeFragmentListener = (ChangeFragmentListener) this.mUpdateActivity.getJuActivity();
        this.accessToken = UserProfileManager.getInstance().getAccessToken();
        this.authUid = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        this.mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;

        // No cursor parameter is sent, so the request asks for the first page; the one NetworkCall
        // built here serves both the non-followers and the status endpoint.
        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", this.authUid);
        nameValueVo.put("access_token", this.accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        this.mNetworkCall = new NetworkCall(this.mUpdateActivity.getJuActivity(), this, nameValueVo);
    }

    public void setRefreshCache(boolean cache) {
        this.refreshCache = cache;
    }

    @Override
    public void onPreExecute() {
        // When an error is already stored before the task starts, it is shown instead of the
        // progress message and no daily-limit task is started.
        if(sError == null) {
            String infoMessage = this.mUpdateActivity.getJuActivity().getResources().getString(R.string
						.NON_FOLLOWERS_PROGRESS);
			this.statusVo = new StatusVoImpl();
            this.statusVo.setMessage(infoMessage);
            if(mUpdateActivity instanceof DailyLimitable) {
                try {
                    // The daily-limit lookup runs in parallel on the thread pool and is registered
                    // with the activity; a failure to start it is only printed.
                    AsyncTask task = new DailyLimitHttpTask(this.mUpdateActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    this.mAsyncTaskActivity.addAsyncTask(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            this.mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            this.mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... args) {
        publishProgress("PUBLISH_PROGRESS");
        try {
            if (refreshCache) {
                publishProgress(this.mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));

                // The refresh runs on its own thread so the non-followers request below does not
                // wait for it; an error code from it is stored in sError and shown without
                // stopping this task.
                Runnable runner = () -> {
					try {
						ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
						processConnectionsHttpTask.processConnectionExecute();
						StatusVo status = processConnectionsHttpTask.returnServerResponse();
						if (status.getBuffrErrorCode() != null) {
							sError = status;
							publishProgress("PUBLISH_ERROR");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
                Thread thread = new Thread(runner);
                thread.start();
            }

            // This first request runs with isSocialGraph still false, so a successful result is
            // loaded straight away through onResponseReceived.
            mNetworkCall.createHTTPSConnection("/json/instagram/non-followers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);

            if (isCancelled()){
				return null;
			}

            // From here on, successful responses are status objects stored in socialGraphStatusVo.
            isSocialGraph = true;
            String state = null;
            boolean isCalculating = false;

            while (true) {
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // An error code in the status ends polling and shows that status's message.
                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
					sError = socialGraphStatusVo;
					publishProgress("PUBLISH_ERROR");
					break;
				}

                // A state was already seen, so the calculation has been polled more than once
                if (state != null) {
					isCalculating = true;
				}

                state = socialGraphStatusVo.getCurrentState();
                publishProgress("PUBLISH_STATUS");

                if (isCancelled()) {
					break;
				}

                try {
                    // A null state skips the sleep and, since it is not RUNNING, ends polling on
                    // this same pass with nothing more loaded.
                    if(state!=null){
                        Thread.sleep(3000);
                    }
                } catch (InterruptedException e) {
                    break;
                }
                if(!"RUNNING".equals(state)) { // the operation is complete. Update social status in ui and load the non followers result if needed.

					// isSocialGraph is cleared before the possible refetch below so that its
					// response is stored in resultVo. Example: states RUNNING, RUNNING, COMPLETED
					// make isCalculating true on the second poll, so with a list already loaded
					// the third poll ends in SHOW_DIALOG; a first poll that is already COMPLETED
					// leaves isCalculating false and shows no dialog.
					isSocialGraph = false;
					if(state != null && "COMPLETED".equals(state)) {
                    	if (isCalculating && isLoaded) { // offer the new result in a dialog
                    		publishProgress("SHOW_DIALOG");
						} else if(!isLoaded){
							// The list was not loaded yet, so the now finished result is requested
							// again.
							mNetworkCall.createHTTPSConnection("/json/instagram/non-followers.html", "POST",
									Enumerations.REQUEST_CATEGORY.CROWDFIRE);
							mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
							// A successful response is already loaded by onResponseReceived. This is
							// published when the response carried an error code, and load then shows that message.
							if (!isLoaded) {
								publishProgress("LOAD_RESULT");
							}
						}
					} else if(state != null && "ERROR".equals(state)) {
						// An ERROR state publishes the status once more so the screen shows it.
						publishProgress("PUBLISH_STATUS");
					}
                    break;
                }
            }
        } catch (CancellationException e) {
            // cancelled, nothing to report
        } catch (Exception e) {
            // Any other failure shows a generic 2303 status, unless an earlier error was already
            // stored, whose message is then kept.
            String unknownErrorMessage = this.mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            if(sError == null) {
                this.sError = new StatusVoImpl();
                this.sError.setBuffrErrorCode(2303);
                this.sError.setMessage(unknownErrorMessage);
			}
            publishProgress("PUBLISH_ERROR");
        }
        return null;
    }

    @Override
    public void onProgressUpdate(String... publishType) {
        final String type = publishType[0];
        // Updates are applied only while all three views exist; otherwise every update type is
        // dropped.
        if(this.mUpdateActivity.getProgressBar() != null && this.mUpdateActivity.getProgressTextView() != null && this.mUpdateActivity.getInfoTextView() != null) {
            if("LOAD_RESULT".equals(type)) {
                load(resultVo, socialGraphStatusVo);
            } else if("PUBLISH_ERROR".equals(type)) {
                // Code 931 also opens the re-authenticate dialog before the message is shown.
                if(sError.getBuffrErrorCode() != null && sError.getBuffrErrorCode() == 931) {
                    JUFUtil.showReAuthenticateDialog(this.fragmentActivity);
                }
                this.mUpdateActivity.getInfoTextView().setText(sError.getMessage());
                this.mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                this.mUpdateActivity.getProgressBar().setVisibility(View.GONE);
            } else if("PUBLISH_PROGRESS".equals(type) && statusVo != null) {
                this.mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
                this.mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
                this.mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
            } else if("PUBLISH_STATUS".equals(type)) {
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity socialGraphActivity = (SocialGraphActivity) this.mUpdateActivity;
                    socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                    socialGraphActivity.updateSocialGraphStatusView();
                }
            } else if("SHOW_DIALOG".equals(type)) {
                Context context = this.mUpdateActivity.getJuActivity();
                String name = context.getString(R.string.NON_FOLLOWERS_LOWERCASE);
                String alertTitle = context.getString(R.string.NEW_RESULT_TITLE, name);
                String message = context.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, name);
                // The dialog is given a new non-followers fragment and the change-fragment
                // listener, with titles built from the lowercase screen name.
                InstaNonFollowersFragment fragment = new InstaNonFollowersFragment();
                JUFUtil.socialGraphStatusDialog((FragmentActivity) context, fragment, changeFragmentListener, alertTitle, message);
            }

            ((HomeActivity) this.mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) this.mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
        }
    }

    public void load(InstagramResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {
        // The progress bar is hidden first, so even a null result or an errored one ends the
        // spinner.
        this.mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        if (resultVo == null) {
            return;
        }
        // An error code shows the result's own message instead of a list.
        if (resultVo.getBuffrErrorCode() != null) {
            this.mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
            this.mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        if (mUpdateActivity instanceof SocialGraphActivity) {
            SocialGraphActivity socialGraphActivity = (SocialGraphActivity) this.mUpdateActivity;
            socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
            socialGraphActivity.updateSocialGraphStatusView();
        }

        List<InstagramUserVo> instagramUserVos = resultVo.getRecords();
        if (instagramUserVos != null && instagramUserVos.size() != 0) {
            TextView headerTxt = (TextView) this.mUpdateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.v1_action_help_header, null);
            headerTxt.setText(R.string.NON_FOLLOWERS_TEXT);
            // ListView can throw IllegalStateException when adding a header, for example once an
            // adapter is set on older platform versions; it is reported to Crashlytics and the
            // load goes on without the header.
            try {
                this.mUpdateActivity.getListView().addHeaderView(headerTxt);
            } catch (IllegalStateException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            InstaNonFollowersAdapter adapter = new InstaNonFollowersAdapter(this.mUpdateActivity, R.id.item_list_instagram_textView_name, instagramUserVos);
            adapter.setAccessToken(this.accessToken);
            adapter.setAuthUid(this.authUid);
            // mUpdateActivity must also be a Fragment here, or this cast throws.
            adapter.setFragment((Fragment) mUpdateActivity);
            adapter.setCursor(resultVo.getCursor());
            adapter.setListView(this.mUpdateActivity.getListView());
            // With a cursor, a loading footer is added before setAdapter, which makes the list
            // accept footers, and removed straight after so no loading row shows yet; the adapter
            // keeps the footer view. Without a cursor no footer is created.
            if (resultVo.getCursor() != null) {
                LayoutInflater inflater = (LayoutInflater) this.mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footerView = inflater.inflate(R.layout.v1_loading, null);

                this.mUpdateActivity.getListView().addFooterView(footerView);
                adapter.setFooterView(footerView);

                this.mUpdateActivity.getListView().setAdapter(adapter);
                this.mUpdateActivity.getListView().removeFooterView(footerView);
            } else {
                this.mUpdateActivity.getListView().setAdapter(adapter);
            }
        } else {
            // An empty or null record list shows the no-non-followers text.
            String noNonFollowers = this.mUpdateActivity.getJuActivity().getResources().getString(R.string.NON_FOLLOWERS_NONE);
            this.mUpdateActivity.getInfoTextView().setText(noNonFollowers);
            this.mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectionFailedWithError(Object resFormat) {
        this.sError = (StatusVo) ((ResponseFormat) resFormat).getServerResponse();
        // Code 3333 cancels the task, which makes polling and the remaining steps of
        // doInBackground stop at their next isCancelled check.
        if (this.sError.getBuffrErrorCode() == 3333) {
			InstaNonFollowersTask.this.cancel(true);
		}
        publishProgress("PUBLISH_ERROR");
    }

    @Override
    public void onResponseReceived(Object resFormat) {
        ResponseFormat response = (ResponseFormat) resFormat;
        // During polling every response is a status; otherwise a result is published only when it
        // has no error code, and an errored result leaves isLoaded false so the refetch path
        // publishes LOAD_RESULT itself.
        if (!isSocialGraph) {
            this.resultVo = (InstagramResultVo) response.getServerResponse();
            if (this.resultVo.getBuffrErrorCode() == null) {
                this.isLoaded = true;
                publishProgress("LOAD_RESULT");
            }
        } else {
            this.socialGraphStatusVo = (SocialGraphStatusVo) response.getServerResponse();
        }
    }

    @Override
    public void onErrorReceived(Object resFormat) {
        ResponseFormat response = (ResponseFormat) resFormat;
        int buffrErrorCode;
        sError = (StatusVo) response.getServerResponse();
        buffrErrorCode = sError.getBuffrErrorCode() != null ? sError.getBuffrErrorCode() : 0;
        // Code 916 only shows the progress message again and keeps the error out of view; 703
        // keeps the server's message, and every other code gets the generic unknown-error text.
        if(buffrErrorCode == 916) {
            publishProgress("PUBLISH_PROGRESS");
        } else {
            if (buffrErrorCode != 703) {
                sError.setMessage(this.mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }
            publishProgress("PUBLISH_ERROR");
        }
        // no result yet for the non followers request
        if (((ResponseFormat) resFormat).getStatusCode() == 404 && !isSocialGraph) {
            // This dialog comes in addition to whatever was published above, and only outside
            // polling.
            publishProgress("SHOW_DIALOG");
        }
    }
}
