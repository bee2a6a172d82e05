/*
 * Callbacks for a right-side menu: picking an account, refreshing menu data, managing accounts,
 * settings, adding an account and logging out.
 */
package com.synora.android.listener;

import com.synora.android.vo.ThirdpartyVo;

public interface RightMenuListener {

    void onAccountSelected(ThirdpartyVo thirdpartyVo);

    void rightMenuDataChanged();

    void startManageAccountsActivity(Long defaultAccount);

    void logout();

    void startSettingsActivity();

    void showAddAccountDialog();
}
