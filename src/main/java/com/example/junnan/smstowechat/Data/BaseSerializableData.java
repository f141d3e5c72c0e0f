package com.example.junnan.smstowechat.Data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the data classes: reads and writes their public String fields as JSON, under the field
 * names.
 */
public class BaseSerializableData implements Serializable {
    private static final long serialVersionUID = 1L;

    public void fromJson(JSONObject json) {
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class || !json.has(field.getName())) {
                continue;
            }
            try {
                field.set(this, json.optString(field.getName()));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            try {
                json.put(field.getName(), field.get(this));
            } catch (IllegalAccessException | JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
