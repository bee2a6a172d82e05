package com.synora.android.v2.newsletter.view.adapter;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v1.views.MaskImageView;
import com.synora.android.v2.newsletter.model.NewsletterContact;

import java.util.List;

public class NewsletterContactsAdapter extends RecyclerView.Adapter<NewsletterContactsAdapter.NewsletterContactViewHolder> {
  /**
   * Row holder for a selectable contact. All four of its fields must be present in the row layout,
   * because the binding class looks each one up as required.
   */
  public class NewsletterContactViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.contact_image) public MaskImageView contactImage;
    @BindView(R.id.contact_email) public TextViewPlus contactEmail;
    @BindView(R.id.contact_name) public TextViewPlus contactName;
    @BindView(R.id.contact_selection_checkbox) public CheckBox contactSelectionCheckbox;

    protected NewsletterContactViewHolder() {
      super(null);
    }
  }

  public void refresh(List<NewsletterContact> postReactions) {
    throw null;
  }
}
