// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.rewarded.RewardedAd，仓库里没有该库。
// 没有广告源：每次加载都以“无填充”失败，回调在主线程。
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {

    public static void load(@NonNull Context context, @NonNull String adUnitId,
                            @NonNull AdRequest adRequest, @NonNull RewardedAdLoadCallback loadCallback) {
        LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN);
        // The arguments are ignored and every load fails with no fill, whereas the SDK makes a
        // real ad request that can end in onAdLoaded.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(error));
    }

    public abstract void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener listener);
}
