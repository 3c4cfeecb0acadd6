/*
 * Request that carries a list of comic IDs on top of the base request built from the context.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ComicDetailsReq extends BaseReq {
    /**
     * Starts empty, so IDs can be added through the getter. setComicIds replaces the list
     * reference.
     */
    private List<Integer> comicIds = new ArrayList<>();

    public ComicDetailsReq(Context context) {
        super(context);
    }

    public List<Integer> getComicIds() {
        return comicIds;
    }

    public void setComicIds(List<Integer> comicIds) {
        this.comicIds = comicIds;
    }
}
