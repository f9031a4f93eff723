/*
 * Decides whether text is JSON by trying to parse it, first as an object and then as an array;
 * either parse succeeding counts as true.
 */
package com.renvavo.ibo4k.twake;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    // True when the text parses as a JSON object or array
    public static boolean isJson(String text) {
        try {
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException ex) {
                return false;
            }
        }
        return true;
    }
}
