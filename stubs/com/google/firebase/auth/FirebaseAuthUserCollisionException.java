// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException: fails a sign-up with an e-mail that already
// has an account.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends Exception {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
