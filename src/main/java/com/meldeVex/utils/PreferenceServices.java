package com.meldeVex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's stored settings: the signed-in user and the tests saved on this device. */
public class PreferenceServices {
    private static PreferenceServices instance;
    private final SharedPreferences preferences;

    private PreferenceServices(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        instance = new PreferenceServices(context.getApplicationContext());
    }

    public static PreferenceServices getInstance() {
        return instance;
    }

    public String getStringPreference(String key) {
        return preferences.getString(key, null);
    }

    public String getStringPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** The test saved on this device under key, or null. */
    public String getLocalTest(String key) {
        return preferences.getString(key, null);
    }
}
