/*
 * Starts the app through AppHost, uploads two "read" events, and waits for each upload to finish.
 * It then checks what the stats server recorded. Each recorded entry begins with its kind and a
 * JSON head that starts with this device's id. The active report comes first, followed by the two
 * events in upload order.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.DeviceInfo;

import com.cyvenix.comic.api.HttpService2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsageStatsTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void activeAndEventStatsReachStatsServerEncrypted() throws Exception {
        host = AppHost.start(AppHost.DATA);
        HttpService2.uploadEventStat(host.top(), "read", "3-301");
        host.settle(0);
        HttpService2.uploadEventStat(host.top(), "read", "3-302");
        host.settle(0);
        // 统计服务器用应用的密钥解密后记录：解不开的不会出现在这里
        List<String> stats = host.server.getStats();
        // There are three entries: the user_active report, then one user_event for each of the two
        // uploads.
        assertEquals(3, stats.size());
        String head = "{\"deviceId\":\"" + DeviceInfo.getDeviceId(host.top()) + "\",";
        assertTrue(stats.get(0), stats.get(0).startsWith("user_active " + head));
        // The active report has no params, so its line ends with the head's closing brace and the
        // separating space.
        assertTrue(stats.get(0).endsWith("} "));
        assertTrue(stats.get(1), stats.get(1).startsWith("user_event " + head));
        // eventCount is 1 here and 2 for the second upload, so the count carries over between
        // calls instead of starting again at 1.
        assertTrue(stats.get(1).endsWith(" {\"eventCount\":1,\"eventType\":\"read\",\"remark\":\"3-301\"}"));
        assertTrue(stats.get(2).endsWith(" {\"eventCount\":2,\"eventType\":\"read\",\"remark\":\"3-302\"}"));
    }
}
