/*
 * Device-snapshot request that adds a token and a list of order strings; the token stays null
 * until setToken is called.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UploadOrderReq extends BaseReq {
    private String token;
    /**
     * Starts as an empty list so callers can append through getGoogleOrders; setGoogleOrders
     * replaces it with whatever list is passed.
     */
    private List<String> googleOrders = new ArrayList<>();

    public UploadOrderReq(Context context) {
        super(context);
    }

    public List<String> getGoogleOrders() {
        return googleOrders;
    }

    public String getToken() {
        return token;
    }

    public void setGoogleOrders(List<String> googleOrders) {
        this.googleOrders = googleOrders;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
