/*
 * Lists the comics of one category or tag, loads them a page at a time, and filters them by
 * chapter count and finished status. requestComicPage sends the current filter and pageNum, with
 * filterCode as the request code. onSuccess and onFailure drop any result whose code no longer
 * matches, so a filter change discards replies still in flight. A good page is appended to comics
 * (after clearing it when pageNum is 1) and showComics advances pageNum. A failure leaves pageNum
 * unchanged, so the retry button, the footer trigger or the next scroll asks for the same page
 * again.
 */
package com.cyvenix.comic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionListener;
import app.callback.LoadState;
import app.callback.PositionListener;

import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.adapter.CategoryComicAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.CategoryComicReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.CategoryComicData;
import com.cyvenix.comic.api.response.Comic;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryComicActivity extends BaseActivity implements Callback, PositionListener, ActionListener {

    /**
     * These views are looked up in initViews, which must run before bindListeners because that
     * method dereferences retryButton, comicList and filterBar.
     */
    public FrameLayout progressBar;
    public LinearLayout retryContainer;
    public Button retryButton;
    public RecyclerView comicList;
    public TextView filterBar;

    public CategoryComicAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * This is the backing list handed to the adapter in initViews, so initData has to create it
     * before initViews runs.
     */
    public List<Comic> comics;
    public String categoryType, categoryName;
    /**
     * This chapter-count range is sent with every request; 1 to 10000 is the unfiltered default
     * used here and whenever no range is picked.
     */
    public int fromChapterCount, toChapterCount;
    public boolean finishedOnly;

    /**
     * It starts true so the scroll listener cannot start a second request before the first page
     * from loadData returns; only showComics and showLoadFailed set it back to false.
     */
    public boolean isLoading = true;
    /**
     * The next page to request, counted from 1; only showComics advances it, and onPositionChanged
     * resets it.
     */
    public int pageNum = 1;
    /**
     * hasMore copies the last page's flag; isScrollingDown records the sign of the latest dy from
     * onScrolled.
     */
    public boolean hasMore = true, isScrollingDown = false;
    // 筛选序号，作为请求码；筛选变更前发出的请求结果不再采用
    public int filterCode = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_category_comic;
    }

    @Override
    public void initData() {
        comics = new ArrayList<>();

        fromChapterCount = 1;
        toChapterCount = 10000;
        Intent intent = getIntent();
        // A type of "tag" selects the tag endpoint in requestComicPage; any other value, including
        // a missing extra, uses the category endpoint.
        categoryType = intent.getStringExtra("type");
        categoryName = intent.getStringExtra("name");
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        retryButton.setOnClickListener(this::onRetryClick);

        comicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // load the next page once scrolling down stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && isScrollingDown
                        && !isLoading
                        && layoutManager.findLastVisibleItemPosition() >= (layoutManager.getItemCount() - 10)
                        && hasMore) {
                    // With 40 items in the layout manager, the condition holds once the last
                    // visible position reaches 30, so the next page is requested about ten rows
                    // before the end.
                    requestComicPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only the latest scroll delta counts, so a small upward scroll just before
                // stopping prevents the page load.
                isScrollingDown = dy > 0;

                // The filter bar shows once the first row has scrolled out of view and hides again
                // at the top.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (filterBar.getVisibility() == View.VISIBLE) {
                        filterBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The adapter reports filter picks and footer taps back to this activity through
        // onPositionChanged and onTrigger.
        adapter.setFilterListener(this);
        adapter.setFooterListener(this);

        filterBar.setOnClickListener(this::onScrollTopClick);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        findViewById(R.id.root).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);

        TextView title = findViewById(R.id.title);
        title.setText(categoryName);

        progressBar = findViewById(R.id.progress_bar);
        retryContainer = findViewById(R.id.retry_container);

        retryButton = findViewById(R.id.retry);

        comicList = findViewById(R.id.novel_list);
        adapter = new CategoryComicAdapter(this, comics);
        comicList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        comicList.setLayoutManager(layoutManager);

        filterBar = findViewById(R.id.filter_bar);
        filterBar.setText("全部 · 全部");
    }

    @Override
    public void loadData() {
        requestComicPage();
    }

    @Override
    public void onFailure(int requestCode) {
        runOnUiThread(() -> {
            // The comparison runs when the posted block executes, so a failure from an earlier
            // filter is ignored.
            if (requestCode == filterCode) {
                showLoadFailed();
            }
        });
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // A null result from BaseResp.getData is handled as a failure with the same request code.
        CategoryComicData data = BaseResp.getData(response, CategoryComicData.class);
        if (data == null) {
            onFailure(requestCode);
        } else {
            runOnUiThread(() -> {
                if (requestCode != filterCode) {
                    return;
                }
                // A first page, whether it is the initial load or follows a filter change,
                // replaces the list instead of extending it.
                if (pageNum == 1) {
                    comics.clear();
                }
                hasMore = data.isHasMore();
                comics.addAll(data.getComics());
                showComics();
            });
        }
    }

    @Override
    public void onTrigger() {
        // Re-requests the same pageNum, which a failed page left unchanged.
        adapter.setFooterState(LoadState.LOADING);
        requestComicPage();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPositionChanged(int chapterCountId, int statusId) {
        // For example, picking between_100_and_200 and status_finish sends the range 100 to 199
        // with finishedOnly true, and the bar reads "100-200话 · 完结".
        progressBar.setVisibility(View.VISIBLE);

        String chapterCount = "全部";
        String status = "全部";
        if (chapterCountId == R.id.below_100) {
            fromChapterCount = 1;
            toChapterCount = 99;
            chapterCount = "100话以下";
        } else if (chapterCountId == R.id.between_100_and_200) {
            fromChapterCount = 100;
            toChapterCount = 199;
            chapterCount = "100-200话";
        } else if (chapterCountId == R.id.more_than_200) {
            fromChapterCount = 200;
            toChapterCount = 10000;
            chapterCount = "200话以上";
        } else {
            fromChapterCount = 1;
            toChapterCount = 10000;
        }

        if (statusId == R.id.status_finish) {
            finishedOnly = true;
            status = "完结";
        } else {
            finishedOnly = false;
        }

        filterBar.setText(chapterCount + " · " + status);
        // Resetting pageNum makes onSuccess clear the list, and bumping filterCode makes replies
        // to the old filter be dropped.
        pageNum = 1;
        filterCode++;
        requestComicPage();
    }

    public final void requestComicPage() {
        isLoading = true;

        CategoryComicReq req = new CategoryComicReq(this);
        req.setName(categoryName);
        req.setFromChapterCount(fromChapterCount);
        req.setToChapterCount(toChapterCount);
        req.setFinish(finishedOnly);
        req.setPageNum(pageNum);
        // Pages hold 20 comics; filterCode comes back as the request code in onSuccess and
        // onFailure.
        req.setPageSize(20);
        if ("tag".equals(categoryType)) {
            HttpService.getTagComics(req, this, filterCode);
        } else {
            HttpService.getCategoryComics(req, this, filterCode);
        }
    }

    private void showComics() {
        progressBar.setVisibility(View.GONE);
        comicList.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();

        if (pageNum == 1) {
            // A fresh first page jumps to the top so the results of a new filter start at their
            // beginning.
            layoutManager.scrollToPosition(0);
        }
        adapter.setFooterState(hasMore ? LoadState.LOADING : LoadState.NO_MORE_DATA);
        pageNum++;
        isLoading = false;
    }

    private void showLoadFailed() {
        // If the first page fails, the list is replaced by the retry screen; later pages keep the
        // list and show a failed footer instead.
        if (pageNum == 1) {
            progressBar.setVisibility(View.GONE);
            comicList.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
        } else {
            adapter.setFooterState(LoadState.FAIL);
        }
        isLoading = false;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRetryClick(View view) {
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        requestComicPage();
    }

    private void onScrollTopClick(View view) {
        // Hides the bar at once rather than waiting for onScrolled to reach the top.
        view.setVisibility(View.GONE);
        comicList.smoothScrollToPosition(0);
    }
}
