/*
 * Subscriber version of the mailing-list screen, built on BaseMailinglistFragment and driven by a
 * SubscriberMailingListPresenter for the list id given to newInstance. It adds deletion: once
 * contacts are shown, the adapter's delete callback goes to the presenter. The presenter then asks
 * this fragment to confirm, mark the row as deleting, hide it or report a failure. It also passes
 * profile-change notices to the hosting context when that context implements
 * OnMyProfileDataChangedListener.
 */
package com.synora.android.v2.newsletter.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.synora.android.R;
import com.synora.android.myProfile.listener.OnMyProfileDataChangedListener;
import com.synora.android.v2.newsletter.model.MailingList;
import com.synora.android.v2.newsletter.model.NewsletterContact;
import com.synora.android.v2.newsletter.presenter.SubscriberMailingListPresenter;

import java.util.List;

public class SubscriberMailingListFragment extends BaseMailinglistFragment<SubscriberMailingListPresenter> implements SubscriberMailingListPresenter.View {

    /**
     * Set in onAttach only when the context implements the interface; otherwise it stays null and
     * informProfileUpdated does nothing.
     */
    public OnMyProfileDataChangedListener listener;

    /**
     * The id is stored under "listId", the same key createPresenter reads back. Creating the
     * fragment any other way leaves getArguments null, and createPresenter then fails.
     */
    public static SubscriberMailingListFragment newInstance(String listId) {
        SubscriberMailingListFragment fragment = new SubscriberMailingListFragment();
        Bundle args = new Bundle();
        args.putString("listId",listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base implementation's returned view is not used; the subscriber layout inflated here
        // is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_subscriber_mailing_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMyProfileDataChangedListener) {
            listener = (OnMyProfileDataChangedListener) context;
        }
    }

    @Override
    public SubscriberMailingListPresenter createPresenter(Bundle savedInstanceState) {
        return new SubscriberMailingListPresenter(getArguments().getString("listId"));
    }

    @Override
    public void showContactsEmptyState() {
        // The base implementation runs first, then its texts are overwritten. The icon resource
        // takes one format argument, and the CTA gets its text but is hidden for this list.
        super.showContactsEmptyState();
        emptyStateIcon.setText(getResources().getString(R.string.email_newsletter_subscriber_empty_state_icon, "😶"));
        emptyStateBody.setText(getResources().getString(R.string.email_newsletter_subscriber_empty_state_body));
        emptyStateCta.setText(getResources().getString(R.string.email_newsletter_subscriber_empty_state_cta));
        emptyStateCta.setVisibility(View.GONE);
    }

    @Override
    public void showContacts(List<NewsletterContact> contacts, MailingList.Type mailingListType) {
        // The delete listener is set after the base call has filled mailingListAdapter, and it is
        // registered again on every showContacts.
        super.showContacts(contacts, mailingListType);

        mailingListAdapter.setOnSubscriberDeletedListener(contact -> getPresenter().onSubscriberDeleteClicked(contact));
    }

    @Override
    public void askDeleteConfirmation(NewsletterContact contact) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.email_newsletter_delete_subscriber_confirmation_title, contact.getEmail()));

        builder.addButton(
                getResources().getString(R.string.email_newsletter_delete_subscriber_confirmation_positive_cta),
                ContextCompat.getColor(getContext(), R.color.white),
                -1,
                CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    getPresenter().onDeleteConfirmed(contact);
                    dialog.dismiss();
                });

        builder.addButton(
                getResources().getString(R.string.email_newsletter_delete_subscriber_confirmation_negative_cta),
                ContextCompat.getColor(getContext(), R.color.white),
                -1,
                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    getPresenter().onDeleteCancelled(contact);
                    dialog.dismiss();
                });

        builder.create().show();
    }

    @Override
    public void showContactDeleting(NewsletterContact contact) {
        mailingListAdapter.showContactDeleting(contact);
    }

    @Override
    public void hideContactDeleting(NewsletterContact contact) {
        mailingListAdapter.hideContactDeleting(contact);
    }

    @Override
    public void hideSubscriberFromList(NewsletterContact contact) {
        mailingListAdapter.hideSubscriber(contact);
    }

    @Override
    public void showSubscriberDeleteFailed(String message) {
        // Uses the base class notification and hides it 3000 ms later through a Handler on the
        // calling thread's Looper.
        showErrorNotification(message);

        new Handler().postDelayed(this::hideNotification, 3000);
    }

    @Override
    public void informProfileUpdated() {
        // Skipped silently when the host context does not implement the listener interface.
        if (listener != null) {
            listener.onProfilePlatformDetailsChanged();
        }
    }

    @OnClick(R.id.empty_state_cta)
    public void onEmptyStateCtaClicked() {
        getPresenter().onEmptyStateCtaClicked();
    }
}
