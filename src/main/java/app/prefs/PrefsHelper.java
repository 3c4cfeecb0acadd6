/*
 * Thin static accessors over SharedPreferences: each call opens the named file in MODE_PRIVATE and
 * reads or writes one key.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static boolean getBoolean(Context context, String name, String key, boolean def) {
        // Returns def when the key is absent; a key stored under another type makes the typed
        // getter throw ClassCastException.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static int getInt(Context context, String name, String key, int def) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static String getString(Context context, String name, String key, String def) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        // Each put opens a fresh editor and commits a single key.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        editor.apply();
    }

    public static void putInt(Context context, String name, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
