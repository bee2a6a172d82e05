/*
 * Shows a mailing list's contacts in a RecyclerView, one row per NewsletterContact, and lets the
 * screen update single rows as a subscriber's deleting state changes. The adapter keeps the list
 * it is given by reference: hideSubscriber removes from the caller's list, and refresh swaps in a
 * new list. Rows are built by the inner Viewholder, which reads the adapter's mailingListType and
 * listener directly. Only SUBSCRIBER lists show a delete button, and tapping it reports the
 * contact to the listener without changing the list.
 */
package com.synora.android.v2.newsletter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.CFProgressLoader;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.newsletter.model.MailingList;
import com.synora.android.v2.newsletter.model.NewsletterContact;

import java.util.List;

public class MailingListAdapter extends RecyclerView.Adapter<MailingListAdapter.Viewholder> {

  /**
   * May stay null, in which case delete taps do nothing.
   */
  public OnSubscriberDeletedListener onSubscriberDeletedListener;
  public MailingList.Type mailingListType;

  /**
   * Item positions here must match what the RecyclerView was last told, so any other change to
   * this list needs a matching notify call.
   */
  public List<NewsletterContact> contacts;

  public MailingListAdapter(List<NewsletterContact> contacts, MailingList.Type mailingListType) {
    this.contacts = contacts;
    this.mailingListType = mailingListType;
  }

  public void setOnSubscriberDeletedListener(OnSubscriberDeletedListener listener) {
    this.onSubscriberDeletedListener = listener;
  }

  @Override
  public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View mailingListItem = inflater.inflate(R.layout.item_newsletter_mailing_list, parent, false);
    return new Viewholder(mailingListItem);
  }

  @Override
  public void onBindViewHolder(Viewholder holder, int position) {
    NewsletterContact contact = contacts.get(position);

    holder.bindView(contact);
  }

  /**
   * indexOf matches by equals, so the flag is set on the list's own element, which may be a
   * different object from the argument. A contact not in the list is ignored. notifyItemChanged
   * rebinds that row, which swaps the delete button for the progress loader.
   */
  public void showContactDeleting(NewsletterContact contact) {
    int position = contacts.indexOf(contact);
    if (position != -1) {
      NewsletterContact deletingContact = contacts.get(position);
      deletingContact.setDeleting(true);
      notifyItemChanged(position);
    }
  }

  /**
   * Reverses showContactDeleting for one row, showing the delete button again. A contact not in
   * the list is ignored.
   */
  public void hideContactDeleting(NewsletterContact contact) {
    int position = contacts.indexOf(contact);
    if (position != -1) {
      NewsletterContact deletingContact = contacts.get(position);
      deletingContact.setDeleting(false);
      notifyItemChanged(position);
    }
  }

  /**
   * Example: with [A, B, C], hiding B finds position 1, removes it and notifies a removal at 1, so
   * C moves up to position 1. If B is absent, nothing happens.
   */
  public void hideSubscriber(NewsletterContact contact) {
    int position = contacts.indexOf(contact);
    if (position != -1) {
      contacts.remove(position);
      notifyItemRemoved(position);
    }
  }

  @Override
  public int getItemCount() {
    return contacts.size();
  }

  /**
   * Replaces the reference instead of copying it, and redraws every row because no per-item change
   * is known.
   */
  public void refresh(List<NewsletterContact> contacts) {
    this.contacts = contacts;
    notifyDataSetChanged();
  }

  /**
   * Non-static so that bindView and the click handler can read the mailingListType and
   * onSubscriberDeletedListener of the adapter that created it.
   */
  public class Viewholder extends RecyclerView.ViewHolder {
    @BindView(R.id.contact_image) public MaskImageView contactImage;
    @BindView(R.id.contact_email) public TextViewPlus contactEmail;
    @BindView(R.id.contact_name) public TextViewPlus contactName;
    @BindView(R.id.subscription_details) public TextViewPlus subscriptionDetails;
    @BindView(R.id.delete_subscriber) public TextViewPlus deleteSubscriberButton;
    @BindView(R.id.deleting_progress) public CFProgressLoader deletingProgress;

    public Viewholder(View itemView) {
      super(itemView);

      ButterKnife.bind(this, itemView);
    }

    /**
     * Rows are reused, so every branch sets both text and visibility. Without the GONE branches,
     * values from an earlier contact would stay on screen.
     */
    public void bindView(NewsletterContact contact) {
      if (!StringUtil.isEmpty(contact.getName())) {
        contactName.setText(contact.getName());
      } else {
        contactName.setText(contact.getEmail());
      }
      contactEmail.setText(contact.getEmail());
      contactImage.setImageUrl(
          contact.getImageUrl(), R.drawable.shared_default_user_drawable);

      if (!StringUtil.isEmpty(contact.getNotes())) {
        subscriptionDetails.setText(contact.getNotes());
        subscriptionDetails.setVisibility(View.VISIBLE);
      } else {
        subscriptionDetails.setVisibility(View.GONE);
      }

      if (mailingListType == MailingList.Type.SUBSCRIBER) {
        // The listener is replaced on each bind, so it always refers to the contact now shown in
        // this row.
        deleteSubscriberButton.setOnClickListener(v -> onDeleteSubscriberClicked(contact));
        if (contact.isDeleting()) {
          deletingProgress.setVisibility(View.VISIBLE);
          deleteSubscriberButton.setVisibility(View.GONE);
        } else {
          deletingProgress.setVisibility(View.GONE);
          deleteSubscriberButton.setVisibility(View.VISIBLE);
        }
      } else {
        // Non-subscriber lists hide both delete views whatever the contact's deleting flag says.
        deleteSubscriberButton.setVisibility(View.GONE);
        deletingProgress.setVisibility(View.GONE);
      }
    }

    /**
     * Only forwards the contact. Showing progress or removing the row is left to the listener's
     * owner, through the adapter's show, hide and remove methods.
     */
    public final void onDeleteSubscriberClicked(NewsletterContact contact) {
      if (onSubscriberDeletedListener != null) {
        onSubscriberDeletedListener.onSubscriberDeleted(contact);
      }
    }
  }

  public interface OnSubscriberDeletedListener {
    void onSubscriberDeleted(NewsletterContact contact);
  }
}
