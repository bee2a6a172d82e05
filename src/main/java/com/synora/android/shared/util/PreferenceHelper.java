/*
 * Wraps one private SharedPreferences file behind typed getters and setters, reached through a
 * lazily created shared instance. getInstance builds that instance from the application context on
 * its first call with a non-null context. Every setter commits through apply, so new values are
 * visible to reads at once while the disk write happens in the background.
 */
package com.synora.android.shared.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Class to handle SharedPreferences of application
 *
 */
public class PreferenceHelper {

    /**
     * Stays null until getInstance receives a non-null context, so a first call with null returns
     * null.
     */
    public static PreferenceHelper INSTANCE;

    public SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = getPreferences(context);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (INSTANCE == null && context != null) {
            // Using the application context keeps the stored instance from holding on to an
            // activity.
            INSTANCE = new PreferenceHelper(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public final SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SynoRa_Shared_Preference", Context.MODE_PRIVATE);
    }

    public void deletePreference(String key) {
        prefs.edit().remove(key).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public Set<String> getStringSet(String key) {
        // Null, not an empty set, comes back when the key has never been stored.
        return prefs.getStringSet(key, null);
    }

    public void setStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
