// Stand-in for Firebase Realtime Database's DatabaseReference: a path in FirebaseDatabase's
// in-memory tree. Writes apply at once; a CompletionListener is called later on the main looper.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {

    private static long lastTime;
    private static long count;

    DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(FirebaseDatabase.join(this.path, path));
    }

    // Keys are the creation time and a counter, so they sort in creation order.
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            lastTime = Math.max(lastTime, System.currentTimeMillis());
            key = String.format("-%012x%08x", lastTime, ++count);
        }
        return child(key);
    }

    public String getKey() {
        return key();
    }

    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    public void updateChildren(Map<String, Object> update) {
        // One write per key; callbacks only run later, so no reader sees half of the update.
        synchronized (FirebaseDatabase.class) {
            for (Map.Entry<String, Object> e : update.entrySet()) {
                FirebaseDatabase.write(FirebaseDatabase.join(path, e.getKey()), e.getValue());
            }
        }
    }

    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        updateChildren(update);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
