package com.samsung.android.watch.findmywatch.sync.util;

import android.text.TextUtils;

import com.samsung.android.watch.findmywatch.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getter catches JSONException, logs a warning and returns a fallback value. Callers cannot
 * tell a missing or mistyped key from a stored value that equals the fallback.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * Create JSONObject with specific string data
     * @param jsonString
     * @return JSONObject
     */
    public static JSONObject createJsonObject(String jsonString) {
        JSONObject jsonObject = null;
        try {
            // Null or empty input returns null without attempting a parse.
            if (!TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject(jsonString);
            }
        } catch(JSONException e) {
            Logger.w(TAG, "getObject: e : " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Get JSONObject from any type of object.
     * @param jsonObject
     * @return JSONObject
     */
    public static JSONObject getJsonObject(Object jsonObject) {
        JSONObject json = null;
        try {
            // A String is parsed and a JSONObject is returned as the same instance. Null or any
            // other type yields null.
            if (jsonObject instanceof String) {
                json = new JSONObject((String) jsonObject);
            } else if (jsonObject instanceof JSONObject) {
                json = (JSONObject) jsonObject;
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getString: e : " + e.getMessage());
        }
        return json;
    }

    /**
     * Get JSONObject from other JSONObject.
     * @param jsonObject
     * @param key
     * @return JSONObject
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        if (jsonObject == null) return null;
        JSONObject json = null;
        try {
            // With the has() check, a missing key returns null silently. A present key whose value
            // is not an object still throws and is logged.
            if (jsonObject.has(key)) {
                json = jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getJsonObject: e : " + e.getMessage());
        }
        return json;
    }

    /**
     * Get JSONArray from other JSONObject.
     * @param jsonObject
     * @param key
     * @return JSONArray
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject == null) return null;
        JSONArray jsonArray = null;
        try {
            // There is no has() check here, so a missing key is logged as a warning before null is
            // returned.
            jsonArray = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            Logger.w(TAG, "getJsonArray: e : " + e.getMessage());
        }
        return jsonArray;
    }

    /**
     * Get JSONArray from specific string data
     * @param jsonString, key
     * @return JSONArray
     */
    public static JSONArray getJsonArray(String jsonString, String key) {
        JSONArray jsonArray = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Invalid JSON and a missing or non-array key both end up as null.
                jsonArray = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getJsonArray: e : " + e.getMessage());
        }
        return jsonArray;
    }

    /**
     * Get string from other JSONObject.
     * @param jsonObject
     * @param key
     * @return String
     */
    public static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null) return null;
        String value = null;
        try {
            // org.json coerces non-string values, so a stored number 5 comes back as "5".
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            Logger.w(TAG, "getString: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Get string from specific string data.
     * @param jsonString
     * @param key
     * @return value
     */
    public static String getString(String jsonString, String key) {
        String value = null;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                value = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getString: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Get boolean from other JSONObject.
     * @param jsonObject
     * @param key
     * @return bool
     */
    public static boolean getBoolean(JSONObject jsonObject, String key) {
        // The fallback false is also a legitimate stored value.
        if (jsonObject == null) return false;
        boolean bool = false;
        try {
            // Android's org.json also accepts the strings "true" and "false" here.
            bool = jsonObject.getBoolean(key);
        } catch (JSONException e) {
            Logger.w(TAG, "getLong: e : " + e.getMessage());
        }
        return bool;
    }

    /**
     * Get boolean from specific string data
     * @param jsonString
     * @param key
     * @return bool
     */
    public static boolean getBoolean(String jsonString, String key) {
        boolean bool = false;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                bool = jsonObject.getBoolean(key);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getString: e : " + e.getMessage());
        }
        return bool;
    }

    /**
     * Get long from other JSONObject.
     * @param jsonObject
     * @param key
     * @return value
     */
    public static long getLong(JSONObject jsonObject, String key) {
        // The fallback here is 0, while the String overload falls back to -1.
        if (jsonObject == null) return 0;
        long value = 0;
        try {
            // Fractional numbers are truncated, so 3.9 becomes 3.
            value = jsonObject.getLong(key);
        } catch (JSONException e) {
            Logger.w(TAG, "getLong: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Get long from specific string data
     * @param jsonString
     * @param key
     * @return value
     */
    public static long getLong(String jsonString, String key) {
        // -1 is returned for empty input, invalid JSON or a missing key.
        long value = -1;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                value = jsonObject.getLong(key);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getString: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Get int from other JSONObject.
     * @param jsonObject
     * @param key
     * @return value
     */
    public static int getInt(JSONObject jsonObject, String key) {
        // -1 is the fallback for both a null object and a failed lookup, so it cannot be told
        // apart from a stored -1.
        if (jsonObject == null) return -1;
        int value = -1;
        try {
            // Fractional numbers are truncated, so 2.7 becomes 2.
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
            Logger.w(TAG, "getLong: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Get int from specific string data
     * @param jsonString
     * @param key
     * @return value
     */
    public static int getInt(String jsonString, String key) {
        int value = -1;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                value = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getString: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Get double from other JSONObject.
     * @param jsonObject
     * @param key
     * @return value
     */
    public static double getDouble(JSONObject jsonObject, String key) {
        // -1.0 is returned on a null object or a failed lookup.
        if (jsonObject == null) return  -1;
        double value = -1;
        try {
            value = jsonObject.getDouble(key);
        } catch (JSONException e) {
            Logger.w(TAG, "getLong: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Get double from specific string data
     * @param jsonString
     * @param key
     * @return value
     */
    public static double getDouble(String jsonString, String key) {
        double value = -1;
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                value = jsonObject.getDouble(key);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "getString: e : " + e.getMessage());
        }
        return value;
    }

    /**
     * Check whether key is exists on specific JSONObject
     * @param jsonObject
     * @param key
     * @return key is exist or not
     */
    public static boolean hasKey(JSONObject jsonObject,  String key) {
        // Unlike the other helpers, this throws NullPointerException when jsonObject is null.
        if (jsonObject.has(key)) return true;
        else return false;
    }
}
