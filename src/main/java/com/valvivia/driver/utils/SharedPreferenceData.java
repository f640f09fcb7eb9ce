package com.valvivia.driver.utils;

import android.content.Context;

/**
 * The app's stored values (the signed-in driver, the language) in one preferences file.
 */
public class SharedPreferenceData {
    private static final String FILE = "driver_data";

    /**
     * Returns "" for a key never stored.
     */
    public static String getPrefData(Context context, String key) {
        // Every call opens the same private file by name, so all screens read one set of values.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePrefData(Context context, String key, String value) {
        // apply() writes to disk later, but the new value is visible at once to the next
        // getPrefData, which is what lets logOut and the following Launcher agree.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
