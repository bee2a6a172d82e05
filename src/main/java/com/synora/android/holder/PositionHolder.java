/*
 * Exposes a position and a hidden View through one common interface.
 */
package com.synora.android.holder;

import android.view.View;

public interface PositionHolder {
    public int getPosition();
    public View getHiddenView();
}
