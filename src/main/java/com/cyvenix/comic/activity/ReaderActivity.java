/*
 * Abstract comic reader screen that pages through one chapter's images in a RecyclerView;
 * subclasses choose the adapter, snap helper, orientation, direction and mode label. initData
 * reads the launch extras and initViews wires the views. loadData then fires a chapter-content
 * request and a chapter-list request, whose answers come back through onSuccess/onFailure tagged
 * with the TYPE_ constants. Each content answer refreshes the shared navigation fields
 * (chapterPosition, prev/next ids). Every navigation handler sets chapterId and then calls
 * loadChapterContent, so the same response path redraws the page. Scroll-idle events save progress
 * on a background executor, and a rewarded-ad dialog can block reading every few chapters, driven
 * by the AdListener callbacks.
 */
package com.cyvenix.comic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.callback.IndexListener;
import app.prefs.LoginPrefs;
import app.prefs.ComicConfigPrefs;
import app.prefs.ComicStatsPrefs;
import app.executor.ExecutorHolder;
import app.ads.AdManager;
import app.util.NetworkUtil;

import comic.bear.chinese.app.R;

import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.adapter.ChapterAdapter;
import com.cyvenix.comic.adapter.ReaderAdapter;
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
 * Acts as its own network Callback, as the reader adapter's chapter-navigation and image-tap
 * listener, and as the rewarded-ad listener, so all of these events land on the shared fields
 * below.
 */
public abstract class ReaderActivity extends BaseActivity
        implements Callback, ReaderAdapter.ChapterNavigationListener, IndexListener, AdManager.AdListener {

    public DrawerLayout drawerLayout;

    public FrameLayout rootLayout;

    public LinearLayout progressBar;

    public LinearLayout retryContainer;

    public Button retryButton;

    public RecyclerView recyclerView;

    public LinearLayout footerInfoContainer;

    public TextView footerChapterName;

    public TextView readModeText;

    public TextView pageText;

    public LinearLayout noContentLayout;

    public Button previousChapterButton;

    public Button nextChapterButton;

    public LinearLayout titleBar;

    public LinearLayout menuLayout;

    public ImageView backImageView;

    public TextView chapterNameText;

    public LinearLayout menuTocLayout;

    public LinearLayout menuPrevChapterLayout;

    public LinearLayout menuNextChapterLayout;

    public AdDialog adDialog;

    public RecyclerView chapterListView;

    public Button retryTocButton;

    public LinearLayoutManager readerLayoutManager;

    public LinearLayoutManager tocLayoutManager;

    /**
     * Ids of chapters whose ad dialog was already shown in this activity instance, so reloading
     * the same chapter does not show it again; it starts empty in each initData call.
     */
    public Set<Long> adShownChapterIds;

    /**
     * The two "out" animations only play the exit effect; their listeners in initData set the
     * views to GONE when they end.
     */
    public Animation slideTopIn, slideTopOut, slideBottomIn, slideBottomOut;

    public Comic comic;

    public int comicId;

    public long chapterId;

    /**
     * Adapter position of the first visible item, used both to restore the scroll position and as
     * the saved reading progress; a stored 0 is turned into 1.
     */
    public int imgPosition;

    /**
     * Decides whether leaving the reader asks to add the comic to the bookshelf, and whether a
     * newly loaded chapter resets the stored progress.
     */
    public boolean isInBookshelf;

    public List<Chapter> chapters;

    /**
     * Items shown by the reader adapter; an image with a non-zero rotation appears twice in a row
     * (see showChapterContent).
     */
    public List<ChapterContent> chapterContents;

    /**
     * Index of the current chapter in the chapter list as reported by the server;
     * showChapterContent clamps it before highlighting the table of contents.
     */
    public int chapterPosition;

    public boolean hasPreviousChapter;

    public long previousChapterId;

    public boolean hasNextChapter;

    public long nextChapterId;

    public ChapterAdapter chapterAdapter;

    public ReaderAdapter readerAdapter;

    /**
     * Request tags passed to HttpService and handed back to onSuccess/onFailure to route each
     * response.
     */
    public int TYPE_CHAPTERS = 1;

    public int TYPE_CHAPTER_CONTENT = 2;

    /**
     * Prefetch of the following chapter's images; onFailure has no branch for this tag, so its
     * failures change nothing on screen.
     */
    public int TYPE_NEXT_CHAPTER_CONTENT = 3;

    /**
     * Opens the subscription screen from the ad dialog; the result goes to onSubscriptionResult.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher;
    //记录广告连续加载失败的次数
    public int failureCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader;
    }

    /**
     * Called once from initViews; the returned adapter reads chapterContents.
     */
    public abstract ReaderAdapter createReaderAdapter();

    /**
     * May return null, in which case no snapping is attached.
     */
    public abstract PagerSnapHelper createSnapHelper();

    /**
     * Passed with getReaderOrientation to the reader's LinearLayoutManager.
     */
    public abstract boolean isReverseLayout();

    public abstract int getReaderOrientation();

    /**
     * Shown in the footer each time a chapter is displayed.
     */
    public abstract String getReadModeName();

    @Override
    public void initData() {
        Intent intent = getIntent();
        comic = intent.getParcelableExtra("comic");
        comicId = intent.getIntExtra("comic_id", 0);
        chapterId = intent.getLongExtra("chapter_id", 0);
        imgPosition = intent.getIntExtra("img_position", 0);
        if (imgPosition == 0) {
            //没有记录阅读进度时，默认为1
            imgPosition = 1;
        }
        isInBookshelf = intent.getBooleanExtra("is_in_bookshelf", false);
        chapters = new ArrayList<>();
        chapterContents = new ArrayList<>();
        adShownChapterIds = new HashSet<>();
        slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        // The menu toggles test titleBar's visibility, so the view has to be GONE once the exit
        // animation ends. The listener reads titleBar only then, so that field must be assigned
        // before any hide animation runs.
        slideTopOut.setAnimationListener(new Animation.AnimationListener() {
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
        slideBottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The Activity Result API requires registration before the activity reaches STARTED, which
        // is why this is done during setup and not on click.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onSubscriptionResult
        );
    }

    @Override
    public void bindListeners() {
        retryButton.setOnClickListener(this::onRetryClick);
        backImageView.setOnClickListener(this::onBackClick);
        previousChapterButton.setOnClickListener(this::onPrevChapterClick);
        nextChapterButton.setOnClickListener(this::onNextChapterClick);
        retryTocButton.setOnClickListener(this::onRetryTocClick);
        // A tap on the bare root layout toggles the menus the same way a tap on an image does
        // (onIndexSelected).
        rootLayout.setOnClickListener(this::onCenterClick);
        menuTocLayout.setOnClickListener(this::onTocClick);
        menuPrevChapterLayout.setOnClickListener(this::onPrevChapterMenuClick);
        menuNextChapterLayout.setOnClickListener(this::onNextChapterMenuClick);
    }

    @Override
    public void initViews() {
        rootLayout = findViewById(R.id.root);
        // Both the reader and the drawer content are padded by the status bar height so that they
        // start below it.
        rootLayout.setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);
        findViewById(R.id.toc_content).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);
        drawerLayout = findViewById(R.id.drawer);
        progressBar = findViewById(R.id.progress_bar);
        retryContainer = findViewById(R.id.retry_container);
        retryButton = findViewById(R.id.retry);
        recyclerView = findViewById(R.id.recycler_view);
        footerInfoContainer = findViewById(R.id.footer_info_container);
        footerChapterName = findViewById(R.id.footer_chapter_name);
        readModeText = findViewById(R.id.read_mode);
        pageText = findViewById(R.id.page);
        noContentLayout = findViewById(R.id.no_content);
        previousChapterButton = findViewById(R.id.previous_chapter);
        nextChapterButton = findViewById(R.id.next_chapter);
        titleBar = findViewById(R.id.title_bar);
        backImageView = findViewById(R.id.iv_back);
        chapterNameText = findViewById(R.id.chapter_name);
        menuLayout = findViewById(R.id.menu);
        menuTocLayout = findViewById(R.id.menu_toc);
        menuPrevChapterLayout = findViewById(R.id.menu_prev_chapter);
        menuNextChapterLayout = findViewById(R.id.menu_next_chapter);
        chapterListView = findViewById(R.id.chapter_list);
        retryTocButton = findViewById(R.id.retry_toc);
        // Locked closed so that no swipe opens the table of contents; onTocClick still opens it
        // programmatically, which this lock mode allows.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        readerAdapter = createReaderAdapter();
        // The activity receives both chapter navigation (onPreviousChapter/onNextChapter) and
        // image taps (onIndexSelected).
        readerAdapter.setNavigationListener(this);
        readerAdapter.setClickListener(this);
        recyclerView.setAdapter(readerAdapter);
        readerLayoutManager = new LinearLayoutManager(this,
                getReaderOrientation(), isReverseLayout());
        recyclerView.setLayoutManager(readerLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling settles, the first visible position becomes the progress. The
                // counter adds one for display and counts two positions beyond the images: with 20
                // images and first visible 0 it shows "1/22".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //更新阅读进度
                    imgPosition = readerLayoutManager.findFirstVisibleItemPosition();
                    pageText.setText((imgPosition + 1) + "/" + (chapterContents.size() + 2));
                    // Room rejects database access on the main thread by default, so the write
                    // goes to the shared executor.
                    ExecutorHolder.getExecutor().execute(() -> saveProgress());
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //开始滑动，隐藏标题栏和菜单
                    if (titleBar.getVisibility() == View.VISIBLE ||
                            menuLayout.getVisibility() == View.VISIBLE) {
                        // Any drag hides the menus if either one is showing.
                        hideMenu();
                    }
                }
            }

            // Reads the fields when the task runs, not when it was queued, so it stores whatever
            // chapter and position are current then.
            private void saveProgress() {
                ComicRoom.getDatabase(ReaderActivity.this)
                        .getBookshelfDao()
                        .updateProgress(comicId, chapterId, chapterPosition, imgPosition);
            }
        });
        SnapHelper snapHelper = createSnapHelper();
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(recyclerView);
        }
        // The adapter gets the same list instance that onSuccess clears and refills, so it sees
        // the loaded chapters without a new list being handed over.
        chapterAdapter = new ChapterAdapter(this, chapters);
        chapterAdapter.setOnItemClickListener(new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                // Picking a row in the table of contents points chapterId at that chapter,
                // highlights the row and reloads through the normal content path.
                chapterId = chapters.get(index).getChapterId();
                chapterAdapter.setSelectedPosition(index);
                loadChapterContent();
            }
        });
        chapterListView.setAdapter(chapterAdapter);
        tocLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chapterListView.setLayoutManager(tocLayoutManager);
    }

    @Override
    public void loadData() {
        // Both requests go out together and their answers may arrive in either order. That is why
        // the content branch highlights the table of contents only if chapters is non-empty, and
        // the list branch re-highlights using chapterPosition.
        ChapterContentReq chapterContentReq = new ChapterContentReq(this);
        chapterContentReq.setComicId(comicId);
        chapterContentReq.setChapterId(chapterId);
        HttpService.getChapterContents(chapterContentReq, this, TYPE_CHAPTER_CONTENT);

        ChapterReq chapterReq = new ChapterReq(this, comicId);
        HttpService.getChapters(chapterReq, this, TYPE_CHAPTERS);
        // The event key joins the two ids with a dash, e.g. comic 12, chapter 345 gives "12-345".
        HttpService2.uploadEventStat(this, "read", comicId + "-" + chapterId);
    }

    /**
     * Reads back the keys written by onSaveInstanceState with the same 0-to-1 rule as initData.
     * Chapter lists and navigation fields are not saved; loadData fetches them again.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        comic = savedInstanceState.getParcelable("comic");
        comicId = savedInstanceState.getInt("comic_id", 0);
        chapterId = savedInstanceState.getLong("chapter_id", 0);
        imgPosition = savedInstanceState.getInt("img_position", 0);
        if (imgPosition == 0) {
            imgPosition = 1;
        }
        isInBookshelf = savedInstanceState.getBoolean("is_in_bookshelf", false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("comic", comic);
        outState.putInt("comic_id", comicId);
        outState.putLong("chapter_id", chapterId);
        outState.putInt("img_position", imgPosition);
        outState.putBoolean("is_in_bookshelf", isInBookshelf);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess(String result, int type) {
        if (type == TYPE_CHAPTERS) {
            //加载章节数据
            ChapterData chapterData = BaseResp.getData(result, ChapterData.class);
            // An unparseable or empty response is handled the same way as a network failure of
            // that type.
            if (chapterData == null) {
                onFailure(type);
                return;
            }
            runOnUiThread(() -> {
                chapters.clear();
                chapters.addAll(chapterData.getChapters());
                // Re-highlights the current chapter in case the content response arrived before
                // the list.
                scrollToChapterTop();
            });
        } else if (type == TYPE_CHAPTER_CONTENT) {
            //加载章节内容数据
            ChapterContentData chapterContentData = BaseResp.getData(result, ChapterContentData.class);
            if (chapterContentData == null) {
                onFailure(type);
                return;
            }
            // The navigation fields are updated before the UI is posted, so the prev/next handlers
            // act on the new chapter even while it is still drawing.
            chapterPosition = chapterContentData.getChapterPosition();
            hasPreviousChapter = chapterContentData.isHasPreviousChapter();
            previousChapterId = chapterContentData.getPreviousChapterId();
            hasNextChapter = chapterContentData.isHasNextChapter();
            nextChapterId = chapterContentData.getNextChapterId();
            // Prefetching the next chapter is a separate request whose answer only warms the image
            // cache.
            if (hasNextChapter) {
                ChapterContentReq chapterContentReq = new ChapterContentReq(this);
                chapterContentReq.setComicId(comicId);
                chapterContentReq.setChapterId(nextChapterId);
                HttpService.getChapterContents(chapterContentReq, this, TYPE_NEXT_CHAPTER_CONTENT);
            }
            // Opening a chapter stores it as the bookshelf progress with image position 0; later
            // scroll-idle events overwrite that position.
            if (isInBookshelf) {
                ComicRoom.getDatabase(this).getBookshelfDao()
                        .updateProgress(comicId, chapterId, chapterPosition, 0);
            }
            // The chapter is shown after the progress write, on the UI thread.
            runOnUiThread(() -> showChapterContent(chapterContentData));
        } else if (type == TYPE_NEXT_CHAPTER_CONTENT) {
            //预加载下一章的图片资源
            ChapterContentData chapterContentData = BaseResp.getData(result, ChapterContentData.class);
            // A missing prefetch answer is ignored without any message, since nothing on screen
            // depends on it.
            if (chapterContentData == null || chapterContentData.getChapterContents() == null) {
                return;
            }
            for (ChapterContent contents : chapterContentData.getChapterContents()) {
                // Glide.with on the application context ties these loads to the app's lifetime, so
                // leaving the reader does not stop them. DiskCacheStrategy.ALL keeps the files on
                // disk for the next chapter.
                Glide.with(ComicApp.getAppContext())
                        .asDrawable()
                        .load(contents.getImg())
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .preload();
            }
        }
    }

    @Override
    public void onFailure(int type) {
        // Only the two visible request types have UI reactions: a failed list shows the
        // table-of-contents retry button, and failed content shows the retry page.
        if (type == TYPE_CHAPTERS) {
            //目录加载失败
            runOnUiThread(this::showNoContentError);
        } else if (type == TYPE_CHAPTER_CONTENT) {
            //显示重新加载页面
            runOnUiThread(this::showRetryView);
        }
    }

    @Override
    public void onBackPressed() {
        // The checks run in order: an open drawer is closed first, then a comic not in the
        // bookshelf triggers the add dialog, and only otherwise does the activity close.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else if (!isInBookshelf) {
            //漫画不在书架中，弹窗提醒用户是否需要将其加入
            NormalDialog.Builder builder = new NormalDialog.Builder();
            builder.setTitle(R.string.add_to_bookshelf_title);
            builder.setTitleCentered(true);
            // Both dialog actions leave through super.onBackPressed, which skips this override and
            // so avoids showing the dialog again.
            builder.setConfirmButton(R.string.add_to_bookshelf_confirm, this::saveAndExitWithBookshelf);
            builder.setCancelButton(R.string.add_to_bookshelf_cancel, this::exitWithoutBookshelf);
            NormalDialog dialog = builder.build();
            dialog.showNow(getSupportFragmentManager(), "AddBookshelfDialog");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onIndexSelected(int imgIndex) {
        //显示/隐藏标题栏
        if (titleBar.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public void onPreviousChapter() {
        if (hasPreviousChapter) {
            chapterId = previousChapterId;
            loadChapterContent();
        } else {
            Toast.makeText(this, R.string.prev_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNextChapter() {
        if (hasNextChapter) {
            chapterId = nextChapterId;
            loadChapterContent();
        } else {
            Toast.makeText(this, R.string.next_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardEarned(int adId) {
        runOnUiThread(this::hideAdDialogLoading);
        failureCount = 0;
        ComicStatsPrefs.incrementReadChapterCount(this);
        runOnUiThread(this::dismissAdDialog);
    }

    @Override
    public void onAdLoaded() {
        // Only clears the dialog's loading state.
        runOnUiThread(this::hideAdLoading);
    }

    @Override
    public void onAdFailedToLoad(int adId) {
        handleAdFailure(adId);
    }

    @Override
    public void onTimeout(int adId) {
        handleAdFailure(adId);
    }

    /**
     * Counts failed loads and timeouts together. For example, after the first failure the count is
     * 1 and a retry toast appears. On the second, the count goes back to 0, the read counter is
     * incremented and the dialog closes, exactly as after a reward.
     */
    public final void handleAdFailure(int adId) {
        runOnUiThread(this::hideAdLoading);
        if (++failureCount >= 2) {
            failureCount = 0;
            //广告连续加载失败两次，直接关闭广告弹窗
            ComicStatsPrefs.incrementReadChapterCount(this);
            runOnUiThread(this::dismissAdDialog);
        } else {
            //暂时无广告提示，让用户重新尝试
            runOnUiThread(this::showAdFailTip);
        }
    }

    /**
     * The views are made visible first, so the entry animation has something to draw.
     */
    public final void showMenu() {
        titleBar.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
        titleBar.startAnimation(slideTopIn);
        menuLayout.startAnimation(slideBottomIn);
    }

    public final void hideMenu() {
        // No visibility change here; the animation listeners set both views to GONE at the end.
        titleBar.startAnimation(slideTopOut);
        menuLayout.startAnimation(slideBottomOut);
    }

    /**
     * Builds the bookshelf entry from the current chapter and the first visible position at the
     * moment of the tap. lastChapterCount is the loaded list size, which is 0 if the list never
     * loaded.
     */
    private void saveAndExitWithBookshelf(NormalDialog dialog) {
        BookshelfEntity bookshelfEntity = BookshelfEntity.newInstance(comic, chapterId);
        bookshelfEntity.setChapterPosition(chapterPosition);
        bookshelfEntity.setImgPosition(readerLayoutManager.findFirstVisibleItemPosition());
        bookshelfEntity.setLastChapterCount(chapters.size());
        // The insert is queued on the executor and the activity closes without waiting for it.
        ExecutorHolder.getExecutor().submit(() -> saveBookshelfEntity(bookshelfEntity));
        super.onBackPressed();
    }

    private void saveBookshelfEntity(BookshelfEntity bookshelfEntity) {
        ComicRoom.getDatabase(this)
                .getBookshelfDao()
                .insert(bookshelfEntity);
    }

    private void exitWithoutBookshelf(NormalDialog dialog) {
        // Calls the superclass directly; calling this class's onBackPressed would show the dialog
        // again.
        super.onBackPressed();
    }

    private void onRetryClick(View view) {
        // Both the retry page and the spinner are hidden while the request runs, so the screen is
        // blank until the answer arrives.
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ChapterContentReq chapterContentReq = new ChapterContentReq(this);
        chapterContentReq.setComicId(comicId);
        chapterContentReq.setChapterId(chapterId);
        HttpService.getChapterContents(chapterContentReq, this, TYPE_CHAPTER_CONTENT);
        HttpService2.uploadEventStat(this, "read", comicId + "-" + chapterId);
    }

    /**
     * The toolbar back arrow follows the back-press rules except that it does not check the drawer
     * first.
     */
    private void onBackClick(View view) {
        if (!isInBookshelf) {
            NormalDialog.Builder builder = new NormalDialog.Builder();
            builder.setTitle(R.string.add_to_bookshelf_title);
            builder.setTitleCentered(true);
            builder.setConfirmButton(R.string.add_to_bookshelf_confirm, this::saveAndExitWithBookshelf);
            builder.setCancelButton(R.string.add_to_bookshelf_cancel, this::exitWithoutBookshelf);
            NormalDialog dialog = builder.build();
            dialog.showNow(getSupportFragmentManager(), "AddBookshelfDialog");
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showChapterContent(ChapterContentData chapterContentData) {
        chapterNameText.setText(chapterContentData.getChapterName());
        footerChapterName.setText(chapterContentData.getChapterName());
        readModeText.setText(getReadModeName());
        // An empty chapter shows the no-content page with the prev/next buttons. It leaves
        // chapterContents and the read counter untouched and skips the ad check.
        if (chapterContentData.getChapterContents().isEmpty()) {
            progressBar.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            chapterContents.clear();
            for (ChapterContent chapterContent : chapterContentData.getChapterContents()) {
                // A rotated image is added twice: the original with first=true, then a copy with
                // first=false. For example, [A, B(rotated), C] becomes A, B, B-copy, C, four
                // items, and the counter denominator is 6.
                if (chapterContent.getRotate() != 0) {
                    chapterContent.setFirst(true);
                    chapterContents.add(chapterContent);
                    ChapterContent copy = chapterContent.copy();
                    copy.setFirst(false);
                    chapterContents.add(copy);
                } else {
                    chapterContents.add(chapterContent);
                }
            }
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            readerAdapter.notifyDataSetChanged();
            // For a new chapter loadChapterContent has reset this to 1; on first open it is the
            // saved position from the launch extras.
            recyclerView.scrollToPosition(imgPosition);
            pageText.setText((imgPosition + 1) + "/" + (chapterContents.size() + 2));
            footerInfoContainer.setVisibility(View.VISIBLE);
            int readCount = ComicStatsPrefs.getReadChapterCount(this);
            final String DEFAULT_COUNT = "5";
            // The interval comes from stored config as text; anything that fails to parse as an
            // integer leaves it at 5.
            String adChapterCountStr = ComicConfigPrefs.getConfig(this,
                    "ad_chapter_count", DEFAULT_COUNT);
            int adChapterCount = 5;//如果转换失败，默认为5
            try {
                adChapterCount = Integer.parseInt(adChapterCountStr);
            } catch (NumberFormatException ignored) {

            }
            // Only "NORMAL" users see the dialog, at most once per chapter id per activity, and
            // only when the read counter is above 7 and a multiple of the interval. With interval
            // 5, counts 10, 15, 20 trigger it, but 5 does not. When it triggers, the counter is
            // not incremented here; a reward or two ad failures do that.
            if ("NORMAL".equals(LoginPrefs.getUserType(this)) &&
                    !adShownChapterIds.contains(chapterId) && //检查当前章节的广告是否显示过一次
                    readCount > 7 && readCount % adChapterCount == 0) {
                AdDialog.Builder builder = new AdDialog.Builder();
                builder.setWatchAdListener(new AdDialog.AdActionListener() {
                    @Override
                    public void onWatchAd(AdDialog dialog) {
                        // Without a connection the tap only shows a toast and leaves the dialog in
                        // its current state.
                        if (!NetworkUtil.isInternetAvailable(ReaderActivity.this)) {
                            Toast.makeText(ReaderActivity.this,
                                    R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The loading flag stops a second rewarded-ad request while one is still
                        // running; results come back through this activity's AdListener methods.
                        if (dialog.isLoading()) {
                            Toast.makeText(ReaderActivity.this, R.string.loading_ad,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.setLoading(true);
                            AdManager.getInstance().loadRewardedAd(ReaderActivity.this,
                                    10, "ca-app-pub-0000000000000000/0000000000",
                                    ReaderActivity.this);
                        }
                    }

                    @Override
                    public void onRemoveAd(AdDialog dialog) {
                        Intent intent = new Intent(ReaderActivity.this, SubscriptionActivity.class);
                        activityResultLauncher.launch(intent);
                    }
                });
                // Closing the dialog without watching ends the reader.
                builder.setCloseListener(this::finishActivity);
                this.adDialog = builder.build();
                this.adDialog.showNow(getSupportFragmentManager(), "AdDialog");
                // The id is recorded right after showing, so a reload of this chapter skips the
                // dialog.
                this.adShownChapterIds.add(chapterId);
            } else {
                // Chapters that pass without an ad increment the read counter here, and that moves
                // the count toward the next multiple.
                ComicStatsPrefs.incrementReadChapterCount(this);
            }
        }
        // Clamps the server's index into the list range before highlighting, e.g. 30 chapters and
        // position 35 gives 29; negative values become 0.
        if (!chapters.isEmpty()) {
            if (chapterPosition < 0) {
                chapterPosition = 0;
            }
            if (chapterPosition >= chapters.size()) {
                chapterPosition = chapters.size() - 1;
            }
            chapterAdapter.setSelectedPosition(chapterPosition);
        }
    }

    private void finishActivity(AdDialog dialog) {
        finish();
    }

    private void showRetryView() {
        progressBar.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
    }

    private void onPrevChapterClick(View view) {
        // Buttons on the no-content page also check chapterPosition against the list bounds before
        // moving.
        if (hasPreviousChapter && chapterPosition >= 0) {
            chapterId = previousChapterId;
            loadChapterContent();
            if (!chapters.isEmpty()) {
                // This highlights the index still held in chapterPosition; showChapterContent
                // highlights again once the new chapter's position arrives.
                scrollToChapterTop();
            }
        } else {
            Toast.makeText(this, R.string.prev_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    private void onNextChapterClick(View view) {
        if (hasNextChapter && chapterPosition < chapters.size()) {
            chapterId = nextChapterId;
            loadChapterContent();
            if (!chapters.isEmpty()) {
                scrollToChapterTop();
            }
        } else {
            Toast.makeText(this, R.string.next_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    private void onCenterClick(View view) {
        if (titleBar.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private void onTocClick(View view) {
        // Opens the drawer and smoothly scrolls the table of contents so the current chapter row
        // moves toward the top.
        drawerLayout.openDrawer(GravityCompat.END);
        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(this);
        smoothScroller.setTargetPosition(chapterPosition);
        tocLayoutManager.startSmoothScroll(smoothScroller);
    }

    private void onPrevChapterMenuClick(View view) {
        if (hasPreviousChapter) {
            chapterId = previousChapterId;
            loadChapterContent();
        } else {
            Toast.makeText(this, R.string.prev_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    private void onNextChapterMenuClick(View view) {
        if (hasNextChapter) {
            chapterId = nextChapterId;
            loadChapterContent();
        } else {
            Toast.makeText(this, R.string.next_no_content, Toast.LENGTH_SHORT).show();
        }
    }

    private void onRetryTocClick(View view) {
        // Hides the retry button shown by showNoContentError.
        retryTocButton.setVisibility(View.GONE);
    }

    /**
     * Only moves the table-of-contents highlight; it does not scroll either list.
     */
    private void scrollToChapterTop() {
        chapterAdapter.setSelectedPosition(chapterPosition);
    }

    private void onSubscriptionResult(ActivityResult result) {
        //用户点击广告去除并返回，那么应当关闭广告弹窗
        if ("VIP".equals(LoginPrefs.getUserType(this))) {
            if (adDialog != null) {
                adDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Shared entry point for every chapter change; callers set chapterId first. Resetting
     * imgPosition makes the new chapter open at position 1. The footer becomes INVISIBLE rather
     * than GONE, so it keeps its space in the layout.
     */
    public final void loadChapterContent() {
        imgPosition = 1;
        noContentLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        footerInfoContainer.setVisibility(View.INVISIBLE);

        ChapterContentReq chapterContentReq = new ChapterContentReq(this);
        chapterContentReq.setComicId(comicId);
        chapterContentReq.setChapterId(chapterId);
        HttpService.getChapterContents(chapterContentReq, this, TYPE_CHAPTER_CONTENT);
        HttpService2.uploadEventStat(this, "read", comicId + "-" + chapterId);
    }

    private void hideAdDialogLoading() {
        // Called only from onRewardEarned, after a dialog has loaded an ad.
        adDialog.setLoading(false);
    }

    private void showNoContentError() {
        // The chapter list is hidden and the retry button takes its place.
        chapterListView.setVisibility(View.GONE);
        retryTocButton.setVisibility(View.VISIBLE);
    }

    private void hideAdLoading() {
        // adDialog stays null until the first ad dialog is built, and ad callbacks may still
        // arrive after the dialog has closed.
        if (adDialog != null) {
            adDialog.setLoading(false);
        }
    }

    private void dismissAdDialog() {
        // dismissAllowingStateLoss lets the dialog close even when the callback arrives after the
        // activity's state has been saved.
        if (adDialog != null) {
            adDialog.dismissAllowingStateLoss();
        }
    }

    private void showAdFailTip() {
        Toast.makeText(this, R.string.ad_fail_tip, Toast.LENGTH_SHORT).show();
    }
}
