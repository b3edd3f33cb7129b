/* Stand-in for the LeanCloud SDK's data object (see LeanCloudStore). */
package com.avos.avoscloud;

import org.json.JSONObject;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AVObject {
    String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> fields = new LinkedHashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    /** The field, or objectId, createdAt and updatedAt under their own names. */
    public Object get(String key) {
        switch (key) {
            case "objectId":
                return objectId;
            case "createdAt":
                return createdAt;
            case "updatedAt":
                return updatedAt;
            default:
                return fields.get(key);
        }
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public int getInt(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public Date getDate(String key) {
        Object v = get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public JSONObject getJSONObject(String key) {
        Object v = get(key);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object v = get(key);
        return v instanceof AVObject ? (T) v : null;
    }

    public AVUser getAVUser(String key) {
        Object v = get(key);
        return v instanceof AVUser ? (AVUser) v : null;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("className", className);
            json.put("objectId", objectId);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                Object v = e.getValue();
                json.put(e.getKey(), v instanceof AVObject ? ((AVObject) v).toJSONObject() : v);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /**
     * The row is stored at once on the calling thread, and only the callback is posted. The SDK
     * instead saves in the background and reports after the server answers.
     */
    public void saveInBackground(final SaveCallback callback) {
        final AVException error = LeanCloudStore.networkUp() ? null : LeanCloudStore.offline();
        if (error == null) {
            LeanCloudStore.save(this);
        }
        if (callback != null) {
            LeanCloudStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(error);
                }
            });
        }
    }

    /** A copy as the server hands it out: pointers are bare unless included. */
    AVObject copy(java.util.Collection<String> includes, java.util.Collection<String> keys) {
        AVObject o = this instanceof AVUser ? new AVUser() : new AVObject(className);
        o.objectId = objectId;
        o.createdAt = createdAt;
        o.updatedAt = updatedAt;
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if ((keys != null && !keys.contains(e.getKey())) || (className.equals("_User") && e.getKey().equals("password"))) {
                continue;
            }
            Object v = e.getValue();
            if (v instanceof AVObject) {
                AVObject target = LeanCloudStore.byId(((AVObject) v).className, ((AVObject) v).objectId);
                if (includes.contains(e.getKey()) && target != null) {
                    v = target.copy(java.util.Collections.<String>emptySet(), null);
                } else {
                    AVObject pointer = v instanceof AVUser ? new AVUser() : new AVObject(((AVObject) v).className);
                    pointer.objectId = ((AVObject) v).objectId;
                    v = pointer;
                }
            }
            o.fields.put(e.getKey(), v);
        }
        return o;
    }
}
