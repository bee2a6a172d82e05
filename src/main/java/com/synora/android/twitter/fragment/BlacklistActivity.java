/*
 * Loads a blacklist of usernames with a BlacklistHttpTask and lets the user add to it. onAttach
 * keeps the host activity and application and creates a JFExecutionServiceFragment that answers
 * the executor, handler and popup-blocking calls. onCreateView finds the views, wires the add
 * button and starts the load with the application's access token and auth id. It keeps the
 * returned task so that onDestroy can cancel it. The button starts a BlacklistAddHttpTask for the
 * typed username and hides the soft keyboard. The progress, info and list views are exposed
 * through the UpdateActivity getters.
 */
package com.synora.android.twitter.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.ExecutorServiceActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.enums.ExecutorServiceType;
import com.synora.android.enums.HandlerType;
import com.synora.android.task.blacklist.BlacklistAddHttpTask;
import com.synora.android.task.blacklist.BlacklistHttpTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class BlacklistActivity extends Fragment implements UpdateActivity, ExecutorServiceActivity{

	private Activity juActivity;
	private JFExecutionServiceFragment executionServiceFragment;
	TextView txtProgress;
	TextView txtInfo;
	LinearLayout progressBar;
	Synora application;
	EditText etUsername;
	ListView lstView;
	
	AsyncTask asyncTask;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		juActivity = activity;
		// Taking the application in onAttach means it is ready by onCreateView, which needs its
		// access token and auth id.
		application = (Synora) juActivity.getApplication();
		executionServiceFragment = new JFExecutionServiceFragment(this);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Activity getJuActivity() {
		return juActivity;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Synora.getTracker().trackPageView("BLACKLIST");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.blacklist, container, false);
		
		etUsername = (EditText) rootView.findViewById(R.id.et_username);
        ImageButton btnBlacklist = (ImageButton) rootView.findViewById(R.id.btn_blacklist);
        btnBlacklist.setOnClickListener(new BlacklistButtonClickListener());
        
        txtProgress = (TextView) rootView.findViewById(R.id.txt_progress);
        txtInfo = (TextView) rootView.findViewById(R.id.txt_info);
        progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
        lstView = (ListView) rootView.findViewById(R.id.lst_accounts);
        // Only this load task is kept; add tasks started by the button are not tracked, so
        // onDestroy does not cancel them.
        asyncTask = new BlacklistHttpTask(this, application.getAccessToken(), application.getAuthId(), null).executeTask();
		return rootView;
	}

    @Override
    public void onDestroy() {
    	// asyncTask is null when the fragment is destroyed without its view ever being created.
    	if (asyncTask != null) {
    		asyncTask.cancel(true);
    	}
    	super.onDestroy();   
    }      
	
	class BlacklistButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String username = etUsername.getText().toString();
			// Only the exact empty string is skipped, so text of spaces alone such as " " is still
			// sent as a username.
			if(!username.equals("")){
				// The input field itself is passed along with the username it held at the click.
				new BlacklistAddHttpTask(BlacklistActivity.this, BlacklistActivity.this.etUsername, application.getAccessToken(), application.getAuthId(), username).executeTask();
				// A failure while hiding the keyboard is only printed, and the add task already
				// started goes on regardless.
				try{
					InputMethodManager imm = (InputMethodManager)juActivity.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

	}
	
	@Override
	public Handler getHandler(HandlerType handlerType) {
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
	
	@Override
	public TextView getProgressTextView() {
		return txtProgress;
	}

	@Override
	public TextView getInfoTextView() {
		return txtInfo;
	}

	@Override
	public ListView getListView() {
		return lstView;
	}

	@Override
	public LinearLayout getProgressBar() {
		return progressBar;
	}
}
