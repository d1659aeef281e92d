/*
 * Gives static JSON helpers that all share one lazily built Gson. That Gson skips HTML escaping,
 * writes nulls, pretty-prints, and encodes long values as strings. The fromJson and toJson
 * overloads pass straight to it. The two formatJson methods re-indent JSON through chuck's shared
 * Gson, and each falls back differently when that fails.
 */
package com.star.livecloud.callbck;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.stream.JsonReader;
import com.readystatesoftware.chuck.internal.support.JsonConvertor;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 转换
 */
public class Convert {

    /**
     * Touching GsonHolder triggers its class initialization on first use, which the JVM runs once,
     * so the Gson is built lazily and shared by all threads.
     */
    private static Gson create() {
        return Convert.GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return Convert.create().fromJson(json, classOfT);
    }


    public static <T> T fromJson(String json, Type typeOfT) {
        return Convert.create().fromJson(json, typeOfT);
    }



    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return Convert.create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return Convert.create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return Convert.create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return Convert.create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return Convert.create().toJson(src, typeOfSrc);
    }



    /**
     * Parses the text and re-serializes it with chuck's Gson; on any parse failure it returns the
     * input unchanged, so non-JSON text still comes back printable.
     */
    public static String formatJson(String jsonStr) {
        String pretiffyJsonStr;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(jsonStr);
            Gson jsonIndentor = JsonConvertor.getInstance();
            pretiffyJsonStr = jsonIndentor.toJson(jsonElement);
        } catch (Exception e) {
            pretiffyJsonStr = jsonStr;
        }

        return pretiffyJsonStr;
    }


    /**
     * Serializes the model with the shared Gson first, then re-indents it; on failure it returns
     * the exception message instead of JSON, and the return type does not tell the two apart.
     */
    public static String formatJson(Object model) {
        String pretiffyJsonStr;
        try {
            String jsonStr = toJson(model);
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(jsonStr);
            Gson jsonIndentor = JsonConvertor.getInstance();
            pretiffyJsonStr = jsonIndentor.toJson(jsonElement);
        } catch (Exception e) {
            pretiffyJsonStr = e.getMessage();
        }
        return pretiffyJsonStr;
    }

    private static class GsonHolder {
        /**
         * LongSerializationPolicy.STRING writes a long 12 as "12", and serializeNulls writes a
         * null field as "key": null instead of leaving it out.
         */
        private static Gson gson = new GsonBuilder()
                .disableHtmlEscaping() //防止特殊字符被转义
                .serializeNulls()// 序列化null
                .setPrettyPrinting()
                .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                .create();
    }
}
