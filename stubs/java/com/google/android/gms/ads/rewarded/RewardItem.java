// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.rewarded.RewardItem，仓库里没有该库。
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
