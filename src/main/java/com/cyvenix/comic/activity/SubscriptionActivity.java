/*
 * Sells subscriptions through Google Play Billing: the app server supplies the SKU list, and the
 * Play billing client turns the selected SKU into a purchase. loadSkus logs in first (request type
 * 1) when no token is stored, then fetches SKUs (type 2). loadData also connects the billing
 * client, whose setup result sets billingSupported. A purchase runs from purchaseSelectedSku
 * through the asynchronous details query to launchBilling, then through onPurchasesUpdated,
 * handlePurchase and onAcknowledgePurchaseResponse, which marks the user VIP and uploads the order
 * id (type 3). The purchasing flag, pendingPurchase and skuMap carry state between these
 * callbacks.
 */
package com.cyvenix.comic.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;
import app.prefs.LoginPrefs;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.adapter.SkuAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.request.UploadOrderReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.LoginData;
import com.cyvenix.comic.api.response.Sku;
import com.cyvenix.comic.api.response.SkuData;
import com.cyvenix.comic.api.response.UploadOrderData;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends BaseActivity implements Callback, IndexListener, PurchasesUpdatedListener,
        AcknowledgePurchaseResponseListener, SkuDetailsResponseListener, BillingClientStateListener {

    public LinearLayout pageContainer;
    public RecyclerView packageList;
    public TextView descView;
    public TextView subscribeButton;
    public FrameLayout progressBar;

    public LinearLayout purchaseProgress;

    public LinearLayout retryContainer;
    public TextView retryButton;

    public List<Sku> skus;
    public SkuAdapter skuAdapter;
    public BillingClient billingClient;

    /**
     * Starts true, so purchases are allowed until onBillingSetupFinished reports a non-OK setup.
     */
    public boolean billingSupported = true;
    /**
     * With retryCount, this caps reconnects from onBillingServiceDisconnected at three. Nothing in
     * this class resets retryCount, so the cap holds for the whole life of the activity.
     */
    public int maxRetry = 3;
    public int retryCount = 0;

    /*
     * 购买锁，尚未结束购买前禁止再次发起购买
     */
    public boolean purchasing = false;

    /*
     * 待处理的交易
     */
    public Purchase pendingPurchase;

    /*
     * 收到的交易
     * key：交易标识
     * value：对应的交易
     */
    public Map<String, Purchase> purchaseMap;

    /*
     * 漫画上架的sku与产品id对应信息
     * key：sku id
     * value：对应的sku 对象
     */
    public Map<String, Sku> skuMap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscription;
    }

    @Override
    public void initData() {
        skus = new ArrayList<>();
        purchaseMap = new HashMap<>();
        skuMap = new HashMap<>();
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        subscribeButton.setOnClickListener(this::onSubscribeClick);
        retryButton.setOnClickListener(this::onRetryClick);
    }

    @Override
    public void initViews() {
        findViewById(R.id.root).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);

        pageContainer = findViewById(R.id.page_container);
        packageList = findViewById(R.id.recharge_package);
        descView = findViewById(R.id.subscribe_desc);
        subscribeButton = findViewById(R.id.subscribe);
        progressBar = findViewById(R.id.progress_bar);

        purchaseProgress = findViewById(R.id.progress_bar_2);

        retryContainer = findViewById(R.id.retry_container);
        retryButton = findViewById(R.id.retry);

        // The adapter keeps the skus list, which onSuccess refills in place, so initData must have
        // created it before this runs.
        skuAdapter = new SkuAdapter(this, skus);
        skuAdapter.setClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        packageList.setAdapter(skuAdapter);
        packageList.setLayoutManager(manager);
    }

    @Override
    public void loadData() {
        loadSkus();
        // 接入google支付
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The billing library refuses to build a client unless pending purchases are enabled; such
        // purchases reach onPurchasesUpdated but are not acknowledged there.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        // Connecting is asynchronous: the result arrives in onBillingSetupFinished, and any later
        // drop arrives in onBillingServiceDisconnected.
        billingClient.startConnection(this);
    }

    @Override
    public void onDestroy() {
        // billingClient is only built in loadData, so ending the connection here assumes loadData
        // has run.
        super.onDestroy();
        // 离开页面时断开google支付连接
        billingClient.endConnection();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSubscribeClick(View v) {
        purchaseSelectedSku();
    }

    private void onRetryClick(View v) {
        // Swaps the retry view back for the progress bar, undoing showRetry, before reloading.
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadSkus();
    }

    @Override
    public void onIndexSelected(int position) {
        // Only the highlighted row changes here; the purchase reads this position when subscribe
        // is tapped and again when the SKU details return.
        skuAdapter.setSelectedPosition(position);
    }

    /**
     * 获取充值包
     */
    public final void loadSkus() {
        // Without a stored token, login runs first as type 1, and its success chains into the type
        // 2 SKU request.
        if (TextUtils.isEmpty(LoginPrefs.getToken(this))) {
            HttpService.login(new BaseReq(this), this, 1);
        } else {
            HttpService.getSkus(new BaseReq(this), this, 2);
        }
    }

    @Override
    public void onSuccess(String responseBody, int requestType) {
        if (requestType == 1) {
            LoginData data = BaseResp.getData(responseBody, LoginData.class);
            if (data == null) {
                onFailure(requestType);
                return;
            }
            LoginPrefs.saveLogin(this, data);
            HttpService.getSkus(new BaseReq(this), this, 2);
        } else if (requestType == 2) {
            SkuData data = BaseResp.getData(responseBody, SkuData.class);
            // A missing body, a null list or an empty list all count as failure and show the retry
            // view, so the page never opens with nothing to select.
            if (data == null || data.getSkus() == null || data.getSkus().isEmpty()) {
                onFailure(requestType);
                return;
            }
            // The lists the adapter reads are replaced on the UI thread. If two SKUs share an id,
            // skuMap keeps the last one.
            runOnUiThread(() -> {
                skus.clear();
                skus.addAll(data.getSkus());
                skuMap.clear();
                for (Sku pkg : skus) {
                    skuMap.put(pkg.getSkuId(), pkg);
                }
                showSkus(data);
            });
        } else if (requestType == 3) {
            UploadOrderData data = BaseResp.getData(responseBody, UploadOrderData.class);
            if (data == null) {
                onFailure(requestType);
                return;
            }
            // A successful order upload marks the user VIP again. A failed upload is not handled,
            // because onFailure reacts only to types 1 and 2.
            LoginPrefs.setUserType(this, "VIP");
        }
    }

    @Override
    public void onFailure(int requestType) {
        if (requestType == 1 || requestType == 2) {
            runOnUiThread(this::showRetry);
        }
    }

    /*
     * 显示重试
     */
    private void showRetry() {
        progressBar.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
    }

    /*
     * 提示购买问题
     */
    private void showPaymentProblem() {
        Toast.makeText(this, R.string.recharge_with_problem, Toast.LENGTH_SHORT).show();
    }

    /*
     * 提示充值问题
     */
    private void showRechargeProblem() {
        Toast.makeText(this, R.string.recharge_with_problem, Toast.LENGTH_SHORT).show();
    }

    /*
     * 提示充值成功
     */
    private void showRechargeSuccess() {
        Toast.makeText(this, R.string.recharge_success, Toast.LENGTH_SHORT).show();
    }

    private void showSkus(SkuData data) {
        descView.setText(data.getSubsDesc());
        progressBar.setVisibility(View.GONE);
        pageContainer.setVisibility(View.VISIBLE);
        skuAdapter.notifyDataSetChanged();
        // Preselects the first package, so purchaseSelectedSku has a valid index once packages are
        // shown.
        skuAdapter.setSelectedPosition(0);
    }

    /**
     * 购买选中的sku
     */
    public final void purchaseSelectedSku() {
        // 如果购买锁锁住则禁止本次购买操作
        if (purchasing) {
            return;
        }
        // The SKU is looked up by the selected position, so packages must be loaded and a row
        // selected before this runs.
        int selectedPosition = skuAdapter.getSelectedPosition();
        String skuId = skus.get(selectedPosition).getSkuId();

        // When setup failed, no lock is taken and only a toast is shown.
        if (!billingSupported) {
            Toast.makeText(this, R.string.google_pay_not_support, Toast.LENGTH_SHORT).show();
            return;
        }
        // 上锁,购买过程中不允许新购买
        purchasing = true;

        purchaseProgress.setVisibility(View.VISIBLE);

        // Queries details for just the one selected SKU id; the answer comes back to this listener
        // in onSkuDetailsResponse.
        List<String> skuList = new ArrayList<>(1);
        skuList.add(skuId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList);
        // SUBS用于订阅
        builder.setType(BillingClient.SkuType.SUBS);
        SkuDetailsParams skuParams = builder.build();
        billingClient.querySkuDetailsAsync(skuParams, this);
    }

    /*
     * 对sku发起购买
     */
    private void launchBilling(SkuDetails skuDetails) {
        // The lock is released as soon as the details arrive, before the Play screen opens; the
        // purchase outcome comes later through onPurchasesUpdated.
        purchaseProgress.setVisibility(View.GONE);
        // 解锁
        purchasing = false;

        // Null means the query returned no entry matching the selected SKU, so the order_fail
        // toast appears instead of a purchase screen.
        if (skuDetails != null) {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetails);
            BillingFlowParams flowParams = builder.build();
            // 打开购买界面
            billingClient.launchBillingFlow(this, flowParams);
        } else {
            Toast.makeText(this, R.string.order_fail, Toast.LENGTH_LONG).show();
        }
    }

    /*
     * 购买结果回调
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only PURCHASED purchases not yet acknowledged are acknowledged; pending or already
        // acknowledged ones are just recorded. An OK result with a null list does nothing, a user
        // cancel stays silent, and any other error shows the failure toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // 处理交易信息
            for (Purchase purchase : purchases) {
                purchaseMap.put(purchase.getPurchaseToken(), purchase);
                int state = purchase.getPurchaseState();
                if (state == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    // 交易完成且尚未确认，则确认该交易
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            runOnUiThread(this::showRechargeFail);
        }
    }

    private void handlePurchase(Purchase purchase) {
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseParams acknowledgeParams = builder.build();
        // 向Google Play确认该交易，结果在onAcknowledgePurchaseResponse中处理
        billingClient.acknowledgePurchase(acknowledgeParams, billingResult -> {
            // Storing the purchase inside the callback ties pendingPurchase to the acknowledgement
            // that just finished.
            pendingPurchase = purchase;
            onAcknowledgePurchaseResponse(billingResult);
        });
    }

    /*
     * 交易处理结果提示
     */
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Without a stored purchase there is no order id to upload, so only the problem toast
            // appears.
            if (pendingPurchase != null) {
                // 确认成功后，上传订单
                ArrayList<String> skuList = pendingPurchase.getSkus();

                // 用交易中第一个sku在skuMap中查找上架的充值包，存在则变更本地用户类型为会员
                if (!skuList.isEmpty() && skuMap.get(skuList.get(0)) != null) {
                    LoginPrefs.setUserType(this, "VIP");
                }

                // 上传订单到服务器
                List<String> orders = new ArrayList<>();
                // Uploads the acknowledged purchase's order id as a one-element list, together
                // with the stored token, as request type 3.
                orders.add(pendingPurchase.getOrderId());
                UploadOrderReq request = new UploadOrderReq(this);
                request.setToken(LoginPrefs.getToken(this));
                request.setGoogleOrders(orders);
                HttpService.uploadOrder(request, this, 3);
                // The success toast follows the acknowledgement; it does not wait for the upload's
                // reply.
                runOnUiThread(this::showRechargeSuccess);
            } else {
                // 交易为空，检测不到交易码
                runOnUiThread(this::showRechargeProblem);
            }
        } else {
            // A non-OK acknowledgement shows the same problem text as a missing purchase, through
            // a separate method.
            runOnUiThread(this::showPaymentProblem);
        }
    }

    /*
     * 提示充值失败
     */
    private void showRechargeFail() {
        Toast.makeText(this, R.string.recharge_fail, Toast.LENGTH_LONG).show();
    }

    /*
     * 连接状态变更回调
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Any non-OK setup turns purchases off until a later setup, such as one after a
            // reconnect, finishes OK.
            billingSupported = true;
        } else {
            billingSupported = false;
        }
    }

    /**
     * 连接断开，需要重试
     */
    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects at most maxRetry times, so with maxRetry 3 a fourth disconnect is left alone.
        if (retryCount < maxRetry && billingClient != null) {
            billingClient.startConnection(this);
            retryCount++;
        }
    }

    /*
     * 查询商品回调
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
        // Matches the returned details against the SKU selected now, not the one the query was
        // built from; with no match or a null list, launchBilling receives null.
        int selectedPosition = skuAdapter.getSelectedPosition();
        String skuId = skus.get(selectedPosition).getSkuId();
        SkuDetails selectedSkuDetails = null;
        if (list != null) {
            for (SkuDetails skuDetails : list) {
                if (skuId.equals(skuDetails.getSku())) {
                    selectedSkuDetails = skuDetails;
                }
            }
        }
        SkuDetails finalSelectedSkuDetails = selectedSkuDetails;
        // The effectively final copy lets the lambda capture it; launchBilling changes views, so
        // it runs on the UI thread.
        runOnUiThread(() -> launchBilling(finalSelectedSkuDetails));
    }
}
