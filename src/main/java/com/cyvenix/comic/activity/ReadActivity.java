/*
 * Shows one comic chapter as a vertical list of images, with a chapter-list drawer, a slide-in
 * title bar and bottom menu, and a rewarded-ad prompt after enough chapters have been read.
 * initData reads the comic, chapter and starting image from the intent. initViews wires the image
 * and chapter RecyclerViews, and loadData sends the content and chapter-list requests. Both
 * answers come back through onSuccess or onFailure and are told apart by their request codes. Each
 * content response sets the shared chapter fields (index, previous and next IDs) that every
 * navigation handler and loadContent read. Reading progress goes to the bookshelf database when
 * scrolling stops, when a chapter loads for a comic already in the bookshelf, and when the user
 * adds the comic on leaving.
 */
package com.cyvenix.comic.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.callback.IndexListener;
import app.executor.ExecutorHolder;
import app.prefs.ComicConfigPrefs;
import app.prefs.ComicStatsPrefs;
import app.util.NetworkUtil;

import comic.bear.chinese.app.R;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.adapter.ChapterAdapter;
import com.cyvenix.comic.adapter.ImgAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.HttpService2;
import com.cyvenix.comic.api.request.ChapterContentReq;
import com.cyvenix.comic.api.request.ChapterReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.Chapter;
import com.cyvenix.comic.api.response.ChapterContent;
import com.cyvenix.comic.api.response.ChapterContentData;
import com.cyvenix.comic.api.response.ChapterData;
import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.dialog.AdDialog;
import com.cyvenix.comic.dialog.NormalDialog;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.BookshelfEntity;
import com.cyvenix.comic.view.TopSmoothScroller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Read Activity（已暂时中止使用）
 */
@Deprecated
public class ReadActivity extends BaseActivity implements Callback, IndexListener, ImgAdapter.FooterListener, AdManager.AdListener {

    /**
     * 漫画信息
     */
    public Comic comicInfo;

    /**
     * 漫画ID
     */
    public int comicId;

    /**
     * 当前章节ID
     */
    public long chapterId;

    /**
     * 是否在书架中
     */
    public boolean isInBookshelf;

    /**
     * 目录请求码
     */
    public int chaptersRequestCode = 1;

    /**
     * 漫画内容请求码
     */
    public int contentRequestCode = 2;

    /**
     * 当前章节索引
     */
    public int chapterPosition;

    /**
     * 滑动到的图片索引
     */
    public int imgPosition;

    /**
     * 是否存在上一章
     */
    public boolean hasPreviousChapter;

    /**
     * 上一章ID
     */
    public long previousChapterId;

    /**
     * 是否存在下一章
     */
    public boolean hasNextChapter;

    /**
     * 下一章ID
     */
    public long nextChapterId;

    /**
     * 目录列表
     */
    public List<Chapter> chapters;

    /**
     * 目录适配器
     */
    public ChapterAdapter chapterAdapter;

    /**
     * 图片布局管理器
     */
    public LinearLayoutManager imgLayoutManager;

    /**
     * 漫画内容列表
     */
    public List<ChapterContent> chapterContents;

    /**
     * 图片内容适配器
     */
    public ImgAdapter imgAdapter;

    /**
     * 目录布局管理器
     */
    public LinearLayoutManager chapterLayoutManager;

    /**
     * 出场/关闭上部动画
     */
    public Animation slideTopInAnim;
    /**
     * Plays together with slideTopInAnim's counterpart role; the end listener attached in initData
     * hides the title bar, so the bar stays VISIBLE while this animation runs.
     */
    public Animation slideTopOutAnim;

    /**
     * 出场/关闭底部动画
     */
    public Animation slideBottomInAnim;
    /**
     * The end listener attached in initData sets the bottom menu to GONE only after this slide-out
     * finishes, in the same way slideTopOutAnim handles the title bar.
     */
    public Animation slideBottomOutAnim;

    /**
     * 抽屉布局
     */
    public DrawerLayout drawerLayout;

    /**
     * 漫画内容帧布局
     */
    public FrameLayout rootLayout;

    /**
     * 加载动画
     */
    public LottieAnimationView progressBar;

    /**
     * 重试布局
     */
    public LinearLayout retryContainer;

    /**
     * 重试按钮
     */
    public Button retryButton;

    /**
     * 图片recycler view
     */
    public RecyclerView imgRecyclerView;

    /**
     * 无内容
     */
    public LinearLayout noContentView;

    /**
     * 上一章tv
     */
    public TextView previousChapterView;

    /**
     * 下一章tv
     */
    public TextView nextChapterView;

    /**
     * 标题栏
     */
    public LinearLayout titleBar;

    /**
     * 章节名tv
     */
    public TextView chapterNameView;

    /**
     * 菜单
     */
    public LinearLayout menu;

    /**
     * 目录按钮
     */
    public LinearLayout menuToc;

    /**
     * 上一章按钮
     */
    public LinearLayout menuPrevChapter;

    /**
     * 下一章按钮
     */
    public LinearLayout menuNextChapter;

    /**
     * 章节目录recycler view
     */
    public RecyclerView chapterListView;

    /**
     * 重试目录按钮
     */
    public Button retryTocButton;

    /** 激励广告弹窗 */
    public AdDialog adDialog;

    /** 已展示广告弹窗的章节ID 记录 */
    public Set<Long> adShownChapterIds;

    /** 广告加载重试计数 */
    public int adRetryCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public void initData() {
        // 读取intent参数
        Intent intent = getIntent();
        // Missing extras fall back to defaults: comic_id and chapter_id become 0, img_position 0
        // and is_in_bookshelf false, and loadData sends these values unchanged.
        comicInfo = intent.getParcelableExtra("comic");
        comicId = intent.getIntExtra("comic_id", 0);
        chapterId = intent.getLongExtra("chapter_id", 0);
        // This intent value is used only by the first content load and by a retry of it;
        // loadContent resets imgPosition to 0 for every later chapter switch.
        imgPosition = intent.getIntExtra("img_position", 0);
        isInBookshelf = intent.getBooleanExtra("is_in_bookshelf", false);
        // 初始化列表
        chapters = new ArrayList<>();
        chapterContents = new ArrayList<>();
        // Holds the chapter IDs that already showed the ad dialog in this activity, so that
        // showing the same chapter again skips the dialog.
        adShownChapterIds = new HashSet<>();
        // 初始化动画
        slideTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        // 标题栏动画完毕隐藏标题栏
        slideTopOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 菜单动画完毕隐藏菜单
        slideBottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void bindListeners() {
        // Every chapter-navigation control, here and in the menu, follows the same pattern of
        // setting chapterId and then calling loadContent, with a toast when no neighbour exists.
        retryButton.setOnClickListener(this::onRetryClick);
        previousChapterView.setOnClickListener(this::onPrevClick);
        nextChapterView.setOnClickListener(this::onNextClick);
        retryTocButton.setOnClickListener(this::onRetryTocClick);
        // Tapping anywhere on the content frame toggles the title bar and menu.
        rootLayout.setOnClickListener(this::onToggleMenuClick);
        menuToc.setOnClickListener(this::onTocClick);
        menuPrevChapter.setOnClickListener(this::onMenuPrevClick);
        menuNextChapter.setOnClickListener(this::onMenuNextClick);
    }

    @Override
    public void initViews() {
        rootLayout = findViewById(R.id.root);
        // Top padding equal to the status bar height keeps both the page content and the drawer's
        // table of contents below the status bar.
        rootLayout.setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);
        findViewById(R.id.toc_content).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);
        // 抽屉布局
        drawerLayout = findViewById(R.id.drawer);
        // 初始化
        progressBar = findViewById(R.id.progress_bar);
        retryContainer = findViewById(R.id.retry_container);
        retryButton = findViewById(R.id.retry);
        imgRecyclerView = findViewById(R.id.recycler_view);
        noContentView = findViewById(R.id.no_content);
        previousChapterView = findViewById(R.id.previous_chapter);
        nextChapterView = findViewById(R.id.next_chapter);
        titleBar = findViewById(R.id.title_bar);
        chapterNameView = findViewById(R.id.chapter_name);
        // 菜单
        menu = findViewById(R.id.menu);
        menuToc = findViewById(R.id.menu_toc);
        menuPrevChapter = findViewById(R.id.menu_prev_chapter);
        menuNextChapter = findViewById(R.id.menu_next_chapter);
        // 章节列表
        chapterListView = findViewById(R.id.chapter_list);
        retryTocButton = findViewById(R.id.retry_toc);
        // Locked closed stops the user from swiping the drawer open; onTocClick still opens it
        // with openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 初始化recycler view
        imgAdapter = new ImgAdapter(this, chapterContents);
        // This activity gets image taps through onIndexSelected, which toggles the menu, and
        // footer actions through onNextPage and onPreviousPage.
        imgAdapter.setClickListener(this);
        imgAdapter.setFooterListener(this);
        imgRecyclerView.setAdapter(imgAdapter);
        imgLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        imgRecyclerView.setLayoutManager(imgLayoutManager);
        imgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // On idle, the first visible image index becomes the saved position; stopping with
                // images 4 to 6 on screen stores 4. The database write goes to the shared executor
                // rather than running in the scroll callback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 静止滚动缓存阅读进度
                    imgPosition = imgLayoutManager.findFirstVisibleItemPosition();
                    ExecutorHolder.getExecutor().execute(this::saveReadProgress);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 拖动屏幕则隐藏菜单
                    if (titleBar.getVisibility() == View.VISIBLE || menu.getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                }
            }

            private void saveReadProgress() {
                // Stores the current chapter, its index and the image index for comicId; this runs
                // on every idle scroll, whatever isInBookshelf holds.
                ComicRoom.getDatabase(ReadActivity.this).getBookshelfDao().updateProgress(comicId, chapterId, chapterPosition, imgPosition);
            }
        });
        chapterAdapter = new ChapterAdapter(this, chapters);
        // Picking a chapter in the drawer makes it current, highlights it and loads it; this
        // handler does not close the drawer.
        chapterAdapter.setOnItemClickListener(new IndexListener() {

            @Override
            public void onIndexSelected(int index) {
                chapterId = chapters.get(index).getChapterId();
                chapterAdapter.setSelectedPosition(index);
                loadContent();
            }
        });
        chapterListView.setAdapter(chapterAdapter);
        chapterLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        chapterListView.setLayoutManager(chapterLayoutManager);
    }

    @Override
    public void loadData() {
        // 请求漫画内容
        ChapterContentReq chapterContentReq = new ChapterContentReq(this);
        // Both requests share this activity as callback and may answer in either order. The event
        // stat is keyed as comicId-chapterId, so comic 12 and chapter 345 give "12-345".
        chapterContentReq.setComicId(comicId);
        chapterContentReq.setChapterId(chapterId);
        HttpService.getChapterContents(chapterContentReq, this, contentRequestCode);
        // 请求目录
        HttpService.getChapters(new ChapterReq(this, comicId), this, chaptersRequestCode);
        // 上报事件统计
        HttpService2.uploadEventStat(this, "read", comicId + "-" + chapterId);
    }

    /**
     * 重试点击
     */
    private void onRetryClick(View view) {
        // 重试页面隐藏，加载框显示，重新请求
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Unlike loadContent, this retry leaves imgPosition as it is, so retrying a failed first
        // load still scrolls to the starting image from the intent.
        ChapterContentReq chapterContentReq = new ChapterContentReq(this);
        chapterContentReq.setComicId(comicId);
        chapterContentReq.setChapterId(chapterId);
        HttpService.getChapterContents(chapterContentReq, this, contentRequestCode);
        // 上报事件统计
        HttpService2.uploadEventStat(this, "read", comicId + "-" + chapterId);
    }

    /**
     * 上一章点击
     */
    private void onPrevClick(View view) {
        // The flags come from the last content response; until one arrives hasPreviousChapter is
        // false, so the toast shows.
        if (hasPreviousChapter) {
            chapterId = previousChapterId;
            loadContent();
        } else {
            Toast.makeText(this, R.string.prev_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下一章点击
     */
    private void onNextClick(View view) {
        // Same rule for the next chapter: before any content response, hasNextChapter is false and
        // only the toast appears.
        if (hasNextChapter) {
            chapterId = nextChapterId;
            loadContent();
        } else {
            Toast.makeText(this, R.string.next_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 重试目录点击
     */
    private void onRetryTocClick(View view) {
        // 目录重试隐藏
        retryTocButton.setVisibility(View.GONE);
    }

    /**
     * 切换菜单显隐
     */
    private void onToggleMenuClick(View view) {
        // titleBar visibility alone decides the toggle; during a hide animation the bar is still
        // VISIBLE, so a tap then starts another hide.
        if (titleBar.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * 目录按钮点击
     */
    private void onTocClick(View view) {
        // After opening the drawer, TopSmoothScroller scrolls the chapter list toward
        // chapterPosition, the index reported by the last content response.
        drawerLayout.openDrawer(Gravity.END);
        // 定位当前章节
        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(this);
        smoothScroller.setTargetPosition(chapterPosition);
        chapterLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * 菜单上一章点击
     */
    private void onMenuPrevClick(View view) {
        // Same behaviour as onPrevClick, for the menu's previous-chapter button.
        if (hasPreviousChapter) {
            chapterId = previousChapterId;
            loadContent();
        } else {
            Toast.makeText(this, R.string.prev_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 菜单下一章点击
     */
    private void onMenuNextClick(View view) {
        // Same behaviour as onNextClick, for the menu's next-chapter button.
        if (hasNextChapter) {
            chapterId = nextChapterId;
            loadContent();
        } else {
            Toast.makeText(this, R.string.next_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // A null parse result takes the same path as a network failure, so the matching retry UI
        // appears instead of an empty list.
        if (requestCode == chaptersRequestCode) {
            ChapterData chapterData = BaseResp.getData(response, ChapterData.class);
            if (chapterData == null) {
                onFailure(requestCode);
                return;
            }
            // The list is changed and the selection updated inside one posted block, so the
            // adapter's data changes on the main thread.
            runOnUiThread(() -> {
                chapters.clear();
                chapters.addAll(chapterData.getChapters());
                // 更新选中目录项
                updateChapterSelection();
            });
        } else if (requestCode == contentRequestCode) {
            ChapterContentData chapterContentData = BaseResp.getData(response, ChapterContentData.class);
            if (chapterContentData == null) {
                onFailure(requestCode);
                return;
            }
            // 章节序
            chapterPosition = chapterContentData.getChapterPosition();
            hasPreviousChapter = chapterContentData.isHasPreviousChapter();
            previousChapterId = chapterContentData.getPreviousChapterId();
            hasNextChapter = chapterContentData.isHasNextChapter();
            nextChapterId = chapterContentData.getNextChapterId();
            // 在书架中则更新阅读进度
            if (isInBookshelf) {
                // Saves the newly loaded chapter with image 0 as progress; this write runs
                // directly in the callback, not on the executor.
                ComicRoom.getDatabase(ReadActivity.this).getBookshelfDao().updateProgress(comicId, chapterId, chapterPosition, 0);
            }
            runOnUiThread(() -> showChapterContent(chapterContentData));
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Each request code picks its own retry UI: the drawer's retry button for the chapter
        // list, and the full-screen retry container for content.
        if (requestCode == chaptersRequestCode) {
            runOnUiThread(this::showTocRetry);
        } else if (requestCode == contentRequestCode) {
            runOnUiThread(this::showContentRetry);
        }
    }

    /**
     * 更新目录选中
     */
    private void updateChapterSelection() {
        // Highlights the entry at chapterPosition as last set by a content response; if the
        // chapter list answers first, this is whatever value the field held then.
        chapterAdapter.setSelectedPosition(chapterPosition);
    }

    /**
     * 目录请求失败
     */
    private void showTocRetry() {
        chapterListView.setVisibility(View.GONE);
        retryTocButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示章节内容
     */
    private void showChapterContent(ChapterContentData chapterContentData) {
        // 章节名
        chapterNameView.setText(chapterContentData.getChapterName());
        // An empty chapter hides the spinner and shows the no-content view, but leaves the old
        // chapterContents, the image list's visibility and the read count unchanged.
        if (chapterContentData.getChapterContents().isEmpty()) {
            // 无内容
            progressBar.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
        } else {
            // 最新章节数据
            chapterContents.clear();
            chapterContents.addAll(chapterContentData.getChapterContents());
            // 展示内容
            progressBar.setVisibility(View.GONE);
            imgRecyclerView.setVisibility(View.VISIBLE);
            imgAdapter.notifyDataSetChanged();
            // 定位至imgPosition处
            imgRecyclerView.scrollToPosition(imgPosition);
            // 根据配置决定是否弹出广告
            int readChapterCount = ComicStatsPrefs.getReadChapterCount(this);
            // The config value is parsed as an integer, and 5 is kept when parsing fails; for
            // example, "abc" leaves configCount at 5.
            String adConfig = ComicConfigPrefs.getConfig(this, "ad_chapter_count", "5");
            int configCount = 5;
            try {
                configCount = Integer.parseInt(adConfig);
            } catch (NumberFormatException ignore) {
            }
            // The dialog shows only for a chapter not yet prompted, when the stored read count is
            // above 7 and a multiple of configCount. With 5, counts of 10 or 15 show it, while 8
            // or 9 only increment. Showing the dialog does not increment the count.
            if (!adShownChapterIds.contains(chapterId) && readChapterCount > 7 && readChapterCount % configCount == 0) {
                // 达到阈值，弹出激励广告弹窗
                AdDialog.Builder builder = new AdDialog.Builder();
                builder.setWatchAdListener(new AdDialog.AdActionListener() {
                    @Override
                    public void onWatchAd(AdDialog dialog) {
                        // 检查网络连接
                        if (!NetworkUtil.isInternetAvailable(ReadActivity.this)) {
                            Toast.makeText(ReadActivity.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 正在加载则提示
                        if (dialog.isLoading()) {
                            Toast.makeText(ReadActivity.this, R.string.loading_ad, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        dialog.setLoading(true);
                        // Results come back through this activity's AdListener methods
                        // (onAdLoaded, onAdFailedToLoad, onTimeout, onRewardEarned), which update
                        // adDialog.
                        AdManager.getInstance().loadRewardedAd(
                            ReadActivity.this,
                            10,
                            "ca-app-pub-0000000000000000/0000000000",
                            ReadActivity.this);
                    }

                    @Override
                    public void onRemoveAd(AdDialog dialog) {
                    }
                });
                // Closing the dialog through its close listener finishes the activity, so the
                // reader is left.
                builder.setCloseListener(this::onAdDialogClosed);
                adDialog = builder.build();
                adDialog.showNow(getSupportFragmentManager(), "AdDialog");
                // Recorded after showNow, so reloading this same chapter goes to the else branch
                // and increments the count instead of prompting again.
                adShownChapterIds.add(chapterId);
            } else {
                // Each chapter shown without the dialog adds one to the stored read count, which
                // drives the modulo test above.
                ComicStatsPrefs.incrementReadChapterCount(this);
            }
        }
    }

    /**
     * 显示内容重试
     */
    private void showContentRetry() {
        progressBar.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // 抽屉打开则关闭抽屉
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            // There are three outcomes: close an open drawer, offer to add the comic to the
            // bookshelf, or leave at once if it is already there.
            drawerLayout.closeDrawer(Gravity.END);
        } else if (!isInBookshelf) {
            // 未加入书架弹窗提示加入书架
            NormalDialog.Builder builder = new NormalDialog.Builder();
            builder.setTitle(R.string.add_to_bookshelf_title);
            builder.setTitleCentered(true);
            // Confirm saves and then exits; cancel exits without saving. Both end in
            // super.onBackPressed, so this override's checks are not run again.
            builder.setConfirmButton(R.string.add_to_bookshelf_confirm, this::saveAndExit);
            builder.setCancelButton(R.string.add_to_bookshelf_cancel, this::superOnBackPressed);
            NormalDialog dialog = builder.build();
            dialog.showNow(getSupportFragmentManager(), "AddBookshelfDialog");
        } else {
            // 已加书架直接关闭页面
            super.onBackPressed();
        }
    }

    /**
     * Method reference target for the dialog's cancel button; calling the superclass directly
     * keeps back handling from showing the dialog again.
     */
    private void superOnBackPressed(NormalDialog dialog) {
        super.onBackPressed();
    }

    /**
     * 保存至书架
     */
    private void saveAndExit(NormalDialog dialog) {
        // The entity stores the current chapter, its index, the first visible image and the
        // chapter list size; if the list request never succeeded, chapters is empty and the count
        // is 0.
        BookshelfEntity newEntity = BookshelfEntity.newInstance(comicInfo, chapterId);
        newEntity.setChapterPosition(chapterPosition);
        newEntity.setImgPosition(imgLayoutManager.findFirstVisibleItemPosition());
        newEntity.setLastChapterCount(chapters.size());
        // The insert runs on the shared executor, and the activity exits right away without
        // waiting for it.
        ExecutorHolder.getExecutor().submit(() -> saveToBookshelf(newEntity));
        super.onBackPressed();
    }

    /**
     * 保存至书架
     */
    private void saveToBookshelf(BookshelfEntity newEntity) {
        ComicRoom.getDatabase(this).getBookshelfDao().insert(newEntity);
    }

    /**
     * 图片布局管理器
     */
    public static LinearLayoutManager getImgLayoutManager(ReadActivity activity) {
        // These static accessors take the activity explicitly and read or write its public fields;
        // the setters return the value just stored.
        return activity.imgLayoutManager;
    }

    /**
     * 隐藏菜单
     */
    public static void hideMenuFor(ReadActivity activity) {
        activity.hideMenu();
    }

    /**
     * 隐藏菜单
     */
    public final void hideMenu() {
        // 动画播放完才隐藏布局
        titleBar.startAnimation(slideTopOutAnim);
        // The views keep their space and stay tappable until the end listeners set them to GONE.
        menu.startAnimation(slideBottomOutAnim);
    }

    /**
     * 显示菜单
     */
    public final void showMenu() {
        // Visibility is set before the in animations start, so the sliding views are drawn while
        // they animate.
        titleBar.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        titleBar.startAnimation(slideTopInAnim);
        menu.startAnimation(slideBottomInAnim);
    }

    /**
     * title bar
     */
    public static LinearLayout getTitleBar(ReadActivity activity) {
        return activity.titleBar;
    }

    /**
     * menu
     */
    public static LinearLayout getMenu(ReadActivity activity) {
        return activity.menu;
    }

    /**
     * 加载漫画内容
     */
    public static void loadContentFor(ReadActivity activity) {
        activity.loadContent();
    }

    /**
     * 加载漫画内容
     */
    public final void loadContent() {
        // Switching chapters always starts at the first image and shows only the spinner while the
        // request runs; onSuccess handles the reply under contentRequestCode.
        imgPosition = 0;
        noContentView.setVisibility(View.GONE);
        imgRecyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ChapterContentReq chapterContentReq = new ChapterContentReq(this);
        chapterContentReq.setComicId(comicId);
        chapterContentReq.setChapterId(chapterId);
        HttpService.getChapterContents(chapterContentReq, this, contentRequestCode);
        // 上报事件统计
        HttpService2.uploadEventStat(this, "read", comicId + "-" + chapterId);
    }

    /**
     * imgPosition
     */
    public static int getImgPosition(ReadActivity activity) {
        return activity.imgPosition;
    }

    /**
     * imgPosition
     */
    public static int setImgPosition(ReadActivity activity, int imgPosition) {
        activity.imgPosition = imgPosition;
        return activity.imgPosition;
    }

    /**
     * comicId
     */
    public static int getComicId(ReadActivity activity) {
        return activity.comicId;
    }

    /**
     * chapterId
     */
    public static long getChapterId(ReadActivity activity) {
        return activity.chapterId;
    }

    /**
     * chapterId
     */
    public static long setChapterId(ReadActivity activity, long chapterId) {
        activity.chapterId = chapterId;
        return activity.chapterId;
    }

    /**
     * chapterPosition
     */
    public static int getChapterPosition(ReadActivity activity) {
        return activity.chapterPosition;
    }

    /**
     * chapters
     */
    public static List getChapters(ReadActivity activity) {
        return activity.chapters;
    }

    /**
     * chapterAdapter
     */
    public static ChapterAdapter getChapterAdapter(ReadActivity activity) {
        return activity.chapterAdapter;
    }

    @Override
    public void onIndexSelected(int index) {
        // 切换菜单显隐
        if (titleBar.getVisibility() == View.VISIBLE) {
            // An image tap toggles the bars the same way as a tap on the content frame.
            hideMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public void onNextPage() {
        // Footer actions at the end or start of the image list move between chapters like the
        // toolbar and menu buttons.
        if (hasNextChapter) {
            chapterId = nextChapterId;
            loadContent();
        } else {
            Toast.makeText(this, R.string.next_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreviousPage() {
        if (hasPreviousChapter) {
            chapterId = previousChapterId;
            loadContent();
        } else {
            Toast.makeText(this, R.string.prev_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    // ========== AdManager.AdListener ==========

    @Override
    public void onAdLoaded() {
        // 广告加载成功，隐藏加载状态
        runOnUiThread(this::hideAdLoading);
    }

    @Override
    public void onAdFailedToLoad(int adId) {
        // A load failure and a timeout share the same retry counting in handleAdFailure.
        handleAdFailure(adId);
    }

    @Override
    public void onRewardEarned(int adId) {
        // 用户获得奖励
        runOnUiThread(this::hideAdDialogLoading);

        // 重置重试计数
        adRetryCount = 0;

        // After a reward the failure count is reset and the chapter counted; the two UI steps are
        // posted to the main thread, while this counter update runs on the callback's thread.
        ComicStatsPrefs.incrementReadChapterCount(this);
        // 关闭广告弹窗
        runOnUiThread(this::dismissAdDialog);
    }

    @Override
    public void onTimeout(int adId) {
        // Treated exactly like a failed load.
        handleAdFailure(adId);
    }

    /**
     * 处理广告失败，停止加载状态，按次数重试或跳过
     */
    public final void handleAdFailure(int adId) {
        // 隐藏加载状态
        runOnUiThread(this::hideAdLoading);

        // 增加重试计数
        adRetryCount++;

        // adRetryCount is kept across attempts and reset only here or on reward. The first failure
        // shows a toast so the user can tap again; the second counts the chapter as read and
        // closes the dialog.
        if (adRetryCount >= 2) {
            // 重试2次失败，跳过广告
            adRetryCount = 0;
            ComicStatsPrefs.incrementReadChapterCount(this);
            runOnUiThread(this::dismissAdDialog);
        } else {
            // 显示错误提示，用户可以重试
            runOnUiThread(this::showAdFailTip);
        }
    }

    /**
     * 隐藏广告加载状态
     */
    private void hideAdLoading() {
        // adDialog stays null until the first dialog is built, so this check skips the call when
        // no dialog exists.
        if (adDialog != null) {
            adDialog.setLoading(false);
        }
    }

    /**
     * 奖励获得后隐藏广告加载状态
     */
    private void hideAdDialogLoading() {
        adDialog.setLoading(false);
    }

    /**
     * 关闭广告弹窗
     */
    private void dismissAdDialog() {
        if (adDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity's state has
            // been saved, since ad callbacks can arrive at any time.
            adDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 显示广告失败提示
     */
    private void showAdFailTip() {
        // Shown after the first failed or timed-out load, while the dialog stays open for another
        // try.
        Toast.makeText(this, R.string.ad_fail_tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * 广告弹窗关闭回调（跳过广告）
     */
    private void onAdDialogClosed(AdDialog dialog) {
        // 退出当前页面
        finish();
    }

}
