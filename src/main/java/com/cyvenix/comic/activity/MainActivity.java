package com.cyvenix.comic.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.ads.AdManager;
import app.prefs.ComicConfigPrefs;
import app.prefs.ComicStatsPrefs;
import app.prefs.LoginPrefs;

import b.b.a.a.a_2;
import b.b.a.a.b_2;
import b.b.a.a.c_2;
import b.b.a.a.e;
import b.b.a.a.h;
import b.b.a.a.l;
import b.b.a.a.m;

import com.android.billingclient.api.Purchase;
import com.google.android.play.core.review.ReviewInfo;
import com.cyvenix.comic.adapter.PageAdapter;
import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.HttpService2;
import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.request.UploadOrderReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.ConfigData;
import com.cyvenix.comic.fragment.BookshelfFragment;
import com.cyvenix.comic.fragment.FindFragment;
import com.cyvenix.comic.fragment.MyFragment;
import com.cyvenix.comic.fragment.TypeFragment;

import comic.bear.chinese.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, m,
        e, l, b_2 {
    public RadioGroup bottomRadioGroup;
    public ViewPager2 viewPager;
    public c_2 billingClient;
    public int maxRetries = 3, retryCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void setListeners() {
        bottomRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initViews() {
        List<Fragment> fragments = new ArrayList<>(4);
        fragments.add(FindFragment.newInstance());
        fragments.add(TypeFragment.newInstance());
        fragments.add(BookshelfFragment.newInstance());
        fragments.add(MyFragment.newInstance());

        viewPager = findViewById(R.id.pager);
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(4);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(adapter);

        bottomRadioGroup = findViewById(R.id.bottom_radio_group);
    }

    @Override
    public void initData() {
        AdManager.getInstance().initialize(this);
        HttpService2.uploadActiveStat(this);

        BaseReq req = new BaseReq(this);
        HttpService.getConfigs(req, new Callback() {
            @Override
            public void onSuccess(String s, int i) {
                ConfigData configData = BaseResp.getData(s, ConfigData.class);
                if (configData == null) {
                    this.onFailure(i);
                    return;
                }

                Map<String, String> configs = configData.getConfigs();
                ComicConfigPrefs.putConfigs(MainActivity.this, configs);
            }

            @Override
            public void onFailure(int i) {

            }
        }, 0);

        c_2.a_2 build = c_2.d(this);
        build.b();
        build.c(this);
        billingClient = build.a();

        //开始链接
        billingClient.g(this);

        boolean reviewed = ComicStatsPrefs.hasReviewed(this);
        int threshold = ComicConfigPrefs.getConfigInt(this, "rate_threshold", 10);
        if (ComicStatsPrefs.getOpenTimes(this) >= threshold && !reviewed) {
            b.d.b.b.a.a.b_2 manager = b.d.b.b.a.a.c_2.a(this);
            manager.b().b(new b.d.b.a.i.d<ReviewInfo>() {
                @Override
                public void a(@NonNull b.d.b.a.i.h<ReviewInfo> task) {
                    if (task.m()) {
                        ReviewInfo reviewInfo = task.j();
                        ComicStatsPrefs.markReviewed(MainActivity.this);
                        manager.a(MainActivity.this, reviewInfo)
                                .b(new b.d.b.a.i.d<Void>() {
                                    @Override
                                    public void a(@NonNull b.d.b.a.i.h<Void> task) {
                                        ComicStatsPrefs.markReviewed(MainActivity.this);
                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_find) {
            viewPager.setCurrentItem(0, false);
        } else if (checkedId == R.id.rb_category) {
            viewPager.setCurrentItem(1, false);
        } else if (checkedId == R.id.rb_bookshelf) {
            viewPager.setCurrentItem(2, false);
        } else if (checkedId == R.id.rb_my) {
            viewPager.setCurrentItem(3, false);
        }
    }

    @Override
    public void beforeInit() {

    }

    @Override
    public void e(@NonNull h billingResult) {

    }

    @Override
    public void i(@NonNull h billingResult) {
        if (billingResult.b() == 0) {
            String subs = "subs";
            billingClient.e(subs, this);
        }
    }

    @Override
    public void k(@NonNull h billingResult, @NonNull List<Purchase> purchases) {
        if (billingResult.b() == 0) {
            String s = "购买list size = " + purchases.size();
            List<String> orders = new ArrayList<>();
            for (Purchase purchase : purchases) {
                orders.add(purchase.a());
                if (!purchase.f()) { //是否已经确认
                    a_2.a_3 acknowledgePurchaseParamsBuilder =
                            a_2.b();
                    acknowledgePurchaseParamsBuilder.b(purchase.c());
                    a_2 acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.a();
                    billingClient.a(acknowledgePurchaseParams, this);
                }
            }

            if (!TextUtils.isEmpty(LoginPrefs.getToken(this))) {
                UploadOrderReq req = new UploadOrderReq(this);
                req.setToken(LoginPrefs.getToken(this));
                req.setGoogleOrders(orders);
                HttpService.uploadOrder(req, null, 0);
            }
        }
        if (billingClient != null) {
            try {
                billingClient.b(); //释放资源
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void c(@NonNull h billingResult, @Nullable List<Purchase> purchases) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Retries the billing connection a limited number of times
    @Override
    public void p() {
        if (retryCount < maxRetries && billingClient != null) {
            billingClient.g(this);
            retryCount++;
        }
    }
}
