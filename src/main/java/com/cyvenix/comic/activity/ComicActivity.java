/*
 * Shows one comic's details and chapter list, manages its bookshelf entry, and opens the matching
 * reader. Loading is a chain of two requests: loadComicDetails sends request code 1, and when it
 * succeeds a browsing-history row is written and the details are shown. Showing the details then
 * calls loadChapters with request code 2, and only a successful chapter reply reveals the content
 * container. A failure in either step shows the retry screen, and retry restarts from the details
 * request. Bookshelf membership is read from the database on each resume and written on the shared
 * executor when toggled, while inBookshelf holds the state shown to the user and passed to
 * readers.
 */
package com.cyvenix.comic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;
import app.executor.ExecutorHolder;
import app.reader.ReadDirection;

import com.bumptech.glide.Glide;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.adapter.ChapterAdapter;
import com.cyvenix.comic.adapter.MyDividerItemDecoration;
import com.cyvenix.comic.adapter.SimpleTagAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.ChapterReq;
import com.cyvenix.comic.api.request.ComicDetailsReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.Chapter;
import com.cyvenix.comic.api.response.ChapterData;
import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.api.response.ComicDetailsData;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.BookshelfEntity;
import com.cyvenix.comic.sql.entity.HistoryComicEntity;
import com.cyvenix.comic.view.CustomFastScroller;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComicActivity extends BaseActivity implements Callback, IndexListener {

    public LottieAnimationView progressBar;
    public LinearLayout retryContainer;
    public Button retryButton;
    public LinearLayout container;
    public ImageView bigCover;
    public RoundedImageView cover;
    public TextView comicName, author, chapterCount, comicStatus;
    public RecyclerView tagList;
    public TextView summary;
    public LinearLayout tocButton, addToBookshelfButton;
    public ImageView bookshelfIcon;
    public TextView bookshelfText;
    public TextView readButton;
    public DrawerLayout drawerLayout;
    public LinearLayout tocContent;
    public ImageView closeTocIcon;
    public RecyclerView chapterList;
    public ImageView backIcon;
    public Toast addedToast, removedToast;

    public SimpleTagAdapter tagAdapter;
    public ChapterAdapter chapterAdapter;

    /**
     * Comes from the "comic_id" extra and is 0 when the extra is absent; it serves as the request
     * id, the key into the details map and the bookshelf lookup key.
     */
    public int comicId;
    public List<String> tags;
    public List<Chapter> chapters;
    /**
     * Null until the details reply arrives, yet the read, chapter and bookshelf actions all
     * dereference it.
     */
    public Comic comic;

    /**
     * Set from the database in checkBookshelfState and flipped at once on each bookshelf tap,
     * before the database write finishes.
     */
    public boolean inBookshelf = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comic;
    }

    @Override
    public void initData() {
        comicId = getIntent().getIntExtra("comic_id", 0);

        tags = new ArrayList<>();
        chapters = new ArrayList<>();
    }

    @Override
    public void bindListeners() {
        retryButton.setOnClickListener(this::onRetryClick);
        tocButton.setOnClickListener(this::onTocClick);
        addToBookshelfButton.setOnClickListener(this::onBookshelfClick);
        readButton.setOnClickListener(this::onReadClick);
        closeTocIcon.setOnClickListener(this::onCloseDrawerClick);
        backIcon.setOnClickListener(this::onBackClick);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "VisibleForTests"})
    @Override
    public void initViews() {
        drawerLayout = findViewById(R.id.drawer);
        // Locked closed so swiping cannot open the chapter drawer; onTocClick and
        // onCloseDrawerClick open and close it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        progressBar = findViewById(R.id.progress_bar);
        retryContainer = findViewById(R.id.retry_container);
        retryButton = findViewById(R.id.retry);

        container = findViewById(R.id.container);

        bigCover = findViewById(R.id.big_cover);
        cover = findViewById(R.id.cover);
        comicName = findViewById(R.id.comic_name);
        author = findViewById(R.id.author);
        chapterCount = findViewById(R.id.chapter_count);
        comicStatus = findViewById(R.id.comic_status);

        tagList = findViewById(R.id.tag_list);
        tagAdapter = new SimpleTagAdapter(this, tags);
        tagList.setAdapter(tagAdapter);
        tagList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(this, RecyclerView.HORIZONTAL, false);
        decoration.setDrawable(getDrawable(R.drawable.divider_label));
        tagList.addItemDecoration(decoration);

        summary = findViewById(R.id.summary);
        // Lets a long summary scroll inside its own TextView.
        summary.setMovementMethod(ScrollingMovementMethod.getInstance());

        tocButton = findViewById(R.id.toc);
        addToBookshelfButton = findViewById(R.id.add_to_bookshelf);
        bookshelfIcon = findViewById(R.id.icon_add_to_bookshelf);
        bookshelfText = findViewById(R.id.tv_add_to_bookshelf);
        readButton = findViewById(R.id.read);

        tocContent = findViewById(R.id.toc_content);
        closeTocIcon = findViewById(R.id.close_toc);

        chapterList = findViewById(R.id.chapter_list);

        StateListDrawable vThumb = (StateListDrawable) getDrawable(R.drawable.sl_fast_scroll_thumb);
        Drawable vTrack = getDrawable(R.drawable.fast_scroll_track);

        int fastscrollThickness = getResources().getDimensionPixelSize(R.dimen.fastscroll_default_thickness);
         int fastscrollMinimumRange = getResources().getDimensionPixelSize(R.dimen.fastscroll_minimum_range);
         int fastscrollMargin = getResources().getDimensionPixelSize(R.dimen.fastscroll_margin);
        // the scroller attaches itself to the chapter list
        new CustomFastScroller(chapterList,
                        vThumb, vTrack, vThumb, vTrack,
                        fastscrollThickness,
                        fastscrollMinimumRange,
                        fastscrollMargin
                );

        chapterAdapter = new ChapterAdapter(this, chapters);
        chapterAdapter.setOnItemClickListener(this);
        chapterList.setAdapter(chapterAdapter);
        chapterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        backIcon = findViewById(R.id.back);

        // Pads the drawer content below the status bar.
        tocContent.setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);

        // Both toasts are made once and reused so onBookshelfClick can cancel one before showing
        // the other.
        addedToast = Toast.makeText(this, R.string.added_to_bookshelf, Toast.LENGTH_SHORT);
        removedToast = Toast.makeText(this, R.string.removed_from_bookshelf, Toast.LENGTH_SHORT);
    }

    @Override
    public void loadData() {
        loadComicDetails();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The database lookup runs on the executor, and each resume re-reads the bookshelf state.
        ExecutorHolder.getExecutor().submit(this::checkBookshelfState);
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open chapter drawer, and leaves the activity only when the
        // drawer is closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // Request code 1 is the details reply from loadComicDetails, and 2 is the chapter reply
        // from loadChapters.
        if (requestCode == 1) {
            ComicDetailsData data = BaseResp.getData(response, ComicDetailsData.class);

            if (data == null) {
                onFailure(requestCode);
                return;
            }

            // The details map is keyed by the id as a string, so comicId 42 is looked up under
            // "42"; a missing entry counts as a failure.
            comic = data.getComicMap().get(String.valueOf(comicId));
            if (comic == null) {
                onFailure(requestCode);
                return;
            }

            // The history row is written in this callback, before the work switches to the UI
            // thread.
            HistoryComicEntity entity = HistoryComicEntity.newBrowsingHistoryEntity(comic);
            ComicRoom.getDatabase(this).getHistoryComicDao().insert(entity);

            runOnUiThread(this::showComicDetails);
        } else if (requestCode == 2) {
            ChapterData data = BaseResp.getData(response, ChapterData.class);
            // An empty chapter list counts as a failure, so chapters is only ever replaced by a
            // non-empty list; onReadClick and onBookshelfClick read chapters.get(0).
            if (data == null || data.getChapters().isEmpty()) {
                onFailure(requestCode);
                return;
            }
            chapters.clear();
            chapters.addAll(data.getChapters());
            runOnUiThread(this::showChapterList);
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Both request codes are handled the same way: the spinner gives way to the retry screen
        // and the back icon appears.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onIndexSelected(int index) {
        Chapter chapter = chapters.get(index);
        if (chapter.isValid()) {
            final Intent intent;
            // LEFT_TO_RIGHT opens the left-to-right pager and RIGHT_TO_LEFT the right-to-left
            // pager; any other read mode, including none, opens the vertical flow reader.
            // onReadClick uses the same mapping.
            if (ReadDirection.LEFT_TO_RIGHT.equals(comic.getReadMode())) {
                intent = new Intent(this, LTRPagerReaderActivity.class);
            } else if (ReadDirection.RIGHT_TO_LEFT.equals(comic.getReadMode())) {
                intent = new Intent(this, RTLPagerReaderActivity.class);
            } else {
                intent = new Intent(this, FlowReaderActivity.class);
            }
            intent.putExtra("comic_id", comic.getComicId());
            intent.putExtra("chapter_id", chapter.getChapterId());
            // Readers open at image position 1 of the chosen chapter and receive the whole comic
            // and the current bookshelf state.
            intent.putExtra("img_position", 1);
            intent.putExtra("is_in_bookshelf", inBookshelf);
            intent.putExtra("comic", comic);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_content, Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadComicDetails() {
        ComicDetailsReq req = new ComicDetailsReq(this);
        // The request carries a list of ids, which here holds only this comic's id.
        req.getComicIds().add(comicId);
        HttpService.getComicDetails(req, this, 1);
    }

    public final void loadChapters() {
        ChapterReq req = new ChapterReq(this, comicId);
        HttpService.getChapters(req, this, 2);
    }

    private void showComicDetails() {
        // The same trimmed cover URL is loaded into both image views, each with a thumbnail
        // request for that URL and white placeholder and error images; a null cover loads an empty
        // string.
        Glide.with(ComicApp.getAppContext())
                .load(comic.getCover() == null ? "" : comic.getCover().trim())
                .placeholder(R.color.white)
                .thumbnail(Glide.with(ComicApp.getAppContext())
                        .load(comic.getCover() == null ? "" : comic.getCover().trim())
                        .placeholder(R.color.white)
                        .error(R.color.white))
                .into(bigCover);

        Glide.with(ComicApp.getAppContext())
                .load(comic.getCover() == null ? "" : comic.getCover().trim())
                .placeholder(R.color.white)
                .thumbnail(Glide.with(ComicApp.getAppContext())
                        .load(comic.getCover() == null ? "" : comic.getCover().trim())
                        .placeholder(R.color.white)
                        .error(R.color.white))
                .into(cover);
        comicName.setText(TextUtils.isEmpty(comic.getComicName()) ? "" : comic.getComicName());
        author.setText(TextUtils.isEmpty(comic.getAuthor()) ? "" : comic.getAuthor());
        chapterCount.setText(String.valueOf(comic.getChapterCount()));
        comicStatus.setText(comic.isFinish() ? R.string.finish : R.string.serialize);

        // tags come as "#tag1#tag2..."
        String cTags = comic.getTags();
        if (!TextUtils.isEmpty(cTags)) {
            // For example, "#action#comedy" loses its first character to become "action#comedy"
            // and splits into ["action", "comedy"]; an empty or null tag string leaves the tag
            // list hidden and unchanged.
            cTags = cTags.substring(1);
            String[] tagNames = cTags.split("#");
            tags.clear();
            tags.addAll(Arrays.asList(tagNames));
            tagList.setVisibility(View.VISIBLE);
            tagAdapter.notifyDataSetChanged();
        }

        summary.setText(TextUtils.isEmpty(comic.getSummary()) ? "" : comic.getSummary());

        // Chapters are requested only after the details are shown, which chains the two requests.
        loadChapters();
    }

    private void showChapterList() {
        chapterAdapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);
        // The content becomes visible only here, after both requests have succeeded.
        container.setVisibility(View.VISIBLE);

        backIcon.setVisibility(View.VISIBLE);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRetryClick(View view) {
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Retry always starts from the details request, even when only the chapter request failed,
        // so a history row is written again.
        loadComicDetails();
    }

    private void onReadClick(View view) {
        final Intent intent;
        if (ReadDirection.LEFT_TO_RIGHT.equals(comic.getReadMode())) {
            intent = new Intent(this, LTRPagerReaderActivity.class);
        } else if (ReadDirection.RIGHT_TO_LEFT.equals(comic.getReadMode())) {
            intent = new Intent(this, RTLPagerReaderActivity.class);
        } else {
            intent = new Intent(this, FlowReaderActivity.class);
        }
        intent.putExtra("comic_id", comic.getComicId());
        // Reading always starts from the first chapter in the list.
        intent.putExtra("chapter_id", chapters.get(0).getChapterId());
        intent.putExtra("img_position", 1);
        intent.putExtra("is_in_bookshelf", inBookshelf);
        intent.putExtra("comic", comic);
        startActivity(intent);
    }

    private void onTocClick(View view) {
        drawerLayout.openDrawer(Gravity.END);
    }

    private void onCloseDrawerClick(View view) {
        drawerLayout.closeDrawer(Gravity.END);
    }

    private void onBookshelfClick(View view) {
        if (!inBookshelf) {
            inBookshelf = true;

            // The new entry records the first chapter's id, so this needs both comic and at least
            // one chapter.
            BookshelfEntity entity = BookshelfEntity.newInstance(comic, chapters.get(0).getChapterId());
            // The insert and delete run on the executor, while the icon, text color and
            // inBookshelf change immediately.
            ExecutorHolder.getExecutor().submit(() -> saveToBookshelf(entity));

            bookshelfIcon.setImageResource(R.drawable.ic_added_to_bookshelf);
            bookshelfText.setTextColor(Color.parseColor("#999594"));

            // Cancelling the other toast stops rapid toggles from queueing both messages.
            removedToast.cancel();
            addedToast.show();
        } else {
            inBookshelf = false;

            ExecutorHolder.getExecutor().submit(this::removeFromBookshelf);

            bookshelfIcon.setImageResource(R.drawable.ic_add_to_bookshelf);
            bookshelfText.setTextColor(Color.parseColor("#666363"));

            addedToast.cancel();
            removedToast.show();
        }
    }

    private void checkBookshelfState() {
        inBookshelf = ComicRoom.getDatabase(this).getBookshelfDao().exists(comicId);
        // This only switches to the in-bookshelf look; a false result leaves the views as they
        // are.
        if (inBookshelf) {
            runOnUiThread(this::showInBookshelfState);
        }
    }

    private void showInBookshelfState() {
        bookshelfIcon.setImageResource(R.drawable.ic_added_to_bookshelf);
        bookshelfText.setTextColor(Color.parseColor("#999594"));
    }

    private void removeFromBookshelf() {
        // Deletes by the loaded comic's own id rather than by comicId.
        ComicRoom.getDatabase(this).getBookshelfDao().deleteByComicId(comic.getComicId());
    }

    private void saveToBookshelf(BookshelfEntity entity) {
        ComicRoom.getDatabase(this).getBookshelfDao().insert(entity);
    }
}
