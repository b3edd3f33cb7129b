/*
 * Stand-in for the LeanCloud server: an in-process store of objects by class. It starts from the
 * JSON file that the system property "leancloud.data" names (see stubs/leancloud-data.json and the
 * README), answers on the main thread a turn later, as the SDK does, and fails every call with
 * AVException 100 while the device has no active network.
 */
package com.avos.avoscloud;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class LeanCloudStore {
    /** Class of the SMS codes that the SMS server stand-in issues and verifyCodeInBackground checks. */
    public static final String SMS_CODE_CLASS = "_SmsCode";

    private static Map<String, List<AVObject>> classes;
    static final Map<String, Object[]> queryCache = new HashMap<>();
    static AVUser currentUser;

    private LeanCloudStore() {
    }

    /** Drops everything, the query cache and the current user, and loads the data file again. */
    public static synchronized void reset() {
        classes = null;
        queryCache.clear();
        currentUser = null;
        AVInstallation.current = null;
    }

    static synchronized List<AVObject> rows(String className) {
        if (classes == null) {
            classes = new LinkedHashMap<>();
            load();
        }
        List<AVObject> rows = classes.get(className);
        if (rows == null) {
            rows = new ArrayList<>();
            classes.put(className, rows);
        }
        return rows;
    }

    /** Copies of the rows of className whose key equals value, for the server stand-ins. */
    public static synchronized List<AVObject> rowsWhere(String className, String key, Object value) {
        List<AVObject> found = new ArrayList<>();
        for (AVObject o : rows(className)) {
            if (value.equals(o.get(key))) {
                found.add(o.copy(java.util.Collections.<String>emptySet(), null));
            }
        }
        return found;
    }

    /** Saves at once, for the server stand-ins. */
    public static void put(AVObject object) {
        save(object);
    }

    static synchronized AVObject byId(String className, String objectId) {
        for (AVObject o : rows(className)) {
            if (o.objectId.equals(objectId)) {
                return o;
            }
        }
        return null;
    }

    /** Writes the client's fields into the stored row, creating it when it has no objectId yet. */
    static synchronized void save(AVObject client) {
        Date now = new Date();
        AVObject row = client.objectId == null ? null : byId(client.className, client.objectId);
        if (row == null) {
            row = client.className.equals("_User") ? new AVUser() : new AVObject(client.className);
            // LeanCloud objectIds are 24 hex characters; here they are the first 24 hex digits of
            // a random UUID.
            row.objectId = client.objectId != null ? client.objectId : UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            row.createdAt = now;
            rows(client.className).add(row);
        }
        for (Map.Entry<String, Object> e : client.fields.entrySet()) {
            row.fields.put(e.getKey(), pointerOf(e.getValue()));
        }
        row.updatedAt = now;
        client.objectId = row.objectId;
        client.createdAt = row.createdAt;
        client.updatedAt = now;
    }

    private static Object pointerOf(Object value) {
        if (value instanceof AVObject) {
            AVObject o = (AVObject) value;
            AVObject pointer = o instanceof AVUser ? new AVUser() : new AVObject(o.className);
            pointer.objectId = o.objectId;
            return pointer;
        }
        return value;
    }

    /** Runs the callback on the main thread a turn later. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean networkUp() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            // With no running Application, the network counts as up, so no call fails with code
            // 100.
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static AVException offline() {
        return new AVException(AVException.CONNECTION_FAILED, "Connection failed.");
    }

    private static void load() {
        String path = System.getProperty("leancloud.data");
        if (path == null || !new File(path).isFile()) {
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Iterator<String> names = data.keys();
            while (names.hasNext()) {
                String className = names.next();
                JSONArray array = data.getJSONArray(className);
                List<AVObject> rows = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    AVObject row = className.equals("_User") ? new AVUser() : new AVObject(className);
                    // A row without objectId gets a whole UUID, dashes included, not the
                    // 24-character form that save makes.
                    row.objectId = json.optString("objectId", UUID.randomUUID().toString());
                    // createdAt comes from file order, not from the file: of 3 rows, the first is
                    // 3 s old and the last 1 s, and a createdAt key stays an ordinary field.
                    row.createdAt = new Date(System.currentTimeMillis() - (array.length() - i) * 1000L);
                    row.updatedAt = row.createdAt;
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!key.equals("objectId")) {
                            row.fields.put(key, fromJson(json.get(key)));
                        }
                    }
                    rows.add(row);
                }
                classes.put(className, rows);
            }
        } catch (Exception e) {
            throw new IllegalStateException("LeanCloud stand-in data " + path + ": " + e, e);
        }
    }

    /** {"__type":"Date","iso":...}, {"__type":"Pointer",...} and arrays become Date, AVObject, List. */
    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            String type = json.optString("__type");
            if (type.equals("Date")) {
                String iso = json.getString("iso");
                // SimpleDateFormat.parse stops after the seconds, so the milliseconds and trailing
                // Z of the server's ISO dates are dropped, and the time is read as UTC.
                SimpleDateFormat f = new SimpleDateFormat(iso.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd");
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(iso);
            }
            if (type.equals("Pointer")) {
                String className = json.getString("className");
                AVObject pointer = className.equals("_User") ? new AVUser() : new AVObject(className);
                pointer.objectId = json.getString("objectId");
                return pointer;
            }
            return json;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
