package com.igexin.push.config;

import com.igexin.log.DebugLog;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

// Applies a server config (a JSON object) to ConfigFlags: each key that names one of its static fields sets it.
public class ConfigParser {
    public static void parse(String text, boolean fromServer) throws Exception {
        JSONObject json = new JSONObject(text);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field;
            try {
                field = ConfigFlags.class.getField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(null, json.getInt(key));
            } else if (type == long.class) {
                field.setLong(null, json.getLong(key));
            } else if (type == boolean.class) {
                field.setBoolean(null, json.getBoolean(key));
            } else if (type == String.class) {
                field.set(null, json.getString(key));
            }
        }
        DebugLog.log(ConfigConstants.LOG_TAG + fromServer);
    }
}
