/*
 * Holds a list of ranking configurations next to a separate rankingCount, and nothing here keeps
 * that count equal to the list size. The list starts empty, so its getter returns an empty list
 * rather than null until another list is set.
 */
package com.cyvenix.comic.api.response;

import java.util.ArrayList;
import java.util.List;

public class RankingConfigData {
    private List<RankingConfig> rankingConfigs;
    private int rankingCount;

    public RankingConfigData() {
        rankingConfigs = new ArrayList<>();
    }

    public List<RankingConfig> getRankingConfigs() {
        return rankingConfigs;
    }

    public int getRankingCount() {
        return rankingCount;
    }

    public void setRankingConfigs(List<RankingConfig> rankingConfigs) {
        this.rankingConfigs = rankingConfigs;
    }

    public void setRankingCount(int rankingCount) {
        this.rankingCount = rankingCount;
    }
}
