/*
 * Supplies fixed option lists for AI caption settings: tones and industries as
 * AICaptionSettingObject entries, and follow-up actions as plain strings. Each method builds a new
 * ArrayList on every call, so a caller can change or reorder its copy without affecting the list
 * returned by a later call.
 */
package com.synora.android.v3.aiCaption.util;

import com.synora.android.v3.aiCaption.model.AICaptionSettingObject;

import java.util.ArrayList;
import java.util.List;

public class AICaptionUtil {

    /**
     * Builds nine tones in insertion order, each created with false as the second constructor
     * argument, so none starts out differently from the others; "None" is always last, at index 8.
     */
    public static List<AICaptionSettingObject> getTone() {
        List<AICaptionSettingObject> tones = new ArrayList<>();
        tones.add(new AICaptionSettingObject("Formal", false));
        tones.add(new AICaptionSettingObject("Informal", false));
        tones.add(new AICaptionSettingObject("Persuasive", false));
        tones.add(new AICaptionSettingObject("Assertive", false));
        tones.add(new AICaptionSettingObject("Polite", false));
        tones.add(new AICaptionSettingObject("Professional", false));
        tones.add(new AICaptionSettingObject("Emotional", false));
        tones.add(new AICaptionSettingObject("Friendly", false));
        tones.add(new AICaptionSettingObject("None", false));
        return tones;
    }

    /**
     * Same shape as getTone: nine industries, all created with false, with "None" again last at
     * index 8.
     */
    public static List<AICaptionSettingObject> getIndustry() {
        List<AICaptionSettingObject> industries = new ArrayList<>();
        industries.add(new AICaptionSettingObject("Fintech", false));
        industries.add(new AICaptionSettingObject("Ecommerce", false));
        industries.add(new AICaptionSettingObject("Martech", false));
        industries.add(new AICaptionSettingObject("Entertainment", false));
        industries.add(new AICaptionSettingObject("Health", false));
        industries.add(new AICaptionSettingObject("Edtech", false));
        industries.add(new AICaptionSettingObject("Marketing", false));
        industries.add(new AICaptionSettingObject("Banking", false));
        industries.add(new AICaptionSettingObject("None", false));
        return industries;
    }

    /**
     * Returns six action labels as bare strings, with no boolean like the two settings lists
     * carry.
     */
    public static List<String> getActions() {
        List<String> actions = new ArrayList<>();
        actions.add("Make it assertive");
        actions.add("Make it formal");
        actions.add("Create a hook");
        actions.add("Make it friendly");
        actions.add("Summarise it");
        actions.add("Add emoji");
        return actions;
    }
}
