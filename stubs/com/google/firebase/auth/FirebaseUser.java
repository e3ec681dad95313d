// Stand-in for Firebase Authentication's FirebaseUser: an e-mail/password account of the
// FirebaseAuth stand-in, with one "password" provider entry.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.List;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(new UserInfo() {
            @Override
            public String getProviderId() {
                return "password";
            }

            @Override
            public String getUid() {
                return email;
            }
        });
    }

    // Fields left unset in the request keep their value.
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) displayName = request.getDisplayName();
        if (request.getPhotoUri() != null) photoUrl = request.getPhotoUri();
        return Tasks.forResult(null);
    }

    // Removes the account; it is signed out if it is the current one.
    public Task<Void> delete() {
        FirebaseAuth.getInstance().remove(this);
        return Tasks.forResult(null);
    }
}
