// Stand-in for Firebase Authentication's FirebaseAuth: e-mail/password accounts kept in memory for
// the process. Results are play-services Tasks, so listeners run later on the main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Any password is accepted here, while the real createUserWithEmailAndPassword fails one
     * shorter than six characters with FirebaseAuthWeakPasswordException.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("This e-mail already has an account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email);
        users.put(email, user);
        passwords.put(email, password);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {});
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("No account has this e-mail."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("Wrong password."));
        }
        currentUser = users.get(email);
        return Tasks.forResult(new AuthResult() {});
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized void remove(FirebaseUser user) {
        users.remove(user.getEmail());
        passwords.remove(user.getEmail());
        if (currentUser == user) currentUser = null;
    }
}
