// 替身（stand-in）：代替 Google Mobile Ads SDK 的 com.google.android.gms.ads.initialization.InitializationStatus，仓库里没有该库。
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    // 适配器类名 -> 状态
    Map<String, AdapterStatus> getAdapterStatusMap();
}
