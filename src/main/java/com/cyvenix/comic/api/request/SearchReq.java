/*
 * Search request that holds the keyword given at construction, on top of the base request built
 * from the context.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

public class SearchReq extends BaseReq {
    private String key;

    public SearchReq(Context context, String key) {
        super(context);
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
