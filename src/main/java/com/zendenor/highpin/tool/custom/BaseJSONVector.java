package com.zendenor.highpin.tool.custom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * JSONArray whose getters never throw: a missing or unconvertible element reads as "", 0, false,
 * an empty object or an empty vector (getLong and getDouble are JSONArray's own, they throw).
 * put returns this vector, so calls can be chained.
 * Nested objects and arrays are turned into BaseJSONObject / BaseJSONVector when read, and the
 * converted value replaces the plain one in this vector.
 */
public class BaseJSONVector extends JSONArray {

    public BaseJSONVector() {
        super();
    }

    public BaseJSONVector(String json) throws JSONException {
        super(json);
    }

    /**
     * Any value to a vector: a BaseJSONVector is returned as it is, a JSONArray, a Collection or
     * JSON text is copied; null or anything that is not an array gives an empty vector.
     */
    public static BaseJSONVector from(Object value) {
        if (value instanceof BaseJSONVector) {
            return (BaseJSONVector) value;
        }
        if (value == null || value == JSONObject.NULL) {
            return new BaseJSONVector();
        }
        String text = (value instanceof Collection ? new JSONArray((Collection<?>) value) : value).toString().trim();
        if (!text.startsWith("[")) {
            return new BaseJSONVector();
        }
        try {
            return new BaseJSONVector(text);
        } catch (JSONException e) {
            return new BaseJSONVector();
        }
    }

    // ------------------------------------------------------------------ reading

    /** The raw element, or null when out of range. */
    @Override
    public Object get(int index) {
        return opt(index);
    }

    @Override
    public String getString(int index) {
        Object value = opt(index);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    @Override
    public int getInt(int index) {
        return (int) BaseJSONObject.toDouble(opt(index), 0);
    }

    @Override
    public boolean getBoolean(int index) {
        return BaseJSONObject.toBoolean(opt(index));
    }

    @Override
    public BaseJSONObject getJSONObject(int index) {
        return getBaseJSONObject(index);
    }

    @Override
    public BaseJSONVector getJSONArray(int index) {
        return getBaseJSONVector(index);
    }

    /** The object at index; an empty object when it is missing or not an object. */
    public BaseJSONObject getBaseJSONObject(int index) {
        Object value = opt(index);
        if (value instanceof BaseJSONObject) {
            return (BaseJSONObject) value;
        }
        BaseJSONObject object = BaseJSONObject.from(value);
        if (value instanceof JSONObject) {
            put(index, object);
        }
        return object;
    }

    /** The vector at index; an empty vector when it is missing or not an array. */
    public BaseJSONVector getBaseJSONVector(int index) {
        Object value = opt(index);
        if (value instanceof BaseJSONVector) {
            return (BaseJSONVector) value;
        }
        BaseJSONVector vector = BaseJSONVector.from(value);
        if (value instanceof JSONArray) {
            put(index, vector);
        }
        return vector;
    }

    // ------------------------------------------------------------------ writing

    @Override
    public BaseJSONVector put(Object value) {
        super.put(value);
        return this;
    }

    @Override
    public BaseJSONVector put(boolean value) {
        super.put(value);
        return this;
    }

    @Override
    public BaseJSONVector put(int value) {
        super.put(value);
        return this;
    }

    @Override
    public BaseJSONVector put(long value) {
        super.put(value);
        return this;
    }

    @Override
    public BaseJSONVector put(double value) {
        try {
            super.put(value);
        } catch (JSONException e) {
            // a non-finite number is not stored
        }
        return this;
    }

    @Override
    public BaseJSONVector put(int index, Object value) {
        try {
            super.put(index, value);
        } catch (JSONException e) {
            // a negative index or a non-finite number is not stored
        }
        return this;
    }
}
