/*
 * Looks up the five views of an account row and stores them in the holder's fields. It also wires
 * clicks on the checkbox and on the whole row to the holder's two click methods. Unbind clears the
 * stored views, but the click listeners stay on the views.
 */
package com.synora.android.shared.publish.view.adapters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synora.android.R;

public class AccountsAdapter$AccountViewHolder$$ViewBinder<T extends
        com.synora.android.shared.publish.view.adapters.AccountsAdapter.AccountViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.account_image, "field 'accountImage'");
        target.accountImage = finder.castView(view, R.id.account_image, "field 'accountImage'");
        view = finder.findRequiredView(source, R.id.account_network_icon, "field 'accountNetworkIcon'");
        target.accountNetworkIcon = finder.castView(view, R.id.account_network_icon, "field 'accountNetworkIcon'");
        view = finder.findRequiredView(source, R.id.account_name, "field 'accountName'");
        target.accountName = finder.castView(view, R.id.account_name, "field 'accountName'");
        view = finder.findRequiredView(source, R.id.account_username, "field 'accountUsername'");
        target.accountUsername = finder.castView(view, R.id.account_username, "field 'accountUsername'");
        // The checkbox is both stored and given a listener, so the description names the field and
        // the method for the error raised if the id is missing.
        view = finder.findRequiredView(source, R.id.account_checkbox, "field 'accountCheckbox' and method 'onAccountCheckBoxClicked'");
        target.accountCheckbox = finder.castView(view, R.id.account_checkbox, "field 'accountCheckbox'");
        // DebouncingOnClickListener drops a click that arrives while the previous one is still
        // being handled in the same frame, so a quick double tap reaches onAccountCheckBoxClicked
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onAccountCheckBoxClicked();
            }
        });
        // The row container is looked up only to attach a listener. No field keeps it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.account_item_container, "method 'onAccountRowClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onAccountRowClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.accountImage = null;
        target.accountNetworkIcon = null;
        target.accountName = null;
        target.accountUsername = null;
        target.accountCheckbox = null;
    }
}
