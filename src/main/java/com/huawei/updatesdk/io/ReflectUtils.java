/*
 * Uses generic type information to find the element class of List fields or the value class of Map
 * fields. It also gathers the fields of a class together with those of its superclasses, dropping
 * fields whose names contain a marker. getElementType picks the type-argument index and
 * getTypeArgument resolves it, logging a missing class and returning null.
 */
package com.huawei.updatesdk.io;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public abstract class ReflectUtils {
    /**
     * Used as the log tag when class lookup fails.
     */
    private static final String EMPTY_STRING;

    /**
     * Map is checked first, so a type that is both a Map and a List uses index 1. For example,
     * Map<String, Foo> gives Foo and List<Bar> gives Bar. Any other field type gives null.
     */
    public static Class getElementType(Field field) {
        int argIndex;
        // value type of a map, element type of a list
        if (Map.class.isAssignableFrom(field.getType())) {
            argIndex = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            argIndex = 0;
        } else {
            return null;
        }
        return getTypeArgument(field, argIndex);
    }

    private static Class getTypeArgument(Field field, int argIndex) {
        Type genericType = field.getGenericType();
        // A raw field type carries no type arguments, so it yields null.
        if (genericType instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
            if (actualTypeArguments != null) {
                if (actualTypeArguments.length > argIndex) {
                    try {
                        if (actualTypeArguments[argIndex] instanceof Class) {
                            return (Class) actualTypeArguments[argIndex];
                        }
                        // A type argument that is not a plain Class is reduced to text. The class
                        // name is cut out between two marker positions, where a missing start
                        // marker means position 0 and a missing end marker means the end of the
                        // text, and is then loaded with Class.forName.
                        String type = actualTypeArguments[argIndex].toString();
                        int indexOf = type.indexOf(StringDecoder._se_v1("").intern());
                        if (indexOf < 0) {
                            indexOf = 0;
                        }
                        int indexOf2 = type.indexOf(StringDecoder._se_v1("").intern());
                        if (indexOf2 < 0) {
                            indexOf2 = type.length();
                        }
                        return Class.forName(type.substring(indexOf, indexOf2));
                    } catch (ClassNotFoundException e) {
                        UpdateLog.warn(EMPTY_STRING, StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        }
        return null;
    }

    public static Field[] getAllFields(Class cls) {
        // The method recurses up to the root first, so superclass fields come before subclass
        // fields in the merged array. The recursion stops when getSuperclass returns null.
        Field[] allFields = cls.getSuperclass() != null ? getAllFields(cls.getSuperclass()) : null;
        Field[] declaredFields = cls.getDeclaredFields();
        if (allFields != null && allFields.length > 0) {
            Field[] merged = new Field[(allFields.length + declaredFields.length)];
            System.arraycopy(allFields, 0, merged, 0, allFields.length);
            System.arraycopy(declaredFields, 0, merged, allFields.length, declaredFields.length);
            declaredFields = merged;
        }
        List filtered = new ArrayList();
        for (Field field : declaredFields) {
            // Fields whose names contain the marker are left out.
            if (field.getName().indexOf(StringDecoder._se_v1("").intern()) < 0) {
                filtered.add(field);
            }
        }
        // A new array is built only when something was filtered out; otherwise the merged array is
        // returned as is.
        if (filtered.size() != declaredFields.length) {
            declaredFields = new Field[filtered.size()];
            filtered.toArray(declaredFields);
        }
        return declaredFields;
    }

    static {
        EMPTY_STRING = "";
    }
}
