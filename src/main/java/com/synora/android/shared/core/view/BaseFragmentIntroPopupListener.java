package com.synora.android.shared.core.view;

import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

/**
 * Intro popup listener bound to the fragment that showed the popup.
 */
public final class BaseFragmentIntroPopupListener implements IntroPopupDialog.Listener {
    private final BaseFragment fragment;

    public BaseFragmentIntroPopupListener(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
