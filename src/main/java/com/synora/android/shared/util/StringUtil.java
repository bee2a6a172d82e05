/*
 * Collects string helpers: emptiness and equality checks, case shaping, list joining, username
 * prefixing, and replacement of string resource references by their text.
 * replaceStringResourceIdWithValue relies on getStringByIdName, which resolves resource names
 * through the application instance.
 */
package com.synora.android.shared.util;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.JsonObject;
import com.synora.android.shared.app.Synora;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

  public static boolean isEmpty(String str) {
    // Only null and the empty string count, so a string of spaces is not empty.
    return null == str || "".equals(str);
  }

  /**
   * Upper-cases the first letter of the string and lower-cases the rest.
   */
  public static String toCamelCase(String data) {
    // Example: "hELLO wORLD" becomes "Hello world"; an empty string stays empty and null returns
    // null.
    if (null == data) return null;
    String finalString = "";
    String firstLetterTemp = "";
    String restLettersTemp = "";
    int length = 0;
    if (data.length() > 0) {
      firstLetterTemp = data.substring(0,1);    // getting 1st letter of given string.
      finalString = firstLetterTemp.toUpperCase();    // converting into upper case.
      length = data.length();    // getting length of Given string.
    }
    if(length > 1){
      restLettersTemp=data.substring(1);   // rest given string letters are stored in this variable.
      finalString = finalString + restLettersTemp.toLowerCase();
    }
    return finalString;
  }

  public static String getCommaSeparatedConcatenatedString(List<String> stringList) {
    // Puts commas between items and "and" before the last, so [a, b, c] gives "a, b and c"; null
    // or empty lists give the empty string.
    if (null == stringList || stringList.size() == 0) {
      return "";
    } else if (stringList.size() == 1) {
      return stringList.get(0);
    } else {
      StringBuilder stringBuilder = new StringBuilder(stringList.size() * 10);

      // Stops two short of the end because the last pair is joined by " and " below.
      for (int i = 0; i < stringList.size() - 2; i++) {
        stringBuilder.append(stringList.get(i));
        stringBuilder.append(", ");
      }

      stringBuilder.append(stringList.get(stringList.size() - 2))
          .append(" and ").append(stringList.get(stringList.size() - 1));
      return stringBuilder.toString();
    }
  }

  public static boolean equals(CharSequence cs1, CharSequence cs2) {
    if (cs1 == cs2) {
      return true;
    }
    if (cs1 == null || cs2 == null) {
      return false;
    }
    int length = cs1.length();
    if (length != cs2.length()) {
      return false;
    }
    // Two Strings use String.equals; other CharSequence types are compared character by character.
    if (cs1 instanceof String && cs2 instanceof String) {
      return cs1.equals(cs2);
    }
    for (int i = 0; i < length; i++) {
      if (cs1.charAt(i) != cs2.charAt(i)) {
        return false;
      }
    }
    return true;
  }

  public static boolean equalsIgnoreCase(String s1, String s2) {
    if (s1 == s2) {
      return true;
    }
    if (s1 == null || s2 == null) {
      return false;
    }
    int length = s1.length();
    if (length != s2.length()) {
      return false;
    }

    return s1.equalsIgnoreCase(s2);
  }

  public static boolean containsWithPrefixMatching(List<String> tokens, String searchToken) {
    for (String token : tokens) {
      // Each token is tested as a prefix of searchToken, not the reverse, so an empty token
      // matches any search token.
      if (searchToken.startsWith(token)) {
        return true;
      }
    }

    return false;
  }

  public static String formatUsername(CharSequence screenName) {
    if (screenName.toString().startsWith("@")) {
      return screenName.toString();
    }
    // Example: "name" becomes "@name", while "@name" is returned unchanged.
    return String.format(Locale.ENGLISH, "@%s", screenName);
  }

  public static String getStringByIdName(Context ctx, String name) {
    Resources resources = ctx.getResources();
    int resourceId = resources.getIdentifier(name, "string",
        ctx.getPackageName());
    // A name with no matching string resource yields identifier 0, and getString then throws
    // Resources.NotFoundException.
    return resources.getString(resourceId);
  }

  public static String replaceStringResourceIdWithValue(String str){
    Pattern pattern = Pattern.compile("R.string.\\w+");
    Matcher matcher = pattern.matcher(str);
    while (matcher.find()) {
      // Example: a match R.string.greeting splits into three parts and the third, greeting, is
      // looked up.
      String [] strArray = matcher.group().split("\\.");
      String id = strArray[2];
      // The matcher keeps scanning the original input while str is rewritten, and replace swaps
      // every occurrence of the matched text.
      str = str.replace(matcher.group(),getStringByIdName(Synora.getInstance(),id));
    }
    return str;
  }

  public static String extractString(JsonObject jObj, String key){
      // Returns null when the key is absent; otherwise the element is read through getAsString.
      return null != jObj.get(key)?jObj.get(key).getAsString():null;
  }

}
