/*
 * Request that names one chapter by its comic ID and chapter ID. The chapter ID is a long, while
 * the comic ID is an int.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

public class ChapterContentReq extends BaseReq {
    private int comicId;
    private long chapterId;

    public ChapterContentReq(Context context) {
        super(context);
    }

    public int getComicId() {
        return comicId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }
}
