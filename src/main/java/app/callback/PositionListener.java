/*
 * Callback reporting a chapter count id and status id on change.
 */
package app.callback;

public interface PositionListener {
    void onPositionChanged(int chapterCountId, int statusId);
}
