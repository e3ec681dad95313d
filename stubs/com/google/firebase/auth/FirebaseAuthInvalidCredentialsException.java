// Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException: fails a sign-in with a wrong password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
