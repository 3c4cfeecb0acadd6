// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.rewarded.RewardedAdLoadCallback，仓库里没有该库。
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
