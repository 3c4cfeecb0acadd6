/*
 * Saves and loads the ranking config list as JSON in the ranking_config preferences file.
 */
package app.prefs;

import android.content.Context;

import app.util.JsonUtil;

import com.cyvenix.comic.api.response.RankingConfig;

import java.util.List;

public class RankingPrefs {

    public static List<RankingConfig> getRankingConfigs(Context context) {
        // Until something is saved, the default JSON yields a one-item list with rankingId 0 and
        // rankingName new.
        String json = PrefsHelper.getString(context, "ranking_config", "rankingConfigs", "[{\"rankingId\": 0, \"rankingName\": \"new\", \"displayName\": \"今日更新\"}]");
        return JsonUtil.fromJsonArray(json, RankingConfig.class);
    }

    public static void saveRankingConfigs(Context context, List<RankingConfig> configs) {
        PrefsHelper.putString(context, "ranking_config", "rankingConfigs", JsonUtil.toJsonWithoutHtmlEscaping(configs));
    }
}
