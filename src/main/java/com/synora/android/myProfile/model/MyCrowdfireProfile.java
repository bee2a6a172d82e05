/*
 * Parsed profile page made of a title, an optional trial banner and a list of sections, each of
 * which lists the networks it offers. Section getters fill in defaults lazily and write them back
 * into the field, so getType and getIntegrations never return null. Integrations splits its
 * entries into connected and not-connected lists using each Integration's isConnected flag, and
 * keeps their order. It returns the entries as ThirdPartyNetwork, because Integration extends that
 * class.
 */
package com.synora.android.myProfile.model;

import com.google.gson.annotations.SerializedName;
import com.synora.android.v2.models.action.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCrowdfireProfile implements Serializable {
    public List<Section> sections;
    public String title;
    public TrialBanner trialBanner;

    public List<Section> getSections() {
        return sections;
    }

    public String getTitle() {
        return title;
    }

    public TrialBanner getTrialBanner() {
        return trialBanner;
    }

    public static class Section implements Serializable {
        public Type type;
        public String title;
        public String byline;

        public Type getType() {
            // Gson leaves the enum null when the value is missing or unrecognised. That case
            // becomes UNKNOWN and is stored, so later calls see the same value.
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

        public Integrations integrations;

        /**
         * Never null; a section without integrations gives an empty list.
         */
        public Integrations getIntegrations() {
            if (integrations == null) {
                integrations = new Integrations();
            }
            return integrations;
        }

        /**
         * The networks of a section, connected or not, in server order.
         */
        public static class Integrations extends ArrayList<Integration> implements Serializable {

            /**
             * Builds a new list on every call. For entries [A connected, B not, C connected] it
             * returns [A, C], and getNotConnectedThirdPartyNetworks returns [B].
             */
            public List<ThirdPartyNetwork> getConnectedThirdPartyNetworks() {
                List<ThirdPartyNetwork> connected = new ArrayList<>();
                for (Integration integration : this) {
                    if (integration.getIsConnected()) {
                        connected.add(integration);
                    }
                }
                return connected;
            }

            public List<ThirdPartyNetwork> getNotConnectedThirdPartyNetworks() {
                List<ThirdPartyNetwork> notConnected = new ArrayList<>();
                for (Integration integration : this) {
                    if (!integration.getIsConnected()) {
                        notConnected.add(integration);
                    }
                }
                return notConnected;
            }
        }

        public enum Type {
            /**
             * Gson maps the wire value "thirdpartyIntegration" to this constant; any other value
             * ends up as UNKNOWN through getType.
             */
            @SerializedName("thirdpartyIntegration")
            THIRD_PARTY_INTEGRATION,
            UNKNOWN
        }
    }

    /**
     * A network offered in a section, with whether the user has connected an account of it.
     */
    public static class Integration extends ThirdPartyNetwork {
        /**
         * A primitive that defaults to false, so an entry without the flag counts as not
         * connected.
         */
        public boolean isConnected;

        public boolean getIsConnected() {
            return isConnected;
        }
    }

    public static class TrialBanner implements Serializable {
        public String title;
        public BaseAction action;

        public String getTitle() {
            return title;
        }

        public BaseAction getAction() {
            return action;
        }
    }
}
