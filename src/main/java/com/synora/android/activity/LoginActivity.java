/*
 * Handles a login callback URI. When it carries a bcode, onPostCreate returns and the screen stays
 * as laid out; otherwise the URI's message parameter is shown as a toast and LaunchActivity is
 * opened. "Login Failed" is shown instead when the parameter or the URI is missing. onStop
 * finishes the activity, so it does not stay alive once hidden. Its progress views are exposed
 * through ProgressActivity.
 */
package com.synora.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synora.android.R;
import com.synora.android.actionbar.ActionBarActivity;
import com.synora.android.shared.app.Synora;

public class LoginActivity extends ActionBarActivity implements ProgressActivity {

    private TextView txtProgress;
    private LinearLayout progressBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.login);
        
        txtProgress = (TextView)findViewById(R.id.txt_progress);
        progressBar = (LinearLayout) findViewById(R.id.progress);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        Uri contentData = getIntent().getData();
        
        // Default used when the URI is missing or has no message parameter.
        String errorMessage = "Login Failed";
        
        if(contentData != null) {
            String bCode = contentData.getQueryParameter("bcode");

            if(bCode != null) {
                return;
            } else {
	            if(contentData.getQueryParameter("message") != null) {
	                errorMessage = contentData.getQueryParameter("message");                
	            }
            }
        }
        
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        Intent loginIntent = new Intent(getApplicationContext(), LaunchActivity.class);
        startActivity(loginIntent);
        
    }
    
    @Override
    protected void onStop() {

        super.onStop();
        
        finish();
    }
    
    @Override
    protected void onDestroy() {

        super.onDestroy();
        Synora app = (Synora) getApplication();
        app.removeActivity(this);
    }

    /**
     * Both getters return the views found in onCreate, so they are null before onCreate runs.
     */
    public TextView getProgressTextView() {
        return txtProgress;
    }

    public LinearLayout getProgressBar() {
        return progressBar;
    }
}
