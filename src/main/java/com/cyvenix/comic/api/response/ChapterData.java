package com.cyvenix.comic.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a chapter list. The list is created empty, so getChapters returns a list until setChapters
 * replaces it.
 */
public class ChapterData {
    private List<Chapter> chapters;

    public ChapterData() {
        chapters = new ArrayList<>();
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }
}
