package com.synora.android.v1.interfaces;

/**
 * Told which row of a list was tapped.
 */
public interface ListViewActionsListener {
    public void listViewItemClicked(int position);
}
