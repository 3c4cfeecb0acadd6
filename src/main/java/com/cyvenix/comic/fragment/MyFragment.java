/*
 * Profile screen showing the stored user type and ID, server announcements with a "new" marker,
 * and reading history from the local database. Each resume refreshes the user fields and reloads
 * history on a background executor, posting the result to the UI thread. Announcements are
 * requested once and requested again only after a failure clears the flag. Clearing history
 * deletes the database rows and empties the shown list at once.
 */
package com.cyvenix.comic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.executor.ExecutorHolder;
import app.prefs.ComicStatsPrefs;
import app.prefs.LoginPrefs;

import com.cyvenix.comic.ComicApp;
import com.cyvenix.comic.activity.ComicActivity;
import com.cyvenix.comic.activity.SubscriptionActivity;
import com.cyvenix.comic.adapter.AnnouncementAdapter;
import com.cyvenix.comic.adapter.HistoryComicAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.response.Announcement;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.sql.ComicRoom;
import com.cyvenix.comic.sql.entity.HistoryComicEntity;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements Callback {
    public TextView userType;
    public TextView userId;
    public TextView newAnnouncement;
    public TextView noHistory;
    public RecyclerView announcementList;
    public RecyclerView historyList;
    public AnnouncementAdapter announcementAdapter;
    public HistoryComicAdapter historyAdapter;
    public List<Announcement> announcements = new ArrayList<>();
    public List<HistoryComicEntity> histories = new ArrayList<>();
    /**
     * Set before the request is sent, so repeated resumes do not refetch. onFailure resets it so
     * the next resume tries again.
     */
    public boolean announcementsLoaded = false;

    public static MyFragment newInstance(){
        return new MyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
        // History is read off the UI thread. loadHistories posts the list back with runOnUiThread.
        ExecutorHolder.getExecutor().submit(this::loadHistories);
        if (!announcementsLoaded){
            announcementsLoaded = true;
            // Code 0 is never checked, because onSuccess treats every response as announcements.
            HttpService.getAnnouncements(new BaseReq(activity), this, 0);
        }
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        rootView.findViewById(R.id.root).setPadding(0, ComicApp.getStatusBarHeight(), 0, 0);

        userType = rootView.findViewById(R.id.user_type);
        userId = rootView.findViewById(R.id.user_id);
        rootView.findViewById(R.id.subscribe).setOnClickListener(this::onSubscribeClick);

        newAnnouncement = rootView.findViewById(R.id.new_announcement);
        announcementList = rootView.findViewById(R.id.announcement_list);
        announcementAdapter = new AnnouncementAdapter(activity, announcements);
        announcementList.setAdapter(announcementAdapter);
        announcementList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        noHistory = rootView.findViewById(R.id.no_history);
        rootView.findViewById(R.id.clear_history).setOnClickListener(this::onClearHistoryClick);
        historyList = rootView.findViewById(R.id.history_list);
        historyAdapter = new HistoryComicAdapter(activity, histories);
        historyAdapter.setOnItemClickListener(this::openComic);
        historyList.setAdapter(historyAdapter);
        historyList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    private void showUser(){
        // Any user type other than exactly "VIP", including null, shows the normal label.
        userType.setText("VIP".equals(LoginPrefs.getUserType(activity)) ? R.string.user_type_vip : R.string.user_type_normal);
        userId.setText(getString(R.string.user_id, LoginPrefs.getUserId(activity)));
    }

    private void onSubscribeClick(View view){
        startActivity(new Intent(activity, SubscriptionActivity.class));
    }

    private void openComic(int position){
        Intent intent = new Intent(activity, ComicActivity.class);
        intent.putExtra("comic_id", histories.get(position).getComicId());
        startActivity(intent);
    }

    private void onClearHistoryClick(View view){
        // Runs on the UI thread, which ComicRoom allows through allowMainThreadQueries.
        ComicRoom.getDatabase(activity).getHistoryComicDao().deleteAll();
        histories.clear();
        showHistories();
    }

    private void loadHistories(){
        // Runs on the executor thread, and only the list swap and view update are posted to the UI
        // thread.
        List<HistoryComicEntity> list = ComicRoom.getDatabase(activity).getHistoryComicDao().getPage(50, 0);
        activity.runOnUiThread(() -> {
            histories.clear();
            histories.addAll(list);
            showHistories();
        });
    }

    private void showHistories(){
        historyAdapter.notifyDataSetChanged();
        // The empty label and the history list are never visible together: exactly one shows at a
        // time.
        noHistory.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
        historyList.setVisibility(histories.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /*
     * 最新公告未看过时显示“新”，并记录为已看
     */
    private void showAnnouncements(List<Announcement> list){
        announcements.clear();
        announcements.addAll(list);
        announcementAdapter.notifyDataSetChanged();
        // The first item counts as the newest, and an empty list gives 0. With a stored ID of 7, a
        // list starting with 9 shows the marker and stores 9, so the next load hides it again.
        int newestId = list.isEmpty() ? 0 : list.get(0).getId();
        if (newestId > ComicStatsPrefs.getWatchedNewestAnnouncementId(activity)){
            newAnnouncement.setVisibility(View.VISIBLE);
            ComicStatsPrefs.setWatchedNewestAnnouncementId(activity, newestId);
            ComicStatsPrefs.markAnnouncementOpened(activity);
        }else{
            newAnnouncement.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String response, int code) {
        // Parsing runs on the calling thread, and only showAnnouncements is posted to the UI
        // thread.
        List<Announcement> list = BaseResp.getList(response, Announcement.class);
        activity.runOnUiThread(() -> showAnnouncements(list));
    }

    @Override
    public void onFailure(int code) {
        // Clearing the flag lets the next onResume request the announcements again.
        announcementsLoaded = false;
    }
}
