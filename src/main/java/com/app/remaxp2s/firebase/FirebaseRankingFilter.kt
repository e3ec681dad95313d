/*
 * Rebuilds a ranking for one company. A single read of the users node selects users whose
 * companies/<companyId>/id equals the company id. Each match that appears in the passed ranking
 * and has not hidden itself becomes a Score whose user carries only that company's membership.
 * FirebaseMapper.mapScoreListToRanking turns these scores, with the given user, into the ranking
 * passed to the callback.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.firebase.FirebaseConstants.Companion.USERS
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.score.Ranking
import com.app.remaxp2s.business.score.Score
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseRankingFilter {

    fun filterByCompany(companyId: String, user: User, ranking: Ranking, callback: (Exception?, Ranking?) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        database.reference.child(USERS)
            .orderByChild("companies/$companyId/id")
            .equalTo(companyId)
            .addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val newScores = ArrayList<Score>()
                    dataSnapshot.children.map { userSnapshot ->
                        val userId = userSnapshot.child("id").value as String
                        // A missing or non-Boolean flag casts to null, so only an explicit false
                        // hides the user.
                        val isRankingVisible = userSnapshot.child("companies/$companyId/isRankingVisible").value as? Boolean
                        if (isRankingVisible == false) {
                            return@map
                        }

                        // Users stored under the company but absent from the input ranking are
                        // dropped, and only the first matching entry is used.
                        val currentUserRank = ranking.ranking.filter { it.user.id == userId }.firstOrNull()
                        if (currentUserRank == null) {
                            return@map
                        }
                        val userCompany = FirebaseMapper.mapToUserCompany(userSnapshot.child("companies").child(companyId))
                        // This overwrites companies on the user object inside the passed ranking,
                        // so the caller's ranking is changed as well.
                        currentUserRank.user.companies = arrayOf(userCompany)
                        newScores.add(Score(currentUserRank.user.id, currentUserRank.score, currentUserRank.user))
                    }

                    callback(null, FirebaseMapper.mapScoreListToRanking(user, newScores))
                }

            })
    }

}
