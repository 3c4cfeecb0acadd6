/*
 * Sends JSON POST requests to the comic service on a shared thread pool and hands each result to a
 * Callback. Each public method fixes a main and a backup address and submits post to the executor
 * from ExecutorHolder. post calls doPost on the main address and, only if that yields an empty
 * string, on the backup. doPost writes req.toString() as the body and returns the response text,
 * or an empty string on any IOException, so an empty reply counts as failure. Callbacks run on the
 * pool thread, not on the caller's thread.
 */
package com.cyvenix.comic.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.executor.ExecutorHolder;
import app.util.IoUtil;

import com.cyvenix.comic.api.request.BaseReq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpService {
    private static final String TAG = "HttpService";

    /**
     * Both timeouts are in milliseconds, 10 000 each, so one doPost can wait about 20 seconds
     * (connect plus read), and a request that falls back to the backup can wait about 40 seconds
     * before onFailure.
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 10 * 1000;

    /**
     * Returns at once and the request runs later on a pool thread; each public method below
     * repeats this shape with its own endpoint, and uploadOrder and login use https while the rest
     * use plain http.
     */
    public static void getAllCategories(BaseReq req, @NonNull Callback callback, int requestCode) {
        // Main and backup are the same string here, so the fallback in post simply sends this
        // request to the same endpoint a second time.
        String MainUrl = "http://api.reader.example/comic/"
                + "category/getAllCategories";
        String BackupUrl = "http://api.reader.example/comic/"
                + "category/getAllCategories";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            // When the pool refuses the task, the error is only logged and neither onSuccess nor
            // onFailure is called, so a caller waiting on the callback never hears back.
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getAllTags(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "category/getAllTags";
        String BackupUrl = "http://api.reader.example/comic/"
                + "category/getAllTags";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getCategoryComics(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "category/getCategoryComics";
        String BackupUrl = "http://api.reader.example/comic/"
                + "category/getCategoryComics";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getTagComics(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "category/getTagComics";
        String BackupUrl = "http://api.reader.example/comic/"
                + "category/getTagComics";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getRanking(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "ranking/getRankingByName";
        String BackupUrl = "http://api.reader.example/comic/"
                + "ranking/getRankingByName";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void search(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "search/searchComic";
        String BackupUrl = "http://api.reader.example/comic/"
                + "search/searchComic";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getRankingConfigs(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "config/getRankingConfigs";
        String BackupUrl = "http://api.reader.example/comic/"
                + "config/getRankingConfigs";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getComicDetails(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "comic/getComicDetails";
        String BackupUrl = "http://api.reader.example/comic/"
                + "comic/getComicDetails";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getChapters(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "comic/getChapters";
        String BackupUrl = "http://api.reader.example/comic/"
                + "comic/getChapters";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    /**
     * callback may be null here; post checks for null before every call, so the request is still
     * sent and its result is dropped.
     */
    public static void getAnnouncements(BaseReq req, @Nullable Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "announcement/getAnnouncements";
        String BackupUrl = "http://api.reader.example/comic/"
                + "announcement/getAnnouncements";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getChapterContents(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "comic/getChapterContents";
        String BackupUrl = "http://api.reader.example/comic/"
                + "comic/getChapterContents";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getConfigs(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "config/getConfigs";
        String BackupUrl = "http://api.reader.example/comic/"
                + "config/getConfigs";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }
    public static void getComics(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "comic/getComics";
        String BackupUrl = "http://api.reader.example/comic/"
                + "comic/getComics";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    public static void getSkus(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "http://api.reader.example/comic/"
                + "subs/getSkus";
        String BackupUrl = "http://api.reader.example/comic/"
                + "subs/getSkus";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    /**
     * callback may be null, as with getAnnouncements, and this request goes over https.
     */
    public static void uploadOrder(BaseReq req, @Nullable Callback callback, int requestCode) {
        String MainUrl = "https://api.reader.example/comic/"
                + "subs/uploadOrder";
        String BackupUrl = "https://api.reader.example/comic/"
                + "subs/uploadOrder";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    /**
     * Sent over https, like uploadOrder.
     */
    public static void login(BaseReq req, @NonNull Callback callback, int requestCode) {
        String MainUrl = "https://api.reader.example/comic/"
                + "user/login";
        String BackupUrl = "https://api.reader.example/comic/"
                + "user/login";
        ThreadPoolExecutor executor = ExecutorHolder.getExecutor();
        try {
            executor.submit(() -> {
                post(MainUrl, BackupUrl, req, callback, requestCode);
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "任务过多，拒绝执行", e);
        }
    }

    /**
     * Returns the full response body, or the empty string if any step throws an IOException, such
     * as a malformed address, a timeout, or an HTTP error status, since HttpURLConnection's
     * getInputStream throws for status 400 and above.
     */
    private static String doPost(String address, BaseReq req) {
        OutputStream out = null;
        InputStream in = null;
        HttpURLConnection httpConn = null;
        String response = "";
        try {
            URL url = new URL(address);
            // All request parameters travel in this string as the body, and the URL carries none;
            // the server is told the body is JSON.
            String para = req.toString();
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(CONNECTION_TIMEOUT);
            httpConn.setReadTimeout(READ_TIMEOUT);
            httpConn.setUseCaches(false);
            // Output must be enabled before getOutputStream is called, or writing the body throws.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Accept-Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/json");
            // Getting the output stream opens the connection, so every request property must
            // already be set, and the later connect() call has no further effect.
            out = httpConn.getOutputStream();
            // The body is encoded as UTF-8 bytes whatever the platform default charset is.
            out.write(para.getBytes(StandardCharsets.UTF_8));
            httpConn.connect();
            in = httpConn.getInputStream();
            response = IoUtil.readUtf8(in);
        } catch (IOException e) {
            // The error is only logged and response stays empty, which post treats the same as an
            // empty reply from the server.
            Log.e(TAG, e.getMessage(), e);
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
            // httpConn is still null if new URL or openConnection failed, so only an opened
            // connection is disconnected.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return response;
    }

    // Tries the backup address when the main one yields an empty response.
    private static void post(String MainUrl, String BackupUrl, BaseReq req, Callback callback, int
            requestCode) {
        // Ends with at most one callback call: onSuccess with the first non-empty reply, or
        // onFailure once. For example, if the main attempt times out, doPost returns "", the
        // backup is tried, and a non-empty reply from it goes to onSuccess with the original
        // requestCode.
        String response = doPost(MainUrl, req);
        if (!TextUtils.isEmpty(response)) {
            if (callback != null) {
                callback.onSuccess(response, requestCode);
            }
        } else {
            // An empty backup address skips the second attempt and reports failure at once; none
            // of the public methods above pass one.
            if (!TextUtils.isEmpty(BackupUrl)) {
                response = doPost(BackupUrl, req);
                if (!TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onSuccess(response, requestCode);
                    }
                } else {
                    if (callback != null) {
                        // Both attempts gave an empty string, so the caller learns only the
                        // request code, with no error detail.
                        callback.onFailure(requestCode);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure(requestCode);
                }
            }
        }
    }
}
