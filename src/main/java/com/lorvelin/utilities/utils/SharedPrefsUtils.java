package com.lorvelin.utilities.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * It contains the methods for getting & saving values in shared prefs.
 */
public final class SharedPrefsUtils {

    /**
     * Do not allow class to be initiated.
     */
    private SharedPrefsUtils() {

    }

    /**
     * Gets the string value saved in shared prefs. If no any value is associated with 'key'
     * an empty string is returned.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value is expected
     * @return Saved value associated with key otherwise an empty string if no value is saved
     * against it
     */
    public static String getStringPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives an empty string. A value stored under the same key with another type
        // makes getString throw ClassCastException.
        return preferences != null ? preferences.getString(key, "") : null;
    }

    /**
     * Saves the passed value against given key in shared prefs.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value used to save.
     * @param value   Value to be saved
     * @return This method will return true if value is saved in shared prefs otherwise false
     */
    public static boolean setStringPreference(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only this setter rejects a null or empty key, returning false without writing. The other
        // typed setters accept any key.
        if (preferences != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putString(key, value);
            // commit writes to disk synchronously and reports the outcome, so a caller on the main
            // thread waits for the write.
            return edittor.commit();
        }
        return false;
    }

    /**
     * Gets the float value saved in shared prefs. If no any value is associated with 'key'
     * default value is returned.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value is expected
     * @param defVal  Default value
     * @return Saved value associated with key otherwise default value if no value is saved
     * against it.
     */
    public static float getFloatPreference(Context context, String key, float defVal) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is returned both for a missing key and when preferences are null. A key
        // stored with another type throws ClassCastException.
        return preferences != null ? preferences.getFloat(key, defVal) : defVal;
    }

    /**
     * Saves the passed value against given key in shared prefs.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value used to save.
     * @param value   Value to be saved
     * @return This method will return true if value is saved in shared prefs otherwise false
     */
    public static boolean setFloatPreference(Context context, String key, float value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putFloat(key, value);
            // Synchronous like the string setter. The result is false only if the disk write
            // fails.
            return edittor.commit();
        }
        return false;
    }

    /**
     * Gets the long value saved in shared prefs. If no any value is associated with 'key'
     * default value is returned.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value is expected
     * @param defVal  Default value
     * @return Saved value associated with key otherwise default value if no value is saved
     * against it.
     */
    public static long getLongPreference(Context context, String key, long defVal) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences != null ? preferences.getLong(key, defVal) : defVal;
    }

    /**
     * Saves the passed value against given key in shared prefs.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value used to save.
     * @param value   Value to be saved
     * @return This method will return true if value is saved in shared prefs otherwise false
     */
    public static boolean setLongPreference(Context context, String key, long value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putLong(key, value);
            return edittor.commit();
        }
        return false;
    }

    /**
     * Gets the integer value saved in shared prefs. If no any value is associated with 'key'
     * default value is returned.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value is expected
     * @param defVal  Default value
     * @return Saved value associated with key otherwise default value if no value is saved
     * against it.
     */
    public static int getIntegerPreference(Context context, String key, int defVal) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences != null ? preferences.getInt(key, defVal) : defVal;
    }

    /**
     * Saves the passed value against given key in shared prefs.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value used to save.
     * @param value   Value to be saved
     * @return This method will return true if value is saved in shared prefs otherwise false
     */
    public static boolean setIntegerPreference(Context context, String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putInt(key, value);
            return edittor.commit();
        }
        return false;
    }

    /**
     * Gets the boolean value saved in shared prefs. If no any value is associated with 'key'
     * default value is returned.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value is expected
     * @param defVal  Default value
     * @return Saved value associated with key otherwise default value if no value is saved
     * against it.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defVal) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences != null ? preferences.getBoolean(key, defVal) : defVal;
    }

    /**
     * Saves the passed value against given key in shared prefs.
     *
     * @param context Context of the calling component.
     * @param key     Key for which value used to save.
     * @param value   Value to be saved
     * @return This method will return true if value is saved in shared prefs otherwise false
     */
    public static boolean setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putBoolean(key, value);
            return edittor.commit();
        }
        return false;
    }

    /**
     * Stores the object as JSON in a named file, separate from the default file used by the typed
     * getters and setters above.
     */
    public static void saveObjectToSharedPreference(Context context, String preferenceFileName, String serializedObjectKey, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        final Gson gson = new Gson();
        // Gson writes the object's fields. A null object is stored as the JSON text "null".
        String serializedObject = gson.toJson(object);
        editor.putString(serializedObjectKey, serializedObject);
        // apply returns at once and writes in the background, unlike the commit-based setters, so
        // no success result is available.
        editor.apply();
    }

    /**
     * Removes the key from the named file. Removing a missing key is harmless.
     */
    public static void removeObjectFromSharedPreference(Context context, String preferenceFileName, String serializedObjectKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(serializedObjectKey);
        editor.apply();
    }

    /**
     * Returns null when the key is absent. Otherwise it returns the JSON parsed as type, which the
     * caller must cast.
     */
    public static Object getSavedObjectFromPreference(Context context, String preferenceFileName, String serializedObjectKey, Type type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // contains separates a missing key from a stored value, so the empty-string default below
        // is never parsed.
        if (sharedPreferences.contains(serializedObjectKey)) {
            String serializedObject = sharedPreferences.getString(serializedObjectKey, "");
            final Gson gson = new Gson();
            // Malformed JSON makes fromJson throw JsonSyntaxException, and a stored "null" comes
            // back as null.
            return gson.fromJson(serializedObject, type);
        }
        return null;
    }
}
