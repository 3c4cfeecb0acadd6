// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.OnUserEarnedRewardListener，仓库里没有该库。
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(@NonNull RewardItem rewardItem);
}
