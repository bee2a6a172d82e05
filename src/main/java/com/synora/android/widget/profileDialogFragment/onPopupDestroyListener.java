package com.synora.android.widget.profileDialogFragment;

/**
 * Told by a profile popup when its follow or whitelist/blacklist action is done, with the list
 * position it was opened for.
 */
public interface onPopupDestroyListener {
    void onPopupDestroy(int position, boolean isMainActionTriggered);
}
