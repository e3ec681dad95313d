/*
 * User model with optional social IDs, picture URL and company memberships, serializable to a map.
 */
package com.app.remaxp2s.business.models

import java.util.HashMap

open class User(_id: String, val username: String, val email: String) : BaseElement(_id) {
    var facebookId: String? = null
    var googleId: String? = null
    var companies: Array<UserCompany>? = null
    var picUrl: String? = null

    /**
     * Optional fields are added only when non-null; companies is never included.
     */
    fun mapToDict(): Map<String, Any> = HashMap<String, Any>().apply {
        put("username", username)
        put("email", email)
        put("id", id)
        facebookId?.let { put("facebookId", it) }
        googleId?.let { put("googleId", it) }
        picUrl?.let { put("picUrl", it) }
    }
}
