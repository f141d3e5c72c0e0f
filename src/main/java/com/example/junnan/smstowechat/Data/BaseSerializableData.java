package com.example.junnan.smstowechat.Data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the data classes: reads and writes their public String and boolean fields as JSON,
 * under the field names.
 */
public class BaseSerializableData implements Serializable {
    private static final long serialVersionUID = 1L;

    public void fromJson(JSONObject json) {
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            try {
                if (field.getType() == String.class) {
                    field.set(this, json.optString(field.getName()));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(this, json.optBoolean(field.getName()));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                if (field.getType() == String.class || field.getType() == boolean.class) {
                    json.put(field.getName(), field.get(this));
                }
            } catch (IllegalAccessException | JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
