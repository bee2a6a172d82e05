/*
 * Lists contacts for the user to pick. The selection is stored on each NewsletterContact rather
 * than in the adapter, so the chosen set is read back from the contact objects themselves. The
 * list starts empty and is replaced by refresh. Each bind copies the contact's selected flag into
 * its checkbox and wires two click paths, both of which write back to the contact.
 */
package com.synora.android.v2.newsletter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.newsletter.model.NewsletterContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts offered for import, each with a checkbox that selects it.
 */
public class NewsletterContactsAdapter extends RecyclerView.Adapter<NewsletterContactsAdapter.NewsletterContactViewHolder> {

  /**
   * Starts as an empty list, so getItemCount returns 0 before the first refresh.
   */
  public List<NewsletterContact> contacts = new ArrayList<>();

  public class NewsletterContactViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.contact_image) public MaskImageView contactImage;
    @BindView(R.id.contact_email) public TextViewPlus contactEmail;
    @BindView(R.id.contact_name) public TextViewPlus contactName;
    @BindView(R.id.contact_selection_checkbox) public CheckBox contactSelectionCheckbox;

    protected NewsletterContactViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindView(NewsletterContact contact) {
      // As in the mailing list, a contact without a name shows its email in the name slot.
      if (!StringUtil.isEmpty(contact.getName())) {
        contactName.setText(contact.getName());
      } else {
        contactName.setText(contact.getEmail());
      }
      contactEmail.setText(contact.getEmail());
      contactImage.setImageUrl(contact.getImageUrl(), R.drawable.shared_default_user_drawable);

      // setChecked fires only change listeners, not OnClickListener, so setting the box here or in
      // the row handler never triggers the checkbox click path.
      contactSelectionCheckbox.setChecked(contact.isSelected());
      // A tap on the checkbox toggles it first, then this copies its new state into the contact.
      contactSelectionCheckbox.setOnClickListener(v -> contact.setSelected(contactSelectionCheckbox.isChecked()));
      // A tap elsewhere on the row flips the contact's flag, then mirrors it in the checkbox; for
      // example, selected false becomes true and the box is checked.
      itemView.setOnClickListener(v -> {
        contact.setSelected(!contact.isSelected());
        contactSelectionCheckbox.setChecked(contact.isSelected());
      });
    }
  }

  @Override
  public NewsletterContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newsletter_contact, parent, false);
    return new NewsletterContactViewHolder(view);
  }

  @Override
  public void onBindViewHolder(NewsletterContactViewHolder holder, int position) {
    holder.bindView(contacts.get(position));
  }

  @Override
  public int getItemCount() {
    return contacts.size();
  }

  /**
   * Shows the given list, held by reference, in place of the current one.
   */
  public void refresh(List<NewsletterContact> postReactions) {
    // Later changes the caller makes to this list appear here only after the next notify call.
    this.contacts = postReactions;
    notifyDataSetChanged();
  }
}
