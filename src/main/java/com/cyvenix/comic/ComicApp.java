/*
 * Application subclass that stores the application context in a static field at process start, so
 * static helpers can reach resources without being passed a context. It also measures the platform
 * status bar height through that context.
 */
package com.cyvenix.comic;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class ComicApp extends Application {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only here, so getAppContext returns null and getStatusBarHeight fails if either
        // is called before onCreate.
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }

    /*
     * 状态栏高度，用于沉浸式布局的顶部留白
     */
    @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
    public static int getStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimension resource is not found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
