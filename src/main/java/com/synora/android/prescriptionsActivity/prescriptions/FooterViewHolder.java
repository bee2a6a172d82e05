/*
 * Holds the row shown at the end of a prescription list. It looks up the row's progress loader and
 * its older_progress layout once, when the holder is created.
 */
package com.synora.android.prescriptionsActivity.prescriptions;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.synora.android.R;
import com.synora.android.shared.widget.CFProgressLoader;

public class FooterViewHolder extends RecyclerView.ViewHolder
{
    protected CFProgressLoader CFProgressLoader;
    protected LinearLayout older_progress;

    public FooterViewHolder(View itemView)
    {
        super(itemView);

        CFProgressLoader = (CFProgressLoader) itemView.findViewById(R.id.progressLoader);
        older_progress = (LinearLayout) itemView.findViewById(R.id.older_progress);
    }
}
