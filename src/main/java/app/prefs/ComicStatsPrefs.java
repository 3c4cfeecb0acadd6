/*
 * Keeps counters and flags in the comic preferences file, each read or written through PrefsHelper
 * with 0 or false as the default.
 */
package app.prefs;

import android.content.Context;

public class ComicStatsPrefs {

    /**
     * Synchronized on the class so concurrent callers in one process each get a distinct count;
     * e.g. stored 4 is written as 5 and 5 is returned.
     */
    public static synchronized int incrementEventCount(Context context) {
        int old = PrefsHelper.getInt(context, "comic", "event_count", 0);
        // apply updates the in-memory value at once, so the next read sees it even before the disk
        // write.
        PrefsHelper.putInt(context, "comic", "event_count", old + 1);
        return old + 1;
    }

    public static void incrementOpenTimes(Context context) {
        int old = PrefsHelper.getInt(context, "comic", "open_times", 0);
        PrefsHelper.putInt(context, "comic", "open_times", old + 1);
    }

    public static int getOpenTimes(Context context) {
        return PrefsHelper.getInt(context, "comic", "open_times", 0);
    }

    public static void incrementReadChapterCount(Context context) {
        // Reads through getReadChapterCount so both methods share one key and default.
        int old = getReadChapterCount(context);
        PrefsHelper.putInt(context, "comic", "read_chapter_count", old + 1);
    }

    public static int getReadChapterCount(Context context) {
        return PrefsHelper.getInt(context, "comic", "read_chapter_count", 0);
    }

    public static boolean hasRemovedNovelTip(Context context) {
        return PrefsHelper.getBoolean(context, "comic", "remove_novel_tip", false);
    }

    public static void markNovelTipRemoved(Context context) {
        PrefsHelper.putBoolean(context, "comic", "remove_novel_tip", true);
    }

    public static boolean hasReviewed(Context context) {
        return PrefsHelper.getBoolean(context, "comic", "review", false);
    }

    /**
     * Once true, hasReviewed returns true on every later call since nothing here resets it.
     */
    public static void markReviewed(Context context) {
        PrefsHelper.putBoolean(context, "comic", "review", true);
    }

    public static void markAnnouncementOpened(Context context) {
        PrefsHelper.putBoolean(context, "comic", "OPEN_ANNOUNCEMENT", true);
    }

    /**
     * 0 until setWatchedNewestAnnouncementId stores a value.
     */
    public static int getWatchedNewestAnnouncementId(Context context) {
        return PrefsHelper.getInt(context, "comic", "watched_newest_announcement_id", 0);
    }

    public static void setWatchedNewestAnnouncementId(Context context, int value) {
        PrefsHelper.putInt(context, "comic", "watched_newest_announcement_id", value);
    }
}
