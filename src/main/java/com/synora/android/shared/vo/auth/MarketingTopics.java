/*
 * Holds a user's marketing topics split into selected and suggested lists, and moves a topic
 * between the lists, updating its flag, when it is selected or deselected. The getters return the
 * live lists, so later moves show up in a list a caller already holds.
 */
package com.synora.android.shared.vo.auth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarketingTopics implements Serializable {

    private List<UserMarketingProfile.Interests.Topic> selectedTopics;
    private List<UserMarketingProfile.Interests.Topic> suggestedTopics;

    public List<UserMarketingProfile.Interests.Topic> getSelectedTopics() {

        // Re-marks every selected topic on each read, so each one returned reports itself
        // selected.
        markSelectedTopics();

        return selectedTopics;
    }

    public List<UserMarketingProfile.Interests.Topic> getSuggestedTopics() {
        return suggestedTopics;
    }

    public List<UserMarketingProfile.Interests.Topic> getAllTopics() {

        List<UserMarketingProfile.Interests.Topic> allTopics
                = new ArrayList<>(suggestedTopics.size() + selectedTopics.size());

        // Selected topics come first, then suggested ones, copied into a new list that later moves
        // do not change.
        allTopics.addAll(getSelectedTopics());
        allTopics.addAll(getSuggestedTopics());

        return allTopics;
    }

    private void markSelectedTopics() {
        for (UserMarketingProfile.Interests.Topic topic : selectedTopics) {
            topic.select();
        }
    }

    public void selectTopic(UserMarketingProfile.Interests.Topic topic) {
        topic.select();
        selectedTopics.add(topic);
        suggestedTopics.remove(topic);
    }

    public void deselectTopic(UserMarketingProfile.Interests.Topic topic) {
        topic.deselect();
        selectedTopics.remove(topic);
        suggestedTopics.add(topic);
    }


}
