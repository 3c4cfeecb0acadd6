/*
 * Carries the content list of one chapter together with its id, name and position. It also holds
 * links to the neighbouring chapters, so a reader can show the pages and move forward or back.
 * Each next and previous id sits beside its own has-next or has-previous flag. Nothing in this
 * class ties an id to its flag, and an id that is never set reads as 0.
 */
package com.cyvenix.comic.api.response;

import java.util.ArrayList;
import java.util.List;

public class ChapterContentData {
    private long chapterId;
    private String chapterName;
    private long nextChapterId;
    private long previousChapterId;
    private boolean hasNextChapter;
    private boolean hasPreviousChapter;
    private int chapterPosition;
    private List<ChapterContent> chapterContents;

    /**
     * Starting with an empty list means getChapterContents returns an empty list, not null, until
     * a list is set.
     */
    public ChapterContentData() {
        chapterContents = new ArrayList<>();
    }

    public List<ChapterContent> getChapterContents() {
        return chapterContents;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public long getNextChapterId() {
        return nextChapterId;
    }

    public long getPreviousChapterId() {
        return previousChapterId;
    }

    public boolean isHasNextChapter() {
        return hasNextChapter;
    }

    public boolean isHasPreviousChapter() {
        return hasPreviousChapter;
    }

    public void setChapterContents(List<ChapterContent> chapterContents) {
        this.chapterContents = chapterContents;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public void setHasNextChapter(boolean hasNextChapter) {
        this.hasNextChapter = hasNextChapter;
    }

    public void setHasPreviousChapter(boolean hasPreviousChapter) {
        this.hasPreviousChapter = hasPreviousChapter;
    }

    public void setNextChapterId(long nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public void setPreviousChapterId(long previousChapterId) {
        this.previousChapterId = previousChapterId;
    }
}
