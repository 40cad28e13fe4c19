package com.zendenor.highpin.tool.model;

import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.helper.Mapper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the models: one JSON object as it came from the server (or from a cache), read through
 * the never-throwing getters of BaseJSONObject. Dictionary codes are turned into labels with the
 * Mapper set by setMapper.
 */
public class JsonModel {
    protected BaseJSONObject data = new BaseJSONObject();
    protected Mapper mapper;

    public JsonModel() {
    }

    /** Any object or JSON text; anything else gives an empty model. */
    public JsonModel(Object content) {
        setData(content);
    }

    public JsonModel(BaseJSONObject json) {
        setData(json);
    }

    public void setData(Object content) {
        data = BaseJSONObject.from(content);
    }

    public BaseJSONObject getData() {
        return data;
    }

    public void setMapper(Mapper mapper) {
        this.mapper = mapper;
    }

    public Mapper getMapper() {
        return mapper;
    }

    public JsonModel put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public boolean has(String key) {
        return data.has(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    /** The value under key as text, or fallback when there is none. */
    public String get(String key, String fallback) {
        return data.isNull(key) ? fallback : data.getString(key);
    }

    public String getString(String key) {
        return data.getString(key);
    }

    /** Whether the flag under key is set (true, 1 or "1"). */
    public boolean is(String key) {
        return data.getBoolean(key);
    }

    public int getInt(String key) {
        return data.getInt(key);
    }

    public boolean getBoolean(String key) {
        return data.getBoolean(key);
    }

    public BaseJSONObject getBaseJSONObject(String key) {
        return data.getBaseJSONObject(key);
    }

    public BaseJSONVector getBaseJSONVector(String key) {
        return data.getBaseJSONVector(key);
    }

    /**
     * The date stored under key in the given format, or "" when it is empty or not a date.
     * Accepted: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy-MM", "yyyy/MM/dd", "yyyy.MM",
     * "/Date(millis)/" and plain milliseconds.
     */
    public String showDate(String key, String format) {
        Date date = parseDate(getString(key));
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /** The labels of the comma-separated dictionary codes under key ("" without a mapper). */
    public String showDictionaryValue(String key, int dictionary) {
        if (mapper == null) {
            return "";
        }
        return mapper.getMappedValue(getString(key), mapper.getDictionary(dictionary));
    }

    private static final Pattern DOTNET_DATE = Pattern.compile("/Date\\((-?\\d+)");
    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM", "yyyy/MM", "yyyy.MM.dd", "yyyy.MM", "yyyy"};

    protected static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        if (text.isEmpty()) {
            return null;
        }
        Matcher m = DOTNET_DATE.matcher(text);
        if (m.find()) {
            return new Date(Long.parseLong(m.group(1)));
        }
        if (text.matches("\\d{10,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String format : DATE_FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(text, pos);
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
