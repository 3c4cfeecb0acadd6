// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.MobileAds，仓库里没有该库。
// 初始化总是完成，适配器表为空，回调在主线程。
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // 没有任何广告适配器
        InitializationStatus status = Collections::emptyMap;
        if (listener != null) {
            // Nothing is initialized, and the adapter status map is always empty, whereas the SDK
            // reports the real state of its adapters.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
        }
    }
}
