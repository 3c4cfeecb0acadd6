/*
 * Maps string keys to comics. The map starts empty, so getComicMap returns an empty map rather
 * than null until another map is set.
 */
package com.cyvenix.comic.api.response;

import java.util.HashMap;
import java.util.Map;

public class ComicDetailsData {
    private Map<String, Comic> comicMap;

    public ComicDetailsData() {
        comicMap = new HashMap<>();
    }

    public Map<String, Comic> getComicMap() {
        return comicMap;
    }

    public void setComicMap(Map<String, Comic> comicMap) {
        this.comicMap = comicMap;
    }
}
