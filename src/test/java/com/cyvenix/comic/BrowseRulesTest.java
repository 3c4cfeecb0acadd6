/*
 * Checks the smaller rules behind browsing, one per test: how the category filter buttons map to a
 * chapter range and finished flag, how the category adapter's footer reacts to load states, that
 * blank searches are refused before any request, and how '#'-separated tags fill the two tag
 * views. Two tests drive the running app through AppHost; the other two build adapters on a themed
 * context and bind view holders by hand.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.LoadState;
import app.executor.ExecutorHolder;

import com.cyvenix.comic.activity.CategoryComicActivity;
import com.cyvenix.comic.activity.SearchActivity;
import com.cyvenix.comic.adapter.CategoryComicAdapter;
import com.cyvenix.comic.adapter.ComicAdapter;
import com.cyvenix.comic.adapter.FooterViewHolder;
import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.sql.ComicRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import comic.bear.chinese.app.R;

/** The rules the browse jobs rest on: category filter, footer states, search blank check, tag split. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseRulesTest {
    /**
     * Stays null in the tests that build adapters alone, hence the null check in tearDown.
     */
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Packs the chapter range, finished flag, filter bar text and result names into one string, so
     * each filter step is a single equality check.
     */
    private static String filter(CategoryComicActivity a) {
        return a.fromChapterCount + "-" + a.toChapterCount + " " + a.finishedOnly + " "
                + a.filterBar.getText() + " " + BrowseTest.names(a.comics);
    }

    @Test
    public void categoryFilterMapsToChapterRangeAndFinished() throws Exception {
        host = AppHost.start(AppHost.DATA);
        host.exec("tap rb_category");
        host.exec("item category_list 0");
        CategoryComicActivity a = (CategoryComicActivity) host.top();
        // With no filter chosen the range is 1 to 10000 and finished is false.
        assertEquals("1-10000 false 全部 · 全部 [星河剑歌, 龙脉少年, 机甲学院]", filter(a));
        // 结果只在主线程写入列表：HTTP 线程答复后、主线程运行前，列表不变
        long done = ExecutorHolder.getExecutor().getCompletedTaskCount();
        a.findViewById(R.id.below_100).performClick();
        while (ExecutorHolder.getExecutor().getCompletedTaskCount() == done) {
            Thread.sleep(10);
        }
        assertEquals("[星河剑歌, 龙脉少年, 机甲学院]", BrowseTest.names(a.comics).toString());
        // Only after settle does the filtered result appear in the list.
        host.settle(0);
        assertEquals("1-99 false 100话以下 · 全部 [龙脉少年]", filter(a));
        host.exec("tap between_100_and_200");
        // The buckets do not overlap: between_100_and_200 ends at 199, so a comic with 200
        // chapters falls under more_than_200.
        assertEquals("100-199 false 100-200话 · 全部 [机甲学院]", filter(a));
        host.exec("tap more_than_200");
        assertEquals("200-10000 false 200话以上 · 全部 [星河剑歌]", filter(a));
        host.exec("tap status_finish");
        // Chapter range and status combine; with over 200 chapters and finished together, nothing
        // matches.
        assertEquals("200-10000 true 200话以上 · 完结 []", filter(a));
        host.exec("tap chapter_count_all");
        // Resetting the chapter range keeps finished true.
        assertEquals("1-10000 true 全部 · 完结 [机甲学院]", filter(a));
        // 第一页失败：重试界面；重试沿用所选的筛选
        host.exec("server down");
        host.exec("tap status_all");
        assertEquals(View.VISIBLE, a.retryContainer.getVisibility());
        host.exec("server up");
        host.exec("tap retry");
        // The retry used status_all, so finished is false again.
        assertEquals(View.VISIBLE, a.comicList.getVisibility());
        assertEquals("1-10000 false 全部 · 全部 [星河剑歌, 龙脉少年, 机甲学院]", filter(a));
    }

    /**
     * Only the tags string varies; every other constructor argument is fixed.
     */
    private static Comic comic(String tags) {
        return new Comic(1, null, "漫画", "作者", 120, "", "TTB", tags, false);
    }

    @Test
    public void footerFollowsLoadStateAndRetriesOnlyWhenFailed() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<Comic> comics = new ArrayList<>();
        CategoryComicAdapter adapter = new CategoryComicAdapter(context, comics);
        // A one-element array lets the lambda count retries.
        int[] retries = {0};
        adapter.setFooterListener(() -> retries[0]++);
        // 没有漫画时只有筛选头，没有页脚
        assertEquals(1, adapter.getItemCount());
        comics.add(comic("#a"));
        comics.add(comic("#b"));
        // Two comics give header + 2 rows + footer = 4, so the footer sits at position 3.
        assertEquals(4, adapter.getItemCount());
        FooterViewHolder footer = (FooterViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(3));
        String[] texts = {"加载中…", "加载失败，点击重试", "没有更多了"};
        LoadState[] states = {LoadState.LOADING, LoadState.FAIL, LoadState.NO_MORE_DATA};
        // Each state is bound in turn. The text follows the state, the progress bar shows only
        // while loading, and a click reaches the retry listener only in FAIL. The counter is reset
        // so each state is judged alone.
        for (int i = 0; i < states.length; i++) {
            adapter.setFooterState(states[i]);
            adapter.onBindViewHolder(footer, 3);
            assertEquals(texts[i], footer.footerText.getText().toString());
            assertEquals(states[i] == LoadState.LOADING ? View.VISIBLE : View.GONE, footer.progressBar.getVisibility());
            footer.itemView.performClick();
            assertEquals(states[i] == LoadState.FAIL ? 1 : 0, retries[0]);
            retries[0] = 0;
        }
    }

    @Test
    public void blankSearchToastsAndSendsNothing() throws Exception {
        host = AppHost.start(AppHost.DATA);
        host.exec("tap search");
        SearchActivity s = (SearchActivity) host.top();
        // Both the empty string and spaces-only input count as blank.
        for (String blank : new String[]{"", "   "}) {
            s.searchInput.setText(blank);
            assertTrue(host.exec("enter search").contains("toast: 搜索内容不能为空"));
        }
        // No search request was sent and no history row was written for the blank inputs.
        assertFalse(host.server.getRequests().contains("search/searchComic"));
        assertTrue(ComicRoom.getDatabase(s).getSearchHistoryDao().getRecent(10).isEmpty());
        // Input padded with spaces is not blank and still finds the comic.
        s.searchInput.setText(" 猫咪 ");
        assertFalse(host.exec("enter search").contains("toast"));
        assertEquals("[猫咪侦探社]", BrowseTest.names(s.searchResults).toString());
    }

    @Test
    public void tagsSplitOnHashAndRowsShowTheFirstTwo() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<Comic> comics = new ArrayList<>();
        // '#a#b#c' must show a and b with the third tag left out; '#a' shows a and hides the
        // second tag view.
        comics.add(comic("#a#b#c"));
        comics.add(comic("#a"));
        FrameLayout parent = new FrameLayout(context);
        ComicAdapter ranking = new ComicAdapter(context, comics);
        CategoryComicAdapter category = new CategoryComicAdapter(context, comics);
        for (int row = 0; row < 2; row++) {
            ComicAdapter.ComicViewHolder r = ranking.onCreateViewHolder(parent, 0);
            ranking.onBindViewHolder(r, row);
            // The category adapter keeps its filter header at position 0, so comic rows are bound
            // at row + 1.
            RecyclerView.ViewHolder holder = category.onCreateViewHolder(parent, category.getItemViewType(row + 1));
            category.onBindViewHolder(holder, row + 1);
            CategoryComicAdapter.CategoryComicViewHolder c = (CategoryComicAdapter.CategoryComicViewHolder) holder;
            String expected = row == 0 ? "a b" : "a GONE";
            assertEquals(expected, r.firstTag.getText() + " " + (r.secondTag.getVisibility() == View.GONE ? "GONE" : r.secondTag.getText()));
            assertEquals(expected, c.firstTag.getText() + " " + (c.secondTag.getVisibility() == View.GONE ? "GONE" : c.secondTag.getText()));
        }
    }
}
