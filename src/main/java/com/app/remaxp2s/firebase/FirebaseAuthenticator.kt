/*
 * Signs a user in with email and password through FirebaseAuth and then saves the signed-in user
 * through FirebaseUserAccess. Only after that does it report the outcome to
 * OnAuthCompleteListener. isPerformingLogin is set to true when loginWithEmail starts and goes
 * back to false when the save callback runs or when the sign-in fails.
 */
package com.app.remaxp2s.firebase

import android.support.v7.app.AppCompatActivity
import com.app.remaxp2s.business.Authentication
import com.app.remaxp2s.business.OnAuthCompleteListener
import com.app.remaxp2s.business.models.User
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

class FirebaseAuthenticator(private val activity: AppCompatActivity, private val onAuthCompleteListener: OnAuthCompleteListener) : Authentication {

    override var isPerformingLogin: Boolean = false

    private val userDataAccess: FirebaseUserAccess = FirebaseUserAccess()

    override fun loginWithEmail(email: String, password: String) {

        isPerformingLogin = true

        // attempt to login with the user credentials
        FirebaseAuth.getInstance()
                .signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity,firebaseAuthCompleteListener)

    }


    // Firebase auth callback listener
    private val firebaseAuthCompleteListener = OnCompleteListener<AuthResult> { task ->

        if (task.isSuccessful){
            // store the signed-in user in our data store
            val firebaseUser =  FirebaseAuth.getInstance().currentUser!!
            val user = FirebaseMapper.mapToUser(firebaseUser)
            // If saving fails, the session is signed out, so the listener never sees a signed-in
            // user without a stored record.
            userDataAccess.saveUser(user) { userSaveException: Exception?, userSaved: User? ->
                isPerformingLogin = false
                if (userSaveException == null){
                    // The user passed on is the one returned by the save, not the object that was
                    // mapped.
                    onAuthCompleteListener.onAuthComplete(null, userSaved)
                }else{
                    // this call will automatically log out firebase user
                    FirebaseSession.instance.signOut()
                    onAuthCompleteListener.onAuthComplete(userSaveException, null)
                }
            }

        }else{
            isPerformingLogin = false
            // task.exception gives the listener the reason the sign-in failed, and user is null.
            onAuthCompleteListener.onAuthComplete(task.exception, null)
        }
    }
}
