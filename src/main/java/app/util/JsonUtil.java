/*
 * Thin Gson wrappers that build a new Gson on every call. They cover plain serialization,
 * serialization that leaves characters such as < > & unescaped, and parsing a JSON array into a
 * typed list.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /*
     * 请求参数用，不转义 html 字符
     */
    public static String toJsonWithoutHtmlEscaping(Object object) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(object);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();
        // getAsJsonArray throws when the top-level value is not an array. Each element is mapped
        // to clazz one by one because a generic List<T> type is erased at runtime.
        for (JsonElement el : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(el, clazz));
        }
        return list;
    }
}
