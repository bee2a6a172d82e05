/*
 * Help screen with the same progress, info text and list views as the feedback screen, but no
 * email area. onCreate binds the views and starts HelpHttpTask with this activity and the access
 * token.
 */
package com.synora.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.actionbar.ActionBarActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.HelpHttpTask;

public class HelpActivity extends ActionBarActivity implements UpdateActivity {

	TextView txtProgress;
	TextView txtInfo;
	LinearLayout progressBar;
	ListView listView;

	@Override
	public Activity getJuActivity() {
		return this;
	}

	@Override
	public TextView getInfoTextView() {
		return txtInfo;
	}

	@Override
	public ListView getListView() {
		return listView;
	}

	@Override
	public TextView getProgressTextView() {
		return txtProgress;
	}

	@Override
	public LinearLayout getProgressBar() {
		return progressBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		txtProgress = (TextView) findViewById(R.id.txt_progress);
		txtInfo = (TextView) findViewById(R.id.txt_info);
		progressBar = (LinearLayout) findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.lst_help);

		// Started after the lookups, so the getters return the bound views rather than unset
		// fields.
		Synora app = (Synora) getApplication();
		new HelpHttpTask(this, app.getAccessToken()).executeTask();
	}

}
