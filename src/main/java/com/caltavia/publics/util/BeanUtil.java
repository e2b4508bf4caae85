package com.caltavia.publics.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class BeanUtil {
    /**
     * One T (no-arg constructor) per JSON object; each key is set on the declared field of that
     * name, a String field takes the value as text. Unknown keys and values of another type are skipped.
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
        return type == String.class ? String.valueOf(v) : v;
    }
}
