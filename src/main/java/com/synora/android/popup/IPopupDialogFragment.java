/*
 * Contract for a popup that can be dismissed, optionally followed by an interstitial ad, and that
 * can toggle a progress indicator.
 */
package com.synora.android.popup;

public interface IPopupDialogFragment {

    public void dismissPopup(boolean showInterstitialAd);

    public void stopProgress();

    public void showProgress();

}
