package com.synora.android.shared.utils;

/**
 * Image helpers for feed cards.
 */
public class ImageUtil {

    /**
     * Reads an aspect ratio (width / height) written either as a number ("2.5") or as two sides
     * ("16:9", "16/9", "1200x480"). A missing, unreadable or non-positive ratio gives
     * defaultRatio.
     */
    public static float parseAspectRatio(String aspectRatio, float defaultRatio) {
        if (aspectRatio == null) {
            return defaultRatio;
        }
        String value = aspectRatio.trim();
        try {
            float ratio;
            String[] sides = value.split("[:/xX]");
            if (sides.length == 2) {
                float height = Float.parseFloat(sides[1].trim());
                ratio = height == 0 ? 0 : Float.parseFloat(sides[0].trim()) / height;
            } else {
                ratio = Float.parseFloat(value);
            }
            if (ratio > 0 && !Float.isInfinite(ratio) && !Float.isNaN(ratio)) {
                return ratio;
            }
        } catch (NumberFormatException e) {
            // falls back to the default below
        }
        return defaultRatio;
    }
}
