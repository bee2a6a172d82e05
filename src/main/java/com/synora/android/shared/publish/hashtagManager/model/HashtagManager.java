/*
 * Lists the places a hashtag manager can be opened from, each holding a lowercase string that
 * getName returns.
 */
package com.synora.android.shared.publish.hashtagManager.model;

public class HashtagManager {
    public enum OpenFrom {
        PUBLISH("publish"),
        TIMELINE("timeline"),
        SETTINGS("settings"),
        UNKNOWN("unknown");

        String name;

        OpenFrom(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
