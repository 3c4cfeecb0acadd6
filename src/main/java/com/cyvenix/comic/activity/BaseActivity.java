/*
 * Base activity that sets the layout from getLayoutId and then runs fixed setup hooks in order.
 * Each hook is empty unless a subclass overrides it.
 */
package com.cyvenix.comic.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before any hook runs, so initViews can already find views in it.
        setContentView(getLayoutId());
        beforeInit();
        // 初始化数据（列表等），再初始化视图与适配器，然后绑定监听，最后加载数据
        initData();
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * Subclasses must return the layout resource passed to setContentView.
     */
    public abstract int getLayoutId();

    public void beforeInit() {
    }

    public void initData() {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void loadData() {
    }
}
