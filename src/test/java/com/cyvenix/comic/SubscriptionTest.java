/*
 * Tests SubscriptionActivity, opened from the "my" tab. When the start-up login has failed and
 * left no token, the page logs in and then fetches the SKUs. The tests cover how each package row
 * shows its prices and badge, the selection highlight, and the unavailable-billing toast. They
 * also cover retrying after a server failure. Billing callbacks that cannot be reached without
 * Play Store are called directly with built Purchase and BillingResult objects. The toasts helper
 * captures only the toasts caused by one such call, which checks pendingPurchase, purchaseMap,
 * uploaded orders and the stored user type.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.LoginPrefs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyvenix.comic.activity.MainActivity;
import com.cyvenix.comic.activity.SubscriptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import comic.bear.chinese.app.R;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private SubscriptionActivity open() {
        host.exec("tap rb_my");
        host.exec("tap subscribe");
        // Throws ClassCastException if subscribe did not open the subscription page.
        return (SubscriptionActivity) host.top();
    }

    @Test
    public void logsInThenListsPackagesAndBillingIsUnavailable() throws Exception {
        // 启动时登录失败：没有 token，订阅页先登录再取充值包
        host = AppHost.serve(AppHost.DATA);
        host.server.setFailing(true);
        host.launch();
        // Failing is turned off right after launch, so only the start-up login fails and the
        // page's own requests succeed.
        host.server.setFailing(false);
        assertEquals("", LoginPrefs.getToken(host.top()));
        SubscriptionActivity activity = open();
        int login = host.server.getRequests().lastIndexOf("user/login");
        // lastIndexOf finds the page's own login, which is the latest one. getSkus must come right
        // after it, with no request in between.
        assertEquals(login + 1, host.server.getRequests().indexOf("subs/getSkus"));
        assertFalse(LoginPrefs.getToken(activity).isEmpty());

        String screen = host.exec("screen");
        // The quoted block must appear as consecutive dump lines, so the month card shows its
        // badge and its original price between the name and the price.
        assertTrue(screen.contains("sku_name AppCompatTextView \"VIP 月卡\"\nsubscript AppCompatTextView \"热门\"\n"
                + "original_price AppCompatTextView \"$6.99\"\nprice AppCompatTextView \"$4.99\""));
        // 原价与现价相同或为空时不显示原价
        assertTrue(screen.contains("sku_name AppCompatTextView \"VIP 周卡\"\nprice AppCompatTextView \"$1.99\""));
        assertTrue(screen.contains("sku_name AppCompatTextView \"VIP 年卡\"\nsubscript AppCompatTextView \"省50%\"\n"
                + "price AppCompatTextView \"$39.99\""));
        RecyclerView list = activity.findViewById(R.id.recharge_package);
        // Position 1 is the month card, the one with an original price. That price is struck
        // through.
        TextView original = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.original_price);
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // bg_checked appears before the weekly card, so row 0 is selected at first; after
        // selecting row 2 the marker moves below the month card.
        assertTrue(screen.indexOf("bg_checked") < screen.indexOf("VIP 周卡"));

        host.exec("item recharge_package 2");
        assertEquals(2, activity.skuAdapter.getSelectedPosition());
        screen = host.exec("screen");
        assertTrue(screen.indexOf("bg_checked") > screen.indexOf("VIP 月卡"));

        // 没有 Play 商店：真实的 billing 库答复不可用
        assertEquals("> tap subscribe\ntoast: 当前设备不支持Google支付\n", host.exec("tap subscribe"));
        assertFalse(activity.purchasing);
        assertTrue(host.server.getOrders().isEmpty());
        assertEquals("NORMAL", LoginPrefs.getUserType(activity));

        host.exec("tap back");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void serverFailureShowsRetryAndRetryReloads() throws Exception {
        host = AppHost.start(AppHost.DATA);
        host.server.setFailing(true);
        open();
        String screen = host.exec("screen");
        assertTrue(screen.contains("retry AppCompatTextView"));
        assertFalse(screen.contains("recharge_package"));
        host.server.setFailing(false);
        host.exec("tap retry");
        screen = host.exec("screen");
        assertFalse(screen.contains("retry_container"));
        assertTrue(screen.contains("sku_name AppCompatTextView \"VIP 年卡\""));
    }

    /**
     * Builds a Purchase from the JSON form the billing library parses. The state codes are used
     * below as 0 for completed and 4 for pending, and the token is "token-" plus the orderId.
     */
    private static Purchase purchase(String orderId, String sku, int state, boolean acknowledged) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"comic.bear.chinese.app\","
                + "\"productIds\":[\"" + sku + "\"],\"purchaseTime\":1,\"purchaseState\":" + state + ","
                + "\"purchaseToken\":\"token-" + orderId + "\",\"acknowledged\":" + acknowledged + "}", "sig");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Runs the test's own billing call and returns the toasts it showed. */
    private String toasts(Runnable call) {
        StringBuilder out = new StringBuilder();
        host.toasts(out);
        call.run();
        host.settle(0);
        out.setLength(0);
        host.toasts(out);
        return out.toString();
    }

    @Test
    public void purchaseBranchesReachedOnlyByOwnCalls() throws Exception {
        host = AppHost.start(AppHost.DATA);
        SubscriptionActivity activity = open();
        BillingResult ok = result(BillingClient.BillingResponseCode.OK);

        // 已确认的交易、待付款的交易：不再确认
        Purchase acknowledged = purchase("GPA.1", "vip_month", 0, true);
        Purchase pending = purchase("GPA.2", "vip_month", 4, false);
        // Neither purchase is acknowledged again and no toast is shown. The pending purchase is
        // still kept in purchaseMap under its token.
        assertEquals("", toasts(() -> activity.onPurchasesUpdated(ok, Arrays.asList(acknowledged, pending))));
        assertNull(activity.pendingPurchase);
        assertSame(pending, activity.purchaseMap.get("token-GPA.2"));

        // 取消什么也不说；其它失败提示订阅失败
        assertEquals("", toasts(() -> activity.onPurchasesUpdated(
                result(BillingClient.BillingResponseCode.USER_CANCELED), null)));
        assertEquals("toast: 订阅失败\n", toasts(() -> activity.onPurchasesUpdated(
                result(BillingClient.BillingResponseCode.ERROR), null)));

        // 完成且未确认：向 Google Play 确认；此处没有连接，确认失败只提示
        Purchase listed = purchase("GPA.3", "vip_month", 0, false);
        // A completed, unacknowledged purchase becomes pendingPurchase. With no billing connection
        // the acknowledge fails, and only the problem toast is shown.
        assertEquals("toast: 订阅遇到问题，请稍后重试\n",
                toasts(() -> activity.onPurchasesUpdated(ok, Collections.singletonList(listed))));
        assertSame(listed, activity.pendingPurchase);
        assertEquals("NORMAL", LoginPrefs.getUserType(activity));
        assertTrue(host.server.getOrders().isEmpty());

        // 确认成功：未上架的 sku 只上传订单
        activity.pendingPurchase = purchase("GPA.4", "other_sku", 0, false);
        assertEquals("toast: 订阅成功\n", toasts(() -> activity.onAcknowledgePurchaseResponse(ok)));
        assertEquals(Collections.singletonList("GPA.4"), host.server.getOrders());
        assertEquals("NORMAL", LoginPrefs.getUserType(activity));

        // 上架的 sku：成为会员并上传订单（服务器无法验证订单，会员身份不变）
        activity.pendingPurchase = listed;
        assertEquals("toast: 订阅成功\n", toasts(() -> activity.onAcknowledgePurchaseResponse(ok)));
        // Orders are appended in upload order, so GPA.4 comes before GPA.3, and the listed SKU
        // changes the user type to VIP.
        assertEquals(Arrays.asList("GPA.4", "GPA.3"), host.server.getOrders());
        assertEquals("VIP", LoginPrefs.getUserType(activity));

        // With no pendingPurchase, an OK acknowledge result shows the problem toast.
        activity.pendingPurchase = null;
        assertEquals("toast: 订阅遇到问题，请稍后重试\n", toasts(() -> activity.onAcknowledgePurchaseResponse(ok)));
    }
}
