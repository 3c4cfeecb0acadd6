/*
 * Stores login token, user id and user type in the login_data preferences file.
 */
package app.prefs;

import android.content.Context;

import com.cyvenix.comic.api.response.LoginData;

public class LoginPrefs {

    /**
     * Defaults when nothing is saved: empty token, user id 0, user type NORMAL.
     */
    public static String getToken(Context context) {
        return PrefsHelper.getString(context, "login_data", "TOKEN", "");
    }

    public static int getUserId(Context context) {
        return PrefsHelper.getInt(context, "login_data", "USER_ID", 0);
    }

    public static String getUserType(Context context) {
        return PrefsHelper.getString(context, "login_data", "USER_TYPE", "NORMAL");
    }

    /**
     * Writes the three fields with separate apply calls; data must not be null.
     */
    public static void saveLogin(Context context, LoginData data) {
        PrefsHelper.putInt(context, "login_data", "USER_ID", data.getUserId());
        PrefsHelper.putString(context, "login_data", "USER_TYPE", data.getUserType());
        PrefsHelper.putString(context, "login_data", "TOKEN", data.getToken());
    }

    /**
     * Changes only the user type, leaving token and id as saved.
     */
    public static void setUserType(Context context, String userType) {
        PrefsHelper.putString(context, "login_data", "USER_TYPE", userType);
    }
}
