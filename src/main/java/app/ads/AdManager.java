/*
 * Starts the ad SDK and loads rewarded ads through one lazily created shared instance.
 * loadRewardedAd races the load against a 15-second timer and reports the first outcome to an
 * AdListener, showing the ad as soon as it loads. Each call gets its own lock and flag, so
 * separate loads never block each other's callbacks.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {

    /**
     * Volatile so double-checked locking never hands out a partly constructed instance.
     */
    public volatile static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        // The lambda runs when initialization completes and only reads each adapter's state.
        MobileAds.initialize(context, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                String adapterClass = entry.getKey();
                AdapterStatus status = entry.getValue();
                String debugMessage =
                        String.format("key = %s, value = %s", adapterClass, status.getInitializationState());
            }
        });
    }

    /**
     * Every method defaults to a no-op; the adId given to loadRewardedAd comes back in each event
     * except onAdLoaded.
     */
    public interface AdListener {
        default void onAdLoaded() {}

        default void onAdFailedToLoad(int adId) {}

        default void onTimeout(int adId) {}

        default void onRewardEarned(int adId) {}
    }

    public void loadRewardedAd(Activity activity, int adId, @NonNull String adUnitId, @NonNull AdListener adListener) {
        // Only the first of timeout, load failure or load success is reported
        Object lock = new Object();
        AtomicBoolean onEvent = new AtomicBoolean(false);
        // The no-argument Handler uses the calling thread's Looper, so callers must be on a thread
        // that has one.
        Handler handler = new Handler();
        // Never cancelled: if a load event came first, this fires after 15,000 ms, finds the flag
        // set and does nothing.
        handler.postDelayed(() -> {
            synchronized (lock) {
                if (!onEvent.get()) {
                    onEvent.set(true);
                    adListener.onTimeout(adId);
                }
            }
        }, 15_000);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                synchronized (lock) {
                    if (!onEvent.get()) {
                        onEvent.set(true);
                        adListener.onAdFailedToLoad(adId);
                    }
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                synchronized (lock) {
                    if (!onEvent.get()) {
                        onEvent.set(true);
                        adListener.onAdLoaded();
                        // The reward callback is attached when the ad is shown and carries the
                        // same adId.
                        ad.show(activity, item -> adListener.onRewardEarned(adId));
                    }
                }
            }
        });
    }
}
