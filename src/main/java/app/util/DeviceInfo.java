/*
 * Gathers device, app, locale and user facts as plain values, read fresh from the platform on each
 * call. Only the device ID and gender touch the "device" preferences. The device ID writes there
 * only when it has to create a fallback. Both version getters share one package lookup, which
 * returns null instead of throwing when the package is not found.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.prefs.PrefsHelper;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo {

    /*
     * 设备 ID：ANDROID_ID，取不到时用首次生成并保存的 UUID
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID is tried first. When it is null or empty, the stored ID is used. Only if that
        // is also empty is a random UUID created and saved, so the fallback stays the same across
        // later calls.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PrefsHelper.getString(context, "device", "device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PrefsHelper.putString(context, "device", "device_id", id);
            }
        }
        return id;
    }

    public static String getDeviceType() {
        return "android";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives an empty string when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    public static String getSimCountry(Context context) {
        // A missing telephony service gives an empty string rather than null.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimCountryIso();
    }

    public static String getNetworkCountry(Context context) {
        // As with the SIM country, a missing telephony service gives an empty string.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkCountryIso();
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    /*
     * 简繁体：台湾、香港、澳门及繁体脚本为繁体
     */
    public static String getTypeOfChinese() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Only the default locale is read, not the context configuration. For example, zh-Hant-SG
        // is traditional through its script and zh_HK through its country, while zh_CN or en_US
        // give simplified.
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "traditional";
        }
        return "simplified";
    }

    public static String getGender(Context context) {
        // Returns "unknown" when no gender has been stored.
        return PrefsHelper.getString(context, "device", "gender", "unknown");
    }

    /*
     * 时区偏移（小时）
     */
    public static int getTimeZone() {
        // Integer division truncates toward zero, and the offset includes daylight saving at the
        // current moment. For example, +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    private static Locale getLocale(Context context) {
        // Takes the first locale of the resource configuration, which can differ from the
        // Locale.getDefault used by getTypeOfChinese.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
