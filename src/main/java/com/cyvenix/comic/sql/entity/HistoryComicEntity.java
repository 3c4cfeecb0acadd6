/*
 * Room row recording a comic the user has browsed: its id, cover, name, author and the time it was
 * recorded. newBrowsingHistoryEntity builds one from a Comic and stamps the time.
 */
package com.cyvenix.comic.sql.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.cyvenix.comic.api.response.Comic;

@Entity(tableName = "history_comic")
public class HistoryComicEntity {
    /**
     * The comic id itself is the primary key and is not generated, so the table holds at most one
     * row per comic. Recording the same comic again conflicts with its existing row.
     */
    @PrimaryKey
    @ColumnInfo(name = "comic_id")
    private int comicId;

    @ColumnInfo(name = "cover")
    private String cover;

    @ColumnInfo(name = "comic_name")
    private String comicName;

    @ColumnInfo(name = "author")
    private String author;

    @ColumnInfo(name = "update_time")
    private long updateTime;

    /*
     * 浏览记录
     */
    public static HistoryComicEntity newBrowsingHistoryEntity(Comic comic) {
        // Stamps updateTime with the current epoch milliseconds, so recording a comic again gives
        // a newer time.
        HistoryComicEntity entity = new HistoryComicEntity();
        entity.comicId = comic.getComicId();
        entity.cover = comic.getCover();
        entity.comicName = comic.getComicName();
        entity.author = comic.getAuthor();
        entity.updateTime = System.currentTimeMillis();
        return entity;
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

    public long getUpdateTime() {
        return updateTime;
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

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
