/*
 * Hosts the app's four main screens in a ViewPager2 that only the bottom radio group can switch,
 * and runs the startup work in initData: ad setup, an activity report, fetching remote config into
 * prefs, a Play Billing check and an optional in-app review prompt. The billing check is a
 * callback chain: startConnection leads to onBillingSetupFinished, which queries subscriptions;
 * onQueryPurchasesResponse then acknowledges any unacknowledged purchase, uploads the order ids
 * for a logged-in user and ends the connection. The Back key sends the user to the home screen
 * instead of closing the activity.
 */
package com.cyvenix.comic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.ads.AdManager;
import app.prefs.ComicConfigPrefs;
import app.prefs.ComicStatsPrefs;
import app.prefs.LoginPrefs;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.cyvenix.comic.adapter.PageAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.HttpService2;
import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.request.UploadOrderReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.ConfigData;
import com.cyvenix.comic.fragment.BookshelfFragment;
import com.cyvenix.comic.fragment.FindFragment;
import com.cyvenix.comic.fragment.MyFragment;
import com.cyvenix.comic.fragment.CategoryFragment;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, PurchasesUpdatedListener,
        BillingClientStateListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener {
    public RadioGroup bottomRadioGroup;
    public ViewPager2 viewPager;
    public BillingClient billingClient;
    /**
     * Reconnect budget for onBillingServiceDisconnected; retryCount counts reconnect attempts made
     * so far.
     */
    public int maxRetries = 3, retryCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindListeners() {
        // bottomRadioGroup is only assigned in initViews, so this must run after it or it throws a
        // NullPointerException.
        bottomRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initViews() {
        // The order of this list sets the page indices that onCheckedChanged switches to: 0 find,
        // 1 category, 2 bookshelf, 3 my.
        List<Fragment> fragments = new ArrayList<>(4);
        fragments.add(FindFragment.newInstance());
        fragments.add(CategoryFragment.newInstance());
        fragments.add(BookshelfFragment.newInstance());
        fragments.add(MyFragment.newInstance());

        viewPager = findViewById(R.id.pager);
        // Swiping is turned off so the radio group stays the only way to change pages and its
        // checked button matches the page shown.
        viewPager.setUserInputEnabled(false);
        // A limit of 4 keeps the fragments of all other pages alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(adapter);

        bottomRadioGroup = findViewById(R.id.bottom_radio_group);
    }

    @Override
    public void initData() {
        AdManager.getInstance().initialize(this);
        HttpService2.uploadActiveStat(this);

        BaseReq req = new BaseReq(this);
        HttpService.getConfigs(req, new Callback() {
            @Override
            public void onSuccess(String response, int requestCode) {
                ConfigData configData = BaseResp.getData(response, ConfigData.class);
                // Missing or unparsable data goes to onFailure, which does nothing, so the configs
                // stored earlier stay in place.
                if (configData == null) {
                    this.onFailure(requestCode);
                    return;
                }

                Map<String, String> configs = configData.getConfigs();
                ComicConfigPrefs.putConfigs(MainActivity.this, configs);
            }

            @Override
            public void onFailure(int requestCode) {

            }
        }, 0);

        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        // The activity is the listener for purchase updates and, through startConnection, for
        // setup and disconnect events.
        billingClient = builder.build();

        //开始链接
        billingClient.startConnection(this);

        boolean reviewed = ComicStatsPrefs.hasReviewed(this);
        // A threshold of 10 applies when the remote config has no "rate_threshold"; for example,
        // on the tenth open with no review recorded, the review flow is requested.
        int threshold = ComicConfigPrefs.getConfigInt(this, "rate_threshold", 10);
        if (ComicStatsPrefs.getOpenTimes(this) >= threshold && !reviewed) {
            ReviewManager manager = ReviewManagerFactory.create(this);
            manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        // The review is recorded as soon as ReviewInfo arrives, so the prompt is
                        // not asked for again even if launching it fails.
                        ComicStatsPrefs.markReviewed(MainActivity.this);
                        manager.launchReviewFlow(MainActivity.this, reviewInfo)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        ComicStatsPrefs.markReviewed(MainActivity.this);
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id maps to the page index set up in initViews; an unknown id leaves the page
        // as it is, and false switches without a smooth scroll.
        if (checkedId == R.id.rb_find) {
            viewPager.setCurrentItem(0, false);
        } else if (checkedId == R.id.rb_category) {
            viewPager.setCurrentItem(1, false);
        } else if (checkedId == R.id.rb_bookshelf) {
            viewPager.setCurrentItem(2, false);
        } else if (checkedId == R.id.rb_my) {
            viewPager.setCurrentItem(3, false);
        }
    }

    @Override
    public void beforeInit() {

    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only subscriptions are queried; the result is handled in onQueryPurchasesResponse.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this);
        }
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Every returned purchase adds its order id, whether or not it is already
            // acknowledged.
            List<String> orders = new ArrayList<>();
            for (Purchase purchase : purchases) {
                orders.add(purchase.getOrderId());
                if (!purchase.isAcknowledged()) { //是否已经确认
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder =
                            AcknowledgePurchaseParams.newBuilder();
                    acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
                    // Results arrive in onAcknowledgePurchaseResponse, which ignores them.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
                }
            }

            // Orders are uploaded only when a login token is stored; with a null callback the
            // server reply is not checked.
            if (!TextUtils.isEmpty(LoginPrefs.getToken(this))) {
                UploadOrderReq req = new UploadOrderReq(this);
                req.setToken(LoginPrefs.getToken(this));
                req.setGoogleOrders(orders);
                HttpService.uploadOrder(req, null, 0);
            }
        }
        // The connection is ended after every query response, OK or not, so each startup makes a
        // single check.
        if (billingClient != null) {
            try {
                billingClient.endConnection(); //释放资源
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starting the launcher in a new task hides the app without finishing this activity;
        // returning true consumes the key so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Retries the billing connection a limited number of times
    @Override
    public void onBillingServiceDisconnected() {
        // With the defaults of 3 and 0, the client reconnects after each of the first three
        // disconnects and then stops.
        if (retryCount < maxRetries && billingClient != null) {
            billingClient.startConnection(this);
            retryCount++;
        }
    }
}
