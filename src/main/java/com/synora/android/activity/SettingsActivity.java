/*
 * Shows account settings: a prefilled email box, a logout button that opens a confirmation dialog,
 * a tour button, and close and save buttons. Editing the email swaps close for save, and save
 * starts UpdateEmailHttpTask with the access token and the typed email. showProgress and close let
 * other code show the spinner and end the screen. Every exit goes through finish, which reports
 * RESULT_OK and plays the slide-down animation.
 */
package com.synora.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.synora.android.R;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.fragment.LogoutConfirmDialogFragment;
import com.synora.android.task.UpdateEmailHttpTask;
import com.synora.android.v1.tour.activity.TourActivity;
import com.synora.android.vo.ProfileVo;
import com.synora.android.widget.JuEditText;

public class SettingsActivity extends FragmentActivity {

    public static final int RESULT_CODE_LOGOUT = 3;
    public static final int SETTINGS_REQUEST_CODE = 2;
    ImageButton btnClose;
    ImageButton btnSave;
    Button btnLogout;
    Button btnTour;
    ProgressBar progressBar;
    JuEditText edtEmail;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // With no animate extra, or animate true, the screen slides up from the bottom; only an
        // explicit false skips that animation.
        if(i.hasExtra("animate")) {
            boolean b = i.getBooleanExtra("animate", true);
            if(b) {
                overridePendingTransition(R.anim.bottom_to_top, R.anim.no_anim);
            }
        } else {
            overridePendingTransition(R.anim.bottom_to_top, R.anim.no_anim);
        }

        setContentView(R.layout.settings);

        mContext = this;

        btnClose = (ImageButton) findViewById(R.id.settings_btn_close);
        btnSave = (ImageButton) findViewById(R.id.settings_btn_save);
        btnLogout = (Button) findViewById(R.id.settings_btn_logout);
        btnTour = (Button) findViewById(R.id.settings_btn_tour);
        progressBar = (ProgressBar) findViewById(R.id.settings_progress_bar);
        edtEmail = (JuEditText) findViewById(R.id.settings_edt_email);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish sets RESULT_OK again, so this call does not change the result.
                setResult(RESULT_OK);
                finish();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	
                Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_LOGOUT, null);

                LogoutConfirmDialogFragment logoutConfirmDialogFragment = new LogoutConfirmDialogFragment();
                logoutConfirmDialogFragment.show(getSupportFragmentManager(), "LogoutConfirmDialogFragment");
            }
        });

        btnTour.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(mContext, TourActivity.class);
                i.putExtra("type", 1);
                i.putExtra("fromsettings", true);
                startActivity(i);
            }
        });

        final Synora app = (Synora) getApplication();
        ProfileVo profileVo = app.getProfileVo();
        // The email is filled before the text watcher is added below, so prefilling doesn't swap
        // close for save; a null profile leaves the box empty.
        if(profileVo != null){
            edtEmail.setText(profileVo.getEmail());
        }

        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even one that restores the original text, hides close and shows save,
                // and nothing here swaps them back.
                btnClose.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UpdateEmailHttpTask updateEmailHttpTask = new UpdateEmailHttpTask(SettingsActivity.this, app.getAccessToken(), edtEmail.getText().toString());
                updateEmailHttpTask.executeTask();

            }
        });
    }

    public void showProgress(){
        // Hides both buttons so neither close nor save can be tapped while the spinner shows.
        btnClose.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void close(){
        finish();
    }

    @Override
    public void finish() {
        // Because finish is overridden, the close button, close() and any other finish call all
        // return RESULT_OK and play the exit animation.
        setResult(RESULT_OK);
        super.finish();
        // The exit transition is set right after super.finish() so it replaces the default one.
        overridePendingTransition(R.anim.no_anim, R.anim.top_to_bottom);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }


}
