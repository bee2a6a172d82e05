/*
 * Holds a single title TextView, with no other state or logic.
 */
package com.synora.android.holder;

import android.widget.TextView;

public class WhoHeaderHolder {
    public TextView txtTitle;
}
