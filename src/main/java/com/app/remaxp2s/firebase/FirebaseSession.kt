/*
 * Backs Session with Firebase Authentication: each read of user maps the currently signed-in
 * account, or gives null when none is signed in.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.business.Session
import com.app.remaxp2s.business.models.User
import com.google.firebase.auth.FirebaseAuth

class FirebaseSession: Session {

    companion object {
        /**
         * Created on first access and shared from then on.
         */
        val instance: FirebaseSession by lazy { FirebaseSession() }
    }

    override val user: User? get() {
        val auth = FirebaseAuth.getInstance()
        val firebaseUser = auth.currentUser
        return firebaseUser?.let { FirebaseMapper.mapToUser(it) }
    }

    override fun signOut() {
        val auth = FirebaseAuth.getInstance()
        auth.signOut()
    }

}
