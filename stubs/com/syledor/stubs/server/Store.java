/*
 * Stand-in for the app's and the forums' servers: the data they hold, in memory, seeded from
 * stubs/server-data.json. Every reply is worked out from this data, and every change is kept here.
 */
package com.syledor.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Store {
    public final JSONObject root;
    /** Uploaded files by id, served at /files/{id}; the data file's pictures (its folder's files/) by name. */
    public final java.util.Map<String, byte[]> files = new java.util.HashMap<String, byte[]>();
    private int nextId = 100000;

    Store(String dataFile) throws Exception {
        root = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        java.io.File[] pictures = Paths.get(dataFile).toAbsolutePath().resolveSibling("files").toFile().listFiles();
        for (int i = 0; pictures != null && i < pictures.length; i++) {
            files.put(pictures[i].getName(), Files.readAllBytes(pictures[i].toPath()));
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    public synchronized String saveFile(byte[] data) {
        String id = newId();
        files.put(id, data);
        return "http://media.forumapp.example/files/" + id;
    }

    public JSONArray list(String name) {
        JSONArray a = root.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                root.put(name, a);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    public static List<JSONObject> items(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The first item of list whose key holds value (compared as text), or null. */
    public static JSONObject find(JSONArray array, String key, Object value) {
        for (JSONObject o : items(array)) {
            if (String.valueOf(value).equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    public static void remove(JSONArray array, JSONObject item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == item) {
                array.remove(i);
                return;
            }
        }
    }

    public JSONObject user(Object auId) {
        return find(list("users"), "au_id", auId);
    }

    public JSONObject userByName(String name) {
        return find(list("users"), "username", name);
    }

    public JSONObject forum(Object fid) {
        return find(list("forums"), "id", fid);
    }

    /** The forum whose url has this host (and whose path starts the request path). */
    public JSONObject forumAt(String host, String path) {
        for (JSONObject f : items(list("forums"))) {
            java.net.URI uri = java.net.URI.create(f.optString("url"));
            String fpath = uri.getPath() == null ? "" : uri.getPath();
            if (host.equalsIgnoreCase(uri.getHost()) && path.startsWith(fpath)) {
                return f;
            }
        }
        return null;
    }
}
