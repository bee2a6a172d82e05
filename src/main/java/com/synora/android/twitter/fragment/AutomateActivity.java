/*
 * Shows the automation settings for the current linked account and saves them when the user
 * leaves. onCreateView finds the views and takes the current ThirdpartyVo from
 * JUFUtil.getCurrentThirdpartyVo. It then starts an AutomateSettingsHttpTask for that account's
 * id. That task fills the list and, on success, replaces the held ThirdpartyVo through
 * setThirdpartyVo. onPause starts an UpdateAuthConfigurationTask when the held ThirdpartyVo
 * reports a configuration change. DAILY, WEEKLY and NEVER are public string constants.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.UpdateAuthConfigurationTask;
import com.synora.android.twitter.automate.task.AutomateSettingsHttpTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ThirdpartyVo;

public class AutomateActivity extends Fragment implements UpdateActivity {
	
	private Activity juActivity;
	private TextView txtInfo;
	private TextView txtProgress;
	private ListView listView;
	private LinearLayout progressBar;
	private ThirdpartyVo thirdpartyVo;

	Synora application;
	
	public static final String DAILY = "DAILY";
	public static final String WEEKLY = "WEEKLY";
	public static final String NEVER = "NEVER";
	
	@Override
	public TextView getProgressTextView() {
		return txtProgress;
	}
	
	@Override
	public ListView getListView() {
		return listView;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// juActivity is set here, not in onAttach, so getJuActivity returns null until onCreate
		// has run.
		juActivity = getActivity();
		this.application = (Synora) juActivity.getApplication();
	}

	@Override
	public Activity getJuActivity() {
		return juActivity;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Synora.getTracker().trackPageView("AUTOMATE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.automate, container, false);
		
	    txtProgress = (TextView) rootView.findViewById(R.id.txt_progress);
	    txtInfo = (TextView) rootView.findViewById(R.id.txt_info);
	    progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
	    listView = (ListView) rootView.findViewById(R.id.lst_accounts);
	    thirdpartyVo = JUFUtil.getCurrentThirdpartyVo(application);
	    // thirdpartyVo is first set here, and onPause reads it, so onPause relies on the view
	    // having been created.
	    new AutomateSettingsHttpTask(this, application.getAccessToken(), thirdpartyVo.getId()).executeTask();
		return rootView;
	}
	
	@Override
	public void onPause(){ 
		super.onPause();
		// Save changed settings when leaving the screen
		if (thirdpartyVo.isConfigurationChanged()) {
			new UpdateAuthConfigurationTask(juActivity, application.getAccessToken(), thirdpartyVo).executeTask();
		}
	 }
	
	public void setThirdpartyVo(ThirdpartyVo thirdpartyVo) {
		this.thirdpartyVo = thirdpartyVo;
	}
}
