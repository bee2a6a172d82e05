package com.synora.android.v1.listener;

import com.synora.android.v1.enums.Action;

/**
 * Told which Action the user picked in the left menu.
 */
public interface ActionSelectedListener {
    void onActionSelected(Action action);
}
