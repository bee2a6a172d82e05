/*
 * Overrides the inherited location picker's Done rule: Done is shown once one or more locations
 * are selected and hidden when the count is zero.
 */
package com.synora.android.firebot.presenter;

import com.synora.android.location.presenter.MarketingProfileLocationPickerPresenter;

public class FirebotLocationPickerPresenter extends MarketingProfileLocationPickerPresenter {

    @Override
    protected void updateDoneButtonVisibility(int selectedLocationsCount) {
        if (selectedLocationsCount > 0) {
            getView().showDoneButton();
        } else {
            getView().hideDoneButton();
        }
    }

}
