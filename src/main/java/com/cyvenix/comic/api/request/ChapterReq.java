/*
 * Request for a comic's chapters. The comic ID is given at construction and can be changed later
 * through the setter.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

public class ChapterReq extends BaseReq {
    private int comicId;

    public ChapterReq(Context context, int comicId) {
        super(context);
        this.comicId = comicId;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }
}
