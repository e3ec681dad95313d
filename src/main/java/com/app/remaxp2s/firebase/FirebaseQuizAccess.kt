/*
 * Loads quizzes and their cards once from the Firebase Realtime Database: visible quizzes, quizzes
 * of one type, quizzes of one product, a single quiz, and the card list of a quiz. Quizzes live
 * under the Quizes node and cards under Cards, keyed by quiz id, with both node names held in the
 * companion object. Each method attaches a single-value listener and turns the snapshot into
 * models through FirebaseMapper. Every callback follows one contract: cancellation gives an
 * Exception with the database message and null data, no matching data gives (null, null), and
 * success gives null and the mapped result.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.business.CardsDataAccess
import com.app.remaxp2s.business.QuizDataAccess
import com.app.remaxp2s.business.quiz.Quiz
import com.app.remaxp2s.business.quiz.cards.Card
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseQuizAccess: QuizDataAccess, CardsDataAccess {

    override fun getCards(quizId: String, callback: (ex: Exception?, cards: List<Card>?) -> Unit) {
        // Cards are grouped under the quiz id, so this reads Cards/<quizId> as one snapshot; an
        // unknown id ends in (null, null) rather than an empty list.
        val dbRef = FirebaseDatabase.getInstance().reference.child(CARDS).child(quizId)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()){
                    callback(null, FirebaseMapper.mapToCardsArray(snapshot))
                } else {
                    callback(null, null)
                }
            }
        })
    }

    override fun getAllQuizes(callback: (Exception?, List<Quiz>?) -> Unit) {
        // The query key is the property name visible, and only nodes holding the boolean true
        // match, so a stored string "true" would not.
        val dbRef = FirebaseDatabase.getInstance().reference.child(QUIZES).orderByChild(
                Quiz::visible.name).equalTo(true)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    callback(null, FirebaseMapper.mapToQuizArray(snapshot))
                } else {
                    callback(null, null)
                }
            }
        })
    }

    override fun getQuizesOfType(type: Int, callback: (Exception?, List<Quiz>?) -> Unit) {
        // Query.equalTo takes a Double, String or Boolean but no Int, so the type is widened; type
        // 3 is sent as 3.0 and matches a stored numeric 3.
        val dbRef = FirebaseDatabase.getInstance().reference.child(QUIZES).orderByChild(
                Quiz::type.name).equalTo(type.toDouble())
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    callback(null, FirebaseMapper.mapToQuizArray(snapshot))
                } else {
                    callback(null, null)
                }
            }
        })
    }

    override fun getQuiz(id: String, callback: (Exception?, Quiz?) -> Unit) {
        // Direct child lookup by key with no query, so the visible flag plays no part here;
        // mapToQuiz gets the quiz node itself rather than a parent of several.
        val dbRef = FirebaseDatabase.getInstance().reference.child(QUIZES).child(id)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    callback(null, FirebaseMapper.mapToQuiz(snapshot))
                } else {
                    callback(null, null)
                }
            }
        })
    }

    override fun getProductQuizes(productId: String, callback: (Exception?, List<Quiz>?) -> Unit) {
        // Matches quizzes whose productId child equals the given string; unlike getAllQuizes, no
        // visibility condition is added to this query.
        val dbRef = FirebaseDatabase.getInstance().reference.child(QUIZES).orderByChild(
                Quiz::productId.name).equalTo(productId)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(dbError: DatabaseError) {
                callback(Exception(dbError.message), null)
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    callback(null, FirebaseMapper.mapToQuizArray(snapshot))
                } else {
                    callback(null, null)
                }
            }
        })
    }

    companion object {
        /**
         * Node names for the quiz and card collections; they must match the database keys exactly,
         * including this spelling.
         */
        val QUIZES = "Quizes"
        val CARDS = "Cards"
    }
}
