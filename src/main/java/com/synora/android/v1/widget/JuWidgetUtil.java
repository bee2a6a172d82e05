/*
 * Maps a styled font attribute to a font file name and loads the matching Typeface from the app
 * assets, caching each one. getFontName turns the integer attribute into one of six file-name
 * strings, and fetchTypeface turns such a string into a Typeface, creating it once and keeping it
 * in a static field for the rest of the process. Widgets call the two in that order.
 */
package com.synora.android.v1.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.R;

public class JuWidgetUtil {

    /**
     * These strings are both the values getFontName returns and the file names under fonts/ in the
     * assets that fetchTypeface loads.
     */
    public static String STR_META_NORMAL = "Meta-Normal.otf";
    public static String STR_META_CAPS = "Meta-Caps.otf";
    public static String STR_META_BOLD = "Meta-Bold.otf";
    public static String STR_META_BOLD_CAPS = "Meta-BoldCaps.otf";
    public static String STR_META_ITALIC = "Meta-Italic.otf";
    public static String STR_META_ITALIC_CAPS = "Meta-ItalicCaps.otf";


    /**
     * Each stays null until the first request for that font; after that, every widget that asks
     * gets the same instance.
     */
    public static Typeface META_NORMAL;
    public static Typeface META_CAPS;
    public static Typeface META_BOLD;
    public static Typeface META_BOLD_CAPS;
    public static Typeface META_ITALIC;
    public static Typeface META_ITALIC_CAPS;


    public static String getFontName(Context context, AttributeSet attrs) {
        // Map the styled font attribute to its font file name
        String fontName = null;
        // Resolves the JuTextView attributes from the view's XML and the theme; index 0 below is
        // the first attribute declared in that styleable.
        final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.JuTextView, 0, 0);
        try {
            // -1 comes back when the attribute is absent and falls to the default branch, so the
            // result is null. A value of 2, for example, returns "Meta-Bold.otf".
            int fontVal = arr.getInt(0, -1);

            switch (fontVal) {
                case 0: //META_NORMAL
                    fontName = STR_META_NORMAL;
                    break;
                case 1: //META_CAPS
                    fontName = STR_META_CAPS;
                    break;
                case 2: //META_BOLD
                    fontName = STR_META_BOLD;
                    break;
                case 3: //META_BOLD_CAPS
                    fontName = STR_META_BOLD_CAPS;
                    break;
                case 4: //META_ITALIC
                    fontName = STR_META_ITALIC;
                    break;
                case 5: //META_ITALIC_CAPS
                    fontName = STR_META_ITALIC_CAPS;
                    break;
                default:
            }
        } catch (Exception e) {
            // A failure is reported rather than thrown, and the method returns null if it happened
            // before a case matched.
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Recycling in finally returns the TypedArray to its pool on both the normal and the
            // failing path.
            arr.recycle();
        }

        return fontName;
    }

    public static Typeface fetchTypeface(Context context, String fontName) {

        // Null, or any string other than the six known names, falls through to the final return of
        // null.
        if(fontName != null) {
            if(STR_META_NORMAL.equals(fontName)) {
                if(META_NORMAL == null) {
                    // The asset path is fonts/ plus the name, such as fonts/Meta-Normal.otf, and
                    // storing the result lets later calls skip reading the asset.
                    META_NORMAL = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                }
                return META_NORMAL;
            } else if(STR_META_CAPS.equals(fontName)) {
                if(META_CAPS == null) {
                    META_CAPS = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                }
                return META_CAPS;
            } else if(STR_META_BOLD.equals(fontName)) {
                if(META_BOLD == null) {
                    META_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                }
                return META_BOLD;
            } else if (STR_META_BOLD_CAPS.equals(fontName)) {
                if(META_BOLD_CAPS == null) {
                    META_BOLD_CAPS = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                }
                return META_BOLD_CAPS;
            } else if (STR_META_ITALIC.equals(fontName)) {
                if(META_ITALIC == null) {
                    META_ITALIC = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                }
                return META_ITALIC;
            } else if(STR_META_ITALIC_CAPS.equals(fontName)) {
                if(META_ITALIC_CAPS == null) {
                    META_ITALIC_CAPS = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                }
                return META_ITALIC_CAPS;
            }
        }

        return null;
    }
}
