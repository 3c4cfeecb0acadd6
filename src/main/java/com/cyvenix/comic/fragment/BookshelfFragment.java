/*
 * Shows the comics stored in the local bookshelf table in a three-column grid and keeps them
 * current. Each resume reads the table on a background executor, swaps the rows into the shared
 * list on the UI thread and calls refreshUi. The first non-empty load, and every pull-to-refresh,
 * asks the server for details of all listed comic ids. A successful reply updates cover, chapter
 * count, finish flag and read mode on each entity and writes them back. Tapping an entry opens the
 * reader that matches its read mode, and a long press offers removal through a NormalDialog.
 */
package com.cyvenix.comic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.executor.ExecutorHolder;
import app.prefs.ComicStatsPrefs;
import app.reader.ReadDirection;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.activity.FlowReaderActivity;
import com.cyvenix.comic.activity.LTRPagerReaderActivity;
import com.cyvenix.comic.activity.RTLPagerReaderActivity;
import com.cyvenix.comic.adapter.BookshelfAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.ComicDetailsReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.api.response.ComicDetailsData;
import com.cyvenix.comic.dialog.NormalDialog;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.BookshelfEntity;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookshelfFragment extends BaseFragment implements Callback, OnRefreshListener {
    public LinearLayout emptyView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView bookList;
    public BookshelfAdapter adapter;
    /**
     * Set only after a reply parses, and kept across resumes; the automatic details request
     * therefore repeats on each resume until one succeeds.
     */
    public boolean detailsLoaded = false;
    /**
     * The adapter holds this same list, so it is only changed in place (clear, addAll, remove) and
     * never reassigned.
     */
    public List<BookshelfEntity> entities = new ArrayList<>();

    public static BookshelfFragment newInstance(){
        return new BookshelfFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The table is reread on every resume, so changes made while the user was elsewhere
        // appear.
        reloadEntities();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        rootView.findViewById(R.id.root).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);

        emptyView = rootView.findViewById(R.id.no_book);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        bookList = rootView.findViewById(R.id.book_list);

        adapter = new BookshelfAdapter(getContext(), entities);
        adapter.setOnItemClickListener(this::openReader);
        adapter.setOnItemLongClickListener(this::showRemoveDialog);
        bookList.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        bookList.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(this);
    }

    private void openReader(int position){
        BookshelfEntity entity = entities.get(position);
        // The database update runs on the executor while the reader starts immediately; the
        // activity does not wait for it.
        ExecutorHolder.getExecutor().submit(()-> updateReadTime(entity));
        // The flow reader is the default; only an exact LEFT_TO_RIGHT or RIGHT_TO_LEFT mode picks
        // a pager, so a null or unknown mode opens FlowReaderActivity.
        Class<?> targetClass = FlowReaderActivity.class;
        if (ReadDirection.LEFT_TO_RIGHT.equals(entity.getReadMode())){
            targetClass = LTRPagerReaderActivity.class;
        }else if (ReadDirection.RIGHT_TO_LEFT.equals(entity.getReadMode())){
            targetClass = RTLPagerReaderActivity.class;
        }
        Intent intent = new Intent(activity, targetClass);
        intent.putExtra("comic_id", entity.getComicId());
        intent.putExtra("chapter_id", entity.getLastChapterId());
        intent.putExtra("img_position", entity.getImgPosition());
        intent.putExtra("is_in_bookshelf", true);
        // The Comic extra is rebuilt from the stored entity's fields, so the reader gets the
        // bookshelf copy of the details.
        Comic comic = new Comic();
        comic.setComicId(entity.getComicId());
        comic.setCover(entity.getCover());
        comic.setComicName(entity.getComicName());
        comic.setAuthor(entity.getAuthor());
        comic.setChapterCount(entity.getChapterCount());
        comic.setSummary(entity.getSummary());
        comic.setReadMode(entity.getReadMode());
        comic.setTags(entity.getTags());
        comic.setFinish(entity.isFinish());
        intent.putExtra("comic", comic);
        startActivity(intent);
    }

    private void updateReadTime(BookshelfEntity entity){
        long time = System.currentTimeMillis();
        ComicRoom.getDatabase(activity).getBookshelfDao().updateTime(entity.getComicId(), time);
        // Both writes run in order on the executor thread, keyed by the same comic id.
        ComicRoom.getDatabase(activity).getBookshelfDao().resetLastChapterCount(entity.getComicId());
    }

    private boolean showRemoveDialog(int position){
        NormalDialog.Builder dialogBuilder = new NormalDialog.Builder();
        dialogBuilder.setTitle(R.string.remove_comic_title)
                .setTitleCentered(true);
        // The position is captured when the dialog opens, and removeEntity uses it on confirm.
        dialogBuilder.setConfirmButton(R.string.remove_comic_confirm, (dialog)->removeEntity(position, dialog));
        dialogBuilder.setCancelButton(R.string.remove_comic_cancel,null);
        NormalDialog dialog = dialogBuilder.build();
        dialog.showNow(getChildFragmentManager(), "RemoveComicDialog");
        return true;
    }

    /**
     * The row leaves the list and adapter first; the database delete follows on the calling
     * thread.
     */
    private void removeEntity(int position, NormalDialog dialog){
        BookshelfEntity entity = entities.get(position);
        int comicId = entity.getComicId();
        entities.remove(position);
        adapter.notifyDataSetChanged();
        // Removing the last entry switches to the empty view here, because refreshUi is not
        // called.
        if (entities.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            bookList.setVisibility(View.GONE);
        }
        ComicRoom.getDatabase(activity).getBookshelfDao().deleteByComicId(comicId);
    }

    private void refreshUi(){
        if (entities.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            bookList.setVisibility(View.GONE);
        }else{
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            bookList.setVisibility(View.VISIBLE);
            // All current ids go out in one request with code 0; the reply arrives in onSuccess or
            // onFailure.
            if (!detailsLoaded){
                ComicDetailsReq req = new ComicDetailsReq(activity);
                for (BookshelfEntity entity: entities) {
                    req.getComicIds().add(entity.getComicId());
                }
                HttpService.getComicDetails(req, this, 0);
            }

            // The preference is marked before the dialog is shown, so the tip appears at most once
            // even if showNow fails silently.
            if (!ComicStatsPrefs.hasRemovedNovelTip(activity)){
                ComicStatsPrefs.markNovelTipRemoved(activity);
                NormalDialog.Builder dialogBuilder = new NormalDialog.Builder();
                dialogBuilder.setTitle(R.string.remove_comic_tip_title)
                        .setTitleCentered(true);
                dialogBuilder.setConfirmButton(R.string.remove_comic_tip_confirm, null);
                NormalDialog dialog = dialogBuilder.build();
                dialog.showNow(getChildFragmentManager(), "RemoveComicTipDialog");
            }
        }

    }

    private void finishRefresh(){
        // Acts only while a pull-to-refresh is running, so a failed automatic request leaves the
        // layout untouched.
        if(refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh(false);
        }
    }

    /**
     * Called on the executor: the read happens off the main thread, and the list swap and UI
     * update run together on the UI thread.
     */
    private void loadEntities(){
        List<BookshelfEntity> newEntities = ComicRoom.getDatabase(activity).getBookshelfDao().getAll();
        activity.runOnUiThread(() -> {
            entities.clear();
            entities.addAll(newEntities);
            this.refreshUi();
        });
    }

    /**
     * The map is keyed by id as a string, so comic id 42 looks up "42"; entities without an entry
     * keep their stored values and are not written back.
     */
    private void applyComicDetails(Map<String, Comic> map){
        for (BookshelfEntity entity: entities) {
            Comic comic = map.get(String.valueOf(entity.getComicId()));
            if (comic != null){
                entity.setCover(comic.getCover());
                entity.setChapterCount(comic.getChapterCount());
                entity.setFinish(comic.isFinish());
                entity.setReadMode(comic.getReadMode());
                ComicRoom.getDatabase(activity).getBookshelfDao().insert(entity);
            }
        }
        adapter.notifyDataSetChanged();
        // Called even for the automatic load, where no refresh is in progress.
        refreshLayout.finishRefresh(true);
    }

    public final void reloadEntities(){
        ExecutorHolder.getExecutor().submit(() -> {
            this.loadEntities();
        });
    }

    @Override
    public void onSuccess(String response, int code) {
        ComicDetailsData data = BaseResp.getData(response, ComicDetailsData.class);
        // A body that does not parse into details is handled like a network failure.
        if (data == null){
            this.onFailure(code);
            return;
        }
        detailsLoaded = true;
        Map<String, Comic> comicMap = data.getComicMap();
        // The map is applied on the UI thread because it mutates the adapter's list.
        activity.runOnUiThread(()-> applyComicDetails(comicMap));
    }

    @Override
    public void onFailure(int code) {
        activity.runOnUiThread(this::finishRefresh);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Uses the list as it stands; with an empty shelf the request carries no ids.
        ComicDetailsReq req = new ComicDetailsReq(activity);
        for (BookshelfEntity entity: entities) {
            req.getComicIds().add(entity.getComicId());
        }
        HttpService.getComicDetails(req, this, 0);
    }
}
