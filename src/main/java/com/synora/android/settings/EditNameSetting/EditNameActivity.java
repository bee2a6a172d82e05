/*
 * Lets the user edit one name value and send it to the server. onCreate installs the layout, shows
 * the current value taken from the launching intent's extras, and wires the done button to
 * updateName. updateName starts an UpdateUserDetailsTask under the FIRST_NAME key. On success the
 * progress bar is hidden and the screen closes; on failure the bar is hidden and a long snackbar
 * appears whose action sends the request again. The progress bar is the only visible sign that a
 * request is in flight.
 */
package com.synora.android.settings.EditNameSetting;

import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.settings.task.UpdateUserDetailsTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.BaseActivity;

public class EditNameActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.done_btn)
    protected FloatingActionButton done_btn;
    @Bind(R.id.name_edittext)
    protected EditText name_edittext;
    @Bind(R.id.progressbar)
    protected ProgressBar progressbar;
    @Bind(R.id.parent_container)
    protected CoordinatorLayout parent_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903305);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // installs; otherwise toolbar would still be null when setSupportActionBar runs.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras key is a string resource, so the sending screen has to use that same resource
        // text as its key.
        String name = getIntent().getExtras().getString(getString(2131166243));
        name_edittext.setText(name);
        // Moves the cursor after the last character so that typing continues at the end of the
        // prefilled name.
        name_edittext.setSelection(name_edittext.getText().length());

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
            }
        });

    }

    /**
     * Reads the field text when it is called, so a retry from the snackbar sends whatever the
     * field holds at that moment, not the value that failed.
     */
    void updateName() {
        showProgressBar();
        new UpdateUserDetailsTask(new VolleyOnSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                hideProgressBar();
                finish();
            }
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                hideProgressBar();
                String errorMessage;
                // Falls back to fixed resource text when there is no error body or its message is
                // empty, so the snackbar always has text.
                if(errorResponse != null && !(StringUtil.isEmpty(errorResponse.getMessage())))
                    errorMessage = errorResponse.getMessage();
                else
                    errorMessage = getString(2131166513);
                Snackbar.make(parent_container,errorMessage, Snackbar.LENGTH_LONG).setAction(getString(2131166503), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateName();

                    }
                }).setActionTextColor(ContextCompat.getColor(EditNameActivity.this, 2131559010)).show();
            }
        }, this, UpdateUserDetailsTask.UserDetailTaskKey.FIRST_NAME, name_edittext.getText().toString()).execute();
    }

    public void showProgressBar(){
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar(){
        // INVISIBLE keeps the bar's layout space, so the screen does not shift when loading starts
        // or stops.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same exit animation pair to every call to finish, including toolbar
        // navigation and closing after a successful save.
        overridePendingTransition(2130968637, 2130968653);
    }

}
