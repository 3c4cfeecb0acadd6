/*
 * Holds a server reply envelope made of a numeric code, a message, a success flag and a typed data
 * payload. It also has two static helpers that parse a raw JSON string and keep only its "data"
 * member. getList maps a "data" array to a list of the given element class, and getData maps
 * "data" to one object of the given class. Both build a new Gson on each call and catch every
 * parse failure rather than throwing.
 */
package com.cyvenix.comic.api.response;

import android.util.Log;

import androidx.annotation.NonNull;

import app.util.JsonUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class BaseResp<T> {
    private int code;
    private String msg;
    private boolean success;
    private T data;

    /**
     * If the text is not a JSON object, or "data" is missing or not an array, the exception is
     * printed and an empty list comes back. If an element fails to map, the elements converted
     * before it are kept, so a failure on the third element yields a list of two.
     */
    public static <E> List<E> getList(String json, Class<E> clazz) {
        List<E> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JsonElement jsonElement = JsonParser.parseString(json).getAsJsonObject().get("data");
            JsonArray array = jsonElement.getAsJsonArray();
            for (JsonElement el : array) {
                list.add(gson.fromJson(el, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @NonNull
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

    /**
     * On any parse error the exception is logged under the tag BaseResp and null is returned, so
     * callers must handle a null result.
     */
    public static <D> D getData(String json, Class<D> clazz) {
        D data = null;
        Gson gson = new Gson();
        try {
            JsonElement jsonElement = JsonParser.parseString(json).getAsJsonObject().get("data");
            data = gson.fromJson(jsonElement, clazz);
        } catch (Exception e) {
            Log.e("BaseResp", e.getMessage(), e);
        }
        return data;
    }
}
