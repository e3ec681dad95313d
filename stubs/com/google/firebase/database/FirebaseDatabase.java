// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON-like tree per
// process. A node is null (absent), a leaf (String, Long, Double, Boolean) or a TreeMap of
// children; writes copy the maps along the path, so a snapshot keeps the tree it was taken from.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static Object root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(join("", path));
    }

    // "a//b/" under "x" gives "x/a/b": empty segments are dropped.
    static String join(String base, String path) {
        List<String> parts = new ArrayList<>();
        for (String s : (base + "/" + path).split("/")) {
            if (!s.isEmpty()) parts.add(s);
        }
        return String.join("/", parts);
    }

    static synchronized Object read(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static synchronized void write(String path, Object value) {
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, normalize(value));
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]); else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    // Maps become trees (empty ones vanish); whole numbers become Long, others Double.
    static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == (long) d ? (Object) ((Number) value).longValue() : (Object) d;
        }
        return value;
    }
}
