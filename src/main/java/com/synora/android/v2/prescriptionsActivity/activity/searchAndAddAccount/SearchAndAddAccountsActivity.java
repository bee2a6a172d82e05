/*
 * Screen where the user types a handle, sees matching accounts and taps them to add. Each text
 * change that leaves content in the field starts a SearchAccountsTask and shows the loader while
 * it runs. The results, with the typed handle placed first when it is absent, refill the adapter.
 * Tapping an entry disables it, counts it and removes it from the list. However the screen closes
 * through finish(), it returns RESULT_OK with isDone and totalAccountsAdded to the caller.
 */
package com.synora.android.v2.prescriptionsActivity.activity.searchAndAddAccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.Platform;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.mentions.MentionUserVo;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

import java.util.ArrayList;
import java.util.List;

public class SearchAndAddAccountsActivity extends BaseActivity<SearchAndAddAccountsPresenter> {

    @BindView(R.id.list_searched_accounts_list)
    public RecyclerView searchedAccountsList;
    @BindView(R.id.add_account_handle_edittext)
    public EditText addAccountHandleEdittext;
    @BindView(R.id.close_btn)
    public TextViewPlus closeBtn;
    @BindView(R.id.progress_loader)
    public CFProgressLoader cfProgressLoader;

    public SearchedAccountsListAdapter searchedAccountsListAdapter;
    /**
     * These and the intent values below are read in onCreate; authUid and mPrescriptionName are
     * passed to every search.
     */
    public String authUid, addActionUrl;
    public Platform platform;
    public String mPrescriptionName;
    public String type;
    /**
     * Set to true on the first added account and never reset here; it is returned to the caller.
     */
    public Boolean isDone = false;

    @BindView(R.id.coordinatorLayout_container)
    public CoordinatorLayout coordinatorLayoutContainer;
    /**
     * Counts the taps that passed the disabled check, which is the number of accounts accepted.
     */
    public int totalAccountsAdded = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchedAccountsList.setLayoutManager(mLayoutManager);

        authUid = getIntent().getStringExtra("authUid");
        addActionUrl = getIntent().getStringExtra("addActionUrl");
        platform = (Platform) getIntent().getSerializableExtra("platform");
        mPrescriptionName = getIntent().getStringExtra("prescription_name");
        type = getIntent().getStringExtra("prescription_type");

        // The adapter starts with a null list and routes each row tap to onAddClicked.
        searchedAccountsListAdapter = new SearchedAccountsListAdapter(null,
                mentionUserVo -> onAddClicked(mentionUserVo));

        searchedAccountsList.setAdapter(searchedAccountsListAdapter);

        addAccountHandleEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                // Each keystroke that leaves text in the field fires its own request; results
                // arrive through the listeners below and refill the list.
                if (text.length() != 0) {
                    searchedAccountsList.setVisibility(View.INVISIBLE);
                    cfProgressLoader.setVisibility(View.VISIBLE);
                    new SearchAccountsTask(text.toString(), new WebServiceSuccessListener<List<MentionUserVo>>() {
                        @Override
                        public void onSuccessfulResponse(List<MentionUserVo> mentionUserVos) {
                            boolean isSearchedTextPresentInResult = false;
                            // The match ignores case: typing "abc" with results ["ABC", "abcd"]
                            // finds "ABC", so nothing is added; with only ["abcd"], an entry for
                            // "abc" with an empty name and image is inserted at position 0.
                            for (MentionUserVo mentionUserVo : mentionUserVos) {
                                if (mentionUserVo.getScreenName().equalsIgnoreCase(text.toString())) {
                                    isSearchedTextPresentInResult = true;
                                }
                            }
                            // Offer the typed handle itself when the search did not return it
                            if (!isSearchedTextPresentInResult && !StringUtil.isEmpty(text.toString())) {
                                MentionUserVo mentionUserVo = new MentionUserVo();
                                mentionUserVo.setScreenName(text.toString());
                                mentionUserVo.setName("");
                                mentionUserVo.setImage("");
                                mentionUserVos.add(0, mentionUserVo);
                            }

                            cfProgressLoader.setVisibility(View.GONE);
                            searchedAccountsList.setVisibility(View.VISIBLE);
                            searchedAccountsListAdapter.refresh(mentionUserVos);

                        }
                    }, new WebServiceErrorListener() {
                        @Override
                        public void onErrorResponse(int statusCode, ErrorVo errorVo) {
                            // On failure the loader is hidden and the adapter is emptied.
                            cfProgressLoader.setVisibility(View.GONE);
                            searchedAccountsListAdapter.refresh(new ArrayList<MentionUserVo>());
                        }
                    }, authUid, SearchAndAddAccountsActivity.this, mPrescriptionName).execute();
                } else {
                    // Clearing the field hides and empties the list without sending any request.
                    searchedAccountsList.setVisibility(View.INVISIBLE);
                    searchedAccountsListAdapter.refresh(new ArrayList<MentionUserVo>());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        closeBtn.setOnClickListener(v -> finish());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.v2_activity_search_add_account;
    }

    @Override
    public SearchAndAddAccountsPresenter createPresenter(Bundle savedInstanceState) {
        return new SearchAndAddAccountsPresenter();
    }


    public final void onAddClicked(MentionUserVo mentionUserVo) {
        // The disabled flag turns a repeated tap on the same entry into a no-op, so each entry is
        // counted once.
        if (mentionUserVo.isDisabled()) {
            return;
        }
        mentionUserVo.setDisabled(true);
        totalAccountsAdded++;
        setIsDone(true);
        searchedAccountsListAdapter.removeItem(mentionUserVo);
    }

    public final void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("isDone", isDone);
        data.putExtra("totalAccountsAdded", totalAccountsAdded);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
