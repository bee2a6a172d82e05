/*
 * Single callback telling the implementer which Action value was chosen.
 */
package com.synora.android.listener;

import com.synora.android.v1.enums.Action;

public interface ActionSelectedListener {

    void onActionSelected(Action action);
}
