/*
 * Shows a searchable list of every time zone ID known to the JVM and sends the one the user picks
 * to a server. onCreate reads two intent extras, builds the list, and attaches a search watcher
 * that swaps in a new TimeZoneAdapter on every text change. The adapter calls back into
 * timezoneSelected when a row or the header button is tapped. updateForProfile picks which task
 * sends the update. Success hides the progress bar and closes the screen, while failure shows a
 * Snackbar whose retry action repeats the same request.
 */
package com.synora.android.v2.settings.TimeZoneSettings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.publish.timeline.model.FrequencyResponse;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;
import com.synora.android.v2.settings.TimeZoneSettings.service.UpdateTimeZoneTask;
import com.synora.android.v2.settings.task.UpdateUserDetailsTask;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneActivity extends BaseActivity<TimeZonePresenter> {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.progressbar)
    public ProgressBar progressbar;

    @BindView(R.id.timezone_list)
    public RecyclerView timezone_list;

    @BindView(R.id.parent_container)
    public RelativeLayout parent_container;

    @BindView(R.id.search_edittext)
    public EditText search_edittext;
    /**
     * Set from the "updateForUser" extra; when true, timezoneSelected goes through
     * UpdateUserDetailsTask, otherwise through UpdateTimeZoneTask.
     */
    public boolean updateForProfile;
    /**
     * Only read in the non-profile branch of timezoneSelected, where its uid is passed to
     * UpdateTimeZoneTask.
     */
    public Auth auth;

    @Override
    public int getLayoutResourceId() {
        // The layout must contain the five views bound above, or binding fails.
        return R.layout.v2_activity_timezone_settings;
    }

    @Override
    public TimeZonePresenter createPresenter(Bundle savedPresenterState) {
        return new TimeZonePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields, so it has to run before toolbar and timezone_list are used
        // below.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow only calls finish, so it gets the same exit animation as a successful
        // update.
        toolbar.setNavigationOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TimeZoneActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        timezone_list.setLayoutManager(linearLayoutManager);
        // The launching intent must carry both extras; the "updateForUser" value is cast straight
        // to boolean.
        updateForProfile = (boolean) getIntent().getSerializableExtra("updateForUser");
        auth = (Auth) getIntent().getSerializableExtra("authUid");


        // Both locals are final so the TextWatcher can use them; availId stays the full list and
        // filteredTimeZones is reused across keystrokes.
        final String[] availId=TimeZone.getAvailableIDs();
        final ArrayList<String> filteredTimeZones=new ArrayList<String>();
        TimeZoneAdapter timeZoneAdapter =new TimeZoneAdapter(TimeZoneActivity.this,availId);
        timezone_list.setAdapter(timeZoneAdapter);

        // Filters the timezone list by ID or display name as the search text changes.
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText itself rather than the CharSequence argument, so the match
                // uses the whole current query.
                String searchText=search_edittext.getText().toString();
                filteredTimeZones.clear();
                if(searchText!=""){
                    filteredTimeZones.clear();
                    for (String fresult:availId) {
                        // Case-insensitive match on the ID or on the default-locale display name:
                        // "kolk" matches "Asia/Kolkata", and a word from a long name such as
                        // "standard" can match zones whose IDs lack it.
                        if (fresult.toLowerCase().contains(searchText.toLowerCase())||TimeZone.getTimeZone(fresult).getDisplayName().toLowerCase().contains(searchText.toLowerCase())) {
                            filteredTimeZones.add(fresult);
                        }
                    }
                    // A new adapter is built on every change, so the list is rebuilt and scrolls
                    // back to the top; with no match it shows only the header.
                    timezone_list.setAdapter(new TimeZoneAdapter(TimeZoneActivity.this,filteredTimeZones.toArray(new String[filteredTimeZones.size()])));
                }
                else {
                    timezone_list.setAdapter(new TimeZoneAdapter(TimeZoneActivity.this,availId));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sends the chosen ID and keeps the progress bar shown until the task calls back; the ID is
     * captured so each retry resends the same value.
     */
    public void timezoneSelected(final String timeZoneid){
        showProgressBar();
        if(updateForProfile){
            // Profile branch: the task is keyed by TIMEZONE and gets the raw ID string rather than
            // a JSON body.
            UpdateUserDetailsTask updateUserDetailsTask=new UpdateUserDetailsTask(new WebServiceSuccessListener<String>() {
                @Override
                public void onSuccessfulResponse(String response) {
                    hideProgressBar();
                    finish();
                }
            }, new WebServiceErrorListener() {
                @Override
                public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                    hideProgressBar();
                    // Prefers the server's message when one is present and falls back to a generic
                    // string otherwise; both offer the same retry action.
                    if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                        Snackbar.make(parent_container, errorResponse.getMessage(),Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                                    @Override public void onClick(View view) {
                                        // A retry re-enters this method, so the progress bar is
                                        // shown again and the branch is chosen anew from
                                        // updateForProfile.
                                        timezoneSelected(timeZoneid);
                                    }
                                })
                                .setActionTextColor(ContextCompat.getColor(TimeZoneActivity.this, R.color.v2_grey200))
                                .show();
                    } else {
                        Snackbar.make(parent_container, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                                    @Override public void onClick(View view) {
                                        timezoneSelected(timeZoneid);
                                    }
                                })
                                .setActionTextColor(ContextCompat.getColor(TimeZoneActivity.this, R.color.v2_grey200))
                                .show();
                    }
                }
            },TimeZoneActivity.this,UpdateUserDetailsTask.UserDetailTaskKey.TIMEZONE,timeZoneid);
            updateUserDetailsTask.execute();
        }
        else {
            // Request body for this branch is a single field, e.g. {"timezone":"Asia/Kolkata"}.
            JSONObject jsonObject=new JSONObject();
            try{
                jsonObject.put("timezone",timeZoneid);
                UpdateTimeZoneTask updateTimeZoneTask=new UpdateTimeZoneTask(auth.getAuthUid(), jsonObject, new WebServiceSuccessListener<FrequencyResponse>() {
                    @Override
                    public void onSuccessfulResponse(FrequencyResponse response) {
                        hideProgressBar();
                        finish();
                    }
                }, new WebServiceErrorListener() {
                    @Override
                    public void onErrorResponse(int errorCode, ErrorVo errorResponse) {
                        hideProgressBar();
                        if (errorResponse != null && !StringUtil.isEmpty(errorResponse.getMessage())) {
                            Snackbar.make(parent_container, errorResponse.getMessage(),Snackbar.LENGTH_LONG)
                                    .setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                                        @Override public void onClick(View view) {
                                            timezoneSelected(timeZoneid);
                                        }
                                    })
                                    .setActionTextColor(ContextCompat.getColor(TimeZoneActivity.this, R.color.v2_grey200))
                                    .show();
                        } else {
                            Snackbar.make(parent_container, getString(R.string.v2_something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction(getString(R.string.v2_RETRY), new View.OnClickListener() {
                                        @Override public void onClick(View view) {
                                            timezoneSelected(timeZoneid);
                                        }
                                    })
                                    .setActionTextColor(ContextCompat.getColor(TimeZoneActivity.this, R.color.v2_grey200))
                                    .show();
                        }
                    }
                });
                updateTimeZoneTask.execute();
            }catch (JSONException e) {
                // On a JSONException the task is never executed, and the exception is only
                // printed.
                e.printStackTrace();
            }
        }
    }
    public void showProgressBar(){
        // Called before every request, including retries.
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar(){
        // INVISIBLE rather than GONE, so the bar keeps its space and the layout does not shift.
        progressbar.setVisibility(View.INVISIBLE);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.start_in, R.anim.end_out);
    }
}
