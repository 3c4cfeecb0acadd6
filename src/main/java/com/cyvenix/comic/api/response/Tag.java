package com.cyvenix.comic.api.response;

/**
 * Tag record with an int ID and a name. FindFragment passes the name to the category screen when a
 * tag is tapped.
 */
public class Tag {
    private int tagId;
    private String tagName;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
