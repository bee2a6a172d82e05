/*
 * Models a place autocomplete reply: a status plus a list of predictions. Each prediction has a
 * description, ids and a list of term pieces. Gson fills the fields from JSON keys matching the
 * field names, except where a key is renamed.
 */
package com.synora.android.location.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocationSearchResult implements Serializable {

    private List<Predictions> predictions;
    private String status;

    public List<Predictions> getPredictions() {
        return predictions;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return String.format("%s: Status:%s, Predictions:%s", super.toString(), status, predictions.toString());
    }

    public static class Predictions implements Serializable {

        private String description;
        private String id;

        /**
         * The JSON key place_id maps onto this field through Gson; this id is what the picker
         * later sends to fetch full place details.
         */
        @SerializedName("place_id")
        private String placeId;

        private List<Terms> terms;

        public String getPlaceId() {
            return placeId;
        }

        public String getDescription() {
            return description;
        }

        public List<Terms> getTerms() {
            return terms;
        }

        @Override
        public String toString() {
            return String.format("%s: Id:%s, PlaceId:%s, Description:%s", super.toString(), id, placeId, description);
        }

        /**
         * One piece of the prediction text; only its value is exposed, while offset appears only
         * in toString.
         */
        public static class Terms implements Serializable {

            private String offset;
            private String value;

            public String getValue() {
                return value;
            }

            @Override
            public String toString() {
                // The offset is printed under the label Format.
                return String.format("%s: Value:%s, Format:%s", super.toString(), value, offset);
            }

        }
    }

}
