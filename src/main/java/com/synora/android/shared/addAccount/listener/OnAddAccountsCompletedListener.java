package com.synora.android.shared.addaccount.listener;

/**
 * Callback to notify that user has added account and confirmed.
 */
public interface OnAddAccountsCompletedListener {

    /**
     * Separate from per-account success, which may already have fired several times.
     */
    void onAddAccountsCompleted();

}
