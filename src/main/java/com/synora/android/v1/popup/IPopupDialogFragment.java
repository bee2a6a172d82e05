/*
 * Lets helpers close a popup, optionally animated, or end its progress state.
 */
package com.synora.android.v1.popup;

public interface IPopupDialogFragment {
	public void dismissPopup(boolean animate);
	
	public void stopProgress();
}
