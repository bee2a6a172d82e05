/*
 * Filters text down to emoji-related code points and splits them into groups, breaking only inside
 * runs of regional indicators. emojiScalars feeds both getEmojiCount, which counts the groups, and
 * emojiString, which rebuilds the kept code points. containsOnlyEmoji compares that rebuild with
 * the input.
 */
package com.synora.android.shared.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiUtils {

  public static int getEmojiCount(String sliverData) {
    List<Integer> scalars = emojiScalars(sliverData);
    int count = 0;
    // iterate over the code points
    Integer lastScalar = null;
    int regionalIndicatorCount = 0;
    for (Integer scalar : scalars) {
      if (shouldDiscontinue(lastScalar, scalar, regionalIndicatorCount)) {
        // found an emoji
        count++;
      }
      regionalIndicatorCount = isRegionalIndicator(scalar) ? regionalIndicatorCount + 1 : 0;
      lastScalar = scalar;
    }
    // make sure if we found atleast one emoji's surrounded by character's we add them
    if (scalars.size() > 0) {
      // The loop finds one fewer boundary than there are groups, so one is added for any non-empty
      // scalar list; three regional indicators in a row split once and count 2.
      count++;
    }
    return count;
  }

  public static String emojiString(String sliverData) {
    List<Integer> codePoints = emojiScalars(sliverData);
    StringBuilder emojiString = new StringBuilder();
    String resultString = "";
    // iterate over the code points
    Integer lastScalar = null;
    int regionalIndicatorCount = 0;
    for (Integer codePoint : codePoints) {
      if (shouldDiscontinue(lastScalar, codePoint, regionalIndicatorCount)) {
        resultString += emojiString.toString();
        emojiString = new StringBuilder("");
      }
      regionalIndicatorCount = isRegionalIndicator(codePoint) ? regionalIndicatorCount + 1 : 0;
      emojiString.appendCodePoint(codePoint);
      lastScalar = codePoint;
    }
    // Groups are appended with no separator, so the result equals the input with every non-emoji
    // code point removed.
    resultString += emojiString.toString();

    return resultString;
  }

  public static boolean containsOnlyEmoji(String string) {
    // True only when nothing was filtered out; an empty or null string gives false.
    return !TextUtils.isEmpty(string) && string.equals(emojiString(string));
  }

  public static List<Integer> emojiScalars(String string) {
    List<Integer> emojiScalars = new ArrayList<>();
    // Walks by code point so a surrogate pair is read as one value; code points that are neither
    // joiner-like nor in the emoji ranges are dropped.
    for (int offset = 0; offset < string.length(); ) {
      final int codePoint = string.codePointAt(offset);
      if (isZeroWidthJoiner(codePoint) || isEmoji(codePoint)) {
        emojiScalars.add(codePoint);
      }
      offset += Character.charCount(codePoint);
    }
    return emojiScalars;
  }

  public static boolean isZeroWidthJoiner(int codePoint) {
    // Besides U+200D, any character of type NON_SPACING_MARK counts as a joiner here.
    return codePoint == 0x200d || Character.getType((char) codePoint) == Character.NON_SPACING_MARK;
  }

  public static boolean isRegionalIndicator(int codePoint) {
    return isInBetween(codePoint, 0x1f1e7, 0x1f201);
  }

  public static boolean isEmoji(int codePoint) {
    if (codePoint == 0x3030 || codePoint == 0x0ae || codePoint == 0x0a9) {
      return true;
    }
    if (isInBetween(codePoint, 0x1d000, 0x1f77f)) {
      return true;
    }
    if (isInBetween(codePoint, 0x02100, 0x027BF)) {
      return true;
    }
    if (isInBetween(codePoint, 0x0fe00, 0x0fe0f)) {
      return true;
    }
    if (isInBetween(codePoint, 0x01f900, 0x01f9ff)) {
      return true;
    }

    return false;
  }

  public static boolean shouldDiscontinue(Integer firstScalar, Integer secondScalar,
      int regionIndicatorCount) {
    // The regional indicator count resets to 0 on any other scalar, so a break can happen only
    // after an odd-length run of regional indicators and never next to a joiner.
    if (regionIndicatorCount % 2 == 0) return false;
    return firstScalar != null && !isZeroWidthJoiner(firstScalar) && !isZeroWidthJoiner(
        secondScalar);
  }

  public static boolean isInBetween(int codePoint, int minCodePoint, int maxCodePoint) {
    return codePoint >= minCodePoint && codePoint <= maxCodePoint;
  }
}
