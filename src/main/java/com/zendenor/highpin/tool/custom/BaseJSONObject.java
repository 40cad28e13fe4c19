package com.zendenor.highpin.tool.custom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * JSONObject whose getters never throw: a missing or unconvertible value reads as "", 0, false,
 * an empty object or an empty vector. getLong and getDouble are JSONObject's own: they throw
 * JSONException for a missing or non-numeric value, and callers rely on that. put returns this object, so calls can be chained.
 * Nested objects and arrays are turned into BaseJSONObject / BaseJSONVector when read, and the
 * converted value replaces the plain one, so changes made to it stay in this object. A string
 * holding JSON text is read as that object or array (a copy; the string stays).
 */
public class BaseJSONObject extends JSONObject {

    public BaseJSONObject() {
        super();
    }

    public BaseJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * Any value to an object: a BaseJSONObject is returned as it is, a JSONObject, a Map or JSON
     * text is copied; null or anything that is not an object gives an empty object.
     */
    public static BaseJSONObject from(Object value) {
        if (value instanceof BaseJSONObject) {
            return (BaseJSONObject) value;
        }
        if (value == null || value == JSONObject.NULL) {
            return new BaseJSONObject();
        }
        String text = (value instanceof Map ? new JSONObject((Map<?, ?>) value) : value).toString().trim();
        if (!text.startsWith("{")) {
            return new BaseJSONObject();
        }
        try {
            return new BaseJSONObject(text);
        } catch (JSONException e) {
            return new BaseJSONObject();
        }
    }

    // ------------------------------------------------------------------ reading

    /** The raw value, or null when missing. */
    @Override
    public Object get(String name) {
        return opt(name);
    }

    @Override
    public String getString(String name) {
        Object value = opt(name);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    @Override
    public int getInt(String name) {
        return (int) toDouble(opt(name), 0);
    }

    /** The number under name, or fallback when it is missing or not a number. */
    public int getInt(String name, int fallback) {
        return (int) toDouble(opt(name), fallback);
    }

    /** true for true, "true" (any case) and non-zero numbers. */
    @Override
    public boolean getBoolean(String name) {
        return toBoolean(opt(name));
    }

    @Override
    public BaseJSONObject getJSONObject(String name) {
        return getBaseJSONObject(name);
    }

    @Override
    public BaseJSONVector getJSONArray(String name) {
        return getBaseJSONVector(name);
    }

    /** The object under name; an empty object (not stored) when it is missing or not an object. */
    public BaseJSONObject getBaseJSONObject(String name) {
        Object value = opt(name);
        if (value instanceof BaseJSONObject) {
            return (BaseJSONObject) value;
        }
        BaseJSONObject object = BaseJSONObject.from(value);
        if (value instanceof JSONObject) {
            put(name, object);
        }
        return object;
    }

    /** The vector under name; an empty vector (not stored) when it is missing or not an array. */
    public BaseJSONVector getBaseJSONVector(String name) {
        Object value = opt(name);
        if (value instanceof BaseJSONVector) {
            return (BaseJSONVector) value;
        }
        BaseJSONVector vector = BaseJSONVector.from(value);
        if (value instanceof JSONArray) {
            put(name, vector);
        }
        return vector;
    }

    // ------------------------------------------------------------------ writing

    @Override
    public BaseJSONObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // a null name or a non-finite number is not stored
        }
        return this;
    }

    @Override
    public BaseJSONObject put(String name, boolean value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // a null name is not stored
        }
        return this;
    }

    @Override
    public BaseJSONObject put(String name, int value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // a null name is not stored
        }
        return this;
    }

    @Override
    public BaseJSONObject put(String name, long value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // a null name is not stored
        }
        return this;
    }

    @Override
    public BaseJSONObject put(String name, double value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // a null name or a non-finite number is not stored
        }
        return this;
    }

    // ------------------------------------------------------------------ helpers

    static double toDouble(Object value, double fallback) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equalsIgnoreCase("true")) {
                return true;
            }
            return toDouble(s, 0) != 0;
        }
        return false;
    }
}
