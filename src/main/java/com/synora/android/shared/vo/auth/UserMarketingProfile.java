/*
 * Holds a user's marketing profile (account type, brand name, interest topics, website URL and
 * locations) as a Serializable value object whose parts are nullable public fields. Each static
 * factory fills one part, or type plus brand, and leaves the rest null. Callers should test the
 * matching has-method before using its getter, because the brand, website and topic getters
 * dereference their holder object. Nested Topic objects also carry transient UI state: a selected
 * flag and highlight spans, which calculateHighlightBounds parses from a search-highlighted name.
 */
package com.synora.android.shared.vo.auth;

import android.util.Pair;

import com.synora.android.v2.addEditTopics.model.AlgoliaTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class UserMarketingProfile implements Serializable {

    public Type type;
    public Brand brand;
    public Interests interests;
    public Website website;
    /**
     * Not assigned anywhere in this class; it is only read back through
     * getSelectedTopicsDescription.
     */
    public String selectedTopicsDescription;

    /**
     * Only interests is set; the list is stored as given, so later changes to it show through
     * getTopics.
     */
    public static UserMarketingProfile newInstanceWithTopics(List<Interests.Topic> selectedTopics) {

        UserMarketingProfile userMarketingProfile = new UserMarketingProfile();
        userMarketingProfile.interests = new Interests(selectedTopics);
        return userMarketingProfile;
    }

    public static UserMarketingProfile newInstanceWithWebsite(String websiteUrl) {

        UserMarketingProfile userMarketingProfile = new UserMarketingProfile();
        userMarketingProfile.website = new Website(websiteUrl);
        return userMarketingProfile;
    }

    public static UserMarketingProfile newInstanceWithType(final Type type) {

        UserMarketingProfile userMarketingProfile = new UserMarketingProfile();
        userMarketingProfile.type = type;
        return userMarketingProfile;
    }
    /**
     * A null or empty brandName still creates the Brand holder, but hasBrand then reports false.
     */
    public static UserMarketingProfile newInstanceWithTypeAndBrand(final Type type, final String brandName) {

        UserMarketingProfile userMarketingProfile = new UserMarketingProfile();
        userMarketingProfile.brand = new Brand(brandName);
        userMarketingProfile.type = type;
        return userMarketingProfile;
    }

    public String getSelectedTopicsDescription() {
        return selectedTopicsDescription;
    }

    public boolean hasType() {
        return type != null;
    }

    public Type getType() {
        return type;
    }

    public boolean hasBrand() {
        // Checks every link down to a non-empty name, so a brand built from an empty string counts
        // as absent.
        return brand != null && brand.name != null && brand.name.length() > 0;
    }

    /**
     * Throws NullPointerException when brand is null, so check hasBrand first.
     */
    public String getBrandName() {
        return brand.name;
    }

    public boolean hasWebsite() {
        return website != null && website.url != null && website.url.length() > 0;
    }

    public String getWebsiteUrl() {
        return website.url;
    }

    public boolean hasTopics() {
        return interests != null && interests.topics != null && interests.topics.size() > 0;
    }

    /**
     * Returns the stored list itself and needs interests to be non-null, so check hasTopics first.
     */
    public List<Interests.Topic> getTopics() {
        return interests.topics;
    }

    public static class Brand implements Serializable {
        public String name;

        public Brand(String name) {
            this.name = name;
        }
    }

    public static class Type implements Serializable {
        public String id;
        public String label;

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class Interests implements Serializable {

        public List<Topic> topics;

        public Interests(List<Topic> topics) {
            this.topics = topics;
        }

        /**
         * Identity is the id alone, so equals and hashCode ignore name, custom flag and selection,
         * and sets or list lookups treat two topics with the same id as one.
         */
        public static class Topic implements Serializable {

            public String id;
            public String name;
            public boolean isCustom;

            /**
             * Java serialization skips transient fields, so a deserialized Topic comes back
             * unselected with null highlightSpans.
             */
            public transient boolean isSelected;
            public transient List<Pair<Integer, Integer>> highlightSpans;

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void select() {
                this.isSelected = true;
            }

            public void deselect() {
                this.isSelected = false;
            }

            public String getId() {
                return id;
            }

            public boolean isCustom() {
                return isCustom;
            }

            public List<Pair<Integer, Integer>> getHighlightSpans() {
                return highlightSpans;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || !(o instanceof Topic)) return false;

                Topic otherTopic = (Topic) o;
                return id.equals(otherTopic.id);
            }

            @Override
            public int hashCode() {
                int result = 17;
                result = 31 * result + id.hashCode();
                return result;
            }

            @Override
            public String toString() {
                return getName();
            }

            /**
             * The name doubles as the id, so two custom topics with the same name are equal, and
             * so is any topic whose id equals that name.
             */
            public static Topic getCustomTopic(String topicName) {

                Topic customTopic = new Topic();
                customTopic.name = topicName;
                customTopic.id = topicName;
                customTopic.isCustom = true;
                return customTopic;
            }

            /**
             * The id is copied before calculateHighlightBounds runs, so the log line there can
             * show it.
             */
            public static Topic getTopicFromSearchAlogiaTopic(final AlgoliaTopic algoliaTopic) {

                Topic topic = new Topic();
                topic.name = algoliaTopic.getName();
                topic.isCustom = algoliaTopic.isCustom();
                topic.isSelected = algoliaTopic.isSelected();
                topic.id = algoliaTopic.getId();
                topic.calculateHighlightBounds(algoliaTopic.getHighlightResult().getName().getValue());
                return topic;
            }

            /**
             * Each pass finds the next opening tag and strips it, then finds and strips the next
             * closing tag, so start and end are both offsets in the tag-free text and spans are
             * end-exclusive. Example: a<em>bc</em>d<em>e</em> gives start 1, then end 3 in
             * abc</em>d<em>e</em>, so span (1,3); the next pass gives (4,5) in abcde. An empty tag
             * pair, or a missing closing tag (end -1), adds no span.
             */
            public final void calculateHighlightBounds(String highlights_value) {

                Timber.i("Algolia Topic id: %s, Highlighted string: %s", id, highlights_value);
                // A fresh list is started on each call, so spans from an earlier call are
                // discarded rather than merged.
                highlightSpans = new ArrayList<>();
                while (highlights_value.contains("<em>")) {

                    if (highlights_value.contains("<em>")) {
                        int start, end;
                        start = highlights_value.indexOf("<em>");
                        highlights_value = highlights_value.replaceFirst(Pattern.quote("<em>"), "");
                        end = highlights_value.indexOf("</em>");
                        highlights_value = highlights_value.replaceFirst(Pattern.quote("</em>"), "");
                        if (start < end) highlightSpans.add(Pair.create(start, end));
                    }
                }
            }
        }
    }

    public static class Website implements Serializable {
        public String url;

        public Website(String url) {
            this.url = url;
        }
    }

    // the old marketing-profile location picker sends the selected locations.
    public List<com.synora.android.location.model.Location> locations;

    public static UserMarketingProfile newInstanceWithLocations(List<com.synora.android.location.model.Location> selectedLocations) {

        UserMarketingProfile userMarketingProfile = new UserMarketingProfile();
        userMarketingProfile.locations = selectedLocations;
        return userMarketingProfile;
    }

    public boolean hasLocations() {
        return locations != null && locations.size() > 0;
    }

    public List<com.synora.android.location.model.Location> getLocations() {
        return locations;
    }
}
