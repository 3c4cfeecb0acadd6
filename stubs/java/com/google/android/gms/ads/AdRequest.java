// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.AdRequest，仓库里没有该库。
package com.google.android.gms.ads;

public class AdRequest {

    // 与真实 SDK 相同的错误码
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Unlike the SDK's builder, this one has no setters, so every request built is the same.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
