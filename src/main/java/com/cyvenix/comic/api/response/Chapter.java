/*
 * Describes one chapter of a comic. It holds a long chapter id, the int id of the comic the
 * chapter belongs to, a chapter name and a validity flag, all read and written through plain
 * getters and setters.
 */
package com.cyvenix.comic.api.response;

public class Chapter {
    private long chapterId;
    private int comicId;
    private String chapterName;
    private boolean valid;

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getComicId() {
        return comicId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
