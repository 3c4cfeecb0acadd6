/*
 * Reads and writes string settings in the comic_config preferences file.
 */
package app.prefs;

import android.content.Context;

import java.util.Map;

public class ComicConfigPrefs {

    public static String getConfig(Context context, String key, String def) {
        return PrefsHelper.getString(context, "comic_config", key, def);
    }

    public static int getConfigInt(Context context, String key, int def) {
        // A missing or non-numeric value makes parseInt throw, leaving def; e.g. stored "12"
        // returns 12, "abc" returns def.
        String value = PrefsHelper.getString(context, "comic_config", key, "");
        try {
            def = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return def;
    }

    /**
     * Each entry is written with its own apply call.
     */
    public static void putConfigs(Context context, Map<String, String> configs) {
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            PrefsHelper.putString(context, "comic_config", entry.getKey(), entry.getValue());
        }
    }
}
