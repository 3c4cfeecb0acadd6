/*
 * Announcement record holding an ID, title, content, publish date kept as text, and a related
 * comic ID. Each field has a getter and setter.
 */
package com.cyvenix.comic.api.response;

public class Announcement {
    /**
     * MyFragment takes the first item's ID as the newest and compares it with the last seen ID.
     */
    private int id;
    private String title;
    private String content;
    private String publishDate;
    private int comicId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getComicId() {
        return comicId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }
}
