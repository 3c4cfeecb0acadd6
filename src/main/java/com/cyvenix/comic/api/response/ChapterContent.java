/*
 * Describes one image entry of a chapter. It is linked to its comic and chapter ids and holds an
 * image string, a rotate value and a flag named first.
 */
package com.cyvenix.comic.api.response;

public class ChapterContent {
    private long contentId;
    private int comicId;
    private long chapterId;
    private String img;
    private int rotate;
    private boolean first;

    /**
     * Copies the object field by field. Every field is a primitive or an immutable String, so
     * later changes to the copy never reach this object, and the reverse also holds.
     */
    public ChapterContent copy() {
        ChapterContent copy = new ChapterContent();
        copy.contentId = contentId;
        copy.comicId = comicId;
        copy.chapterId = chapterId;
        copy.img = img;
        copy.rotate = rotate;
        copy.first = first;
        return copy;
    }

    public long getChapterId() {
        return chapterId;
    }

    public int getComicId() {
        return comicId;
    }

    public long getContentId() {
        return contentId;
    }

    public String getImg() {
        return img;
    }

    public int getRotate() {
        return rotate;
    }

    public boolean isFirst() {
        return first;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
