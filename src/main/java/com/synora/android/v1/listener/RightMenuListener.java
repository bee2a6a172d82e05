package com.synora.android.v1.listener;

import com.synora.android.shared.vo.auth.Auth;

/**
 * Callbacks from the right-side menu (account list, settings, add account) to its host.
 */
public interface RightMenuListener {
    void onAccountSelected(Auth auth);

    void startManageAccountsActivity(String authUid);

    void startSettingsActivity();

    void showAddAccountDialog();
}
