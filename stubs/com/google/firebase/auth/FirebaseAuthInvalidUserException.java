// Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException: fails a sign-in with an e-mail that has no
// account.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends Exception {

    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
