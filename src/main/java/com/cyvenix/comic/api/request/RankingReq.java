/*
 * Device-snapshot request that adds a ranking name, stored as given and replaceable through its
 * setter.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

public class RankingReq extends BaseReq {

    private String rankingName;

    public RankingReq(Context context, String rankingName) {
        super(context);
        this.rankingName = rankingName;
    }

    public String getRankingName() {
        return rankingName;
    }

    public void setRankingName(String rankingName) {
        this.rankingName = rankingName;
    }
}
