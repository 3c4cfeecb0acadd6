// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.LoadAdError，仓库里没有该库。
package com.google.android.gms.ads;

public class LoadAdError {

    /**
     * Unlike the SDK class, the fields here are public, there is no superclass, and there is no
     * cause or response info.
     */
    public final int code;
    public final String message;
    public final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
