/*
 * Holds one page of comics for a category, plus a flag that tells whether more follow. The
 * constructor starts the list empty, so getComics returns an empty list rather than null until
 * another list is set.
 */
package com.cyvenix.comic.api.response;

import java.util.ArrayList;
import java.util.List;

public class CategoryComicData {
    private List<Comic> comics;
    private boolean hasMore;

    public CategoryComicData() {
        comics = new ArrayList<>();
    }

    public List<Comic> getComics() {
        return comics;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setComics(List<Comic> comics) {
        this.comics = comics;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
