package com.cyvenix.comic.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a comic list for search. The list is created empty, so getComics returns a list until
 * setComics replaces it.
 */
public class SearchData {
    private List<Comic> comics;

    public SearchData() {
        comics = new ArrayList<>();
    }

    public List<Comic> getComics() {
        return comics;
    }

    public void setComics(List<Comic> comics) {
        this.comics = comics;
    }
}
