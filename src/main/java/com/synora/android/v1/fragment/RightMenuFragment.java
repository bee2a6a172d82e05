/*
 * Builds a side menu that lists the user's accounts and offers settings, add-account, upgrade and
 * optional switch actions, each forwarded to the host. onAttach keeps the host as an Activity and
 * as a RightMenuListener. onCreateView binds views with ButterKnife, adds the add-account footer
 * and wires the click handlers. onActivityCreated then attaches an AccountsAdapter to the list
 * found in onCreateView, so that order matters. notifyDataChanged reloads the adapter from the
 * profile's V1 account list and does nothing before the adapter exists.
 */
package com.synora.android.v1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.synora.android.R;
import com.synora.android.shared.analytics.GATrackingCode;
import com.synora.android.shared.analytics.SubscriptionContext;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.inAppBilling.PaymentActivityManager;
import com.synora.android.shared.store.StoreUtil;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.adapter.AccountsAdapter;
import com.synora.android.v1.listener.RightMenuListener;

public class RightMenuFragment extends Fragment {

    public AccountsAdapter accountsAdapter;
    public ListView list;
    public RightMenuListener rightMenuListener;
    public Activity activity;

    public View ButtonAccountAdd;
    public Synora application;

    public Unbinder unbinder;

    @BindView(R.id.textView_settings)
    public View textSettings;
    @BindView(R.id.textView_upgrade) public View textUpgrade;
    @BindView(R.id.tv_right_menu_switch_v2) public TextView switchToV2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        // Throws ClassCastException if the host does not implement RightMenuListener.
        rightMenuListener = (RightMenuListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.v1_right_menu, null);
        // Fills the @BindView fields, so it must run before the listeners below touch
        // textSettings, textUpgrade and switchToV2.
        unbinder = ButterKnife.bind(this, view);

        textSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenuListener.startSettingsActivity();
            }
        });

        list = (ListView) view.findViewById(R.id.right_list);

        // footer
        View footer = getActivity().getLayoutInflater().inflate(R.layout.v1_right_menu_footer, null);

        // The footer is added here, before onActivityCreated sets the adapter; before API 19,
        // ListView accepted footers only when added before setAdapter.
        list.addFooterView(footer);

        ButtonAccountAdd = (Button) footer.findViewById(R.id.button_add_account);
        ButtonAccountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rightMenuListener.showAddAccountDialog();
            }
        });

        textUpgrade.setOnClickListener(view1 -> {
            // Logs the analytics event before launching the upgrade flow.
            GATrackingCode.upgradeScreenShownFromSettings(0);
            startUpgradeActivity();
        });

        // Visibility is decided once when the view is built, from the already loaded user profile;
        // later profile changes do not update it here.
        if(UserProfileManager.getInstance().getUserDetailVo().isSwitchAllowed())
            switchToV2.setVisibility(View.VISIBLE);
        else
            switchToV2.setVisibility(View.GONE);

        // The host must be a HomeActivity for this cast to succeed.
        switchToV2.setOnClickListener(view1 -> {
            ((HomeActivity)activity).showSwitchToBetaDialog();
        });

        return view;
    }

    /**
     * Opens the payment screen for a manual upgrade only when StoreUtil reports a store; otherwise
     * the tap has no effect.
     */
    public void startUpgradeActivity() {
        if (StoreUtil.getStore() != null) {
            Intent intent = PaymentActivityManager.getActivityIntent(activity,
                    SubscriptionContext.newInstanceManualUpgradeLaunched(), false);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        application = Synora.getInstance();

        accountsAdapter = new AccountsAdapter(activity, R.layout.v1_item_account, R.id.item_account_textView_name);
        list.setAdapter(accountsAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The parent's adapter wraps accountsAdapter because a footer was added, so the
                // item is read through the wrapper.
                Auth auth = (Auth) parent.getAdapter().getItem(position);
                rightMenuListener.onAccountSelected(auth);
            }
        });
    }

    public void notifyDataChanged() {

        // A null adapter means onActivityCreated has not run yet, so the refresh is skipped.
        if (accountsAdapter != null) {

            UserProfileManager userProfileManager = UserProfileManager.getInstance();
            accountsAdapter.updateAccounts(userProfileManager.getUserDetailVo().getAuths().getV1Auths());

        }

    }
}
