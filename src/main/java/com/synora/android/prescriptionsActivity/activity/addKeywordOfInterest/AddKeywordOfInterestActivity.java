/*
 * Screen where the user types a keyword and sends it, with an optional location, through
 * AddKeywordTask to the URL passed in the launching intent. onCreate reads the intent extras and
 * wires the close button, the Enter key, the done button and the location picker. addKeyword runs
 * the request with the progress loader shown and closes the screen on success. The location picker
 * answers through onActivityResult, which sets or clears currentLocation before the next send.
 * finish is overridden to return whether a keyword was added and how many.
 */
package com.synora.android.prescriptionsActivity.activity.addKeywordOfInterest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.location.model.Location;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.prescriptionsActivity.activity.addLocationOfInterest.AddLocationOfInterestActivity;
import com.synora.android.prescriptionsActivity.prescriptions.keywordsOfInterest.AddKeywordTask;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.widget.BaseActivity;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;

public class AddKeywordOfInterestActivity extends BaseActivity {
    private String authUid;
    private String mPrescriptionName;
    FloatingActionButton doneFab;
    /**
     * Only the success callback sets this to true, through setIsDone. It is returned in finish.
     */
    private Boolean isDone = false;
    private int totalAddedKeywords = 0;
    private PrescriptionBase.FlowType flowType;
    private Platform platform;
    /**
     * Stays null until a location is picked, and the reset result sets it back to null. The value
     * is passed to AddKeywordTask as it is.
     */
    private Location currentLocation = null;
    String addActionUrl = null;



    @Bind(R.id.addKeywordEdittext)
    EditText addKeywordEdittext;

    @Bind(R.id.selectedLocation)
    TextView selectedLocation;

    @Bind(R.id.progress_loader)
    CFProgressLoader progressLoader;

    @Bind(R.id.coordinator_layout_container)
    CoordinatorLayout coordinatorLayoutContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_keyword_of_interest);
        ButterKnife.bind(this);

        // These three views are looked up after ButterKnife.bind. doneFab has no binding, so it
        // must be found here before showProgress or hideProgress use it.
        TextViewPlus closeBtn = (TextViewPlus) findViewById(R.id.closeBtn);
        LinearLayout locationBtn = (LinearLayout) findViewById(R.id.location_picker);
        doneFab = (FloatingActionButton) findViewById(R.id.done_fab);

        // Extras missing from the intent come back as null. A null platform matches neither
        // Instagram check below, so the default hint and the location picker both stay.
        Intent intent = getIntent();
        authUid = intent.getStringExtra("authUid");
        addActionUrl = intent.getStringExtra("addActionUrl");
        platform = (Platform) intent.getSerializableExtra("platform");
        flowType = (PrescriptionBase.FlowType) intent.getSerializableExtra("flowType");
        mPrescriptionName = getIntent().getStringExtra("prescription_name");

        if(platform == Platform.INSTAGRAM){
            addKeywordEdittext.setHint(R.string.prescription_include_instagram_feeds);
        }

        closeBtn.setOnClickListener(view -> finish());

        addKeywordEdittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter sends the keyword and is consumed. The press of Enter
                // and every other key return false, so the EditText still handles them.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    AddKeywordOfInterestActivity.this.addKeyword();
                    return true;
                }
                return false;
            }
        });

        doneFab.setOnClickListener(view -> addKeyword());

        locationBtn.setOnClickListener(view -> launchLocationOfInterestActivity());

        // The location picker is not offered for Instagram
        if(platform == Platform.INSTAGRAM) {
            locationBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the text as typed, together with currentLocation. The loader stays visible until one
     * of the two callbacks hides it.
     */
    private void addKeyword() {
        String keywordName = addKeywordEdittext.getText().toString();
        // Also disables doneFab, so a tap cannot start a second request while this one is pending.
        showProgress();
        new AddKeywordTask((VolleyOnSuccessListener<String>) jo -> {

            // Closes the soft keyboard that was opened for the EditText before the screen
            // finishes.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(addKeywordEdittext.getWindowToken(), 0);

            AddKeywordOfInterestActivity.this.setIsDone(true);
            totalAddedKeywords ++;
            // Only Twitter and Instagram log an event. Any other platform adds the keyword without
            // tracking anything.
            if(platform == Platform.TWITTER) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_KEYWORDS_OF_INTEREST_ADD_KEYWORD, "Add a Keyword of Interest");
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_KEYWORDS_OF_INTEREST_ADD_KEYWORD, "Add a Keyword of Interest");
            }
            hideProgress();
            // Goes through the overridden finish, which returns isDone true and the current count
            // to the caller.
            AddKeywordOfInterestActivity.this.finish();
        }, new VolleyOnErrorListener() {
            @Override
            public void onErrorResponse(int statuscode, ErrorVo errorResponse) {
                // On failure the screen stays open and keeps the typed text, so the user can send
                // again. The Snackbar appears only when the error carries a message.
                hideProgress();
                if (errorResponse != null && errorResponse.getMessage() != null) {
                    Snackbar.make(coordinatorLayoutContainer, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        }, authUid, this, addActionUrl, keywordName, currentLocation, mPrescriptionName).execute();
    }

    /**
     * Opens the picker with request code 134, which onActivityResult matches. It then logs a page
     * view named by the flow and the platform.
     */
    private void launchLocationOfInterestActivity() {
        Intent addLocationActivityIntent = new Intent(this, AddLocationOfInterestActivity.class);
        addLocationActivityIntent.putExtra("platform", platform);
        startActivityForResult(addLocationActivityIntent, 134);
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);
        // Each of the six flow and platform pairs has its own page name. Any other pair, such as a
        // null flowType, logs nothing.
        if (flowType == PrescriptionBase.FlowType.Prescription && platform == Platform.TWITTER) {
            Synora.getV2Tracker().trackPageView("Prescription-Data-Keywords of Interest-Tw-Loc");
        } else if(flowType == PrescriptionBase.FlowType.Prescription && platform == Platform.INSTAGRAM) {
            Synora.getV2Tracker().trackPageView("Prescription-Data-Keywords of Interest-IG-Loc");
        } else if(flowType == PrescriptionBase.FlowType.PowerFeatureMenu && platform == Platform.TWITTER) {
            Synora.getV2Tracker().trackPageView("PowerFeatures-Keywords of Interest-Tw-Loc");
        } else if(flowType == PrescriptionBase.FlowType.PowerFeatureMenu && platform == Platform.INSTAGRAM) {
            Synora.getV2Tracker().trackPageView("PowerFeatures-Keywords of Interest-IG-Loc");
        } else if(flowType == PrescriptionBase.FlowType.Settings && platform == Platform.TWITTER) {
            Synora.getV2Tracker().trackPageView("Settings-Channel-Keywords of Interest-Tw-Loc");
        } else if (flowType == PrescriptionBase.FlowType.Settings && platform == Platform.INSTAGRAM) {
            Synora.getV2Tracker().trackPageView("Settings-Channel-Keywords of Interest-IG-Loc");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 134 is handled here. RESULT_OK picks a location, and result 135 clears it.
        if(requestCode == 134 && resultCode == RESULT_OK) {

            ArrayList<Location> allSelectedLocations = (ArrayList<Location>) data.getSerializableExtra("locations");
            // Only the first returned location is used. An empty or absent list leaves the current
            // choice unchanged.
            if (allSelectedLocations != null && allSelectedLocations.size() > 0) {
                this.currentLocation = allSelectedLocations.get(0);
                // If the name is empty, the location is still set but the label keeps its previous
                // text.
                if(StringUtil.isEmpty(currentLocation.getName()) == false) {
                    selectedLocation.setText(currentLocation.getName());
                }
            }
        } else if (requestCode == 134 && resultCode == 135) {
            // The location picker was reset
            this.currentLocation = null;
            selectedLocation.setText(R.string.global_or_all_location);
        }
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    /**
     * Paired with hideProgress, which both request callbacks call to show the loader's end and
     * re-enable the button.
     */
    private void showProgress() {
        progressLoader.setVisibility(View.VISIBLE);
        doneFab.setEnabled(false);
    }

    private void hideProgress() {
        progressLoader.setVisibility(View.GONE);
        doneFab.setEnabled(true);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("isDone", isDone);
        data.putExtra("totalAddedKeywords", totalAddedKeywords);
        setResult(RESULT_OK,data);
        super.finish();
    }
}
