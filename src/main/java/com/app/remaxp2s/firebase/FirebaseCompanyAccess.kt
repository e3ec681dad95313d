/*
 * Reads one company record or its configuration from the Firebase Realtime Database and passes the
 * result to a callback supplied by the caller. Both methods build a path from a top-level node
 * name in the companion object plus the company id, read it once, and map the snapshot through
 * FirebaseMapper. The callback receives (null, value) on success, (null, null) when no data exists
 * at the path, and (exception, null) when the read is cancelled.
 */
package com.app.remaxp2s.firebase

import com.app.remaxp2s.business.CompanyDataAccess
import com.app.remaxp2s.business.models.Company
import com.app.remaxp2s.business.models.CompanyConfig
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseCompanyAccess : CompanyDataAccess {

    override fun getCompany(companyId: String, callback: ((Exception?, Company?) -> Unit)) {
        val database = FirebaseDatabase.getInstance()
        val reference = database.reference.child(COMPANIES).child(companyId)
        // A single-value listener fires once and is then removed, so the callback runs at most
        // once per call and later changes to the node are not delivered.
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    callback(null, FirebaseMapper.mapToCompany(dataSnapshot))
                } else {
                    // A missing node is not an error, so callers must handle a null company with a
                    // null exception.
                    callback(null, null)
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
                callback(Exception(databaseError.message), null)
            }
        })
    }

    override fun getCompanyConfig(companyId: String, callback: ((Exception?, CompanyConfig?) -> Unit)) {
        val database = FirebaseDatabase.getInstance()
        val reference = database.reference.child(COMPANY_CONFIG).child(companyId)
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    callback(null, FirebaseMapper.mapToCompanyConfig(dataSnapshot))
                } else {
                    callback(null, null)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                callback(Exception(databaseError.message), null)
            }
        })
    }

    companion object {
        const val COMPANIES = "Companies"
        const val COMPANY_CONFIG = "CompanyConfig"
    }
}
