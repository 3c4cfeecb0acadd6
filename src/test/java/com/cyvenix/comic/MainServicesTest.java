/*
 * Checks what MainActivity does on start and in its billing callbacks. It checks that config
 * values from the data file are stored, that billing stays unready with no Play Store, and that a
 * queried purchase is uploaded only when the query result is OK. It also checks that back ends the
 * app and that the in-app review request follows the stored open count and threshold. Each test
 * starts its own AppHost and tearDown stops it. Review requests are counted from PlayCore log
 * lines, so the counts accumulate across launches within one test.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.prefs.ComicConfigPrefs;
import app.prefs.ComicStatsPrefs;
import app.prefs.LoginPrefs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyvenix.comic.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Assigned by each test; tearDown calls stop on it after every test.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void mainStoresConfigsBillingChangesNothingBackGoesHome() throws Exception {
        host = AppHost.start(AppHost.DATA);
        MainActivity main = (MainActivity) host.top();
        // getConfig returns the stored string "5", while getConfigInt parses "10". A result of ""
        // or 0 would mean the key was never stored, because those are the defaults passed in.
        assertEquals("5", ComicConfigPrefs.getConfig(main, "ad_chapter_count", ""));
        assertEquals(10, ComicConfigPrefs.getConfigInt(main, "rate_threshold", 0));
        // 没有 Play 商店：连接不可用，不查询、不上传订单、用户类型不变
        assertTrue(main.billingClient != null && !main.billingClient.isReady());
        assertFalse(host.server.getRequests().contains("subs/uploadOrder"));
        assertEquals("NORMAL", LoginPrefs.getUserType(main));
        // The first start counts as one open, which is below the threshold of 10, so no review is
        // requested.
        assertEquals(0, reviewRequests());

        // 查询到订阅交易时才上传订单
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.9\",\"productIds\":[\"vip_week\"],"
                + "\"purchaseState\":0,\"purchaseToken\":\"t9\",\"acknowledged\":false}", "sig");
        // With BILLING_UNAVAILABLE the purchase list is passed but not acted on, so the server
        // records no order.
        main.onQueryPurchasesResponse(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build(),
                Collections.singletonList(purchase));
        host.settle(0);
        assertTrue(host.server.getOrders().isEmpty());
        main.onQueryPurchasesResponse(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        host.settle(0);
        // Only the OK result uploads the purchase's orderId, here GPA.9. The user type is asserted
        // to stay NORMAL after that upload.
        assertEquals(Collections.singletonList("GPA.9"), host.server.getOrders());
        assertEquals("NORMAL", LoginPrefs.getUserType(main));

        // On the main screen, back ends the host rather than showing another activity; host.ended
        // records this.
        host.exec("back");
        assertTrue(host.ended);
    }

    /**
     * Counts PlayCore log messages that contain requestInAppReview, and uses that count as the
     * number of review requests so far. Other tags or other messages add 0.
     */
    private static int reviewRequests() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            n += item.msg.contains("requestInAppReview") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reviewRequestedOnceOpensReachStoredThreshold() throws Exception {
        // The literal replace only matches the exact text "rate_threshold": "10" with one space.
        // If the data file is formatted differently, the copy keeps threshold 10 and the counts
        // below no longer hold.
        String data = new String(Files.readAllBytes(Paths.get(AppHost.DATA)), StandardCharsets.UTF_8);
        File file = folder.newFile("comics.json");
        Files.write(file.toPath(), data.replace("\"rate_threshold\": \"10\"", "\"rate_threshold\": \"3\"")
                .getBytes(StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();
        // Records one earlier open, so the start below brings the count to 2, as asserted.
        ComicStatsPrefs.incrementOpenTimes(context);

        // 第 2 次打开：阈值尚未取到（默认 10），不请求；取到的阈值 3 被保存
        host = AppHost.start(file.getPath());
        assertEquals(2, ComicStatsPrefs.getOpenTimes(context));
        assertEquals(0, reviewRequests());

        // 第 3 次打开：达到阈值，请求评价；此处没有 Play 商店，失败无害
        host.launch();
        host.settle(500);
        assertEquals(1, reviewRequests());
        // The failed request leaves MainActivity on top and does not mark the app as reviewed.
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(ComicStatsPrefs.hasReviewed(context));

        // 已评价过：不再请求
        ComicStatsPrefs.markReviewed(context);
        host.launch();
        assertEquals(1, reviewRequests());
    }
}
