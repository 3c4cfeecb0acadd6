/*
 * Checks each HttpService call against a ComicServer built from stubs/data/comics.json and
 * installed as the JVM's HTTP and HTTPS proxy. The expected values come from that data and from
 * how the server computes its answers. Every request goes through call(), which passes an Answer
 * callback to the request and blocks until the callback fires, so each asynchronous call can be
 * asserted in order. A new server is started for every test, so the recorded orders and TLS
 * requests start empty.
 */
package com.cyvenix.comic.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.request.CategoryComicReq;
import com.cyvenix.comic.api.request.ChapterContentReq;
import com.cyvenix.comic.api.request.ChapterReq;
import com.cyvenix.comic.api.request.ComicDetailsReq;
import com.cyvenix.comic.api.request.RankingReq;
import com.cyvenix.comic.api.request.SearchReq;
import com.cyvenix.comic.api.request.UploadOrderReq;
import com.cyvenix.comic.api.response.Announcement;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.CategoryComicData;
import com.cyvenix.comic.api.response.CategoryData;
import com.cyvenix.comic.api.response.ChapterContentData;
import com.cyvenix.comic.api.response.ChapterData;
import com.cyvenix.comic.api.response.ComicData;
import com.cyvenix.comic.api.response.ComicDetailsData;
import com.cyvenix.comic.api.response.ConfigData;
import com.cyvenix.comic.api.response.LoginData;
import com.cyvenix.comic.api.response.RankingConfigData;
import com.cyvenix.comic.api.response.SearchData;
import com.cyvenix.comic.api.response.SkuData;
import com.cyvenix.comic.api.response.Tag;
import com.cyvenix.comic.api.response.UploadOrderData;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.ComicServer;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    private ComicServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ComicServer.start("stubs/data/comics.json");
        server.useAsProxy();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls back on the HTTP thread; the test waits for it. */
    private static class Answer implements Callback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The HTTP thread writes this field. The test thread reads it only after the latch is
         * released.
         */
        volatile String response;

        @Override
        public void onSuccess(String response, int requestCode) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onFailure(int requestCode) {
            // The response stays null on failure, so the test sees a failure as a null result
            // rather than a hang.
            done.countDown();
        }

        String await() throws InterruptedException {
            // If no callback arrives within 20 seconds, the test fails instead of waiting forever.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return response;
        }
    }

    /**
     * Lets each test pass its request as a lambda that receives the callback. The request code
     * passed is always 0 and is never checked.
     */
    private interface Call {
        void send(Callback callback);
    }

    /**
     * A fresh Answer and latch are created for each request. The result is the raw response JSON,
     * or null if onFailure was called.
     */
    private static String call(Call call) throws InterruptedException {
        Answer answer = new Answer();
        call.send(answer);
        return answer.await();
    }

    @Test
    public void configAndLoginCalls() throws Exception {
        BaseReq req = new BaseReq(context);
        // The server lists every ranking in the data with its comicIds removed, so only the
        // ranking configs themselves are counted.
        assertEquals(3, BaseResp.getData(call(c -> HttpService.getRankingConfigs(req, c, 0)), RankingConfigData.class)
                .getRankingConfigs().size());
        assertEquals("5", BaseResp.getData(call(c -> HttpService.getConfigs(req, c, 0)), ConfigData.class)
                .getConfigs().get("ad_chapter_count"));
        LoginData login = BaseResp.getData(call(c -> HttpService.login(req, c, 0)), LoginData.class);
        // The server gives loginCode 0 unless the device id is in the data's banned list, and it
        // always returns userType NORMAL. The token is "tk-" plus 32 hex digits of the device id's
        // SHA-256, so it is never empty.
        assertEquals(0, login.getLoginCode());
        assertEquals("NORMAL", login.getUserType());
        assertFalse(login.getToken().isEmpty());
        assertEquals(3, BaseResp.getData(call(c -> HttpService.getSkus(req, c, 0)), SkuData.class).getSkus().size());
        List<Announcement> announcements = BaseResp.getList(call(c -> HttpService.getAnnouncements(req, c, 0)), Announcement.class);
        // The server sorts announcements by id, highest first, which puts id 2 ahead of id 1.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(announcements.get(0).getId(), announcements.get(1).getId()));

        UploadOrderReq order = new UploadOrderReq(context);
        order.setToken(login.getToken());
        order.setGoogleOrders(Arrays.asList("GPA.0001"));
        String answer = call(c -> HttpService.uploadOrder(order, c, 0));
        // The server stores every non-null order id but answers code 2 with null data, so getData
        // yields null.
        assertNotEquals(0, new Gson().fromJson(answer, BaseResp.class).getCode());
        assertNull(BaseResp.getData(answer, UploadOrderData.class));
        assertEquals(Arrays.asList("GPA.0001"), server.getOrders());
        // 登录与订单只走 HTTPS
        assertEquals(Arrays.asList("user/login", "subs/uploadOrder"), server.getTlsRequests());
    }

    @Test
    public void browseCalls() throws Exception {
        BaseReq req = new BaseReq(context);
        assertEquals(3, BaseResp.getData(call(c -> HttpService.getAllCategories(req, c, 0)), CategoryData.class)
                .getCategories().size());
        assertEquals(7, BaseResp.getList(call(c -> HttpService.getAllTags(req, c, 0)), Tag.class).size());

        CategoryComicReq category = new CategoryComicReq(context);
        // The category name must match exactly, and the chapter count must fall within 100 to 199
        // inclusive. Page 1 with size 20 returns the first 20 matches, and here only one comic
        // qualifies.
        category.setName("热血");
        category.setFromChapterCount(100);
        category.setToChapterCount(199);
        category.setPageNum(1);
        category.setPageSize(20);
        CategoryComicData comics = BaseResp.getData(call(c -> HttpService.getCategoryComics(category, c, 0)), CategoryComicData.class);
        assertEquals("机甲学院", comics.getComics().get(0).getComicName());
        assertEquals(1, comics.getComics().size());
        // The same request object is reused for the tag query. The comic's "#"-separated tags must
        // contain the name, and finish=true keeps only comics marked finished.
        category.setName("推理");
        category.setFromChapterCount(1);
        category.setToChapterCount(10000);
        category.setFinish(true);
        comics = BaseResp.getData(call(c -> HttpService.getTagComics(category, c, 0)), CategoryComicData.class);
        assertEquals("雾都迷案", comics.getComics().get(0).getComicName());
        assertEquals(1, comics.getComics().size());

        // The ranking returns its listed comics unpaged, in list order. Any listed id with no
        // comic in the data is skipped.
        assertEquals(8, BaseResp.getData(call(c -> HttpService.getRanking(new RankingReq(context, "hot"), c, 0)), ComicData.class)
                .getComics().size());
        assertEquals(8, BaseResp.getData(call(c -> HttpService.getComics(req, c, 0)), ComicData.class).getComics().size());
        // Search trims the key and matches it as a substring of either the comic name or the
        // author.
        SearchData found = BaseResp.getData(call(c -> HttpService.search(new SearchReq(context, "猫"), c, 0)), SearchData.class);
        assertEquals("猫咪侦探社", found.getComics().get(0).getComicName());
    }

    @Test
    public void comicCalls() throws Exception {
        ComicDetailsReq details = new ComicDetailsReq(context);
        // Details come back as a map keyed by the comic id as a string. An id with no comic in the
        // data would just be missing from the map.
        details.getComicIds().addAll(Arrays.asList(1, 3));
        ComicDetailsData data = BaseResp.getData(call(c -> HttpService.getComicDetails(details, c, 0)), ComicDetailsData.class);
        assertEquals("雾都迷案", data.getComicMap().get("3").getComicName());
        assertEquals(2, data.getComicMap().size());

        ChapterData chapters = BaseResp.getData(call(c -> HttpService.getChapters(new ChapterReq(context, 3), c, 0)), ChapterData.class);
        // The chapter list drops each chapter's contents but keeps its valid flag. The second
        // chapter of comic 3 is invalid in the data.
        assertFalse(chapters.getChapters().get(1).isValid());

        ChapterContentReq content = new ChapterContentReq(context);
        content.setComicId(3);
        content.setChapterId(303);
        ChapterContentData contents = BaseResp.getData(call(c -> HttpService.getChapterContents(content, c, 0)), ChapterContentData.class);
        // chapterPosition is the chapter's index in the comic's list. Chapter 303 sits at index 2,
        // so its neighbours are 302 and 304.
        assertEquals(2, contents.getChapterPosition());
        assertEquals(302, contents.getPreviousChapterId());
        assertEquals(304, contents.getNextChapterId());
        assertEquals(90, contents.getChapterContents().get(1).getRotate());
        content.setChapterId(999);
        // An unknown chapter id is a bad request: the server answers code 1 with null data.
        assertNull(BaseResp.getData(call(c -> HttpService.getChapterContents(content, c, 0)), ChapterContentData.class));
    }

    @Test
    public void failingServerBringsOnFailure() throws Exception {
        // A failing server answers 500 to every request, and call() then returns null.
        server.setFailing(true);
        assertNull(call(c -> HttpService.getAllCategories(new BaseReq(context), c, 0)));
    }
}
