/*
 * Holds the topic-editing screen's content as parsed from one API response: the selected and
 * suggested topic lists, plus the texts for dialogs, buttons and the search bar. selectTopic and
 * deselectTopic move topics between the two lists and also flip each topic's own selected state.
 * getSelectedTopics re-marks every selected topic each time it is read.
 * getMarketingTopicsFromAlgoliaResult builds a reduced instance from search hits, splitting them
 * into selected and suggested and recomputing selectableLimit. Each nested class carries UI texts
 * and has a deserializer that builds it from a JsonObject.
 */
package com.synora.android.v2.addEditTopics.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.shared.vo.auth.UserMarketingProfile;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the marketing model for the client, this model encapsulates all classes that will handle one specific response from the API
 */
public class MarketingTopics implements Serializable {

    /**
     * Topics the user has chosen; new selections go to the front. It must be non-null before any
     * list method here is called.
     */
    public List<UserMarketingProfile.Interests.Topic> selectedTopics;
    /**
     * Topics offered but not chosen; deselected topics return to the front of this list.
     */
    public List<UserMarketingProfile.Interests.Topic> suggestedTopics;
    public String title;
    public InfoDialog infoDialog;
    public Button saveButton;
    public SearchBar searchBar;
    public Button findMoreButton;
    public String selectedTopicsMaxLimitErrorMessage;
    public String algoliaIndex;

    /**
     * count of selectable items including items that are already selected in this list
     */
    public int selectableLimit = 15;

    public CustomTopicsOnlyValidationDialog customTopicsOnlyValidationDialog;
    public CustomTopicsAdditionSection customTopicsAdditionSection;
    /**
     * Payload version; the presenter renders this data only when the value is at least 2.0.
     */
    public float version;

    /**
     * Reading the list has a side effect: every entry is marked selected before it is returned.
     */
    public List<UserMarketingProfile.Interests.Topic> getSelectedTopics() {
        markSelectedTopics();
        return selectedTopics;
    }

    public List<UserMarketingProfile.Interests.Topic> getSuggestedTopics() {
        return suggestedTopics;
    }

    /**
     * Returns a new list with selected topics first, then suggested ones, and both source lists
     * must be non-null. Adding to or removing from the returned list leaves the fields unchanged.
     */
    public List<UserMarketingProfile.Interests.Topic> getAllTopics() {
        List<UserMarketingProfile.Interests.Topic> allTopics = new ArrayList<>(suggestedTopics.size() + selectedTopics.size());
        allTopics.addAll(getSelectedTopics());
        allTopics.addAll(getSuggestedTopics());
        return allTopics;
    }

    public String getTitle() {
        return title;
    }

    public InfoDialog getInfoDialog() {
        return infoDialog;
    }

    public CustomTopicsOnlyValidationDialog getCustomTopicsOnlyValidationDialog() {
        return customTopicsOnlyValidationDialog;
    }

    public Button getSaveButton() {
        return saveButton;
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    public Button getFindMoreButton() {
        return findMoreButton;
    }

    public CustomTopicsAdditionSection getCustomTopicsAdditionSection() {
        return customTopicsAdditionSection;
    }

    public String getSelectedTopicsMaxLimitErrorMessage() {
        return selectedTopicsMaxLimitErrorMessage;
    }

    public String getAlgoliaIndex() {
        return algoliaIndex;
    }

    public int getSelectableLimit() {
        return selectableLimit;
    }

    public float getVersion() {
        return version;
    }

    /**
     * Calls {@link UserMarketingProfile.Interests.Topic#select()} on every item of
     * {@link #selectedTopics} so that each topic knows it's selected.
     */
    public final void markSelectedTopics() {
        // Because this runs on every getSelectedTopics call, any entry that was deselected
        // elsewhere while still in this list is marked selected again.
        for (UserMarketingProfile.Interests.Topic tag : selectedTopics) {
            tag.select();
        }
    }

    /**
     * Moves a topic from suggested to the head of selected. remove relies on the topic's equals,
     * so a topic that is not in suggested leaves that list unchanged but is still added to
     * selected.
     */
    public void selectTopic(UserMarketingProfile.Interests.Topic tag) {
        tag.select();
        selectedTopics.add(0, tag);
        suggestedTopics.remove(tag);
    }

    /**
     * Inverse of selectTopic: the topic is unmarked, dropped from selected by equals, and put at
     * the head of suggested.
     */
    public void deselectTopic(UserMarketingProfile.Interests.Topic tag) {
        tag.deselect();
        selectedTopics.remove(tag);
        suggestedTopics.add(0, tag);
    }

    /**
     * Checks, ignoring case, whether a topic with the given name is in {@link #selectedTopics} or {@link #suggestedTopics}
     */
    public boolean isAlreadyInList(String topicName) {
        // Each stored topic name must be non-null, since equalsIgnoreCase is called on it. A null
        // topicName matches nothing and gives false.
        for (UserMarketingProfile.Interests.Topic tag : selectedTopics) {
            if (tag.getName().equalsIgnoreCase(topicName)) {
                return true;
            }
        }
        for (UserMarketingProfile.Interests.Topic tag : suggestedTopics) {
            if (tag.getName().equalsIgnoreCase(topicName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every custom topic from the suggested list; custom topics that are already selected
     * are kept.
     */
    public void removeAllUnselectedCustomTopics() {
        for (int i = 0; i < suggestedTopics.size(); i++) {
            UserMarketingProfile.Interests.Topic tag = suggestedTopics.get(i);
            if (tag.isCustom()) {
                suggestedTopics.remove(i);
                // Steps back after a removal because the next item shifts into slot i. With
                // [custom A, custom B, C], removing A at i = 0 puts B at 0 and sets i to -1, so
                // the loop's increment checks B at 0 instead of skipping it.
                i = i - 1;
            }
        }
    }

    /**
     * Counts custom topics among the selected ones only; custom topics in the suggested list are
     * not counted.
     */
    public int getCustomTopicsCount() {
        int count = 0;
        for (UserMarketingProfile.Interests.Topic tag : selectedTopics) {
            if (tag.isCustom()) count++;
        }
        return count;
    }

    /**
     * Builds an instance with only the two topic lists and selectableLimit set; every other field
     * stays null or at its default. A null or empty hit list returns empty lists and leaves
     * selectableLimit at 15. alreadySelectedTopics must be non-null once there is at least one
     * hit.
     */
    public static MarketingTopics getMarketingTopicsFromAlgoliaResult(List<AlgoliaTopic> algoliaTopics, List<UserMarketingProfile.Interests.Topic> alreadySelectedTopics, int maximumTopicSelectLimit) {
        MarketingTopics marketingTopics = new MarketingTopics();
        marketingTopics.selectedTopics = new ArrayList<>();
        marketingTopics.suggestedTopics = new ArrayList<>();
        if (algoliaTopics == null || algoliaTopics.size() == 0) return marketingTopics;
        for (AlgoliaTopic algoliaTopic : algoliaTopics) {
            boolean isSelected = false;
            // The hit counts as selected when it equals any already-selected topic; after a match
            // the loop keeps going and can only set the flag again.
            for (UserMarketingProfile.Interests.Topic selectedTopic : alreadySelectedTopics) {
                if (algoliaTopic.equals(selectedTopic)) {
                    isSelected = true;
                }
            }
            UserMarketingProfile.Interests.Topic tag = UserMarketingProfile.Interests.Topic.getTopicFromSearchAlogiaTopic(algoliaTopic);
            if (isSelected) {
                marketingTopics.selectedTopics.add(tag);
            } else {
                marketingTopics.suggestedTopics.add(tag);
            }
        }

        // The free slots left overall, plus the already-selected topics found in these hits, in
        // line with the field's rule that already-selected items count. With a limit of 15, 5
        // topics already selected and 2 of them among the hits: 15 - 5 + 2 = 12, which is 10 free
        // slots plus the 2 shown as selected.
        marketingTopics.selectableLimit = maximumTopicSelectLimit - alreadySelectedTopics.size() + marketingTopics.selectedTopics.size();
        return marketingTopics;
    }

    public static class InfoDialog implements Serializable{

        public String title;
        public String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Builds the dialog from the "title" and "description" strings, both read through
         * StringUtil.extractString.
         */
        public static class InfoDialogDeserializer implements JsonDeserializer<InfoDialog> {

            @Override
            public InfoDialog deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                String title = StringUtil.extractString(jsonObject, "title");
                String description = StringUtil.extractString(jsonObject, "description");
                InfoDialog infoDialog = null;
                try {
                    infoDialog = new InfoDialog();
                    infoDialog.title = title;
                    infoDialog.description = description;
                } catch (JsonSyntaxException e) {

                }
                return infoDialog;
            }
        }
    }

    public static class CustomTopicsOnlyValidationDialog implements Serializable {
        public String title;
        public String description;
        public Button closeButton;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public Button getCloseButton() {
            return closeButton;
        }

        public static class CustomTopicsOnlyValidationDialogDeserializer
                implements JsonDeserializer<CustomTopicsOnlyValidationDialog> {
            @Override
            public CustomTopicsOnlyValidationDialog deserialize(JsonElement json, Type typeOfT,
                    JsonDeserializationContext context) throws JsonParseException {

                JsonObject jsonObject = json.getAsJsonObject();
                // An absent key leaves the matching field null; a present value is read with
                // getAsString.
                String title = jsonObject.get("title") != null ?
                        jsonObject.get("title").getAsString() : null;
                String description = jsonObject.get("description") != null ?
                        jsonObject.get("description").getAsString() : null;
                // Parsed with a plain Gson, so ButtonDeserializer is not used and "title" is
                // mapped by field name. A missing "closeButton" gives a null button.
                Button closeButton =
                        new Gson().fromJson(jsonObject.getAsJsonObject("closeButton"), Button.class);

                CustomTopicsOnlyValidationDialog customTopicsOnlyValidationDialog = null;
                try {
                    customTopicsOnlyValidationDialog = new CustomTopicsOnlyValidationDialog();
                    if (title != null) {
                        customTopicsOnlyValidationDialog.title = title;
                    }
                    if (description != null) {
                        customTopicsOnlyValidationDialog.description = description;
                    }
                    customTopicsOnlyValidationDialog.closeButton = closeButton;
                } catch (JsonSyntaxException e) {
                }

                return customTopicsOnlyValidationDialog;
            }
        }
    }

    /**
     * Represents a button with a title
     */
    public static class Button implements Serializable {

        public String title;

        public String getTitle() {
            return title;
        }

        public static class ButtonDeserializer implements JsonDeserializer<Button> {
            @Override
            public Button deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Expects an object element; only "title" is read.
                JsonObject jsonObject = json.getAsJsonObject();
                String title = StringUtil.extractString(jsonObject, "title");
                Button button = null;
                try {
                    button = new Button();
                    button.title = title;
                } catch (JsonSyntaxException e) {
                }
                return button;
            }
        }
    }

    public static class SearchBar implements Serializable {
        public String placeholderText;

        public String getPlaceholderText() {
            return placeholderText;
        }

        public static class SearchBarDeserializer implements JsonDeserializer<SearchBar> {

            @Override
            public SearchBar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                String placeholderText = StringUtil.extractString(jsonObject, "placeholderText");
                SearchBar searchBar = null;
                try {
                    searchBar = new SearchBar();
                    searchBar.placeholderText = placeholderText;
                } catch (JsonSyntaxException e) {
                }

                return searchBar;
            }
        }
    }

    /**
     * Inherits title from Button, but its deserializer fills only the help text and the add-topic
     * button, so title stays null after that path.
     */
    public static class CustomTopicsAdditionSection extends Button {

        public String addTopicHelpText;
        public Button addTopicButton;

        public String getAddTopicHelpText() {
            return addTopicHelpText;
        }

        public Button getAddTopicButton() {
            return addTopicButton;
        }

        public static class CustomTopicsAdditionSectionDeserializer
                implements JsonDeserializer<CustomTopicsAdditionSection> {

            @Override
            public CustomTopicsAdditionSection deserialize(JsonElement json, Type typeOfT,
                    JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                String addTopicHelpText =
                        StringUtil.extractString(jsonObject, "addTopicHelpText");
                // Read with a plain Gson instance like the other nested objects; an absent
                // "addTopicButton" yields null.
                Button addTopicButton =
                        new Gson().fromJson(jsonObject.getAsJsonObject("addTopicButton"),
                                Button.class);

                CustomTopicsAdditionSection customTopicsAdditionSection = null;
                try {
                    customTopicsAdditionSection = new CustomTopicsAdditionSection();
                    customTopicsAdditionSection.addTopicHelpText = addTopicHelpText;
                    customTopicsAdditionSection.addTopicButton = addTopicButton;
                } catch (JsonSyntaxException e) {
                }

                return customTopicsAdditionSection;
            }
        }
    }
}
