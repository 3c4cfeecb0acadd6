/*
 * Room row for a comic placed on the bookshelf: a copy of the comic's listing fields plus reading
 * positions and a chapter-count snapshot. Rows come either from newInstance, given a Comic and a
 * chapter id, or from Room filling the fields through the setters. The unique comic_id index keeps
 * one row per comic, while id is Room's own generated key.
 */
package com.cyvenix.comic.sql.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.cyvenix.comic.api.response.Comic;

/**
 * Inserting a second row with the same comic_id breaks the unique index; the outcome then depends
 * on the conflict strategy of the DAO that inserts it.
 */
@Entity(tableName = "bookshelf", indices = {@Index(value = "comic_id", unique = true)})
public class BookshelfEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    @ColumnInfo(name = "comic_id")
    private int comicId;

    @ColumnInfo(name = "cover")
    private String cover;

    @ColumnInfo(name = "comic_name")
    private String comicName;

    @ColumnInfo(name = "author")
    private String author;

    @ColumnInfo(name = "chapter_count")
    private int chapterCount;

    @ColumnInfo(name = "summary")
    private String summary;

    @ColumnInfo(name = "read_mode")
    private String readMode;

    @ColumnInfo(name = "tags")
    private String tags;

    @ColumnInfo(name = "finish")
    private boolean finish;

    // newInstance sets neither this nor imgPosition, so a freshly shelved comic starts at position
    // 0 for both.
    @ColumnInfo(name = "chapter_position")
    private int chapterPosition;

    @ColumnInfo(name = "img_position")
    private int imgPosition;

    // newInstance copies the comic's current chapter count into both this field and chapterCount,
    // so the two start out equal.
    @ColumnInfo(name = "last_chapter_count")
    private int lastChapterCount;

    // Holds the chapter id passed to newInstance.
    @ColumnInfo(name = "last_chapter_id")
    private long lastChapterId;

    // Epoch milliseconds from System.currentTimeMillis at the moment newInstance runs; the setter
    // can overwrite it.
    @ColumnInfo(name = "update_time")
    private long updateTime;

    /*
     * 加入书架：阅读到 chapterId，已看过当前全部章节
     */
    public static BookshelfEntity newInstance(Comic comic, long chapterId) {
        // Every listing field is copied straight from the Comic, so a null Comic throws
        // NullPointerException at the first getter call.
        BookshelfEntity entity = new BookshelfEntity();
        entity.comicId = comic.getComicId();
        entity.cover = comic.getCover();
        entity.comicName = comic.getComicName();
        entity.author = comic.getAuthor();
        entity.chapterCount = comic.getChapterCount();
        entity.summary = comic.getSummary();
        entity.readMode = comic.getReadMode();
        entity.tags = comic.getTags();
        entity.finish = comic.isFinish();
        entity.lastChapterCount = comic.getChapterCount();
        entity.lastChapterId = chapterId;
        entity.updateTime = System.currentTimeMillis();
        return entity;
    }

    // Room reads and writes the private column fields through these getters and setters, so each
    // column field needs both.
    public long getId() {
        return id;
    }

    public int getComicId() {
        return comicId;
    }

    public String getCover() {
        return cover;
    }

    public String getComicName() {
        return comicName;
    }

    public String getAuthor() {
        return author;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getSummary() {
        return summary;
    }

    public String getReadMode() {
        return readMode;
    }

    public String getTags() {
        return tags;
    }

    public boolean isFinish() {
        return finish;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public int getImgPosition() {
        return imgPosition;
    }

    public int getLastChapterCount() {
        return lastChapterCount;
    }

    public long getLastChapterId() {
        return lastChapterId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setReadMode(String readMode) {
        this.readMode = readMode;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public void setImgPosition(int imgPosition) {
        this.imgPosition = imgPosition;
    }

    public void setLastChapterCount(int lastChapterCount) {
        this.lastChapterCount = lastChapterCount;
    }

    public void setLastChapterId(long lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
