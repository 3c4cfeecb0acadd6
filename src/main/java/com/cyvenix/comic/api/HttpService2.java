/*
 * Sends device and event statistics as JSON POST requests on a shared background executor.
 * uploadActiveStat and uploadEventStat build a BaseReq on the calling thread: a device Head plus
 * optional event params. They then submit a task that runs post, which tries the first URL and
 * calls doPost on the second only when the first yields an empty body. doPost wraps the request in
 * EncryptBaseReq, which replaces head and params with AES-encrypted JSON strings, and writes that
 * JSON as UTF-8. IOExceptions during a request are logged and the result is never reported back to
 * callers.
 */
package com.cyvenix.comic.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.executor.ExecutorHolder;
import app.prefs.ComicStatsPrefs;
import app.util.AesEncryptor;
import app.util.DeviceInfo;
import app.util.IoUtil;
import app.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpService2 {

    private static final String TAG = "HttpService2";
    /**
     * Both timeouts are in milliseconds, so connecting and each read may wait up to 10 s before an
     * IOException ends the attempt.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * Returns the response body decoded as UTF-8, or an empty string when any IOException occurs,
     * including a malformed URL or an HTTP error status that makes getInputStream throw.
     */
    private static String doPost(String url, BaseReq params) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        // Starting from the empty string lets every failure path fall through to the same return
        // value, which post reads as a failed attempt.
        String respResult = "";
        try {
            URL mURL = new URL(url);
            // Encryption of head and params happens here, before any connection is opened.
            String postData = new EncryptBaseReq(params).toString();
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            // setDoOutput must be set before getOutputStream is requested, otherwise writing the
            // body throws.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("authorization", "XVpaWFhaXw==");
            // Requesting the output stream already connects, so the later connect call has no
            // further effect.
            os = conn.getOutputStream();
            os.write(postData.getBytes(StandardCharsets.UTF_8));
            conn.connect();
            is = conn.getInputStream();
            respResult = IoUtil.readUtf8(is);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Streams and the connection are released on success and failure alike; conn stays
            // null if the URL could not be parsed.
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(os);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return respResult;
    }

    /**
     * The backup URL is tried once, only when the primary attempt returns empty. For example, a
     * timeout on the primary gives "" and triggers the second call, while a body of "{}" does not.
     * The backup result is not checked.
     */
    private static void post(String primaryUrl, String backupUrl, BaseReq params) {
        String result = doPost(primaryUrl, params);
        if (TextUtils.isEmpty(result)) {
            doPost(backupUrl, params);
        }
    }

    /**
     * The request, and so every device value, is captured on the calling thread before submission;
     * it carries no params, so the encrypted params field is sent as "".
     */
    public static void uploadActiveStat(Context context) {
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            BaseReq params = new BaseReq(context);
            executor.submit(() -> {
                post("http://api.reader-stats.example/novel-api/sts/v1/user_active", "http://api.reader-stats.example/novel-api/sts/v1/user_active", params);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void uploadEventStat(Context context, String eventType, String eventRemark) {
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        // The persisted counter advances before the task is submitted, so it still moves on when
        // the executor rejects the task or the upload fails.
        int eventCount = ComicStatsPrefs.incrementEventCount(context);
        EventStatParam eventParams = new EventStatParam(eventCount, eventType, eventRemark);
        BaseReq params = new BaseReq(context, eventParams);
        try {
            executor.submit(() -> {
                post("http://api.reader-stats.example/novel-api/sts/v1/user_event", "http://api.reader-stats.example/novel-api/sts/v1/user_event", params);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    /**
     * Unencrypted pairing of the device Head with an optional payload; doPost never sends it
     * directly but converts it through EncryptBaseReq first.
     */
    public static class BaseReq {

        private Head head;
        private BaseParam params;

        /**
         * A null params value means no payload; EncryptBaseReq then leaves its params string at
         * its default.
         */
        public BaseReq(Context context) {
            this.head = new Head(context);
            this.params = null;
        }

        public BaseReq(Context context, BaseParam params) {
            this.head = new Head(context);
            this.params = params;
        }

        public Head getHead() {
            return head;
        }

        public BaseParam getParams() {
            return params;
        }

        public void setHead(Head head) {
            this.head = head;
        }

        public void setParams(BaseParam params) {
            this.params = params;
        }

        @NonNull
        @Override
        public String toString() {
            return JsonUtil.toJsonWithoutHtmlEscaping(this);
        }
    }

    /**
     * Body format sent on the wire: two strings, each holding the AES-encrypted JSON of the Head
     * or of the params object.
     */
    public static class EncryptBaseReq {

        /**
         * Defaults to "" so a request without params serializes an empty string instead of leaving
         * the field unset.
         */
        private String params = "";
        private String headParam;

        public EncryptBaseReq(BaseReq baseReq) {
            // The head must be non-null here; a BaseReq whose head was cleared through
            // setHead(null) fails at this call.
            this.headParam = baseReq.getHead().toEncryptedData();
            if (baseReq.getParams() != null) {
                this.params = baseReq.getParams().toEncryptedData();
            }
        }

        public String getHeadParam() {
            return headParam;
        }

        public String getParams() {
            return params;
        }

        public void setHeadParam(String headParam) {
            this.headParam = headParam;
        }

        public void setParams(String params) {
            this.params = params;
        }

        @NonNull
        @Override
        public String toString() {
            return JsonUtil.toJsonWithoutHtmlEscaping(this);
        }
    }

    /**
     * The private constructor limits subclasses to classes nested in HttpService2, which may call
     * it.
     */
    public static class BaseParam {

        private BaseParam() {}

        public String toEncryptedData() {
            // Serializes this, the concrete payload instance, before encrypting, so a subclass
            // such as EventStatParam contributes its own fields.
            return AesEncryptor.encryptAes(JsonUtil.toJsonWithoutHtmlEscaping(this));
        }
    }

    public static class EventStatParam extends BaseParam {

        // 1-第几次行为
        private int eventCount;
        // 2-行为类型
        private String eventType;
        /**
         * Free text passed unchanged from uploadEventStat.
         */
        private String remark;

        public EventStatParam(int eventCount, String eventType, String remark) {
            super();
            this.eventCount = eventCount;
            this.eventType = eventType;
            this.remark = remark;
        }

        public int getEventCount() {
            return eventCount;
        }

        public String getEventType() {
            return eventType;
        }

        public String getRemark() {
            return remark;
        }

        public void setEventCount(int eventCount) {
            this.eventCount = eventCount;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }

    /**
     * Device snapshot filled once in the constructor; values do not refresh, so each request
     * builds a new Head to send current data.
     */
    public static class Head {

        private String deviceId;
        private String deviceType;
        private String brand;
        private String model;
        private String systemVersion;
        private int systemSdkVersion;
        private int versionCode;
        private String versionName;
        private String packageName;
        private String country;
        private String simCountry;
        private String networkCountry;
        private String language;
        private String typeOfChinese;
        private String gender;
        private int timeZone;

        /**
         * Every field comes from DeviceInfo; the calls that take a Context need it to be valid at
         * construction time.
         */
        public Head(Context context) {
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

        public String getBrand() {
            return brand;
        }

        public String getCountry() {
            return country;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getGender() {
            return gender;
        }

        public String getLanguage() {
            return language;
        }

        public String getModel() {
            return model;
        }

        public String getNetworkCountry() {
            return networkCountry;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getSimCountry() {
            return simCountry;
        }

        public int getSystemSdkVersion() {
            return systemSdkVersion;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public int getTimeZone() {
            return timeZone;
        }

        public String getTypeOfChinese() {
            return typeOfChinese;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setNetworkCountry(String networkCountry) {
            this.networkCountry = networkCountry;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSimCountry(String simCountry) {
            this.simCountry = simCountry;
        }

        public void setSystemSdkVersion(int systemSdkVersion) {
            this.systemSdkVersion = systemSdkVersion;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

        public void setTimeZone(int timeZone) {
            this.timeZone = timeZone;
        }

        public void setTypeOfChinese(String typeOfChinese) {
            this.typeOfChinese = typeOfChinese;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        /**
         * Uses the same JSON-then-AES scheme as BaseParam, so both halves of EncryptBaseReq are
         * encoded alike.
         */
        public String toEncryptedData() {
            return AesEncryptor.encryptAes(JsonUtil.toJsonWithoutHtmlEscaping(this));
        }
    }
}
