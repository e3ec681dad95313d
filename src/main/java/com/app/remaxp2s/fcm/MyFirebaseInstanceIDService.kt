package com.app.remaxp2s.fcm

import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.firebase.FirebaseDataAccess
import com.app.remaxp2s.firebase.FirebaseSession
import com.app.remaxp2s.prefs.Prefs
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        // a new token has been generated
        val refreshedToken = FirebaseInstanceId.getInstance().token

        // save the new token on prefs
        val prefs = Prefs(this)
        // Throws if the token is null. The token is saved locally whether or not a user is logged
        // in.
        prefs.saveNewPushToken(refreshedToken!!)

        // if there's a user is logged store the token on the server
        val user = FirebaseSession.instance.user

        // if the user is logged in the token needs to be saved
        if (user != null) {
            sendPushTokenToServer(user, refreshedToken)
        }
    }

    companion object {
        /**
         * Errors and results from the save are ignored, so a failed upload is not retried here.
         */
        fun sendPushTokenToServer(user: User, refreshedToken: String ) {
            // save the user push token on the server so it can use it to send notifications
            FirebaseDataAccess.instance.saveUserPushToken(user, refreshedToken ) { _: Exception?, _: String? -> }
        }
    }
}
