/*
 * Base RecyclerView holder for prescription list items, typed by the BaseRecord subclass the item
 * shows. It only passes the item view up to RecyclerView.ViewHolder.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.v2.prescriptionsActivity.model.BaseRecord;

public abstract class BasePrescriptionViewHolder<T extends BaseRecord> extends RecyclerView.ViewHolder {
  protected BasePrescriptionViewHolder(View itemView) {
    super(itemView);
  }
}
