/*
 * Holds two public Button references and has no logic.
 */
package com.synora.android.holder;

import android.widget.Button;

public class HomeViewHolder {
    public Button btnAction;
    public Button btnAccount;

}
