package com.caltavia.publics.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class BeanUtil {
    /**
     * One T (no-arg constructor) per JSON object; each key is set on the declared field of that
     * name, converted to its type. Unknown keys and values that do not convert are skipped.
     */
    public static <T> ArrayList<T> getList(JSONArray arr, Class<T> cls) throws Exception {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            T bean = cls.getDeclaredConstructor().newInstance();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    Field f = cls.getDeclaredField(key);
                    Object v = convert(obj.get(key), f.getType());
                    if (v != null) {
                        f.setAccessible(true);
                        f.set(bean, v);
                    }
                } catch (Exception e) {
                    PdtLog.d("BeanUtil skip " + key + ": " + e);
                }
            }
            list.add(bean);
        }
        return list;
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == JSONObject.NULL) {
            return null;
        }
        String s = String.valueOf(v).trim();
        if (type == String.class) {
            return String.valueOf(v);
        } else if (type == int.class || type == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(s);
        } else if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(s);
        } else if (type == double.class || type == Double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(s);
        } else if (type == boolean.class || type == Boolean.class) {
            return v instanceof Boolean ? v : Boolean.parseBoolean(s);
        }
        return type.isInstance(v) ? v : null;
    }
}
