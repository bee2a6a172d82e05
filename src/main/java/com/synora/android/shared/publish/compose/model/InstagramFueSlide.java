/*
 * Describes one slide of a walkthrough: an image resource, description text, and up to two
 * call-to-action labels, each paired with an Action to take. Slides are made through Builder,
 * which takes the three required values up front. Its chained setters change the actions and the
 * secondary label, and build then copies everything into the slide.
 */
package com.synora.android.shared.publish.compose.model;

public class InstagramFueSlide {

    public int imageResourceId;
    public String description;
    public String primaryCtaText;
    public Action primaryAction;
    public String secondaryCtaText;
    public Action secondaryAction;

    /**
     * NONE is the default for the secondary action and GO_NEXT for the primary.
     */
    public enum Action {
        GO_NEXT,
        SEND_TEXT_REMINDER,
        SHOW_HOW_IT_WORKS,
        DISMISS,
        NONE
    }

    public static class Builder {
        public final int imageResourceId;
        public final String description;
        public final String primaryCtaText;
        public Action primaryAction = Action.GO_NEXT;
        /**
         * Defaults hold when the matching setter is never called. Each setter returns the builder
         * so calls chain, e.g. new Builder(img, text,
         * cta).secondaryCtaText(label).secondaryAction(Action.DISMISS).build().
         */
        public String secondaryCtaText = "";
        public Action secondaryAction = Action.NONE;

        public Builder(int imageResourceId, String description, String primaryCtaText) {
            this.imageResourceId = imageResourceId;
            this.description = description;
            this.primaryCtaText = primaryCtaText;
        }

        public Builder primaryAction(Action action) {
            primaryAction = action;
            return this;
        }

        public Builder secondaryCtaText(String cta) {
            secondaryCtaText = cta;
            return this;
        }

        public Builder secondaryAction(Action action) {
            secondaryAction = action;
            return this;
        }

        public InstagramFueSlide build() {
            return new InstagramFueSlide(this);
        }
    }

    /**
     * Copies every builder value, so later setter calls on the builder do not change this slide.
     */
    public InstagramFueSlide(Builder builder) {
        imageResourceId = builder.imageResourceId;
        description = builder.description;
        primaryCtaText = builder.primaryCtaText;
        primaryAction = builder.primaryAction;
        secondaryCtaText = builder.secondaryCtaText;
        secondaryAction = builder.secondaryAction;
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
}
