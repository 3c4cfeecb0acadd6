/*
 * Reports a request's response text, or its failure, by request code.
 */
package com.cyvenix.comic.api;

public interface Callback {
    void onSuccess(String response, int requestCode);
    void onFailure(int requestCode);
}
