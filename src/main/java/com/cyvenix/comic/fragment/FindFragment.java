/*
 * Discovery screen with one radio tab per stored ranking config, a comic list for the selected
 * ranking, and a three-column tag grid. Both lists are fetched the first time the fragment
 * resumes. Each HTTP result comes back through the shared Callback, told apart by its request
 * code, and the lists are changed on the UI thread. Changing tab or pressing retry hides the
 * content, shows the progress animation and reloads the ranking. Only a ranking failure shows the
 * retry view.
 */
package com.cyvenix.comic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.RankingPrefs;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.activity.CategoryComicActivity;
import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.activity.SearchActivity;
import com.cyvenix.comic.adapter.ComicAdapter;
import com.cyvenix.comic.adapter.TagAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.request.RankingReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.Comic;
import com.cyvenix.comic.api.response.ComicData;
import com.cyvenix.comic.api.response.RankingConfig;
import com.cyvenix.comic.api.response.Tag;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements Callback, RadioGroup.OnCheckedChangeListener {
    public LottieAnimationView progressBar;
    public LinearLayout retryContainer;
    public TextView retryButton;
    public LinearLayout content;
    public RadioGroup rankingTabs;
    public RecyclerView comicList;
    public RecyclerView tagList;
    public ComicAdapter comicAdapter;
    public TagAdapter tagAdapter;
    /**
     * Filled from preferences in initView. Each tab's tag holds its index into this list.
     */
    public List<RankingConfig> rankingConfigs = new ArrayList<>();
    /**
     * Backs comicAdapter and is changed in place, so the adapter keeps seeing the same list
     * object.
     */
    public List<Comic> comics = new ArrayList<>();
    public List<Tag> tags = new ArrayList<>();
    /**
     * Request codes passed to HttpService and compared in onSuccess and onFailure to tell the two
     * responses apart.
     */
    public int rankingCode = 1;
    public int tagsCode = 2;
    /**
     * Makes the first resume start both loads. Later resumes of the same instance do not refetch.
     */
    public boolean loaded = false;

    public static FindFragment newInstance(){
        return new FindFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded){
            loaded = true;
            loadRanking();
            loadTags();
        }
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.findViewById(R.id.root).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);
        rootView.findViewById(R.id.search).setOnClickListener(this::onSearchClick);

        progressBar = rootView.findViewById(R.id.progress_bar);
        retryContainer = rootView.findViewById(R.id.retry_container);
        retryButton = rootView.findViewById(R.id.retry);
        retryButton.setOnClickListener(this::onRetryClick);
        content = rootView.findViewById(R.id.content);

        // 每个排行榜一个标签页
        rankingTabs = rootView.findViewById(R.id.ranking_tabs);
        // Cleared first, so running initView again does not append the configs a second time.
        rankingConfigs.clear();
        rankingConfigs.addAll(RankingPrefs.getRankingConfigs(activity));
        for (int i = 0; i < rankingConfigs.size(); i++) {
            RadioButton tab = new RadioButton(activity);
            tab.setId(View.generateViewId());
            // Stores the config index, which loadRanking reads back from the checked button.
            tab.setTag(i);
            tab.setText(rankingConfigs.get(i).getDisplayName());
            rankingTabs.addView(tab);
            // The first tab is checked before the listener is attached, so this initial check
            // starts no request. The first ranking load comes from onResume.
            if (i == 0) {
                tab.setChecked(true);
            }
        }
        rankingTabs.setOnCheckedChangeListener(this);

        comicList = rootView.findViewById(R.id.comic_list);
        comicAdapter = new ComicAdapter(activity, comics);
        comicAdapter.setOnItemClickListener(this::openComic);
        comicList.setAdapter(comicAdapter);
        comicList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        tagList = rootView.findViewById(R.id.tag_list);
        tagAdapter = new TagAdapter(activity, tags);
        tagAdapter.setClickListener(this::openTag);
        tagList.setAdapter(tagAdapter);
        tagList.setLayoutManager(new GridLayoutManager(activity, 3));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The old list is hidden while the new ranking loads, so it is not shown under the newly
        // chosen tab.
        content.setVisibility(View.GONE);
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadRanking();
    }

    private void onSearchClick(View view){
        startActivity(new Intent(activity, SearchActivity.class));
    }

    private void onRetryClick(View view){
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadRanking();
        // Tag failures show nothing, so retry reloads the tags only when none have arrived yet.
        if (tags.isEmpty()){
            loadTags();
        }
    }

    private void openComic(int position){
        Intent intent = new Intent(activity, ComicActivity.class);
        intent.putExtra("comic_id", comics.get(position).getComicId());
        startActivity(intent);
    }

    private void openTag(int position){
        Intent intent = new Intent(activity, CategoryComicActivity.class);
        intent.putExtra("type", "tag");
        intent.putExtra("name", tags.get(position).getTagName());
        startActivity(intent);
    }

    /*
     * 加载选中排行榜的漫画
     */
    public final void loadRanking(){
        // With nothing checked, the id is -1 and findViewById returns null, so index 0 is used.
        // Checking the third tab gives tag 2, and rankingConfigs.get(2) supplies the name. With no
        // configs, the name is empty.
        View checked = rankingTabs.findViewById(rankingTabs.getCheckedRadioButtonId());
        int index = checked == null ? 0 : (int) checked.getTag();
        String rankingName = rankingConfigs.isEmpty() ? "" : rankingConfigs.get(index).getRankingName();
        HttpService.getRanking(new RankingReq(activity, rankingName), this, rankingCode);
    }

    public final void loadTags(){
        HttpService.getAllTags(new BaseReq(activity), this, tagsCode);
    }

    private void showComics(){
        // The adapter is notified before the content is made visible, so the new list shows as
        // soon as the content appears.
        comicAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    private void showFailure(){
        progressBar.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        retryContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String response, int code) {
        if (code == rankingCode){
            ComicData data = BaseResp.getData(response, ComicData.class);
            // A missing data object is handled like a network failure, which switches to the retry
            // view.
            if (data == null){
                this.onFailure(code);
                return;
            }
            // The list and adapter are changed together inside runOnUiThread, so the adapter's
            // list changes only on the UI thread.
            activity.runOnUiThread(() -> {
                comics.clear();
                comics.addAll(data.getComics());
                showComics();
            });
        }else if (code == tagsCode){
            List<Tag> list = BaseResp.getList(response, Tag.class);
            // Tag contents are replaced in place on the UI thread, then the grid adapter is
            // notified.
            activity.runOnUiThread(() -> {
                tags.clear();
                tags.addAll(list);
                tagAdapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onFailure(int code) {
        // Tag failures are ignored here. Only a ranking failure switches to the retry view.
        if (code == rankingCode){
            activity.runOnUiThread(this::showFailure);
        }
    }
}
