/*
 * Screen that loads feedback from the server. onCreate binds the progress, info, list and email
 * views, then starts FeedbackHttpTask with this activity and the app's access token. The
 * UpdateActivity and EmailActivity getters only return those bound views, which gives the task
 * access to the layout through this activity.
 */
package com.synora.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.actionbar.ActionBarActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.task.FeedbackHttpTask;

public class FeedbackActivity extends ActionBarActivity implements UpdateActivity, EmailActivity {

	TextView txtProgress;
	TextView txtInfo;
	LinearLayout progressBar;
	ListView listView;
	ViewGroup vgEmail;
	EditText edtEmail;
	Button btnSubmitEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		txtProgress = (TextView) findViewById(R.id.txt_progress);
		txtInfo = (TextView) findViewById(R.id.txt_info);
		progressBar = (LinearLayout) findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.lst_feedback);
		vgEmail = (ViewGroup) findViewById(R.id.vg_email);
		edtEmail = (EditText) findViewById(R.id.edt_email);
		btnSubmitEmail = (Button) findViewById(R.id.btn_submit_email);

		// The views are looked up first, so the getters return real views rather than unset fields
		// once the task has started.
		Synora app = (Synora) getApplication();
		new FeedbackHttpTask(this, app.getAccessToken()).executeTask();
	}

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
	public ViewGroup emailViewGroup() {
		return vgEmail;
	}

	@Override
	public EditText emailEditText() {
		return edtEmail;
	}

    @Override
    public Button emailSubmitButton() {
        return btnSubmitEmail;
    }

}
