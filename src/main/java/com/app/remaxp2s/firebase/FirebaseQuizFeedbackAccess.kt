/*
 * Fetches the result messages stored for a finished quiz once, from QuizFinishedMessages/<quizId>
 * in the Firebase Realtime Database, and maps them with FirebaseMapper. A cancelled read is
 * reported as an Exception, and a missing node as (null, null).
 */
package com.app.remaxp2s.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseQuizFeedbackAccess {

    fun getQuizResultMessages(quizId: String, callback: (Exception?, ResultMessages?) -> Unit) {
        // The quiz id is the direct child key, so each quiz has at most one message set, and the
        // snapshot passed to the mapper is that set.
        val dbRef = FirebaseDatabase.getInstance().reference.child(QUIZ_FINISHED_MESSAGES).child(quizId)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    callback(null, FirebaseMapper.mapToResultMessages(snapshot))
                } else {
                    callback(null, null)
                }

            }
        })
    }

    companion object {
        val QUIZ_FINISHED_MESSAGES = "QuizFinishedMessages"
    }
}
