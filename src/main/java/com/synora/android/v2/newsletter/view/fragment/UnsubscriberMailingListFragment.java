/*
 * Unsubscriber version of the mailing-list screen. It reuses the subscriber layout and the base
 * list behaviour, and builds an UnsubscriberMailingListPresenter for the list id from newInstance.
 * Beyond setup it overrides only the empty state, with no delete handling and no profile listener.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.v2.newsletter.presenter.UnsubscriberMailingListPresenter;

public class UnsubscriberMailingListFragment extends BaseMailinglistFragment<UnsubscriberMailingListPresenter> {

    /**
     * The "listId" key must match the one createPresenter reads, so the fragment must be created
     * through this method.
     */
    public static UnsubscriberMailingListFragment newInstance(String listId) {
        UnsubscriberMailingListFragment fragment = new UnsubscriberMailingListFragment();
        Bundle args = new Bundle();
        args.putString("listId",listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_subscriber_mailing_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public UnsubscriberMailingListPresenter createPresenter(Bundle savedInstanceState) {
        return new UnsubscriberMailingListPresenter(getArguments().getString("listId"));
    }

    @Override
    public void showContactsEmptyState() {
        // The icon resource takes one format argument. The CTA is hidden, and its text is left as
        // the base implementation set it.
        super.showContactsEmptyState();
        emptyStateIcon.setText(getResources().getString(R.string.email_newsletter_unsubscriber_empty_state_icon, "🙌"));
        emptyStateBody.setText(getResources().getString(R.string.email_newsletter_ubsubscriber_empty_state_body));
        emptyStateCta.setVisibility(View.GONE);
    }
}
