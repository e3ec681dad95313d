// Stand-in for Firebase Realtime Database's Query: reads the in-memory tree of FirebaseDatabase,
// optionally keeping only the children whose value at orderByChild's path equals equalTo's value.
// Results are delivered later on the main looper, never inside the call.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final String path;
    private final String orderBy;
    private final Object equal;

    Query(String path, String orderBy, Object equal) {
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
    }

    /**
     * Without a later equalTo this ordering is dropped and children stay in key order, whereas the
     * real query sorts them by the value at this child path.
     */
    public Query orderByChild(String path) {
        return new Query(this.path, path, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    public Query equalTo(boolean value) {
        return new Query(path, orderBy, value);
    }

    public Query equalTo(double value) {
        return new Query(path, orderBy, FirebaseDatabase.normalize(value));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = FirebaseDatabase.read(path);
        if (equal != null && node instanceof Map) {
            TreeMap<String, Object> kept = new TreeMap<>();
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) node).entrySet()) {
                if (Objects.equals(new DataSnapshot(null, e.getValue()).child(orderBy).getValue(), equal)) {
                    kept.put(e.getKey(), e.getValue());
                }
            }
            node = kept.isEmpty() ? null : kept;
        }
        final DataSnapshot snapshot = new DataSnapshot(key(), node);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
