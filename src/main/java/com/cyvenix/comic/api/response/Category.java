/*
 * Category record holding an int ID, a display name and a cover string, with plain getters and
 * setters.
 */
package com.cyvenix.comic.api.response;

public class Category {
    private int categoryId;
    private String categoryName;
    private String cover;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCover() {
        return cover;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
