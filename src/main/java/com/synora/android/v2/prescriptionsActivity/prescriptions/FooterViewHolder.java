/*
 * Holder for the list's footer row. It finds the progress loader and the older_progress container
 * in the item view once, when the holder is built, so binding can reuse them without looking them
 * up again.
 */
package com.synora.android.v2.prescriptionsActivity.prescriptions;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public CFProgressLoader CFProgressLoader;
    public LinearLayout older_progress;

    public FooterViewHolder(View itemView) {
        super(itemView);
        this.CFProgressLoader = (CFProgressLoader)itemView.findViewById(R.id.progress_loader);
        this.older_progress = (LinearLayout)itemView.findViewById(R.id.older_progress);
    }
}
