// Stand-in for Firebase Realtime Database's DataSnapshot: a key and a node of FirebaseDatabase's
// tree as it was when read. Values come back as String, Long, Double, Boolean or HashMap.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String k : FirebaseDatabase.join("", path).split("/")) {
            if (k.isEmpty()) continue;
            Object n = snapshot.node instanceof Map ? ((Map<?, ?>) snapshot.node).get(k) : null;
            snapshot = new DataSnapshot(k, n);
        }
        return snapshot;
    }

    public Object getValue() {
        return toValue(node);
    }

    /**
     * Maps always come back as HashMap here, while the real SDK returns a List for a node whose
     * keys are sequential array indexes.
     */
    private static Object toValue(Object node) {
        if (!(node instanceof Map)) return node;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), toValue(e.getValue()));
        }
        return map;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }
}
