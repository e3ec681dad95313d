/*
 * Reads and writes users in the Realtime Database, reporting each outcome through an (Exception?,
 * value) callback. saveUser drives the rest: it looks the user up by id, then either creates the
 * user with a zero score in one multi-path write, or updates the stored fields while keeping the
 * stored companies. Separately, checkIfEmailIsAuthorized finds a valid credential by email and
 * yields its full name, and attachCompanyToUser writes one company under the user's companies.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.firebase.FirebaseConstants.Companion.USERS
import com.app.remaxp2s.firebase.FirebaseConstants.Companion.VALID_CREDENTIALS
import com.app.remaxp2s.business.UserDataAccess
import com.app.remaxp2s.business.models.User
import com.app.remaxp2s.business.models.UserCompany
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseUserAccess: UserDataAccess {

    fun checkIfEmailIsAuthorized(email: String, callback: (Exception?, String?) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        database.reference.child(VALID_CREDENTIALS)
            .orderByChild("E-mail Usuário")
            .equalTo(email)
            .addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Only the first matching credential is read; a null name with a null error
                    // means no credential has this email.
                    val firstCredential = dataSnapshot.children.firstOrNull()
                    if (firstCredential == null) {
                        callback(null, null)
                    } else {
                        val name = firstCredential.child("Nome Completo Usuário").value as String
                        callback(null, name)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }
            })
    }

    override fun getUserById(id: String, callback: (Exception?, User?) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        database.reference.child(USERS)
            .orderByChild("id")
            .equalTo(id)
            .addListenerForSingleValueEvent(object: ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // The callback runs once for each child whose id matches, so duplicate ids
                        // call it more than once.
                        dataSnapshot.children.map {
                            callback(null, FirebaseMapper.mapToUser(it))
                        }
                    } else {
                        // No match yields (null, null), which saveUser takes to mean the user is
                        // new.
                        callback(null, null)
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    callback(Exception(databaseError.message), null)
                }
            })
    }

    override fun saveUser(user: User, callback: (Exception?, User?) -> Unit) {
        // A failed lookup is passed straight on and nothing is written.
        getUserById(user.id) { exc: Exception?, foundUser: User? ->
            exc?.let {
                callback(exc, null)
            } ?: run {
                if (foundUser == null) {
                    createNewUser(user, callback)
                } else {
                    // The new fields are written; the stored companies, which mapToDict never
                    // writes, are handed on with the user.
                    updateUser(user.also { it.companies = foundUser.companies }, callback)
                }
            }
        }
    }

    override fun updateUser(user: User, callback: (Exception?, User?) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        val userRef = database.reference.child(USERS).child(user.id)

        // updateChildren replaces only the keys present in this map, so stored keys the map lacks
        // keep their values.
        val mappedUser = user.mapToDict()

        userRef.updateChildren(mappedUser, object: DatabaseReference.CompletionListener {
            override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference) {
                databaseError?.let {
                    callback(Exception(it.message), null)
                } ?: run {
                    // The callback gets back the passed user object, not a fresh read of the
                    // stored node.
                    callback(null, user)
                }
            }
        })
    }

    override fun attachCompanyToUser(user: User, userCompany: UserCompany, callback: (Exception?, User?) -> Unit) {
        val database = FirebaseDatabase.getInstance()
        // Writes under users/<userId>/companies/<companyId>, touching only the keys in the
        // company's map.
        val userCompaniesRef = database.reference.child(USERS).child(user.id).child("companies").child(userCompany.id)
        userCompaniesRef.updateChildren(userCompany.mapToDict(), object: DatabaseReference.CompletionListener {
            override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference) {
                databaseError?.let {
                    callback(Exception(it.message), null)
                } ?: run {
                    // The returned user is the one passed in; its companies array is not extended
                    // with the new company.
                    callback(null, user)
                }
            }
        })
    }

    private fun createNewUser(user: User, callback: (Exception?, User?) -> Unit) {
        // All three paths go in one updateChildren call, so the user node and its score entry are
        // written together or not at all.
        val userAndScoreData = hashMapOf<String, Any>()
        val mappedUser = user.mapToDict()
        userAndScoreData["Score/UserScore/${user.id}/user/"] = mappedUser
        // Every newly created user starts with a score of 0 next to a copy of the user data.
        userAndScoreData["Score/UserScore/${user.id}/score/"] = 0
        userAndScoreData["Users/${user.id}"] = mappedUser

        val database = FirebaseDatabase.getInstance()
        database.reference.updateChildren(userAndScoreData, object: DatabaseReference.CompletionListener {
            override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference) {
                databaseError?.let {
                    callback(Exception(it.message), null)
                } ?: run {
                    callback(null, user)
                }
            }
        })
    }

}
