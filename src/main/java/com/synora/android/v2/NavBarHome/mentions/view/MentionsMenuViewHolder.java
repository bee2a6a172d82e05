/*
 * Holds the four views of one label row. They are looked up once by id when the holder is created,
 * so MentionsMenuAdapter can set their text, colors and click listener on every bind without
 * searching again.
 */
package com.synora.android.v2.NavBarHome.mentions.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.synora.android.R;
import com.synora.android.shared.widget.TextViewPlus;

public class MentionsMenuViewHolder extends RecyclerView.ViewHolder {

    public TextView labelTitle;
    public TextViewPlus labelIcon;
    public TextView labelConversationsCount;
    public ConstraintLayout labelContainer;

    public MentionsMenuViewHolder(@NonNull View itemView) {
        super(itemView);

        labelContainer = (ConstraintLayout) itemView.findViewById(R.id.label_container);
        labelTitle = (TextView) itemView.findViewById(R.id.label_title);
        labelConversationsCount = (TextView) itemView.findViewById(R.id.label_count);
        // No cast is needed because findViewById infers TextViewPlus from the field type.
        labelIcon = itemView.findViewById(R.id.label_icon);
    }
}
