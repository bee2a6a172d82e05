/*
 * Declares an action together with Serializable value classes that describe intro popup content.
 * Each nested value class keeps its fields private and offers only getters, with no setters or
 * constructors, so its values are filled from outside; Serializable lets instances be written with
 * Java serialization.
 */
package com.synora.android.v2.models.action;

import java.io.Serializable;

public class OpenIntroPopupAction extends BaseAction {
    public IntroPopupData getIntroPopupData() {
        return null;
    }

    /**
     * Has no fields of its own and acts as the enclosing scope for the value classes below.
     */
    public static class IntroPopupData implements Serializable {

        /**
         * One content entry; its image is held as a nested Image object rather than a bare url
         * string.
         */
        public static class Feature implements Serializable {
            private String id;
            private String title;
            private String description;
            private Image image;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public Image getImage() {
                return image;
            }
        }

        /**
         * Holds a single image url that a Feature refers to.
         */
        public static class Image implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class FeatureLimit implements Serializable {
            private String id;
            private String title;
            private String subtitle;
            /**
             * Primitive long, so it reads 0 rather than null when never set.
             */
            private long endTimestamp;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public long getEndTimestamp() {
                return endTimestamp;
            }
        }
    }
}
