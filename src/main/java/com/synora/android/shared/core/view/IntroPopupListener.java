/*
 * Dialog listener for the intro popup, holding the BaseActivity that opened it.
 */
package com.synora.android.shared.core.view;

import com.synora.android.v2.widget.bahubali2UpgradeDialog.IntroPopupDialog;

final class IntroPopupListener implements IntroPopupDialog.Listener {

  private final BaseActivity activity;

  IntroPopupListener(BaseActivity activity) {
    this.activity = activity;
  }

}
