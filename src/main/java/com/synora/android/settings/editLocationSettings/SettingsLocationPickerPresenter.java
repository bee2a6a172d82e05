/*
 * Extends the marketing-profile location picker presenter so the settings screen opens with the
 * user's current locations already selected. The starting list is kept from construction and
 * replayed through selectLocation once a view is attached. The Done button stays shown whatever
 * the count.
 */
package com.synora.android.settings.editLocationSettings;

import com.synora.android.location.model.Location;
import com.synora.android.location.presenter.MarketingProfileLocationPickerPresenter;

import java.util.List;

public class SettingsLocationPickerPresenter extends MarketingProfileLocationPickerPresenter {

    private List<Location> preSelectedLocations;

    public SettingsLocationPickerPresenter(final List<Location> preSelectedLocations) {
        this.preSelectedLocations = preSelectedLocations;
    }

    @Override
    public void attachView(MarketingProfileLocationPickerPresenter.View view) {
        // Selection is replayed only after super.attachView, so the view is in place first; a null
        // or empty list selects nothing.
        super.attachView(view);

        if(this.preSelectedLocations != null && this.preSelectedLocations.size() > 0) {
            renderPreSelectedLocationTags(this.preSelectedLocations);
        }
    }

    private void renderPreSelectedLocationTags(List<Location> preSelectedLocations) {
        for(Location location : preSelectedLocations) {
            selectLocation(location);
        }
    }

    @Override
    protected void updateDoneButtonVisibility(int selectedLocationsCount) {
        // Ignores the count, so Done is shown even when zero locations are selected.
        getView().showDoneButton();
    }
}
