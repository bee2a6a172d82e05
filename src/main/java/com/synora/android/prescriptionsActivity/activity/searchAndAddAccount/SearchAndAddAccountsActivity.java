/*
 * Lets the user search for accounts by handle and add one to a list chosen by the prescription
 * type passed in the launching intent. Each text change starts a search task, and its results
 * replace the adapter's list, with the typed handle put first when no result matches it. Tapping
 * add on a row removes the row, marks it disabled and starts the matching add task. Success
 * re-enables the row and counts the add, failure re-enables it and puts it back, and finish
 * returns isDone and the success count to the caller.
 */
package com.synora.android.prescriptionsActivity.activity.searchAndAddAccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.analytics.v2_GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.listeners.VolleyOnErrorListener;
import com.synora.android.listeners.VolleyOnSuccessListener;
import com.synora.android.models.ErrorVo;
import com.synora.android.models.PrescriptionBase;
import com.synora.android.network.ErrorHandler;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.widget.BaseActivity;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen to add Accounts via Account Search.
 * supported actions Channels of Interest, Blacklist, Whitelist
 */

public class SearchAndAddAccountsActivity extends BaseActivity {

    @Bind(R.id.coordinator_layout_container)
    protected CoordinatorLayout coordinatorLayoutContainer;

    @Bind(R.id.close_btn)
    protected TextViewPlus closeBtn;

    @Bind(R.id.add_account_handle_edittext)
    protected EditText addAccountHandleEdittext;

    @Bind(R.id.searched_accounts_list)
    protected RecyclerView searchedAccountsList;

    @Bind(R.id.cf_progress_loader)
    CFProgressLoader cfProgressLoader;

    private SearchedAccountsListAdapter searchedAccountsListAdapter;

    /**
     * Read from the intent in onCreate; it and mPrescriptionName go to every search and add task,
     * while addActionUrl goes only to the add tasks.
     */
    private String authUid;

    private String addActionUrl;

    /**
     * Only TWITTER and INSTAGRAM send an analytics event after a successful add; a null or any
     * other platform skips it.
     */
    private Platform platform;

    /**
     * Compared case-insensitively against three prescription type names in onAddClicked; it must
     * be set, and any other value throws IllegalStateException there.
     */
    private String type;

    private String mPrescriptionName;

    /**
     * Set true by the first add tap even if that add later fails, and returned to the caller by
     * finish.
     */
    private Boolean isDone = false;

    /**
     * Counts only adds confirmed by a success callback; failures leave it unchanged.
     */
    private int totalAccountsAdded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_and_add_accounts);
        // Must run after setContentView so the bound fields resolve against the inflated layout;
        // every later line in onCreate uses them.
        ButterKnife.bind(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        searchedAccountsList.setLayoutManager(linearLayoutManager);

        authUid = getIntent().getStringExtra("authUid");
        addActionUrl = getIntent().getStringExtra("addActionUrl");
        platform = (Platform) getIntent().getSerializableExtra("platform");
        mPrescriptionName = getIntent().getStringExtra("prescription_name");
        type = getIntent().getStringExtra("prescription_type");

        // The adapter starts empty because it turns null into a new list; each row's add tap
        // reaches onAddClicked with that row's account.
        searchedAccountsListAdapter = new SearchedAccountsListAdapter(null, mentionUserVo -> onAddClicked(mentionUserVo));
        searchedAccountsList.setAdapter(searchedAccountsListAdapter);

        // Handle text changes
        addAccountHandleEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On search text character change ... hit search api task to get the accounts result list
                if (s.length() != 0) {
                    // The list is hidden and the loader shown while the request for the current
                    // text runs; the success callback swaps them back.
                    searchedAccountsList.setVisibility(View.INVISIBLE);
                    cfProgressLoader.setVisibility(View.VISIBLE);

                    SearchAccountsTask searchAccountTask = new SearchAccountsTask(s.toString(), new VolleyOnSuccessListener<List<MentionUserVo>>() {
                        @Override
                        public void onSuccessfulResponse(List<MentionUserVo> mentionUserVos) {
                            // Case-insensitive check for whether any result's screen name equals
                            // the typed text, so typing "abc" matches a result "ABC".
                            boolean isQueryInList = false;

                            for (MentionUserVo mentionUserVo : mentionUserVos) {
                                if (mentionUserVo.getScreenName().equalsIgnoreCase(s.toString())) {
                                    isQueryInList = true;
                                }
                            }

                            // if entered username is not in search result then add the entered username as entered ...
                            if (!isQueryInList && !StringUtil.isEmpty(s.toString())) {
                                // Reached only when nothing matches: for "abc" with results
                                // ["abcd"] the list becomes ["abc", "abcd"]. The new row has an
                                // empty name and image, so the adapter shows the default circle.
                                // The result list must accept insertion.
                                MentionUserVo mentionUserVo = new MentionUserVo();
                                mentionUserVo.setScreenName(s.toString());
                                mentionUserVo.setName("");
                                mentionUserVo.setImage("");
                                mentionUserVos.add(0, mentionUserVo);
                            }

                            cfProgressLoader.setVisibility(View.GONE);
                            searchedAccountsList.setVisibility(View.VISIBLE);
                            // The adapter keeps this list itself, so later removeItem and addItem
                            // calls change it in place.
                            searchedAccountsListAdapter.refresh(mentionUserVos);
                        }
                    }, new VolleyOnErrorListener() {
                        @Override
                        public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                            // On failure the loader is hidden and the rows are cleared, but the
                            // list view stays invisible until a later search succeeds.
                            cfProgressLoader.setVisibility(View.GONE);
                            searchedAccountsListAdapter.refresh(new ArrayList<MentionUserVo>());
                        }
                    }, authUid, SearchAndAddAccountsActivity.this,
                            mPrescriptionName);
                    searchAccountTask.execute();
                } else {
                    // Empty text clears the rows without sending a request; the loader's
                    // visibility is left as it was.
                    searchedAccountsList.setVisibility(View.INVISIBLE);
                    searchedAccountsListAdapter.refresh(new ArrayList<MentionUserVo>());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On close clicked
        closeBtn.setOnClickListener(view -> SearchAndAddAccountsActivity.this.finish());
    }

    /**
     * On list item add clicked
     */
    private void onAddClicked(MentionUserVo mentionUserVo) {

        // item gets disabled once it is single clicked
        if (!mentionUserVo.isDisabled()) {
            // The disabled flag stops a second tap on the same account from sending another
            // request while one is pending; both callbacks reset it to false.
            mentionUserVo.setDisabled(true);
            setIsDone(true);
            // removal from list
            searchedAccountsListAdapter.removeItem(mentionUserVo);

            // for Channels of Interest
            if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeChannelsOfInterest.toString())) {
                // Channels of Interest is the only type whose task also receives the account id;
                // the blacklist and whitelist tasks get only the screen name.
                AddAccountOfInterestTask addAccountOfInterestTask = new AddAccountOfInterestTask(new VolleyOnSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String successMessage) {
                        onAddAccountSuccess(mentionUserVo);
                    }
                }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                        // The row is restored first, and then the error goes to the shared
                        // handler.
                        onAddAccountFailed(mentionUserVo, errorVo);
                        ErrorHandler.handleErrorState(SearchAndAddAccountsActivity.this, errorVo, authUid, mPrescriptionName, null, getClass().getSimpleName());
                    }
                }, authUid, addActionUrl,
                        mentionUserVo.getId(),
                        mentionUserVo.getScreenName(),
                        mPrescriptionName);
                addAccountOfInterestTask.execute();
                // for Blacklist
            } else if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeBlacklist.toString())) {
                AddBlacklistTask addBlacklistTask = new AddBlacklistTask(new VolleyOnSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String successMessage) {
                        onAddAccountSuccess(mentionUserVo);
                    }
                }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                        onAddAccountFailed(mentionUserVo, errorVo);
                        ErrorHandler.handleErrorState(SearchAndAddAccountsActivity.this, errorVo, authUid, mPrescriptionName, null, getClass().getSimpleName());
                    }
                }, authUid, addActionUrl,
                        mentionUserVo.getScreenName(),
                        mPrescriptionName);
                addBlacklistTask.execute();
                // for Whitelist
            } else if (type.equalsIgnoreCase(PrescriptionBase.Type.PrescriptionTypeWhitelist.toString())) {
                AddWhitelistTask addWhitelistTask = new AddWhitelistTask(new VolleyOnSuccessListener<String>() {
                    @Override
                    public void onSuccessfulResponse(String successMessage) {
                        onAddAccountSuccess(mentionUserVo);
                    }
                }, new VolleyOnErrorListener() {
                    @Override
                    public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                        onAddAccountFailed(mentionUserVo, errorVo);
                        ErrorHandler.handleErrorState(SearchAndAddAccountsActivity.this, errorVo, authUid, mPrescriptionName, null, getClass().getSimpleName());
                    }
                }, authUid, addActionUrl,
                        mentionUserVo.getScreenName(),
                        mPrescriptionName);
                addWhitelistTask.execute();
            } else {
                // Reached for a type matching none of the three names; by then the row has already
                // been disabled and removed, and it is not put back.
                throw new IllegalStateException("unsupported prescription type");
            }

        }
    }

    /**
     * On account added successfully
     */
    private void onAddAccountSuccess(MentionUserVo mentionUserVo) {
        // Clears the flag set on tap; the row itself stays out of the list.
        mentionUserVo.setDisabled(false);
        updateTotalAccountsAdded();

        if (platform != null) {
            if (platform == Platform.TWITTER) {
                // The same channels-of-interest event is sent whatever the prescription type.
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_TW_CHANNELS_OF_INTEREST_ADD_CHANNEL, "Add a Channel of Interest");
            } else if (platform == Platform.INSTAGRAM) {
                Synora.getV2Tracker().trackEvent(v2_GATracker.GAEvents.EVENT_CHANNEL_SETTINGS_IN_CHANNELS_OF_INTEREST_ADD_CHANNEL, "Add a Channel of Interest");
            }
        }
    }

    /**
     * On failed to added account
     */
    private void onAddAccountFailed(MentionUserVo mentionUserVo, ErrorVo errorVo) {
        mentionUserVo.setDisabled(false);

        // A snackbar is shown only for a non-empty message; with a null errorVo or empty message
        // the row is still re-enabled and re-added.
        if (errorVo != null && !StringUtil.isEmpty(errorVo.getMessage())) {
            Snackbar.make(coordinatorLayoutContainer, errorVo.getMessage(), Snackbar.LENGTH_LONG).show();
        }
        // re-add the item in case of failure
        searchedAccountsListAdapter.addItem(mentionUserVo);
    }

    /**
     * On receiving done call
     */
    private void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    /**
     * Update the total accounts added
     */
    public void updateTotalAccountsAdded() {
        // Called from onAddAccountSuccess once for each confirmed add.
        totalAccountsAdded++;
    }

    /**
     * Send result back to previous activity
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        // Every finish, including the close button's, reports RESULT_OK with both extras, even
        // when nothing was added (isDone false, count 0).
        intent.putExtra("isDone", isDone);
        intent.putExtra("totalAccountsAdded", totalAccountsAdded);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
