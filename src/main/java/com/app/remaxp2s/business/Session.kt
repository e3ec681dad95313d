/*
 * Exposes the current user, which may be null, and a sign-out call.
 */
package com.app.remaxp2s.business

import com.app.remaxp2s.business.models.User

interface Session {
    fun signOut()
    val user: User?
}
