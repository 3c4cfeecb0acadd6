/*
 * Runs the browsing screens end to end as a user would: the find tab's rankings, the category
 * grid, paging through one category's comics, search with its history, and the comic page with its
 * chapter list, bookshelf toggle and reader launch. Each test starts an AppHost on a JSON data
 * file and steers it with text commands. Results are read from activity and fragment fields, the
 * screen dump, the server's request log and the Room database. Most tests switch the server down
 * and up to reach the retry paths, and one writes an enlarged data file to force a second page.
 */
package com.cyvenix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cyvenix.comic.activity.CategoryComicActivity;
import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.activity.FlowReaderActivity;
import com.cyvenix.comic.activity.LTRPagerReaderActivity;
import com.cyvenix.comic.activity.MainActivity;
import com.cyvenix.comic.activity.RTLPagerReaderActivity;
import com.cyvenix.comic.activity.SearchActivity;
import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.fragment.CategoryFragment;
import com.cyvenix.comic.fragment.FindFragment;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.SearchHistoryEntity;
import com.cyvenix.comic.view.CustomFastScroller;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import comic.bear.chinese.app.R;

/** Jobs 3, 4, 5, 6 and 8: find, category, category comics, comic details, search; each as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    /**
     * Set by each test; tearDown stops it.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Comic names in list order; package-private so BrowseRulesTest uses it too.
     */
    static List<String> names(List<Comic> comics) {
        List<String> names = new ArrayList<>();
        for (Comic comic : comics) {
            names.add(comic.getComicName());
        }
        return names;
    }

    /**
     * Returns the first fragment of the given type attached to the top activity, which must be
     * MainActivity for the cast; fails the test with an AssertionError if none is found.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((MainActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * How many times the server has logged a request for this path, so a test can compare counts
     * before and after an action.
     */
    private int requests(String path) {
        return Collections.frequency(host.server.getRequests(), path);
    }

    @Test
    public void findTabListsRankingsOpensComicsTagsAndSearch() throws Exception {
        host = AppHost.start(AppHost.DATA);
        String screen = host.exec("screen");
        // The ranking tab opens with the new-works ranking checked.
        assertTrue(screen, screen.contains("- RadioButton \"新作榜\" (checked)\n- RadioButton \"人气榜\"\n- RadioButton \"完结榜\"\n"));
        FindFragment find = fragment(FindFragment.class);
        assertEquals(Arrays.asList("猫咪侦探社", "午夜便利店", "机甲学院", "星河剑歌", "龙脉少年"), names(find.comics));
        host.exec("tap-text 完结榜");
        // Switching ranking replaces the contents of the same fragment's list.
        assertEquals(Arrays.asList("长安花事", "雾都迷案", "机甲学院", "樱花坂的约定"), names(find.comics));
        screen = host.exec("screen");
        assertTrue(screen, screen.contains("cover RoundedImageView [image 180x240]\ncomic_name AppCompatTextView \"长安花事\"\n"
                + "author_name AppCompatTextView \"苏婉清\"\nchapter_count AppCompatTextView \"更新至200话\"\n"
                + "status AppCompatTextView \"完结\"\ntag0 AppCompatTextView \"古风\"\ntag1 AppCompatTextView \"治愈\"\n"));
        // Row 1 of the finished ranking is comic id 3.
        host.exec("item comic_list 1");
        assertEquals(3, ((ComicActivity) host.top()).comicId);
        host.exec("back");
        // Tapping a tag opens the category comic screen, titled with that tag.
        host.exec("item tag_list 4");
        CategoryComicActivity tag = (CategoryComicActivity) host.top();
        assertEquals("推理", ((TextView) tag.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("雾都迷案", "午夜便利店", "猫咪侦探社"), names(tag.comics));
        host.exec("back");
        host.exec("tap search");
        assertTrue(host.top() instanceof SearchActivity);
        host.exec("back");
        // A failed ranking load shows the retry button; retrying with the server back fills the
        // list with 8 comics.
        host.exec("server down");
        host.exec("tap-text 人气榜");
        assertTrue(host.exec("screen").contains("retry AppCompatTextView \"重试\""));
        host.exec("server up");
        host.exec("tap retry");
        assertEquals(8, find.comics.size());
    }

    @Test
    public void categoryTabGridRetriesRefreshesAndOpensCategory() throws Exception {
        host = AppHost.start(AppHost.DATA);
        host.exec("server down");
        host.exec("tap rb_category");
        assertTrue(host.exec("screen").contains("retry AppCompatTextView"));
        host.exec("server up");
        host.exec("tap retry");
        String screen = host.exec("screen");
        assertTrue(screen, screen.contains("cover RoundedImageView [image 200x200]\ncategory_name AppCompatTextView \"恋爱\"\n"));
        CategoryFragment category = fragment(CategoryFragment.class);
        // The category grid lays out three columns.
        assertEquals(3, ((GridLayoutManager) category.categoryList.getLayoutManager()).getSpanCount());
        // A successful pull-to-refresh sends exactly one more category request and stops the
        // spinner.
        int loads = requests("category/getAllCategories");
        host.exec("refresh refresh_layout");
        assertEquals(loads + 1, requests("category/getAllCategories"));
        assertFalse(category.refreshLayout.isRefreshing());
        host.exec("server down");
        // A failed refresh also stops the spinner and keeps the three categories already shown.
        host.exec("refresh refresh_layout");
        assertFalse(category.refreshLayout.isRefreshing());
        assertEquals(3, category.categories.size());
        host.exec("server up");
        host.exec("item category_list 1");
        CategoryComicActivity comics = (CategoryComicActivity) host.top();
        assertEquals("恋爱", ((TextView) comics.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("樱花坂的约定", "长安花事"), names(comics.comics));
    }

    /** The data file with 20 more comics in 热血 (3 there): two pages of 20. */
    private static String twoPagesOfComics() throws Exception {
        // The first comic object is deep-copied 20 times with ids 100 to 119, so each copy is its
        // own JSON node with a new id. The result goes to a temp file removed when the JVM exits.
        String text = new String(Files.readAllBytes(Paths.get(AppHost.DATA)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        JsonArray comics = data.getAsJsonArray("comics");
        for (int i = 0; i < 20; i++) {
            JsonObject copy = comics.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("comicId", 100 + i);
            comics.add(copy);
        }
        File file = File.createTempFile("two-pages", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void categoryComicsFilterAndPageUntilNoMore() throws Exception {
        host = AppHost.start(twoPagesOfComics());
        host.exec("tap rb_category");
        host.exec("item category_list 0");
        CategoryComicActivity a = (CategoryComicActivity) host.top();
        assertEquals("热血", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The first page holds 20 comics.
        assertEquals(20, a.comics.size());
        host.exec("server down");
        // With the header at position 0, 20 comics fill positions 1 to 20 and the footer is 21;
        // scrolling there asks for page two, which fails.
        host.exec("scroll novel_list 21");
        assertTrue(host.exec("screen").contains("footer AppCompatTextView \"加载失败，点击重试\""));
        host.exec("server up");
        host.exec("tap-text 加载失败，点击重试");
        // Retrying loads the 3 remaining comics: 20 + 3 = 23, moving the footer to position 24.
        assertEquals(23, a.comics.size());
        host.exec("scroll novel_list 24");
        assertTrue(host.exec("screen").contains("footer AppCompatTextView \"没有更多了\""));
        // Once the list has no more data, scrolling away and back to the footer sends no further
        // page request.
        int pages = requests("category/getCategoryComics");
        host.exec("scroll novel_list 0");
        host.exec("scroll novel_list 24");
        assertEquals(pages, requests("category/getCategoryComics"));
        host.exec("tap back");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void searchFindsByNameOrAuthorKeepsHistoryAndRetries() throws Exception {
        host = AppHost.start(AppHost.DATA);
        // Eleven entries with search times 0 to 10; the screen keeps only the ten newest, newest
        // first, so the oldest is not listed.
        for (int i = 0; i <= 10; i++) {
            SearchHistoryEntity old = SearchHistoryEntity.newInstance("旧" + i);
            old.setSearchTime(i);
            ComicRoom.getDatabase(RuntimeEnvironment.getApplication()).getSearchHistoryDao().insert(old);
        }
        host.exec("tap search");
        SearchActivity s = (SearchActivity) host.top();
        assertEquals(Arrays.asList("旧10", "旧9", "旧8", "旧7", "旧6", "旧5", "旧4", "旧3", "旧2", "旧1"), s.historyKeywords);
        // An author keyword finds the comic by author, a title keyword by name.
        host.exec("type search 墨云");
        host.exec("enter search");
        assertEquals(Arrays.asList("星河剑歌"), names(s.searchResults));
        host.exec("type search 猫咪");
        host.exec("enter search");
        assertEquals(Arrays.asList("猫咪侦探社"), names(s.searchResults));
        host.exec("type search 没有这部");
        host.exec("enter search");
        assertTrue(host.exec("screen").contains("no_result LinearLayout"));
        host.exec("tap clear_text");
        String screen = host.exec("screen");
        // New searches go to the front of the history, which is still capped at ten.
        assertTrue(screen, screen.contains("search_history FlowLayout\n- TextView \"没有这部\"\n- TextView \"猫咪\"\n- TextView \"墨云\"\n- TextView \"旧10\"\n"));
        assertEquals(10, s.historyKeywords.size());
        // Tapping a history entry fills the input and runs the search.
        host.exec("tap-text 墨云");
        assertEquals("墨云", s.searchInput.getText().toString());
        assertTrue(host.exec("screen").contains("comic_name AppCompatTextView \"星河剑歌\""));
        host.exec("server down");
        host.exec("type search 星");
        host.exec("enter search");
        // A failed search shows the retry container; retry repeats the same keyword.
        assertTrue(host.exec("screen").contains("retry_container LinearLayout"));
        host.exec("server up");
        host.exec("tap retry");
        assertEquals(Arrays.asList("星河剑歌"), names(s.searchResults));
        host.exec("tap clear_text");
        // After clearing, the history section is gone on the next visit and the table is empty.
        host.exec("tap clear_search_history");
        host.exec("back");
        host.exec("tap search");
        assertFalse(host.exec("screen").contains("search_history"));
        assertTrue(ComicRoom.getDatabase(host.top()).getSearchHistoryDao().getRecent(10).isEmpty());
    }

    /**
     * Counts as shelved only when the icon's fill is the orange color and the label has the gray
     * text color.
     */
    private static boolean shelved(ComicActivity c) {
        int orange = c.getColor(R.color.orange);
        return ((GradientDrawable) c.bookshelfIcon.getDrawable()).getColor().getDefaultColor() == orange
                && c.bookshelfText.getCurrentTextColor() == Color.parseColor("#999594");
    }

    @Test
    public void comicDetailsChaptersBookshelfReadAndRetry() throws Exception {
        host = AppHost.start(AppHost.DATA);
        host.exec("tap-text 人气榜");
        host.exec("item comic_list 1");
        ComicActivity c = (ComicActivity) host.top();
        String screen = host.exec("screen");
        assertTrue(screen, screen.contains("cover RoundedImageView [image 180x240]\ncomic_name AppCompatTextView \"雾都迷案\"\n"
                + "author AppCompatTextView \"白夜\"\nchapter_count AppCompatTextView \"150\"\ncomic_status AppCompatTextView \"完结\"\n"
                + "tag_list RecyclerView\ntag AppCompatTextView \"推理\"\ntag AppCompatTextView \"冒险\"\n"
                + "summary AppCompatTextView \"浓雾笼罩的港城接连发生怪案，年轻侦探与旧警长联手追凶。\""));
        assertTrue(screen.contains("big_cover AppCompatImageView [image"));
        // Opening a comic puts it first in the browsing history table.
        assertEquals(3, ComicRoom.getDatabase(c).getHistoryComicDao().getPage(10, 0).get(0).getComicId());
        assertTrue(c.chapterList.getItemDecorationAt(0) instanceof CustomFastScroller);
        host.exec("tap toc");
        assertTrue(host.exec("screen").contains("chapter AppCompatTextView \"第4话 真相\""));
        // A chapter without content toasts instead of opening the reader.
        assertTrue(host.exec("item chapter_list 1").contains("toast: 本章暂无内容"));
        host.exec("item chapter_list 2");
        // The third chapter opens the right-to-left pager with chapter id 303.
        assertTrue(host.top() instanceof RTLPagerReaderActivity);
        assertEquals(303L, host.top().getIntent().getLongExtra("chapter_id", 0));
        // Leaving the reader takes back, then a tap on cancel, then back to close the comic page.
        host.exec("back");
        host.exec("tap cancel");
        host.exec("back");
        assertFalse(shelved(c));
        // The bookshelf button toggles. Adding shows one toast, a reopened page keeps the state,
        // and a second tap removes the row.
        assertTrue(host.exec("tap add_to_bookshelf").contains("toast: 已加入书架"));
        assertTrue(shelved(c));
        host.exec("back");
        host.exec("item comic_list 1");
        c = (ComicActivity) host.top();
        assertTrue(shelved(c));
        assertTrue(host.exec("tap add_to_bookshelf").contains("toast: 已移出书架"));
        assertFalse(shelved(c));
        assertFalse(ComicRoom.getDatabase(c).getBookshelfDao().exists(3));
        host.exec("tap read");
        assertTrue(host.top() instanceof RTLPagerReaderActivity);
        // Read opens chapter 301 here, not the 303 opened from the table of contents.
        assertEquals(301L, host.top().getIntent().getLongExtra("chapter_id", 0));
        host.exec("back");
        host.exec("tap cancel");
        host.exec("back");
        host.exec("server down");
        // A failed detail load shows a retry button; retrying loads the comic.
        host.exec("item comic_list 2");
        assertTrue(host.exec("screen").contains("retry AppCompatButton"));
        host.exec("server up");
        host.exec("tap retry");
        assertTrue(host.exec("screen").contains("comic_name AppCompatTextView \"长安花事\""));
    }

    @Test
    public void readOpensTheReaderTheReadModeNames() throws Exception {
        host = AppHost.start(AppHost.DATA);
        host.exec("tap-text 人气榜");
        // Each case holds a row on the popular ranking, the reader class expected for it, and the
        // chapter id expected in the intent.
        Object[][] cases = {{0, FlowReaderActivity.class, 101L}, {4, LTRPagerReaderActivity.class, 201L}};
        for (Object[] c : cases) {
            host.exec("item comic_list " + c[0]);
            host.exec("tap read");
            assertEquals(c[1], host.top().getClass());
            assertEquals(c[2], host.top().getIntent().getLongExtra("chapter_id", 0));
            host.exec("back");
            host.exec("tap cancel");
            host.exec("back");
        }
    }
}
