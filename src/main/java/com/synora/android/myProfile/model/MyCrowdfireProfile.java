package com.synora.android.myProfile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyCrowdfireProfile implements Serializable {
    public List<Section> sections;
    public String title;

    public List<Section> getSections() {
        return sections;
    }

    public String getTitle() {
        return title;
    }

    public TrialBanner getTrialBanner() {
        return null;
    }

    public static class Section implements Serializable {
        public Type type;
        public String title;
        public String byline;

        public Type getType() {
            // Gson leaves an unrecognised or missing enum value null, so it becomes UNKNOWN and
            // callers need no null check.
            if (type == null) {
                type = Type.UNKNOWN;
            }
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getByline() {
            return byline;
        }

        public Integrations getIntegrations() {
            return null;
        }

        public static class Integrations implements Serializable {
        }

        public enum Type {
            /**
             * Matches the JSON value "thirdpartyIntegration", not the constant name.
             */
            @SerializedName("thirdpartyIntegration")
            THIRD_PARTY_INTEGRATION,
            UNKNOWN
        }
    }

    public static class TrialBanner implements Serializable {
    }
}
