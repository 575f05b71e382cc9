package com.jalvidor.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON to objects and back with one shared Gson. Malformed JSON throws Gson's
 * JsonSyntaxException to the caller.
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so one is shared by all calls.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Gson returns null for null or empty json.
        return gson.fromJson(json, clazz);
    }

    public static <T> ArrayList<T> fromJson2List(String json, Class<T> clazz) {
        // The parameterized type keeps the element class at runtime. With plain ArrayList.class,
        // elements would come back as maps.
        Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
        return gson.fromJson(json, type);
    }

    public static String fromObject2Json(Object object) {
        return gson.toJson(object);
    }

    public static String fromList2Json(List<?> list) {
        return gson.toJson(list);
    }

    /**
     * Values keep their JSON kinds: strings stay strings, numbers become doubles, objects maps.
     */
    public static Map<String, Object> fromJson2Map(String json) {
        // Numbers come back as Double, so {"n":1} gives 1.0. The anonymous TypeToken subclass
        // keeps the generic type.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    public static Map<String, Integer> fromJson2MapInt(String json) {
        // Values that are not whole numbers fail to parse.
        return gson.fromJson(json, new TypeToken<Map<String, Integer>>() {
        }.getType());
    }

    public static Map<String, JsonElement> fromJson2MapJson(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, JsonElement>>() {
        }.getType());
    }

    /**
     * The value under key in a JSON object: the text of a string value, else the value's JSON;
     * null when the key is missing.
     */
    public static String getJsonByKey(String json, String key) {
        // JSON that is not an object throws rather than returning null.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        JsonElement value = object.get(key);
        // A JSON null is treated the same as a missing key.
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return value.getAsString();
        }
        // Numbers, booleans, arrays and objects come back as their JSON text, so 5 gives "5".
        return value.toString();
    }

    /**
     * The text of an asset file, or null when it can't be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole file is read, so a UTF-8 character split
            // across two 4096-byte chunks stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
