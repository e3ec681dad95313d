/*
 * Stores a user's feedback message, together with the user's dictionary, as a new child under the
 * Feedback node; push() gives each call its own key, and setValue writes without a completion
 * listener, so failures are not reported.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.business.FeedbackDataAccess
import com.app.remaxp2s.business.models.User
import com.google.firebase.database.FirebaseDatabase

import java.util.HashMap

class FirebaseFeedbackAccess : FeedbackDataAccess {

    override fun saveFeedback(user : User, feedback : String) {
        val feedbackData = HashMap<String, Any>()
        feedbackData["user"] = user.mapToDict()
        feedbackData["message"] = feedback
        val database = FirebaseDatabase.getInstance()
        val reference = database.reference.child(FEEDBACK).push()
        reference.setValue(feedbackData)
    }

    companion object {
        const val FEEDBACK = "Feedback"
    }
}
