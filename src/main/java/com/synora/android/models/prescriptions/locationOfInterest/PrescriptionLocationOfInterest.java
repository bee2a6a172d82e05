/*
 * Holds a prescription's existing locations as two nested lists: each ExistingLocations entry
 * carries a list of LocationOfInterest items, and each item pairs an id with a Location. All
 * fields are private with getters only, and each getter returns the list object it holds, so
 * callers see the same lists.
 */
package com.synora.android.models.prescriptions.locationOfInterest;

import com.google.gson.annotations.SerializedName;
import com.synora.android.location.model.Location;
import com.synora.android.models.PrescriptionBase;

import java.io.Serializable;
import java.util.List;

public class PrescriptionLocationOfInterest extends PrescriptionBase implements Serializable{


    private List<ExistingLocations> existingLocations;

    public PrescriptionLocationOfInterest() {
    }

    public List<ExistingLocations> getExistingLocations() {
        return existingLocations;
    }

    public static class ExistingLocations implements Serializable {

        private List<LocationOfInterest> locations;

        public static class LocationOfInterest implements Serializable{
            public String getId() {
                return id;
            }

            /**
             * Gson reads this field from the JSON key "_id", not "id".
             */
            @SerializedName("_id")
            private String id;

            public Location getLocation() {
                return location;
            }

            private Location location;
        }

        public List<LocationOfInterest> getLocations() {
            return locations;
        }
    }
}
