/*
 * Turns either location reply type into a Location. It takes the reply's single Result and scans
 * its address components for city, state, country and postal code. It then copies coordinates,
 * place id, name and formatted address through Location's builder. One shared instance is reached
 * through getInstance.
 */
package com.synora.android.location.model;

import com.synora.android.shared.util.StringUtil;

public class LocationMapper {

    /**
     * The JVM initializes this holder class, and so creates the instance, only on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static LocationMapper INSTANCE = new LocationMapper();
    }

    public static LocationMapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LocationMapper() {

    }

    public Location transform(LatLngLocation latLngLocation) {
        return buildLocation(latLngLocation.getResult());
    }

    public Location transform(PlaceIdLocation placeIdLocation) {
        return buildLocation(placeIdLocation.getResult());
    }

    private Location buildLocation(Result result) {
        String city = null;
        String state = null;
        String country  = null;
        String postalCode = null;

        for (Result.AddressComponent addressComponent : result.getAddressComponents()) {
            // Only the first type of each component is checked, so a component whose list starts
            // with any other type is ignored, and an empty types list throws.
            String addressType = addressComponent.getTypes().get(0);

            switch (addressType) {
                case "locality":
                    city = addressComponent.getLongName();
                    break;

                // A level 1 area later in the list still overwrites a level 2 value taken earlier:
                // components county then region leave state as the region. For a repeated type,
                // the later component wins.
                case "administrative_area_level_1":
                    state = addressComponent.getLongName();
                    break;

                case "administrative_area_level_2":
                    // Only used as the state when no level 1 area has been found yet
                    if (StringUtil.isEmpty(state)) {
                        state = addressComponent.getLongName();
                    }
                    break;

                case "country":
                    country = addressComponent.getLongName();
                    break;

                case "postal_code":
                    postalCode = addressComponent.getLongName();
                    break;

            }
        }

        // Any part not found stays null and is passed to the builder as null.
        return Location.builder(result.getGeometry().getLocation().getLatitude(), result.getGeometry().getLocation().getLongitude())
                .placeId(result.getPlaceId())
                .name(result.getName())
                .address(result.getFormattedAddress())
                .city(city)
                .state(state)
                .country(country)
                .postalCode(postalCode)
                .build();
    }

}
