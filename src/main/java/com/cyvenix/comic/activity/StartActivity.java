/*
 * Startup screen that counts an app open, refreshes the stored ranking configs and logs in. It
 * then either opens MainActivity and closes itself, or shows the forbidden view. Request types tie
 * each reply to its step: 1 is a config fetch that must finish before login, 2 is a config fetch
 * run alongside login, and 3 is the login itself.
 */
package com.cyvenix.comic.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.prefs.ComicStatsPrefs;
import app.prefs.LoginPrefs;
import app.prefs.RankingPrefs;

import com.cyvenix.comic.api.Callback;
import com.cyvenix.comic.api.HttpService;
import com.cyvenix.comic.api.request.BaseReq;
import com.cyvenix.comic.api.response.BaseResp;
import com.cyvenix.comic.api.response.LoginData;
import com.cyvenix.comic.api.response.RankingConfigData;

import comic.bear.chinese.app.R;

public class StartActivity extends BaseActivity implements Callback {

    public TextView forbiddenView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void initData() {
        ComicStatsPrefs.incrementOpenTimes(this);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initViews() {
        forbiddenView = findViewById(R.id.forbidden);
    }

    @Override
    public void loadData() {
        // With one stored config or none, configs are fetched first and login follows from
        // onSuccess or onFailure for type 1; with two or more, both requests start at once.
        if (RankingPrefs.getRankingConfigs(this).size() <= 1) {
            HttpService.getRankingConfigs(new BaseReq(this), this, 1);
        } else {
            HttpService.login(new BaseReq(this), this, 3);
            HttpService.getRankingConfigs(new BaseReq(this), this, 2);
        }
    }

    /*
     * 登陆失败，直接进入而不显示禁止界面
     */
    private void enterMainOnLoginFailed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /*
     * 登陆成功，进入主页
     */
    private void enterMainOnLoginSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /*
     * 显示禁止界面
     */
    private void showForbidden() {
        forbiddenView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String responseBody, int requestType) {
        if (requestType == 1 || requestType == 2) {
            RankingConfigData data = BaseResp.getData(responseBody, RankingConfigData.class);
            if (data == null) {
                onFailure(requestType);
                return;
            }

            RankingPrefs.saveRankingConfigs(this, data.getRankingConfigs());
            if (requestType == 1) {
                // Only the first-time fetch chains into login; a type 2 reply just saves the
                // configs.
                HttpService.login(new BaseReq(this), this, 3);
            }
        } else if (requestType == 3) {
            LoginData data = BaseResp.getData(responseBody, LoginData.class);
            if (data == null) {
                onFailure(requestType);
                return;
            }
            // A login code of 0 saves the login data and enters the main screen; any other code
            // keeps the user here on the forbidden view.
            if (data.getLoginCode() == 0)
            {
                LoginPrefs.saveLogin(this, data);
                runOnUiThread(this::enterMainOnLoginSuccess);
            }
            else {
                runOnUiThread(this::showForbidden);
            }
        }
    }

    @Override
    public void onFailure(int requestType) {
        // A failed type 1 fetch still goes on to login, and a failed type 2 fetch is ignored. A
        // failed or unreadable login still opens the main screen.
        if (requestType == 1) {
            HttpService.login(new BaseReq(this), this, 3);
        } else if (requestType == 3) {
            runOnUiThread(this::enterMainOnLoginFailed);
        }
    }
}
