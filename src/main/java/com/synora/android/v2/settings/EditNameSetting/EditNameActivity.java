/*
 * Lets the user edit their name and save it through UpdateUserDetailsTask. onCreate binds the
 * views, prefills the field from an intent extra and wires the done button to updateName.
 * updateName shows the progress bar and sends the field's current text as the FIRST_NAME detail.
 * Success closes the screen; failure shows a snackbar whose retry action runs updateName again.
 */
package com.synora.android.v2.settings.EditNameSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.settings.task.UpdateUserDetailsTask;

public class EditNameActivity extends BaseActivity<EditNamePresenter> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.done_fab)
    public FloatingActionButton done_btn;

    @BindView(R.id.name_edittext)
    public EditText name_edittext;

    @BindView(R.id.progressbar)
    public ProgressBar progressbar;

    @BindView(R.id.parent_container)
    public CoordinatorLayout parent_container;

    @Override
    public int getLayoutResourceId() {
        return R.layout.v2_activity_edit_name;
    }

    @Override
    public EditNamePresenter createPresenter(Bundle savedInstanceState) {
        return new EditNamePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The extra's key is the text of the R.string.name resource, so the launching code must
        // put the name under that same string.
        String name = getIntent().getExtras().getString(getString(R.string.name));
        name_edittext.setText(name);
        // Moves the cursor after the last character of the prefilled name.
        name_edittext.setSelection(name_edittext.getText().length());
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateName();
            }
        });
    }

    /**
     * The field is read each time this runs, so a retry after a failure sends whatever the user
     * has typed since.
     */
    public void updateName() {
        showProgressBar();
        new UpdateUserDetailsTask(new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String result) {
                hideProgressBar();
                finish();
            }
        }, new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int status, ErrorVo errorVo) {
                hideProgressBar();
                // Falls back to a generic message when the server gives none or an empty one.
                String message = !StringUtil.isEmpty(errorVo.getMessage())?errorVo.getMessage():getString(R.string.v2_something_went_wrong);
                Snackbar.make(parent_container, message, Snackbar.LENGTH_LONG).setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateName();
                    }
                }).setActionTextColor(ContextCompat.getColor(EditNameActivity.this, R.color.v2_grey200)).show();
            }
        }, this, UpdateUserDetailsTask.UserDetailTaskKey.FIRST_NAME, name_edittext.getText().toString()).execute();
    }

    public void showProgressBar() {
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        // INVISIBLE keeps the bar's space in the layout, so the other views do not shift when it
        // hides.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
