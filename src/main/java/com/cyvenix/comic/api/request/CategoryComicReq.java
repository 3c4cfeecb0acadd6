/*
 * Request for listing comics by a name, a chapter-count range, a finished flag and a page number
 * and size. These fields sit on top of the base request built from the context.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

public class CategoryComicReq extends BaseReq {
    private String name;
    /**
     * Lower bound of the chapter-count filter. It stays 0 unless set.
     */
    private int fromChapterCount;
    /**
     * Upper bound of the chapter-count filter. It stays 0 unless set.
     */
    private int toChapterCount;
    /**
     * Defaults to false when never set.
     */
    private boolean finish;
    /**
     * Page number and page size both default to 0 until their setters are called.
     */
    private int pageNum;
    private int pageSize;

    public CategoryComicReq(Context context) {
        super(context);
    }

    public String getName() {
        return name;
    }

    public int getFromChapterCount() {
        return fromChapterCount;
    }

    public int getToChapterCount() {
        return toChapterCount;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFromChapterCount(int fromChapterCount) {
        this.fromChapterCount = fromChapterCount;
    }

    public void setToChapterCount(int toChapterCount) {
        this.toChapterCount = toChapterCount;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
