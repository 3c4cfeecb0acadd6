/*
 * Runs a comic search screen. A keyword confirmed with the keyboard's search action, or tapped in
 * the history tags, goes to HttpService.search as request type 2, and the same keyword is saved to
 * the history table on the executor. The reply arrives in onSuccess or onFailure, which post view
 * work with runOnUiThread. showOnly then switches between the searching animation, the result
 * list, a no-result view and a retry view. History is read on the executor into historyKeywords
 * and shown as tags, and tapping a result opens ComicActivity with that comic's id.
 */
package com.cyvenix.comic.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.executor.ExecutorHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.adapter.ComicAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.SearchReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.api.response.SearchData;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.SearchHistoryEntity;
import com.yang.flowlayoutlibrary.FlowLayout;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements Callback, FlowLayout.OnTagClickListener {

    public ImageView backButton;
    public EditText searchInput;

    public ImageView clearTextButton;
    public LinearLayout resultContainer;
    public LinearLayout searchHistoryContainer;
    public TextView clearHistoryButton;
    public FlowLayout searchHistoryLayout;
    public LottieAnimationView searchingAnimation;
    public LinearLayout retryContainer;
    public Button retryButton;
    public LinearLayout noResultView;
    public RecyclerView resultList;

    /*
     * 搜索历史数据
     */
    public List<String> historyKeywords;

    /**
     * The list instance that backs resultAdapter; it is refilled in place rather than replaced, so
     * notifyDataSetChanged in showResults is enough to redraw it.
     */
    public List<Comic> searchResults;

    /*
     * 搜索结果列表适配器
     */
    public ComicAdapter resultAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData() {
        // Both lists must exist before initViews builds the adapter around searchResults, so this
        // has to run before initViews.
        historyKeywords = new ArrayList<>();
        searchResults = new ArrayList<>();
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the box holds text: typing "a" makes it
                // visible, and deleting back to an empty box hides it again.
                if (s.length() == 0) {
                    clearTextButton.setVisibility(View.GONE);
                } else {
                    clearTextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(this::onEditorAction);

        clearTextButton.setOnClickListener(this::clearSearchText);
        clearHistoryButton.setOnClickListener(this::clearHistory);
        // Retry repeats the search with whatever the box currently holds, without the blank check
        // done for the keyboard action.
        retryButton.setOnClickListener(this::searchFromInput);
    }

    @Override
    public void initViews() {
        // Pads the root by the status bar height so the content starts below it.
        findViewById(R.id.root).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);

        backButton = findViewById(R.id.back);
        searchInput = findViewById(R.id.search);
        clearTextButton = findViewById(R.id.clear_text);
        resultContainer = findViewById(R.id.container);
        searchHistoryContainer = findViewById(R.id.search_history_container);
        clearHistoryButton = findViewById(R.id.clear_search_history);
        searchHistoryLayout = findViewById(R.id.search_history);
        searchingAnimation = findViewById(R.id.searching);
        retryContainer = findViewById(R.id.retry_container);
        retryButton = findViewById(R.id.retry);
        noResultView = findViewById(R.id.no_result);
        resultList = findViewById(R.id.search_result);

        resultAdapter = new ComicAdapter(this, searchResults);
        resultAdapter.setOnItemClickListener(this::openComic);
        resultList.setAdapter(resultAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    public void loadData() {
        loadHistoryAsync();
    }

    /*
     * 关闭界面
     */
    private void onBackClick(View v) {
        finish();
    }

    /*
     * 执行搜索
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = v.getText().toString();
        // Other editor actions do nothing. Whitespace-only text such as "   " trims to empty and
        // only shows a toast, while non-blank text is searched untrimmed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                Toast.makeText(this, R.string.search_not_blank, Toast.LENGTH_SHORT).show();
            } else {
                search(text);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    /*
     * 加载搜索历史
     */
    public final void loadHistoryAsync() {
        // Runs loadHistory on the shared executor rather than on the calling thread.
        ExecutorHolder.getExecutor().submit(this::loadHistory);
    }

    /*
     * 加载搜索历史
     */
    private void loadHistory() {
        // Asks the DAO for getRecent(10) and keeps only each entry's keyword, in the order
        // returned.
        List<SearchHistoryEntity> histories = ComicRoom.getDatabase(this)
                .getSearchHistoryDao().getRecent(10);
        List<String> keywords = new ArrayList<>();
        for (SearchHistoryEntity entity : histories) {
            keywords.add(entity.getKeyword());
        }
        // An empty result leaves historyKeywords and the history container as they were. Otherwise
        // the list is replaced in place and the tags are refreshed on the UI thread.
        if (!keywords.isEmpty()) {
            historyKeywords.clear();
            historyKeywords.addAll(keywords);
            runOnUiThread(this::showHistory);
        }
    }

    /*
     * 搜索
     */
    public final void search(String key) {
        // Shows the searching animation before the request, so it stays up until onSuccess or
        // onFailure swaps the view.
        showOnly(searchingAnimation);
        // Request type 2 is the tag that onSuccess and onFailure check to recognise this search's
        // reply.
        HttpService.search(new SearchReq(this, key), this, 2);

        // Every search, whether it later succeeds or not, passes its keyword to saveHistory off
        // the calling thread.
        ExecutorHolder.getExecutor().submit(() -> saveHistory(key));
    }

    /*
     * 保存搜索历史
     */
    private void saveHistory(String keyword) {
        SearchHistoryEntity entity = SearchHistoryEntity.newInstance(keyword);
        ComicRoom.getDatabase(this).getSearchHistoryDao().insert(entity);
    }

    /*
     * 点击历史记录搜索
     */
    @Override
    public void onTagClick(String text) {
        // Hides the soft keyboard, then puts the tapped tag into the box (which also shows the
        // clear button through the text watcher) and searches it.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.setText(text);
        search(text);
    }

    @Override
    public void onSuccess(String responseBody, int requestType) {
        if (requestType == 2) {
            // A body that BaseResp.getData cannot turn into SearchData is treated like a failed
            // request and ends on the retry view.
            SearchData data = BaseResp.getData(responseBody, SearchData.class);
            if (data == null) {
                onFailure(requestType);
                return;
            }

            // An empty comic list shows the no-result view and leaves searchResults untouched.
            if (data.getComics().isEmpty()) {
                runOnUiThread(this::showNoResult);
            } else {
                // The list is changed on the UI thread, where the adapter reads it, before
                // showResults notifies the adapter.
                runOnUiThread(() -> {
                    searchResults.clear();
                    searchResults.addAll(data.getComics());
                    showResults();
                });
            }
        }
    }

    @Override
    public void onFailure(int requestType) {
        if (requestType == 2) {
            runOnUiThread(this::showRetry);
        }
    }

    /*
     * 点击搜索框的清空按钮，清空已输入的文本
     */
    private void clearSearchText(View v) {
        // Besides emptying the box, this switches back to resultContainer, hiding the list and
        // status views, and reloads the history tags.
        searchInput.setText("");
        showOnly(resultContainer);
        loadHistoryAsync();
    }

    /*
     * 清空搜索历史
     */
    private void clearHistory(View v) {
        // deleteAll runs on the thread that delivered the click; the in-memory list is then
        // emptied and passed to setTags so the tag layout clears too.
        searchHistoryContainer.setVisibility(View.GONE);
        ComicRoom.getDatabase(this).getSearchHistoryDao().deleteAll();
        historyKeywords.clear();
        searchHistoryLayout.setTags(historyKeywords, this);
    }

    /*
     * 再次执行搜索
     */
    private void searchFromInput(View v) {
        search(searchInput.getText().toString());
    }

    /*
     * 浏览搜索到的漫画
     */
    private void openComic(int position) {
        // position indexes searchResults, the same list the adapter shows; the comic's id goes to
        // ComicActivity under the "comic_id" extra.
        Comic comic = searchResults.get(position);

        Intent intent = new Intent(this, ComicActivity.class);
        intent.putExtra("comic_id", comic.getComicId());
        startActivity(intent);
    }

    /*
     * 显示搜索历史
     */
    private void showHistory() {
        searchHistoryLayout.setTags(historyKeywords, this);
        searchHistoryContainer.setVisibility(View.VISIBLE);
    }

    /*
     * 显示重试
     */
    private void showRetry() {
        showOnly(retryContainer);
    }

    /*
     * 显示无结果
     */
    private void showNoResult() {
        showOnly(noResultView);
    }

    /*
     * 显示搜索到的数据
     */
    private void showResults() {
        // Notifies the adapter first so the list already holds the new rows when it becomes
        // visible.
        resultAdapter.notifyDataSetChanged();
        showOnly(resultList);
    }

    /*
     * 隐藏其他搜索ui，显示当前元素
     */
    public final void showOnly(View view) {
        // Hides all five search-state views and then shows the given one; searchHistoryContainer
        // is not among them and keeps its own visibility.
        resultContainer.setVisibility(View.GONE);
        searchingAnimation.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

}
