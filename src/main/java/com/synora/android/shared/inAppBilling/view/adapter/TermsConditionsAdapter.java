/*
 * Shows a numbered list of terms and conditions, one row per string, with each entry rendered as
 * HTML next to its position number. The list passed to the constructor is read directly for the
 * count and for binding, so it must not be null.
 */
package com.synora.android.shared.inAppBilling.view.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

import java.util.List;

public class TermsConditionsAdapter extends RecyclerView.Adapter<TermsConditionsAdapter.TermsConditionsViewHolder> {

  public List<String> termsConditions;

  public TermsConditionsAdapter(List<String> termsConditions) {
    this.termsConditions = termsConditions;
  }

  @NonNull
  @Override
  public TermsConditionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View renderView = inflater.inflate(R.layout.v2_item_payment_terms_condition, parent, false);
    return new TermsConditionsViewHolder(renderView);
  }

  @Override
  public void onBindViewHolder(@NonNull TermsConditionsViewHolder holder, int position) {
    holder.bindView(termsConditions.get(position));
  }

  @Override
  public int getItemCount() {
    return termsConditions.size();
  }

  public class TermsConditionsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_bullet)
    public TextViewPlus tvBullet;
    @BindView(R.id.tv_description)
    public TextViewPlus tvDescription;

    public TermsConditionsViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindView(String termsConditions) {
      // The number is the position plus one, so the first row shows 1 and the fifth shows 5; the
      // value fills the numbered_list_bullet format string.
      tvBullet.setText(itemView.getResources().getString(R.string.numbered_list_bullet, String.valueOf(getAdapterPosition() + 1)));
      // Html.fromHtml parses each entry as HTML markup, so tags in the strings are applied as
      // styling rather than shown as text.
      tvDescription.setText(Html.fromHtml(termsConditions));
    }
  }
}
