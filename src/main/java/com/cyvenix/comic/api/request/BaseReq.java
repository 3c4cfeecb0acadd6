/*
 * Base request that records a snapshot of device, app and locale values when it is built and turns
 * itself into JSON through toString. Subclasses add their own request fields on top of these.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.DeviceInfo;
import app.util.JsonUtil;

/**
 * The device values come from the same DeviceInfo calls that HttpService2.Head uses, but here they
 * sit as flat fields of the request itself.
 */
public class BaseReq {

    /**
     * 设备 ID
     */
    private String deviceId;
    private String deviceType;
    // 手机品牌
    private String brand;
    private String model;
    // 手机系统版本
    private String systemVersion;
    // Android SDK 版本号
    private int systemSdkVersion;
    // 版本号
    private int versionCode;
    // 版本名
    private String versionName;
    // 包名
    private String packageName;
    // 国家
    private String country;
    // SIM 卡国家
    private String simCountry;
    // 网络国家
    private String networkCountry;
    private String language;
    // 简繁体
    private String typeOfChinese;
    // 性别
    private String gender;
    // 时区偏移值
    private int timeZone;

    /**
     * Every field is read once here, so a reused request object keeps the values from its
     * creation; subclasses must call this constructor to fill them.
     */
    public BaseReq(Context context) {
        this.deviceId = DeviceInfo.getDeviceId(context);
        this.deviceType = DeviceInfo.getDeviceType();
        this.brand = DeviceInfo.getBrand();
        this.model = DeviceInfo.getModel();
        this.systemVersion = DeviceInfo.getSystemVersion();
        this.systemSdkVersion = DeviceInfo.getSystemSdkVersion();
        this.versionCode = DeviceInfo.getVersionCode(context);
        this.versionName = DeviceInfo.getVersionName(context);
        this.packageName = DeviceInfo.getPackageName(context);
        this.country = DeviceInfo.getCountry(context);
        this.simCountry = DeviceInfo.getSimCountry(context);
        this.networkCountry = DeviceInfo.getNetworkCountry(context);
        this.language = DeviceInfo.getLanguage(context);
        this.typeOfChinese = DeviceInfo.getTypeOfChinese();
        this.gender = DeviceInfo.getGender(context);
        this.timeZone = DeviceInfo.getTimeZone();
    }

    @NonNull
    @Override
    public String toString() {
        // Serializes this, so subclass fields appear alongside the device fields.
        return JsonUtil.toJsonWithoutHtmlEscaping(this);
    }
}
