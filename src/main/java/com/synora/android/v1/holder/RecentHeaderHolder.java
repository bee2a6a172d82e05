/*
 * Holds the title TextView of a header layout, which ButterKnife assigns from the view passed to
 * the constructor.
 */
package com.synora.android.v1.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synora.android.R;

public class RecentHeaderHolder {

    @BindView(R.id.txt_title)
    public TextView txtTitle;

    public RecentHeaderHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
