/*
 * Maps server JSON onto a reply's fields and back, and carries the request's outcome. fromJson
 * walks the fields ReflectUtils finds on the runtime class, skips static and transient fields and
 * keys the JSON lacks, and converts each value with read. read recurses into nested Bean objects
 * and lists. toJson writes the same fields back out. The transient status fields stay out of both
 * directions and decide isSuccess.
 */
package com.huawei.updatesdk.support.framework.factory.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.io.ReflectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** A server answer: its status, and its JSON fields mapped onto the subclass's fields by name. */
public class Bean {
    public enum ErrorType {
        CONNECT_EXCEPTION, PARAM_ERROR, INTERNAL_ERROR, INDEX_OUT_OF_BOUNDS, INTERRUPTED, IO_EXCEPTION, NO_NETWORK,
        INVALID_RESPONSE
    }

    /**
     * Transient, so fromJson and toJson skip these; they hold transport status that callers set,
     * not reply content.
     */
    private transient int responseCode;
    private transient ErrorType errorType;
    private transient String errorMessage;
    private transient int httpStatus;

    public void fromJson(JSONObject json) throws IllegalAccessException, InstantiationException, JSONException {
        for (Field field : ReflectUtils.getAllFields(getClass())) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                    || !json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            // Fields the JSON lacks keep their current values; a value that doesn't fit the
            // field's type fails here, through read's casts or Field.set.
            field.set(this, read(json.get(field.getName()), field.getType(), ReflectUtils.getElementType(field)));
        }
    }

    private static Object read(Object value, Class<?> type, Class<?> elementType)
            throws IllegalAccessException, InstantiationException, JSONException {
        // A nested object becomes a new instance of the field's declared type, so that type needs
        // an accessible no-argument constructor.
        if (Bean.class.isAssignableFrom(type) && value instanceof JSONObject) {
            Bean bean = (Bean) type.newInstance();
            bean.fromJson((JSONObject) value);
            return bean;
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // With no element type, each item stays as the raw JSON value. Otherwise each item
                // is converted, but lists nested inside it get no element type.
                list.add(elementType == null ? array.get(i) : read(array.get(i), elementType, null));
            }
            return list;
        }
        if (type == int.class || type == Integer.class) {
            // JSON numbers may arrive as Integer, Long or Double, and going through Number accepts
            // each of them: 3.7 becomes 3.
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == String.class) {
            // Any value is turned into text, so the JSON number 5 is stored as "5".
            return String.valueOf(value);
        }
        return value;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : ReflectUtils.getAllFields(getClass())) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    // A nested Bean is parsed again from its own JSON text, so it nests as an
                    // object and not as a quoted string.
                    json.put(field.getName(), value instanceof Bean ? new JSONObject(((Bean) value).toJson()) : value);
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            return StringDecoder._se_v1("").intern();
        }
        return json.toString();
    }

    public boolean isSuccess() {
        return responseCode == 0 && errorType == null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }
}
