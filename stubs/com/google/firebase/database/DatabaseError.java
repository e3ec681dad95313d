// Stand-in for Firebase Realtime Database's DatabaseError: carries a message. The in-memory
// database never fails, so the stand-ins never make one.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
