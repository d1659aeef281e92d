/*
 * Reads an int or a string by key from a JSONObject without letting JSONException escape: a null
 * object yields 0 or the empty string, and a failed lookup prints the stack trace and then yields
 * the same default.
 */
package com.alivc.player;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String STR_EMPTY_VALUE = "";
    private static final int    INT_EMPTY_VALUE = 0;
    public static int getInt(JSONObject jsonObject, String keyName){
        if(jsonObject == null)
            return INT_EMPTY_VALUE;
        try {
            return jsonObject.getInt(keyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return INT_EMPTY_VALUE;
    }

    public static String getString(JSONObject jsonObject, String keyName){
        if(jsonObject == null)
            return STR_EMPTY_VALUE;
        try {
            return jsonObject.getString(keyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return STR_EMPTY_VALUE;
    }
}
