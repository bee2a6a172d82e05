/*
 * Screen that lists accounts for a verification code and lets the user add them. On creation it
 * reads verificationCode and thirdparty from the launching intent and asks the presenter to fetch
 * data, which comes back through showAuthList or showError. The button passes the adapter's
 * account set to the presenter, and close hands the intent to the presenter. setMultiAuthResult
 * and finishMultiAuthActivity are the View callbacks that set the result and end the screen.
 */
package com.synora.android.v2.multiAuth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.synora.android.R;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.core.view.BaseActivity;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.widget.ErrorStateView;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.multiAuth.models.MultiAuthResponseObject;
import com.synora.android.v2.multiAuth.presenter.MultiAuthActivityPresenter;
import com.synora.android.v2.multiAuth.view.adapters.MultiAuthListAdapter;

import java.util.Set;

public class MultiAuthActivity extends BaseActivity<MultiAuthActivityPresenter> implements MultiAuthActivityPresenter.View {

    /**
     * These view fields are assigned by MultiAuthActivity_ViewBinding and set back to null when it
     * unbinds.
     */
    @BindView(R.id.button_multiauth)
    public Button multiAuthButton;
    @BindView(R.id.multi_auth_list_view)
    public RecyclerView multiAuthListView;
    @BindView(R.id.fullscreen_error_state_view)
    public ErrorStateView errorStateView;
    @BindView(R.id.multi_auth_toolbar_close_btn)
    public TextViewPlus close_button;
    /**
     * Null until showAuthList runs; each later call replaces it with a new adapter.
     */
    public MultiAuthListAdapter multiAuthListAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivityView();
    }

    public final void setupActivityView() {
        // Vertical linear layout, so the accounts appear as one scrolling column.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        multiAuthListView.setLayoutManager(linearLayoutManager);
        // Captured as final so both click listeners reuse the same intent and extras that the
        // fetch used.
        final Intent intent = getIntent();
        // getExtras returns null for an intent without extras, so the launcher must supply them; a
        // missing key yields a null string here.
        final String verificationCode = intent.getExtras().getString("verificationCode");
        final String thirdparty = intent.getExtras().getString("thirdparty");
        // The presenter reports the outcome through the View methods of this class.
        getPresenter().fetchData(verificationCode,thirdparty,intent);
        multiAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until showAuthList has created the adapter, because before that
                // the field is null.
                if (multiAuthListAdapter == null) {
                    return;
                }
                // Sends the adapter's current account set together with the same code and site
                // used for the fetch.
                Set<String> accountList = multiAuthListAdapter.getAccountList();
                getPresenter().addMultiAuthAccounts(verificationCode,thirdparty,accountList,intent);
            }
        });
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the presenter with the launching intent instead of calling
                // finish here.
                getPresenter().close(intent);
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_multi_auth;
    }

    @Override
    public MultiAuthActivityPresenter createPresenter(Bundle savedInstanceState) {
        // The generic argument names this activity as the presenter's view type.
        return new MultiAuthActivityPresenter<MultiAuthActivity>();
    }

    @Override
    public void showAuthList(MultiAuthResponseObject multiAuthResponseObject) {
        // The adapter takes the whole response and then its account objects separately; the field
        // is set before setAdapter, so the button listener can use it from here on.
        multiAuthListAdapter = new MultiAuthListAdapter(multiAuthResponseObject);
        multiAuthListAdapter.setAccountsObjects(multiAuthResponseObject.getAccountsObjects());
        multiAuthListView.setAdapter(multiAuthListAdapter);
    }

    @Override
    public void showError(String error) {
        // Hides the list and button and leaves only the description text of the error view, with
        // no emoji, heading, title or action button.
        multiAuthButton.setVisibility(View.GONE);
        multiAuthListView.setVisibility(View.GONE);
        errorStateView.setVisibility(View.VISIBLE);
        errorStateView.setEmojiIconVisiblity(View.GONE);
        errorStateView.setHeadingVisiblity(View.GONE);
        errorStateView.setTitleVisiblity(View.GONE);
        errorStateView.setErrorDescription(error);
        errorStateView.setActionButtonVisibility(View.GONE);
    }

    @Override
    public void showError(ErrorVo errorVO, SubscriptionContext context) {
        // Base handling runs first for every error; only errors it marks unhandled also get the
        // inline message.
        super.showError(errorVO, context);
        if (errorVO.isUnHandledError()) {
            showError(errorVO.getMessage());

        }
    }

    @Override
    public void finishMultiAuthActivity() {
        // Ends the screen only; any result has to be set earlier through setMultiAuthResult.
        finish();
    }

    @Override
    public void setMultiAuthResult(int resultCode, Intent data) {
        // Android delivers this code and data to the launching caller once the activity finishes.
        setResult(resultCode,data);
    }
}
