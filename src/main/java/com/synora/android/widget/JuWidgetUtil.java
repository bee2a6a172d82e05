/*
 * Maps a layout attribute to one of six font asset file names and loads each font lazily from the
 * fonts/ asset folder into a static field, so widgets asking for the same name share one Typeface.
 * Widgets call getFontName while being constructed, then pass its result to fetchTypeface.
 */
package com.synora.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.synora.android.R;

public class JuWidgetUtil {

  public static String STR_META_NORMAL = "Meta-Normal.otf";
  public static String STR_META_CAPS = "Meta-Caps.otf";
  public static String STR_META_BOLD = "Meta-Bold.otf";
  public static String STR_META_BOLD_CAPS = "Meta-BoldCaps.otf";
  public static String STR_META_ITALIC = "Meta-Italic.otf";
  public static String STR_META_ITALIC_CAPS = "Meta-ItalicCaps.otf";

  /**
   * Each starts null and is filled on its first request; later requests for that name reuse the
   * stored object.
   */
  public static Typeface META_NORMAL;
  public static Typeface META_CAPS;
  public static Typeface META_BOLD;
  public static Typeface META_BOLD_CAPS;
  public static Typeface META_ITALIC;
  public static Typeface META_ITALIC_CAPS;

  /**
   * Compares fontName with the six file names using equals, so the match is exact and
   * case-sensitive. A null or other name returns null without touching assets. For example,
   * Meta-Bold.otf loads fonts/Meta-Bold.otf on the first call and returns META_BOLD afterwards.
   */
  public static Typeface fetchTypeface(Context context, String fontName) {
    Typeface font = null;
    if (fontName != null) {
      if (STR_META_NORMAL.equals(fontName)) {
        if (META_NORMAL == null) {
          META_NORMAL = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        font = META_NORMAL;
      } else if (STR_META_CAPS.equals(fontName)) {
        if (META_CAPS == null) {
          META_CAPS = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        font = META_CAPS;
      } else if (STR_META_BOLD.equals(fontName)) {
        if (META_BOLD == null) {
          META_BOLD = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        font = META_BOLD;
      } else if (STR_META_BOLD_CAPS.equals(fontName)) {
        if (META_BOLD_CAPS == null) {
          META_BOLD_CAPS = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        font = META_BOLD_CAPS;
      } else if (STR_META_ITALIC.equals(fontName)) {
        if (META_ITALIC == null) {
          META_ITALIC = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        font = META_ITALIC;
      } else if (STR_META_ITALIC_CAPS.equals(fontName)) {
        if (META_ITALIC_CAPS == null) {
          META_ITALIC_CAPS = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
        font = META_ITALIC_CAPS;
      }
    }
    return font;
  }

  public static String getFontName(Context context, AttributeSet attrs) {
    String fontName = null;
    // Reads the JuTextView styleable with no default style attribute or resource, and all four
    // widget types use this same styleable.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.JuTextView, 0, 0);
    try {
      // Index 0 is the first attribute in that styleable. A missing value gives -1, which falls to
      // default and yields null. Values 0 to 5 map in order, so 2 gives Meta-Bold.otf.
      int fontEnum = a.getInt(0, -1);
      switch (fontEnum) {
        case 0:
          fontName = STR_META_NORMAL;
          break;
        case 1:
          fontName = STR_META_CAPS;
          break;
        case 2:
          fontName = STR_META_BOLD;
          break;
        case 3:
          fontName = STR_META_BOLD_CAPS;
          break;
        case 4:
          fontName = STR_META_ITALIC;
          break;
        case 5:
          fontName = STR_META_ITALIC_CAPS;
          break;
        default:
          fontName = null;
      }
    } finally {
      // Recycled in finally, so the TypedArray is released even if reading it throws.
      a.recycle();
    }
    return fontName;
  }

}
