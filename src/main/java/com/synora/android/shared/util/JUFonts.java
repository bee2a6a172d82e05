package com.synora.android.shared.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's shared text typefaces, loaded once at start (Synora.initFonts) from the font assets.
 * A font asset that can't be loaded falls back to the matching system typeface.
 */
public class JUFonts {

    public static Typeface ROBOTTO_REGULAR = Typeface.DEFAULT;
    public static Typeface ROBOTTO_MEDIUM = Typeface.DEFAULT_BOLD;

    public JUFonts(Context context) {
        ROBOTTO_REGULAR = load(context, "fonts/Roboto-Regular.ttf", Typeface.create("sans-serif", Typeface.NORMAL));
        ROBOTTO_MEDIUM = load(context, "fonts/Roboto-Medium.ttf", Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    private static Typeface load(Context context, String assetPath, Typeface fallback) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
