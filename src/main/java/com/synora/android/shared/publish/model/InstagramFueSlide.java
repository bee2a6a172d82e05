/*
 * Describes one Instagram FUE slide: an image resource, a description and up to two call-to-action
 * buttons, each paired with an Action. Slides are made only through Builder. Its constructor takes
 * the three required values, its chained setters override the defaults, and build copies every
 * field into a slide that has no setters afterwards.
 */
package com.synora.android.shared.publish.model;

public class InstagramFueSlide {
    private int imageResourceId;
    private String description;
    private String secondaryCtaText;
    private String primaryCtaText;
    private Action primaryAction;
    private Action secondaryAction;

    /**
     * Copies the builder's values once, so later builder changes do not reach a slide that is
     * already built.
     */
    private InstagramFueSlide(InstagramFueSlide.Builder builder) {
        this.imageResourceId = builder.imageResourceId;
        this.description = builder.description;
        this.primaryCtaText = builder.primaryCtaText;
        this.primaryAction = builder.primaryAction;
        this.secondaryCtaText = builder.secondaryCtaText;
        this.secondaryAction = builder.secondaryAction;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public String getDescription() {
        return description;
    }

    public String getSecondaryCtaText() {
        return secondaryCtaText;
    }

    public String getprimaryCtaText() {
        return primaryCtaText;
    }

    public Action getPrimaryAction() {
        return primaryAction;
    }

    public Action getSecondaryAction() {
        return secondaryAction;
    }

    public static class Builder {
        private final int imageResourceId;
        private final String description;
        private final String primaryCtaText;
        /**
         * Defaults: the primary button advances with GO_NEXT, and the secondary button has empty
         * text and does nothing (NONE) unless the setters change them.
         */
        private Action primaryAction = Action.GO_NEXT;
        private String secondaryCtaText = "";
        private Action secondaryAction = Action.NONE;

        public Builder(int imageResourceId, String description, String primaryCtaText) {
            this.imageResourceId = imageResourceId;
            this.description = description;
            this.primaryCtaText = primaryCtaText;
        }

        public Builder primaryAction(Action primaryAction) {
            this.primaryAction = primaryAction;
            return this;
        }

        public Builder secondaryCtaText(String secondaryCtaText) {
            this.secondaryCtaText = secondaryCtaText;
            return this;
        }

        public Builder secondaryAction(Action secondaryAction) {
            this.secondaryAction = secondaryAction;
            return this;
        }

        /**
         * Can be called more than once; each call yields a separate slide holding the builder's
         * current values.
         */
        public InstagramFueSlide build() {
            return new InstagramFueSlide(this);
        }

    }

    public enum Action {
        GO_NEXT, SEND_TEXT_REMINDER, SHOW_HOW_IT_WORKS, DISMISS, NONE
    }

}
