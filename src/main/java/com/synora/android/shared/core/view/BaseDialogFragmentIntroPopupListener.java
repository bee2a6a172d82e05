/*
 * Adapter that BaseDialogFragment.showIntroPopup passes to IntroPopupDialog. It keeps a reference
 * to the fragment that opened the popup.
 */
package com.synora.android.shared.core.view;

import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

public final class BaseDialogFragmentIntroPopupListener implements IntroPopupDialog.Listener {
    private final BaseDialogFragment fragment;

    public BaseDialogFragmentIntroPopupListener(BaseDialogFragment fragment) {
        this.fragment = fragment;
    }
}
