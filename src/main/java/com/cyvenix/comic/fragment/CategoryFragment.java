/*
 * Fetches all categories from the server and shows them in a three-column grid; tapping one opens
 * CategoryComicActivity filtered by that category's name. The first fetch is made from the first
 * onResume. Its result replaces the progress view with the list, or on failure with a retry
 * button. Pull-to-refresh sends the same request under a second code, which only ends the refresh
 * indicator. Both callbacks move to the UI thread before touching the list or views, and
 * showSuccess and showFailure branch on the code to pick which case they handle.
 */
package com.cyvenix.comic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cyvenix.comic.activity.CategoryComicActivity;
import com.cyvenix.comic.adapter.CategoryAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.Category;
import com.cyvenix.comic.api.response.CategoryData;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements Callback, IndexListener, OnRefreshListener {
    public LottieAnimationView progressBar;
    public LinearLayout retryContainer;
    public TextView retryButton;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView categoryList;
    public CategoryAdapter adapter;
    public List<Category> categories;
    /**
     * The code is passed with each request and returned in the callback; 1 means initial load or
     * retry, 2 means pull-to-refresh.
     */
    public int loadingCode = 1;
    public int refreshCode = 2;
    public boolean loaded = false;

    public static CategoryFragment newInstance(){
        return new CategoryFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the request, so a failed load is not repeated on later resumes;
        // only the retry button sends it again.
        if (!loaded){
            loaded = true;
            loadCategories();
        }
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        progressBar = rootView.findViewById(R.id.progress_bar);
        retryContainer = rootView.findViewById(R.id.retry_container);
        retryButton = rootView.findViewById(R.id.retry);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        categoryList = rootView.findViewById(R.id.category_list);
        categories = new ArrayList<>();
        adapter = new CategoryAdapter(activity, categories);
        adapter.setOnItemClickListener(this);
        categoryList.setAdapter(adapter);
        categoryList.setLayoutManager(new GridLayoutManager(activity, 3));

        retryButton.setOnClickListener(this::onRetryClick);
    }

    @Override
    public void onIndexSelected(int index) {
        // The index is into the shared categories list, which matches the adapter's positions.
        Category category = categories.get(index);
        Intent intent = new Intent(getContext(), CategoryComicActivity.class);
        // Only the category name identifies the selection in the intent, together with the type
        // "category".
        intent.putExtra("type", "category");
        intent.putExtra("name", category.getCategoryName());
        startActivity(intent);
    }

    /**
     * Retry uses loadingCode, so its result goes through the initial-load branch of showSuccess or
     * showFailure.
     */
    private void onRetryClick(View view){
        retryContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadCategories();
    }

    public final void loadCategories(){
        HttpService.getAllCategories(new BaseReq(activity), this, loadingCode);
    }

    private void showSuccess(int code){
        if (code == loadingCode){
            progressBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // The refresh layout stays hidden until the first successful load, so pull-to-refresh
            // is unreachable before then.
            refreshLayout.setVisibility(View.VISIBLE);
        }else if (code == refreshCode){
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh(true);
        }
    }

    private void showFailure(int code){
        if (code == loadingCode){
            progressBar.setVisibility(View.GONE);
            retryContainer.setVisibility(View.VISIBLE);
        }else if (code == refreshCode){
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onSuccess(String response, int code) {
        // A response that does not parse is handled like a failure with the same code.
        CategoryData data = BaseResp.getData(response, CategoryData.class);
        if (data == null){
            this.onFailure(code);
            return;
        }
        List<Category> categories = data.getCategories();
        // The shared list is cleared and refilled on the UI thread so the adapter never sees a
        // half-updated list.
        activity.runOnUiThread(() -> {
            this.categories.clear();
            this.categories.addAll(categories);
            this.showSuccess(code);
        });
    }

    @Override
    public void onFailure(int code) {
        activity.runOnUiThread(() -> this.showFailure(code));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        HttpService.getAllCategories(new BaseReq(activity), this, refreshCode);
    }
}
