/*
 * Login request carrying only the inherited device fields.
 */
package com.cyvenix.comic.api.request;

import android.content.Context;

public class LoginReq extends BaseReq {
    public LoginReq(Context context) {
        super(context);
    }
}
