/*
 * Describes one ranking with an int id, a ranking name and a separate display name. All three are
 * read and written through plain getters and setters.
 */
package com.cyvenix.comic.api.response;

public class RankingConfig {
    private int rankingId;
    private String rankingName;
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public int getRankingId() {
        return rankingId;
    }

    public String getRankingName() {
        return rankingName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRankingId(int rankingId) {
        this.rankingId = rankingId;
    }

    public void setRankingName(String rankingName) {
        this.rankingName = rankingName;
    }
}
