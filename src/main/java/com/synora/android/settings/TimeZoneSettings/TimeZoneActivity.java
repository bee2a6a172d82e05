/*
 * Shows every time zone ID known to the runtime in a list that can be searched, and sends the
 * chosen zone to the server. onCreate fills the list with all IDs. After that, each text change
 * builds a new adapter over the matching subset. Taps on a row or on the header are routed by
 * TimeZoneAdapter back to timezoneSelected. timezoneSelected shows the progress bar and runs an
 * UpdateUserDetailsTask under the TIMEZONE key. Success closes the screen; failure shows a
 * snackbar that can resend the same ID.
 */
package com.synora.android.settings.TimeZoneSettings;

import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.settings.task.UpdateUserDetailsTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.widget.BaseActivity;

import java.util.ArrayList;
import java.util.TimeZone;

public class TimeZoneActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.progressbar)
    protected ProgressBar progressbar;
    @Bind(R.id.timezone_list)
    protected RecyclerView timezone_list;
    @Bind(R.id.parent_container)
    protected RelativeLayout parent_container;
    @Bind(R.id.search_edittext)
    protected EditText search_edittext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903309);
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timezone_list.setLayoutManager(layoutManager);
        // Kept final so the text watcher below can both filter this array and restore it in full.
        final String[] availId = TimeZone.getAvailableIDs();
        // One list is reused across every keystroke; it is cleared before each refill and copied
        // into a new array for each adapter, so adapters already handed out are not changed by
        // later queries.
        final ArrayList<String> filteredTimeZones = new ArrayList<>();
        // Before any typing all IDs are shown; the adapter adds its own header row in front of
        // them.
        timezone_list.setAdapter(new TimeZoneAdapter(TimeZoneActivity.this, availId));

        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than the s argument; both hold the current text at
                // this point.
                String query = search_edittext.getText().toString();
                filteredTimeZones.clear();

                if (query!="") {
                    filteredTimeZones.clear();
                    // Matching ignores case and checks either the ID or the zone's display name.
                    // The else-if keeps an ID from being added twice when both match; for example,
                    // the query "paris" matches "Europe/Paris" through its ID alone.
                    for (String ID : availId) {
                        if (ID.toLowerCase().contains(query.toLowerCase()))
                            filteredTimeZones.add(ID);
                        else if (TimeZone.getTimeZone(ID).getDisplayName().toLowerCase().contains(query.toLowerCase())) {
                            filteredTimeZones.add(ID);
                        }
                    }
                    // A fresh adapter replaces the old one on each change, so the list is drawn
                    // again from the top with the header row first.
                    timezone_list.setAdapter(new TimeZoneAdapter(TimeZoneActivity.this, filteredTimeZones.toArray(new String[filteredTimeZones.size()])));
                }
                else
                    timezone_list.setAdapter(new TimeZoneAdapter(TimeZoneActivity.this, availId));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Called from the adapter's rows and header with the chosen ID; the final parameter is
     * captured so that a snackbar retry resends the same zone.
     */
    public void timezoneSelected(final String timeZoneid){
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
                // Both branches build the same retry snackbar and differ only in its text: fixed
                // resource text here when there is no usable server message, the server's message
                // otherwise.
                if (errorResponse == null || StringUtil.isEmpty(errorResponse.getMessage())) {
                    Snackbar.make(parent_container, getString(2131166513), Snackbar.LENGTH_LONG).setAction(getString(2131166503), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timezoneSelected(timeZoneid);

                        }
                    }).setActionTextColor(ContextCompat.getColor(TimeZoneActivity.this, 2131559010)).show();
                } else {
                    Snackbar.make(parent_container, errorResponse.getMessage(), Snackbar.LENGTH_LONG).setAction(getString(2131166503), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timezoneSelected(timeZoneid);

                        }
                    }).setActionTextColor(ContextCompat.getColor(TimeZoneActivity.this, 2131559010)).show();

                }
            }
        }, this, UpdateUserDetailsTask.UserDetailTaskKey.TIMEZONE, timeZoneid).execute();
    }

    public void showProgressBar(){
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar(){
        // INVISIBLE keeps the bar's space in the layout, so the list does not move when loading
        // ends.
        progressbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including toolbar navigation and success, uses this animation pair.
        overridePendingTransition(2130968637, 2130968653);
    }
}
